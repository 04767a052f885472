// Part of the replacement of the app's server: the older version's reward hall, templates from a WeChat link, reward release, my rewards, collections, drafts and messages.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.State.Article;
import server.State.Collect;
import server.State.Draft;
import server.State.Forward;
import server.State.Message;
import server.State.Reward;
import server.State.RewardEdit;
import server.State.Templet;
import server.State.User;

import static server.Response.obj;

class OldRewardRoutes {
    /** Host the template pages link to: the app reacts to these exact addresses. */
    static final String SHOP = "http://shop.example/";

    static void register(YohooServer s) {
        s.register("Info-reward", (req, st) -> {
            boolean money = "money".equals(req.param("istype"));
            int kind = req.intParam("reward", 1);
            List<Reward> list = new ArrayList<>();
            for (Reward r : st.rewards) {
                if (r.reward == kind && (money ? r.money > 0 : r.peach > 0)) {
                    list.add(r);
                }
            }
            list.sort((a, b) -> Double.compare(money ? a.money : a.peach, money ? b.money : b.peach));
            if (!"asc".equals(req.param("sort"))) {
                java.util.Collections.reverse(list);
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Reward r : State.page(list, req.intParam("p", 1))) {
                items.add(hallItem(st, r));
            }
            return Response.ok(obj("article_list", items));
        });
        s.registerForUser("Info-forward", (req, st, u) -> {
            Reward r = rewardOf(st, req.intParam("id", 0));
            if (r == null) {
                return Response.fail("悬赏不存在");
            }
            String refused = take(st, u, r);
            return refused == null ? Response.ok("转发成功") : Response.fail(refused);
        });

        // A WeChat link becomes the session's article; the page offers the templates.
        s.register("Info-rewrelease", (req, st) -> release(req, st, "rew"));
        s.register("Info-markrelease", (req, st) -> release(req, st, "mark"));
        s.register("Info-rewtemplet", (req, st) -> chooseTemplet(req, st));
        s.register("Info-templet", (req, st) -> chooseTemplet(req, st));
        s.register("Info-edittemplet", (req, st) -> {
            String sid = req.param("session_id");
            Templet t = templet(st, sid);
            if (t == null) {
                return Response.page("编辑模板", "<p>没有正在编辑的模板</p>");
            }
            Article a = st.article(t.article_id);
            return Response.page("编辑模板", "<form method=\"post\" action=\"" + SHOP + "Info-markinsert-session_id-" + sid + ".html\">"
                    + "<input name=\"title\" value=\"" + a.title + "\"><textarea name=\"content\">" + a.content + "</textarea>"
                    + "<button type=\"submit\">保存</button></form><a href=\"" + SHOP + "UploadPictures\">上传图片</a>");
        });
        s.register("Info-markinsert-session_id-", (req, st) -> {
            Templet t = templet(st, req.key().substring("Info-markinsert-session_id-".length()));
            if (t == null) {
                return Response.page("编辑模板", "<p>没有正在编辑的模板</p>");
            }
            Article a = st.article(t.article_id);
            if (req.param("title") != null) {
                a.title = req.param("title");
            }
            if (req.param("content") != null) {
                a.content = req.param("content");
            }
            return templetPage(st, t);
        });
        s.registerForUser("Info-UploadImg", (req, st, u) -> {
            String sid = req.param("session_id");
            Templet t = templet(st, sid);
            if (t == null) {
                return Response.fail("没有正在编辑的模板");
            }
            if (!req.files.containsKey("advimg")) {
                return Response.fail("请选择图片");
            }
            Article a = st.article(t.article_id);
            String path = "Uploads/templet/" + a.id + "-" + st.nextId() + ".jpg";
            a.images.add(path);
            st.uploads.put(path, req.files.get("advimg"));
            return Response.ok("上传成功");
        });
        s.register("Info-judge", (req, st) -> {
            Templet t = templet(st, req.param("session_id"));
            if (t == null) {
                return Response.json(obj("status", -1, "info", "没有待预览的文章"));
            }
            return Response.json(obj("status", t.templet > 0 ? 1 : 0, "info", t.templet > 0 ? "可以预览" : "请选择模板"));
        });
        // JSON of the session's article; "/Info-preview-id-<id>.html" is the article's page.
        s.register("Info-preview", (req, st) -> {
            if (req.key().startsWith("Info-preview-id-")) {
                Article a = st.article(Integer.parseInt(req.key().substring("Info-preview-id-".length())));
                return a == null ? Response.notFound() : Response.page(a.title, ArticleRoutes.body(a));
            }
            User u = st.userOf(req.param("session_id"));
            Templet t = templet(st, req.param("session_id"));
            if (u == null || t == null) {
                return Response.fail("没有待预览的文章");
            }
            Article a = st.article(t.article_id);
            String image = a.images.isEmpty() ? "" : StartRoutes.SITE + a.images.get(0);
            return Response.ok(obj("url", "/Info-preview-id-" + a.id + ".html", "article_id", String.valueOf(a.id),
                    "article", obj("title", a.title, "content", a.content, "image", obj("original_img", image)),
                    "iscollect", ArticleRoutes.collect(st, u, a.id) == null ? 0 : 1));
        });
        s.register("Info-againrewardedit", (req, st) -> {
            User u = st.userOf(req.param("session_id"));
            Reward r = rewardOf(st, req.intParam("id", 0));
            if (u != null && (r == null || r.user_id != u.id)) {
                return Response.fail("悬赏不存在");
            }
            String refused = PromotionRoutes.saveEdit(req, st);
            if (refused != null) {
                return Response.fail(refused);
            }
            startTemplet(st, req.param("session_id"), "again", r.article_id, 1);
            return Response.ok("保存成功");
        });
        s.registerForUser("User-relreward", (req, st, u) -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Reward r : State.page(newestFirst(st.rewards, r -> r.user_id == u.id), req.intParam("p", 1))) {
                Map<String, Object> m = hallItem(st, r);
                m.put("is_open", st.article(r.article_id).review > 1 ? "0" : "1"); // 2 in review, 3 failed
                m.put("forward", String.valueOf(st.taken(r.article_id)));
                items.add(m);
            }
            return Response.ok(obj("article_list", items));
        });
        s.register("User-relrewardet", (req, st) -> {
            Reward r = rewardOf(st, req.intParam("id", 0));
            if (r == null) {
                return Response.page("查看悬赏", "<p>悬赏不存在</p>");
            }
            Article a = st.article(r.article_id);
            return Response.page(a.title, ArticleRoutes.body(a) + "<p>现金：" + State.money(r.money) + "元</p><p>桃子：" + r.peach
                    + "个</p><p>已转发数：" + st.taken(r.article_id) + "</p>");
        });
        s.registerForUser("User-collect", (req, st, u) -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Collect c : State.page(newestFirst(st.collects, c -> c.user_id == u.id), req.intParam("p", 1))) {
                Map<String, Object> m = listItem(st, st.article(c.article_id));
                m.put("collect_id", String.valueOf(c.id));
                m.put("type", c.type);
                items.add(m);
            }
            return Response.ok(obj("article_list", items));
        });
        s.registerForUser("User-delcollect", (req, st, u) -> {
            int id = req.intParam("collect_id", 0);
            return st.collects.removeIf(c -> c.id == id && c.user_id == u.id) ? Response.ok("删除成功") : Response.fail("收藏不存在");
        });
        s.register("User-collectdet", (req, st) -> {
            User u = st.userOf(req.param("session_id"));
            Article a = st.article(req.intParam("id", 0));
            if (a == null) {
                return Response.fail("文章不存在");
            }
            if (u != null && st.drafts.stream().anyMatch(d -> d.user_id == u.id && d.article_id == a.id)) {
                // a draft opened again becomes the session's template work, so that its reward can be started
                startTemplet(st, req.param("session_id"), a.cat_id == 11 ? "rew" : "mark", a.id, 1);
            }
            return Response.ok(obj("url", "/Info-preview-id-" + a.id + ".html",
                    "iscollect", u == null || ArticleRoutes.collect(st, u, a.id) == null ? 0 : 1));
        });
        s.registerForUser("User-draft", (req, st, u) -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Draft d : State.page(newestFirst(st.drafts, d -> d.user_id == u.id), req.intParam("p", 1))) {
                Map<String, Object> m = listItem(st, st.article(d.article_id));
                RewardEdit e = PromotionRoutes.editOf(st, u.id, d.article_id);
                if (e != null) {
                    m.put("money", State.money(e.money));
                    m.put("peach", String.valueOf(e.peach));
                }
                items.add(m);
            }
            return Response.ok(obj("article_list", items));
        });
        s.registerForUser("User-deldraft", (req, st, u) -> {
            int id = req.intParam("article_id", 0);
            return st.drafts.removeIf(d -> d.article_id == id && d.user_id == u.id) ? Response.ok("删除成功") : Response.fail("草稿不存在");
        });
        // Messages by kind (1 交易, 2 转发, 3 悬赏, 4 系统; "" all): the user's own and those for everyone.
        s.registerForUser("User-myinfo", (req, st, u) -> {
            int type = req.intParam("type", 0);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Message m : State.page(newestFirst(st.messages, m -> (m.user_id == 0 || m.user_id == u.id) && (type == 0 || m.kind == type)),
                    req.intParam("p", 1))) {
                items.add(obj("id", String.valueOf(m.id), "title", m.title, "content", m.content, "add_time", String.valueOf(m.add_time)));
            }
            return Response.ok(obj("article_list", items));
        });
    }

    /** Info-rewrelease / Info-markrelease: makes the link's article the session's template work, kept as a draft. */
    private static Response release(Request req, State st, String kind) {
        String sid = req.param("session_id");
        User u = st.userOf(sid);
        if (u == null) {
            return Response.page("选择模板", "<p>请先登录</p>");
        }
        Article a = new Article();
        a.id = st.nextId();
        a.cat_id = kind.equals("rew") ? 11 : 12;
        a.user_id = u.id;
        a.title = "来自微信的文章";
        a.source = "微信公众号";
        a.content = "原文：" + req.param("link");
        a.add_time = State.now();
        st.articles.add(a);
        Draft d = new Draft();
        d.user_id = u.id;
        d.article_id = a.id;
        st.drafts.add(d);
        startTemplet(st, sid, kind, a.id, 0);
        StringBuilder links = new StringBuilder("<p>请选择模板</p>");
        for (int n = 1; n <= 3; n++) {
            links.append("<a href=\"").append(SHOP).append(kind.equals("rew") ? "Info-rewtemplet" : "Info-templet")
                    .append("-id-").append(n).append("-session_id-").append(sid).append(".html\">模板").append(n).append("</a><br>");
        }
        return Response.page("选择模板", links.toString());
    }

    /** Info-(rew)templet-id-<n>-session_id-<sid>.html: the template chosen for the session's article. */
    private static Response chooseTemplet(Request req, State st) {
        String key = req.key();
        int at = key.indexOf("-session_id-");
        Templet t = at < 0 ? null : templet(st, key.substring(at + "-session_id-".length()));
        if (t == null) {
            return Response.page("模板", "<p>没有正在编辑的模板</p>");
        }
        t.templet = Integer.parseInt(key.substring(key.indexOf("-id-") + 4, at));
        return templetPage(st, t);
    }

    private static Response templetPage(State st, Templet t) {
        Article a = st.article(t.article_id);
        return Response.page(t.templet > 0 ? "模板" + t.templet : a.title, ArticleRoutes.body(a)
                + "<a href=\"" + SHOP + "UploadPictures\">上传图片</a> <a href=\"" + SHOP + "Info-judge.html\">下一步</a>");
    }

    /** Makes the article the session's template work (templet 0: none chosen yet). */
    private static void startTemplet(State st, String sid, String kind, int articleId, int templet) {
        Templet t = new Templet();
        t.session_id = sid;
        t.kind = kind;
        t.article_id = articleId;
        t.templet = templet;
        st.templets.removeIf(x -> x.session_id.equals(sid));
        st.templets.add(t);
    }

    /** A user takes a reward by forwarding its article: null when taken, else why not. */
    static String take(State st, User u, Reward r) {
        for (Forward f : st.forwards) {
            if (f.article_id == r.article_id && f.user_id == u.id) {
                return "你已经转发过了";
            }
        }
        if (st.taken(r.article_id) >= r.people) {
            return "名额已满";
        }
        Forward f = new Forward();
        f.id = st.nextId();
        f.user_id = u.id;
        f.article_id = r.article_id;
        f.status = 1;
        f.money = r.money / r.people;
        f.peach = r.peach / r.people;
        f.add_time = State.now();
        st.forwards.add(f);
        return null;
    }

    /** Info-release of a marketing article (no reward amounts): true when it was the session user's template work, now released. */
    static boolean releaseMarketing(State st, User u, int articleId) {
        for (Templet t : st.templets) {
            if (t.article_id == articleId && t.kind.equals("mark") && st.userOf(t.session_id) == u) {
                released(st, u, articleId);
                return true;
            }
        }
        return false;
    }

    /** After a release the older version's draft and template work of the article end. */
    static void released(State st, User u, int articleId) {
        st.drafts.removeIf(d -> d.user_id == u.id && d.article_id == articleId);
        st.templets.removeIf(t -> t.article_id == articleId);
    }

    /** One hall row (XuanShangBean). */
    static Map<String, Object> hallItem(State st, Reward r) {
        Map<String, Object> m = StartRoutes.reward(st, r);
        m.put("peachave", String.valueOf(r.peach / Math.max(1, r.people)));
        m.put("reward", String.valueOf(r.reward));
        return m;
    }

    /** One collection / draft row (bean.Atricleinfo), with the article's reward if it has one. */
    private static Map<String, Object> listItem(State st, Article a) {
        Map<String, Object> m = StartRoutes.article(a);
        Reward r = rewardOf(st, a.id);
        m.put("money", r == null ? "0.00" : State.money(r.money));
        m.put("peach", r == null ? "0" : String.valueOf(r.peach));
        m.put("reward", r == null ? "2" : String.valueOf(r.reward));
        return m;
    }

    static Reward rewardOf(State st, int articleId) {
        for (Reward r : st.rewards) {
            if (r.article_id == articleId) {
                return r;
            }
        }
        return null;
    }

    private static Templet templet(State st, String sid) {
        for (Templet t : st.templets) {
            if (t.session_id.equals(sid)) {
                return t;
            }
        }
        return null;
    }

    /** The items that match, last added first. */
    private static <T> List<T> newestFirst(List<T> all, java.util.function.Predicate<T> keep) {
        List<T> list = new ArrayList<>();
        for (T x : all) {
            if (keep.test(x)) {
                list.add(0, x);
            }
        }
        return list;
    }
}
