// Part of the replacement of the app's server: the article calls (hot categories, detail, related, comments, likes, collections, reports) and the article pages.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.State.Article;
import server.State.Collect;
import server.State.Comment;
import server.State.Report;
import server.State.User;
import server.State.Zan;

import static server.Response.obj;

class ArticleRoutes {

    static void register(YohooServer s) {
        // GET without cat_id: the menu; POST with cat_id and p: that page of the category's articles.
        s.register("Indexnew-news", (req, st) -> Response.ok(StartRoutes.news(req, st)));
        s.register("Info-newsdetail", (req, st) -> {
            Article a = st.article(req.intParam("id", 0));
            if (a == null) {
                return Response.fail("文章不存在");
            }
            User u = st.userOf(req.param("session_id"));
            return Response.ok(obj("article_id", String.valueOf(a.id), "title", a.title,
                    "url", "/Info-detail-id-" + a.id + ".html", "iscollect", u != null && collect(st, u, a.id) != null ? 1 : 0));
        });
        // No article is named: the newest five articles of the site's categories (users' promotions have none).
        s.register("Mk-rel_article", (req, st) -> {
            List<Article> newest = new ArrayList<>();
            for (Article a : st.articles) {
                if (a.cat_id > 0) {
                    newest.add(a);
                }
            }
            newest.sort((a, b) -> Long.compare(b.add_time, a.add_time));
            List<Map<String, Object>> data = new ArrayList<>();
            for (Article a : newest.subList(0, Math.min(5, newest.size()))) {
                data.add(obj("article_id", String.valueOf(a.id), "title", a.title));
            }
            return Response.json(obj("status", 1, "data", data));
        });
        // Newest first; an article without comments: status 1 and an empty data; an unknown article: status 0.
        s.register("Mk-comment_list", (req, st) -> {
            int articleId = req.intParam("article_id", 0);
            List<Map<String, Object>> data = new ArrayList<>();
            for (int i = st.comments.size() - 1; i >= 0; i--) {
                Comment c = st.comments.get(i);
                if (c.article_id == articleId) {
                    User u = st.user(c.user_id);
                    data.add(obj("mid", String.valueOf(c.id), "user_name", u.user_name, "user_head", u.avator == null ? "" : u.avator,
                            "add_time", String.valueOf(c.add_time), "content", c.content, "zan", String.valueOf(c.zan)));
                }
            }
            if (data.isEmpty() && st.article(articleId) == null) {
                return Response.json(obj("status", 0, "info", "暂无评论"));
            }
            return Response.json(obj("status", 1, "data", data));
        });
        // The app reads "message" on failure; a success comes with the status as the string "1".
        s.register("Mk-comment", (req, st) -> {
            User u = st.userOf(req.param("session_id"));
            String text = req.param("comment");
            Article a = st.article(req.intParam("pid", 0));
            String refused = u == null ? "请先登录" : text == null || text.trim().isEmpty() ? "请输入评论内容" : a == null ? "文章不存在" : null;
            if (refused != null) {
                return Response.json(obj("status", 0, "message", refused));
            }
            Comment c = new Comment();
            c.id = st.nextId();
            c.article_id = a.id;
            c.user_id = u.id;
            c.content = text;
            c.add_time = State.now();
            st.comments.add(c);
            return Response.json(obj("status", "1", "message", "发表成功"));
        });
        s.registerForUser("Mk-comment_zan", (req, st, u) -> {
            int mid = req.intParam("mid", 0);
            Comment comment = null;
            for (Comment c : st.comments) {
                if (c.id == mid) {
                    comment = c;
                }
            }
            if (comment == null) {
                return Response.fail("评论不存在");
            }
            for (Zan z : st.zans) {
                if (z.user_id == u.id && z.comment_id == mid) {
                    return Response.fail("你已经点过赞了");
                }
            }
            Zan z = new Zan();
            z.user_id = u.id;
            z.comment_id = mid;
            st.zans.add(z);
            comment.zan++;
            return Response.ok("点赞成功");
        });
        s.registerForUser("Info-addcollect", (req, st, u) -> {
            Article a = st.article(req.intParam("id", 0));
            if (a == null) {
                return Response.fail("文章不存在");
            }
            if (collect(st, u, a.id) != null) {
                return Response.fail("已收藏过了");
            }
            Collect c = new Collect();
            c.id = st.nextId();
            c.user_id = u.id;
            c.article_id = a.id;
            c.type = req.intParam("type", 1);
            st.collects.add(c);
            return Response.ok("收藏成功");
        });
        s.registerForUser("User-cancelcollect", (req, st, u) -> {
            Collect c = collect(st, u, req.intParam("article_id", 0));
            if (c == null) {
                return Response.fail("未收藏该文章");
            }
            st.collects.remove(c);
            return Response.ok("取消成功");
        });
        s.register("User-report", (req, st) -> {
            Article a = st.article(req.intParam("article_id", 0));
            String type = req.param("type");
            if (a == null) {
                return Response.fail("文章不存在");
            }
            if (type == null || type.trim().isEmpty()) {
                return Response.fail("请选择举报类型");
            }
            Report r = new Report();
            r.article_id = a.id;
            r.type = type;
            st.reports.add(r);
            return Response.ok("举报成功");
        });
        // The article page: /Info-detail-id-<id>[.html], its images as <img> tags.
        s.register("Info-detail-id-", (req, st) -> {
            Article a;
            try {
                a = st.article(Integer.parseInt(req.key().substring("Info-detail-id-".length())));
            } catch (NumberFormatException e) {
                a = null;
            }
            return a == null ? Response.notFound() : Response.page(a.title, body(a));
        });
    }

    /** An article as its pages show it: title, source, content and its images. */
    static String body(Article a) {
        StringBuilder b = new StringBuilder("<h1>").append(a.title).append("</h1><p>").append(a.source).append("</p><p>")
                .append(a.content).append("</p>");
        for (String img : a.images) {
            b.append("<img src=\"").append(StartRoutes.SITE).append(img).append("\">");
        }
        return b.toString();
    }

    /** The user's collection of the article, or null. */
    static Collect collect(State st, User u, int articleId) {
        for (Collect c : st.collects) {
            if (c.user_id == u.id && c.article_id == articleId) {
                return c;
            }
        }
        return null;
    }
}
