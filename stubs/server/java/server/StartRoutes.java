// Part of the replacement of the app's server: the start-up calls (session, version check and download, home, news, rewards, user info).
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.State.Article;
import server.State.Banner;
import server.State.Category;
import server.State.Reward;
import server.State.User;

import static server.Response.obj;

class StartRoutes {
    /** Host of the image and page links the server hands out (any host reaches this server). */
    static final String SITE = "http://app.example/";

    static void register(YohooServer s) {
        s.register("Index-app_session_id", (req, st) -> {
            String id = req.param("session_id");
            if (id == null || !st.sessions.containsKey(id)) {
                id = st.newSession();
            }
            return Response.ok(obj("session_id", id, "guidepic", st.settings.get("guidepic")));
        });
        s.register("Info-versionNumber", (req, st) -> {
            String version = st.settings.get("version");
            if (compareVersions(req.param("version"), version) < 0) {
                return Response.ok(obj("message", "更新", "version", version, "android_apk", apkPath(version)));
            }
            return Response.json(obj("status", 0, "info", obj("message", "已是最新版本", "version", version, "android_apk", "")));
        });
        s.register("yohoo-", (req, st) -> req.path.endsWith("/" + apkPath(st.settings.get("version")))
                ? Response.bytes("application/vnd.android.package-archive",
                        ("yohoo " + st.settings.get("version")).getBytes(StandardCharsets.UTF_8))
                : Response.notFound());
        s.register("Indexnew-banner", (req, st) -> Response.ok(banners(st)));
        s.register("Indexnew-indexnews", (req, st) -> {
            List<Article> hot = new ArrayList<>(st.articles);
            hot.sort((a, b) -> b.click_sum - a.click_sum);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Article a : hot.subList(0, Math.min(5, hot.size()))) {
                list.add(article(a));
            }
            return Response.ok(list);
        });
        s.register("Info-news", (req, st) -> {
            Map<String, Object> news = news(req, st);
            news.put("banner", banners(st));
            return Response.ok(news);
        });
        s.register("Indexnew-reward", (req, st) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Reward r : State.page(st.rewards, req.intParam("p", 1))) {
                list.add(reward(st, r));
            }
            return Response.ok(obj("article_list", list));
        });
        s.register("User-do_login", (req, st) -> {
            User u = AccountRoutes.userByPhone(st, req.param("user_name"));
            if (u == null || !u.password.equals(req.param("password"))) {
                return Response.fail("用户名或密码错误");
            }
            if (!st.sessions.containsKey(req.param("session_id"))) {
                return Response.fail("会话已失效");
            }
            st.sessions.put(req.param("session_id"), u.id);
            return Response.ok("登录成功");
        });
        s.registerForUser("User-userinfo", (req, st, u) -> {
            long vip = u.vip_until > State.now() ? u.vip_until : 0;
            return Response.ok(obj("user_id", String.valueOf(u.id), "user_name", u.user_name, "phone", u.phone,
                    "signature", u.signature, "money", State.money(u.money), "peach", String.valueOf(u.peach),
                    "avator", u.avator, "is_vip", vip, "thedays", vip == 0 ? 0 : (vip - State.now() + 86399) / 86400));
        });
    }

    /** "download/yohoo-<version>.apk", relative to the host the app asked. */
    static String apkPath(String version) {
        return "download/yohoo-" + version + ".apk";
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a missing or odd version counts as oldest. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The categories (menu) and page p of category cat_id's articles (article_list). */
    static Map<String, Object> news(Request req, State st) {
        List<Map<String, Object>> menu = new ArrayList<>();
        for (Category c : st.categories) {
            menu.add(obj("cat_id", String.valueOf(c.cat_id), "cat_name", c.cat_name));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Article a : State.page(st.articlesOf(req.intParam("cat_id", 0)), req.intParam("p", 1))) {
            list.add(article(a));
        }
        return obj("menu", menu, "article_list", list);
    }

    static List<Map<String, Object>> banners(State st) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Banner b : st.banners) {
            list.add(obj("id", String.valueOf(b.id), "title", b.title, "img_url", b.img, "original_img", SITE + b.img, "link", b.link));
        }
        return list;
    }

    static List<Map<String, Object>> images(List<String> paths) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String p : paths) {
            list.add(obj("original_img", SITE + p));
        }
        return list;
    }

    /** One article as the lists read it (json.Atricleinfo and JsonHotNews); isTuiGuang only on promoted ones. */
    static Map<String, Object> article(Article a) {
        Map<String, Object> m = obj("article_id", String.valueOf(a.id), "cat_id", String.valueOf(a.cat_id), "title", a.title,
                "source", a.source, "content", a.content, "click_sum", String.valueOf(a.click_sum),
                "url", "http://newsapp.example/Info-detail-id-" + a.id + ".html", "add_time", String.valueOf(a.add_time),
                "images", images(a.images));
        if (a.promoted) {
            m.put("isTuiGuang", "1");
        }
        return m;
    }

    /** One reward task (JsonReward): restnum = persons left, moneyave = money per person. */
    static Map<String, Object> reward(State st, Reward r) {
        Article a = st.article(r.article_id);
        int taken = st.taken(r.article_id);
        double ave = r.money / r.people;
        return obj("article_id", String.valueOf(r.article_id), "title", a.title, "content", a.content,
                "article_type", String.valueOf(r.article_type), "money", State.money(r.money), "peach", String.valueOf(r.peach),
                "moneyave", State.money(ave), "moneyrange", State.money(ave / 2) + "-" + State.money(ave * 3 / 2),
                "isrank", r.rank ? "1" : "0", "restnum", String.valueOf(Math.max(0, r.people - taken)), "images", images(a.images));
    }
}
