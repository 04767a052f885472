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
        s.register("Info-forward", (req, st) -> {
            User u = st.userOf(req.param("session_id"));
            if (u == null) {
                return Response.fail("请先登录");
            }
            Reward r = rewardOf(st, req.intParam("id", 0));
            if (r == null) {
                return Response.fail("悬赏不存在");
            }
            int taken = 0;
            for (Forward f : st.forwards) {
                if (f.article_id == r.article_id) {
                    if (f.user_id == u.id) {
                        return Response.fail("你已经转发过了");
                    }
                    taken++;
                }
            }
            if (taken >= r.people) {
                return Response.fail("名额已满");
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
            return Response.ok("转发成功");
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
                return Response.html(page("编辑模板", "<p>没有正在编辑的模板</p>"));
            }
            Article a = st.article(t.article_id);
            return Response.html(page("编辑模板", "<form method=\"post\" action=\"" + SHOP + "Info-markinsert-session_id-" + sid + ".html\">"
                    + "<input name=\"title\" value=\"" + a.title + "\"><textarea name=\"content\">" + a.content + "</textarea>"
                    + "<button type=\"submit\">保存</button></form><a href=\"" + SHOP + "UploadPictures\">上传图片</a>"));
        });
        s.register("Info-markinsert-session_id-", (req, st) -> {
            String sid = segment(req).substring("Info-markinsert-session_id-".length());
            Templet t = templet(st, sid);
            if (t == null) {
                return Response.html(page("编辑模板", "<p>没有正在编辑的模板</p>"));
            }
            Article a = st.article(t.article_id);
            if (req.param("title") != null) {
                a.title = req.param("title");
            }
            if (req.param("content") != null) {
                a.content = req.param("content");
            }
            return Response.html(templetPage(st, t));
        });
        s.register("Info-UploadImg", (req, st) -> {
            String sid = req.param("session_id");
            if (st.userOf(sid) == null) {
                return Response.fail("请先登录");
            }
            Templet t = templet(st, sid);
            if (t == null) {
                return Response.fail("没有正在编辑的模板");
            }
            if (!req.files.containsKey("advimg")) {
                return Response.fail("请选择图片");
            }
            Article a = st.article(t.article_id);
            a.images.add("Uploads/templet/" + a.id + "-" + st.nextId() + ".jpg");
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
            if (segment(req).startsWith("Info-preview-id-")) {
                Article a = st.article(Integer.parseInt(segment(req).substring("Info-preview-id-".length())));
                return a == null ? Response.notFound() : Response.html(articlePage(a, 0));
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
            Response saved = saveEdit(req, st);
            if (u != null && saved.code == 200 && new String(saved.body, java.nio.charset.StandardCharsets.UTF_8).contains("\"status\":1")) {
                Templet t = new Templet();
                t.session_id = req.param("session_id");
                t.kind = "again";
                t.article_id = r.article_id;
                t.templet = 1;
                st.templets.removeIf(x -> x.session_id.equals(t.session_id));
                st.templets.add(t);
            }
            return saved;
        });
        s.register("User-relreward", (req, st) -> {
            User u = st.userOf(req.param("session_id"));
            if (u == null) {
                return Response.fail("请先登录");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Reward r : State.page(newestFirst(st.rewards, r -> r.user_id == u.id), req.intParam("p", 1))) {
                Map<String, Object> m = hallItem(st, r);
                m.put("is_open", "1");
                m.put("forward", String.valueOf(forwards(st, r.article_id)));
                items.add(m);
            }
            return Response.ok(obj("article_list", items));
        });
        s.register("User-relrewardet", (req, st) -> {
            Reward r = rewardOf(st, req.intParam("id", 0));
            if (r == null) {
                return Response.html(page("查看悬赏", "<p>悬赏不存在</p>"));
            }
            return Response.html(articlePage(st.article(r.article_id), 0).replace("</body>",
                    "<p>现金：" + State.money(r.money) + "元</p><p>桃子：" + r.peach + "个</p><p>已转发数：" + forwards(st, r.article_id) + "</p></body>"));
        });
        s.register("User-collect", (req, st) -> {
            User u = st.userOf(req.param("session_id"));
            if (u == null) {
                return Response.fail("请先登录");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Collect c : State.page(newestFirst(st.collects, c -> c.user_id == u.id), req.intParam("p", 1))) {
                Map<String, Object> m = listItem(st, st.article(c.article_id));
                m.put("collect_id", String.valueOf(c.id));
                m.put("type", c.type);
                items.add(m);
            }
            return Response.ok(obj("article_list", items));
        });
        s.register("User-delcollect", (req, st) -> {
            User u = st.userOf(req.param("session_id"));
            int id = req.intParam("collect_id", 0);
            if (u == null) {
                return Response.fail("请先登录");
            }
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
                Templet t = new Templet();
                t.session_id = req.param("session_id");
                t.kind = a.cat_id == 11 ? "rew" : "mark";
                t.article_id = a.id;
                t.templet = 1;
                st.templets.removeIf(x -> x.session_id.equals(t.session_id));
                st.templets.add(t);
            }
            return Response.ok(obj("url", "/Info-preview-id-" + a.id + ".html",
                    "iscollect", u == null || ArticleRoutes.collect(st, u, a.id) == null ? 0 : 1));
        });
        s.register("User-draft", (req, st) -> {
            User u = st.userOf(req.param("session_id"));
            if (u == null) {
                return Response.fail("请先登录");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Draft d : State.page(newestFirst(st.drafts, d -> d.user_id == u.id), req.intParam("p", 1))) {
                Map<String, Object> m = listItem(st, st.article(d.article_id));
                RewardEdit e = edit(st, u.id, d.article_id);
                if (e != null) {
                    m.put("money", State.money(e.money));
                    m.put("peach", String.valueOf(e.peach));
                }
                items.add(m);
            }
            return Response.ok(obj("article_list", items));
        });
        s.register("User-deldraft", (req, st) -> {
            User u = st.userOf(req.param("session_id"));
            int id = req.intParam("article_id", 0);
            if (u == null) {
                return Response.fail("请先登录");
            }
            return st.drafts.removeIf(d -> d.article_id == id && d.user_id == u.id) ? Response.ok("删除成功") : Response.fail("草稿不存在");
        });
        // Messages by kind (1 交易, 2 转发, 3 悬赏, 4 系统; "" all): the user's own and those for everyone.
        s.register("User-myinfo", (req, st) -> {
            User u = st.userOf(req.param("session_id"));
            if (u == null) {
                return Response.fail("请先登录");
            }
            int type = req.intParam("type", 0);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Message m : State.page(newestFirst(st.messages, m -> (m.user_id == 0 || m.user_id == u.id) && (type == 0 || m.type == type)),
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
            return Response.html(page("选择模板", "<p>请先登录</p>"));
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
        d.id = st.nextId();
        d.user_id = u.id;
        d.article_id = a.id;
        d.title = a.title;
        d.add_time = a.add_time;
        st.drafts.add(d);
        Templet t = new Templet();
        t.session_id = sid;
        t.kind = kind;
        t.article_id = a.id;
        st.templets.removeIf(x -> x.session_id.equals(sid));
        st.templets.add(t);
        StringBuilder links = new StringBuilder("<p>请选择模板</p>");
        for (int n = 1; n <= 3; n++) {
            links.append("<a href=\"").append(SHOP).append(kind.equals("rew") ? "Info-rewtemplet" : "Info-templet")
                    .append("-id-").append(n).append("-session_id-").append(sid).append(".html\">模板").append(n).append("</a><br>");
        }
        return Response.html(page("选择模板", links.toString()));
    }

    /** Info-(rew)templet-id-<n>-session_id-<sid>.html: the template chosen for the session's article. */
    private static Response chooseTemplet(Request req, State st) {
        String key = segment(req);
        int at = key.indexOf("-session_id-");
        Templet t = at < 0 ? null : templet(st, key.substring(at + "-session_id-".length()));
        if (t == null) {
            return Response.html(page("模板", "<p>没有正在编辑的模板</p>"));
        }
        t.templet = Integer.parseInt(key.substring(key.indexOf("-id-") + 4, at));
        return Response.html(templetPage(st, t));
    }

    private static String templetPage(State st, Templet t) {
        return articlePage(st.article(t.article_id), t.templet).replace("</body>",
                "<a href=\"" + SHOP + "UploadPictures\">上传图片</a> <a href=\"" + SHOP + "Info-judge.html\">下一步</a></body>");
    }

    /** Info-rewardedit / Info-againrewardedit: saves the amounts (totals as sent) for the user's release. */
    private static Response saveEdit(Request req, State st) {
        User u = st.userOf(req.param("session_id"));
        if (u == null) {
            return Response.fail("请先登录");
        }
        Article a = st.article(req.intParam("id", 0));
        if (a == null) {
            return Response.fail("文章不存在");
        }
        double money;
        try {
            money = Double.parseDouble(req.param("money"));
        } catch (RuntimeException e) {
            money = 0;
        }
        int peach = req.intParam("peach", 0);
        if (money <= 0 && peach <= 0) {
            return Response.fail("现金和桃子不能都为0");
        }
        if (money > u.money) {
            return Response.fail("所需赏金大于可用赏金");
        }
        if (peach > u.peach) {
            return Response.fail("所需桃子大于可用桃子");
        }
        RewardEdit e = edit(st, u.id, a.id);
        if (e == null) {
            e = new RewardEdit();
            e.user_id = u.id;
            e.article_id = a.id;
            st.reward_edits.add(e);
        }
        e.money = money;
        e.peach = peach;
        try {
            e.moneyave = Double.parseDouble(req.param("moneyave"));
        } catch (RuntimeException ex) {
            e.moneyave = 0;
        }
        e.moneypeople = req.intParam("moneypeople", 0);
        e.peachave = req.intParam("peachave", 0);
        e.peachpeople = req.intParam("peachpeople", 0);
        return Response.ok("保存成功");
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

    private static int forwards(State st, int articleId) {
        int n = 0;
        for (Forward f : st.forwards) {
            if (f.article_id == articleId) {
                n++;
            }
        }
        return n;
    }

    private static RewardEdit edit(State st, int userId, int articleId) {
        for (RewardEdit e : st.reward_edits) {
            if (e.user_id == userId && e.article_id == articleId) {
                return e;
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

    /** The path's last segment without ".html". */
    private static String segment(Request req) {
        return req.path.substring(req.path.lastIndexOf('/') + 1).replace(".html", "");
    }

    private static String articlePage(Article a, int templet) {
        StringBuilder b = new StringBuilder("<h1>").append(a.title).append("</h1><p>").append(a.source).append("</p><p>")
                .append(a.content).append("</p>");
        for (String img : a.images) {
            b.append("<img src=\"").append(StartRoutes.SITE).append(img).append("\">");
        }
        return page(templet > 0 ? "模板" + templet : a.title, b.toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
