// Part of the replacement of the app's server: promotion (the ad editor pages), rewards, free spread, marketing data and the survey page.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.State.Article;
import server.State.Forward;
import server.State.Reward;
import server.State.RewardEdit;
import server.State.User;

import static server.Response.obj;

/**
 * The editor flow: web-template (choose a template) → Web-ad (the ad form) → Web-adsave (saves the user's ad as the
 * user's own copy of the article, in review) → Web-article-id-<copy id> (the preview; the app reads the id from this address).
 * Releasing a reward or a free spread publishes the promotion (review 1).
 */
class PromotionRoutes {

    static void register(YohooServer s) {
        s.register("web-template", (req, st) -> {
            Article a = st.article(req.intParam("article_id", 0));
            if (a == null) {
                return Response.page("选择模板", "<p>文章不存在</p>");
            }
            String query = "?session_id=" + req.param("session_id") + "&article_id=" + a.id;
            return Response.page("选择模板", "<h3>" + a.title + "</h3>"
                    + "<p><a href=\"/Web-ad.html" + query + "&template=1\">文字广告</a>：在文末插入一行文字和链接</p>"
                    + "<p><a href=\"/Web-ad.html" + query + "&template=2\">图片广告</a>：在文末插入一张图片</p>");
        });
        s.register("Web-ad", (req, st) -> {
            Article a = st.article(req.intParam("article_id", 0));
            if (a == null) {
                return Response.page("编辑", "<p>文章不存在</p>");
            }
            String fields = "2".equals(req.param("template"))
                    ? "<p>广告图片：<input type=\"file\" name=\"advimg\" accept=\"image/*\"></p>"
                    : "<p>广告文字：<input type=\"text\" name=\"advtitle\"></p><p>广告链接：<input type=\"text\" name=\"advlink\"></p>";
            return Response.page("编辑", "<h3>" + a.title + "</h3>"
                    + "<form method=\"post\" enctype=\"multipart/form-data\" action=\"/Web-adsave.html?session_id=" + req.param("session_id") + "\">"
                    + "<input type=\"hidden\" name=\"article_id\" value=\"" + a.id + "\">" + fields
                    + "<input type=\"submit\" value=\"预览\"></form>");
        });
        s.register("Web-adsave", (req, st) -> {
            User u = st.userOf(req.param("session_id"));
            Article source = st.article(req.intParam("article_id", 0));
            if (u == null || source == null) {
                return Response.page("编辑", u == null ? "<p>请先登录</p>" : "<p>文章不存在</p>");
            }
            Article ad = new Article();
            ad.id = st.nextId();
            ad.user_id = u.id;
            ad.title = source.title;
            ad.source = source.source;
            ad.content = source.content;
            ad.images = new ArrayList<>(source.images);
            ad.add_time = State.now();
            ad.advtitle = req.param("advtitle") == null ? "" : req.param("advtitle");
            ad.advlink = req.param("advlink") == null ? "" : req.param("advlink");
            ad.review = 2;
            st.articles.add(ad);
            if (req.files.get("advimg") != null) { // the picture ad, served at the path the preview shows
                st.uploads.put("Uploads/ad/" + ad.id + ".png", req.files.get("advimg"));
            }
            String preview = "/Web-article-id-" + ad.id + "?session_id=" + req.param("session_id");
            return Response.html("<html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"0;url=" + preview
                    + "\"><title>编辑</title></head><body><a href=\"" + preview + "\">查看预览</a></body></html>");
        });
        s.register("Web-article-id-", (req, st) -> {
            Article a = st.article(Integer.parseInt(req.key().substring("Web-article-id-".length())));
            if (a == null) {
                return Response.page("预览", "<p>文章不存在</p>");
            }
            for (Forward f : st.free_forwards) {
                if (String.valueOf(f.id).equals(req.param("forwardlogid"))) {
                    f.click_num++;
                    a.click_sum++;
                }
            }
            StringBuilder body = new StringBuilder(ArticleRoutes.body(a));
            if (a.advtitle != null && !a.advtitle.isEmpty()) {
                body.append("<p><a href=\"").append(a.advlink).append("\">").append(a.advtitle).append("</a></p>");
            } else if (a.advtitle != null) {
                body.append("<p><img src=\"/Uploads/ad/").append(a.id).append(".png\"></p>");
            }
            return Response.page(a.title, body.toString());
        });
        s.register("Mk-get_share_information", (req, st) -> {
            Article a = st.article(req.intParam("article_id", 0));
            if (a == null) {
                return Response.fail("文章不存在");
            }
            return Response.json(obj("status", 1, "data",
                    obj("title", a.title, "img", a.images.isEmpty() ? "" : StartRoutes.SITE + a.images.get(0))));
        });
        s.register("mj-get_app_setting", (req, st) -> Response.json(obj("status", 1, "data",
                obj("leastmoney", st.settings.get("leastmoney")))));
        s.register("Info-rewardedit", (req, st) -> {
            String refused = saveEdit(req, st);
            return refused == null ? Response.ok("保存成功") : Response.fail(refused);
        });
        s.registerForUser("Info-release", (req, st, u) -> {
            RewardEdit e = editOf(st, u.id, req.intParam("id", 0));
            if (e == null && OldRewardRoutes.releaseMarketing(st, u, req.intParam("id", 0))) {
                return Response.ok("发布成功"); // the older version's marketing template: nothing to pay
            }
            if (e == null) {
                return Response.fail("请先设置悬赏条件");
            }
            if (e.money > u.money || e.peach > u.peach) {
                return Response.fail("账户余额不足");
            }
            st.reward_edits.remove(e);
            release(st, u, st.article(e.article_id), e);
            OldRewardRoutes.released(st, u, e.article_id);
            return Response.ok("发布成功");
        });
        s.register("Usernew-againrewardjudge", (req, st) -> {
            String refused = againRefused(st.userOf(req.param("session_id")), st.article(req.intParam("id", 0)));
            return refused == null ? Response.ok("可以再次悬赏") : Response.fail(refused);
        });
        s.register("Usernew-againreward", (req, st) -> {
            User u = st.userOf(req.param("session_id"));
            Article a = st.article(req.intParam("id", 0));
            String refused = againRefused(u, a);
            if (refused == null) {
                refused = refuse(st, u, a, req);
            }
            if (refused != null) {
                return Response.fail(refused);
            }
            release(st, u, a, edit(u, a, req));
            return Response.ok("悬赏成功");
        });
        s.registerForUser("Usernew-freeforwardjudge", (req, st, u) -> {
            Article a = st.article(req.intParam("id", 0));
            if (a == null) {
                return Response.fail("文章不存在");
            }
            Forward f = new Forward();
            f.id = st.nextId();
            f.user_id = u.id;
            f.article_id = a.id;
            f.add_time = State.now();
            st.free_forwards.add(f);
            if (a.user_id == u.id && a.review == 2) {
                a.review = 1;
            }
            return Response.ok(obj("url", StartRoutes.SITE + "Web-article-id-" + a.id + "?forwardlogid=" + f.id,
                    "forwardlogid", String.valueOf(f.id)));
        });
        s.registerForUser("Usernew-myreward", (req, st, u) -> {
            List<Article> mine = new ArrayList<>();
            for (Article a : st.articles) {
                if (a.user_id == u.id && String.valueOf(a.review).equals(req.param("type"))) {
                    mine.add(0, a);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Article a : State.page(mine, req.intParam("p", 1))) {
                Map<String, Object> row = stats(st, a);
                row.put("title", a.title);
                row.put("advtitle", a.advtitle);
                row.put("article_id", String.valueOf(a.id));
                row.put("article_url", "/Web-article-id-" + a.id);
                list.add(row);
            }
            return Response.json(obj("status", 1, "list", list));
        });
        s.registerForUser("Usernew-rewarddetail", (req, st, u) -> {
            Article a = st.article(req.intParam("id", 0));
            if (a == null || a.user_id != u.id) {
                return Response.fail("推文不存在");
            }
            Map<String, Object> m = stats(st, a);
            m.put("status", 1);
            List<Map<String, Object>> clicks = new ArrayList<>(), forwards = new ArrayList<>();
            SimpleDateFormat day = new SimpleDateFormat("MM-dd");
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -6);
            for (int i = 0; i < 7; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
                String date = day.format(c.getTime());
                int clickNum = 0, forwardNum = 0;
                for (Forward f : allForwards(st, a)) {
                    if (day.format(new Date(f.add_time * 1000)).equals(date)) {
                        clickNum += f.click_num;
                        forwardNum++;
                    }
                }
                clicks.add(obj("date", date, "click_num", clickNum));
                forwards.add(obj("date", date, "forward_num", forwardNum));
            }
            m.put("clickdata", clicks);
            m.put("forwarddata", forwards);
            return Response.json(m);
        });
        s.registerForUser("Usernew-twicemarket", (req, st, u) -> {
            Article a = st.article(req.intParam("article_id", 0));
            if (a == null || a.user_id != u.id) {
                return Response.fail("推文不存在");
            }
            if (a.review != 1) {
                return Response.fail("推文未发布，不能再次推广");
            }
            a.add_time = State.now();
            return Response.ok("再次推广成功");
        });
        s.register("survey-index", (req, st) -> {
            Article a = st.article(req.intParam("article_id", 0));
            Reward r = null;
            for (Reward each : st.rewards) {
                if (a != null && each.article_id == a.id && each.article_type == 6) {
                    r = each;
                }
            }
            if (r == null) {
                return Response.page("问卷调查", "<p>问卷不存在</p>");
            }
            Map<String, Object> shown = StartRoutes.reward(st, r);
            User u = st.userOf(req.param("session_id"));
            if (req.param("answer") != null) {
                if (u == null) {
                    return Response.page("问卷调查", "<p>请先登录</p>");
                }
                String refused = OldRewardRoutes.take(st, u, r);
                return Response.page("问卷调查", "<p>" + (refused != null ? refused : "提交成功，赏金" + shown.get("moneyave") + "元待结算") + "</p>");
            }
            return Response.page("问卷调查", "<h3>" + a.title + "</h3><p>" + a.content + "</p><p>赏金" + shown.get("moneyave")
                    + "元，剩余" + shown.get("restnum") + "</p>"
                    + "<form method=\"post\" action=\"/survey-index?session_id=" + req.param("session_id") + "&article_id=" + a.id + "\">"
                    + "<textarea name=\"answer\"></textarea><input type=\"submit\" value=\"提交\"></form>");
        });
    }

    /** Why a reward may not be saved (null when it may): login, article, balance, and the least money per person. */
    private static String refuse(State st, User u, Article a, Request req) {
        if (u == null) {
            return "请先登录";
        }
        if (a == null) {
            return "推文不存在";
        }
        double money = req.doubleParam("money", 0), least = Double.parseDouble(st.settings.get("leastmoney"));
        int people = req.intParam("moneypeople", 0);
        if (money > u.money || req.intParam("peach", 0) > u.peach) {
            return "赏金总额不可高于账户余额";
        }
        if (money > 0 && people <= 0) {
            return "请填写悬赏人数";
        }
        if (money > 0 && money / people < least) {
            return "人均赏金不得低于￥" + st.settings.get("leastmoney");
        }
        return null;
    }

    private static String againRefused(User u, Article a) {
        if (u == null) {
            return "请先登录";
        }
        if (a == null || a.user_id != u.id) {
            return "只能对自己的推文再次悬赏";
        }
        return a.review == 1 ? null : "推文未发布，不能再次悬赏";
    }

    /** Info-rewardedit / Info-againrewardedit: keeps the amounts as sent until Info-release; null when saved, else why not. */
    static String saveEdit(Request req, State st) {
        User u = st.userOf(req.param("session_id"));
        Article a = st.article(req.intParam("id", 0));
        String refused = refuse(st, u, a, req);
        if (refused == null) {
            st.reward_edits.removeIf(e -> e.user_id == u.id && e.article_id == a.id);
            st.reward_edits.add(edit(u, a, req));
        }
        return refused;
    }

    static RewardEdit editOf(State st, int userId, int articleId) {
        for (RewardEdit e : st.reward_edits) {
            if (e.user_id == userId && e.article_id == articleId) {
                return e;
            }
        }
        return null;
    }

    private static RewardEdit edit(User u, Article a, Request req) {
        RewardEdit e = new RewardEdit();
        e.user_id = u.id;
        e.article_id = a.id;
        e.money = req.doubleParam("money", 0);
        e.moneypeople = req.intParam("moneypeople", 0);
        e.peach = req.intParam("peach", 0);
        e.peachpeople = req.intParam("peachpeople", 0);
        return e;
    }

    /** Moves the reward's money (and peaches) from the balance into a new reward task and publishes the promotion. */
    private static void release(State st, User u, Article a, RewardEdit e) {
        u.money -= e.money;
        u.peach -= e.peach;
        Reward r = new Reward();
        r.article_id = a.id;
        r.user_id = u.id;
        r.article_type = 2;
        r.money = e.money;
        r.people = Math.max(e.moneypeople, e.peachpeople);
        r.reward = 2; // 个人 in the older version's hall
        r.peach = e.peach;
        st.rewards.add(r);
        a.review = 1;
        // statement lines: money (type 1) and peaches (type 2) apart, as the statement lists them
        if (e.money > 0) {
            st.record(u.id, 1, false, "发布悬赏").money = e.money;
        }
        if (e.peach > 0) {
            st.record(u.id, 2, false, "发布悬赏").peach = e.peach;
        }
    }

    /** Reward forwards and free spreads of the article. */
    private static List<Forward> allForwards(State st, Article a) {
        List<Forward> list = new ArrayList<>();
        for (Forward f : st.forwards) {
            if (f.article_id == a.id) {
                list.add(f);
            }
        }
        for (Forward f : st.free_forwards) {
            if (f.article_id == a.id) {
                list.add(f);
            }
        }
        return list;
    }

    /** A promotion's totals: reads, spreads, reward people and money, and money already paid out. */
    private static Map<String, Object> stats(State st, Article a) {
        double money = 0, paid = 0;
        int people = 0, publishes = 0, taken = 0, free = 0;
        for (Reward r : st.rewards) {
            if (r.article_id == a.id) {
                money += r.money;
                people += r.people;
                publishes++;
            }
        }
        for (Forward f : st.forwards) {
            if (f.article_id == a.id) {
                paid += f.money;
                taken++;
            }
        }
        for (Forward f : st.free_forwards) {
            if (f.article_id == a.id) {
                free++;
            }
        }
        return obj("clicktotal", String.valueOf(a.click_sum), "forwardtotal", String.valueOf(taken + free),
                "moneypeople", String.valueOf(people), "rewardtotal", String.valueOf(taken), "freetotal", String.valueOf(free),
                "publish_count", String.valueOf(publishes), "money", State.money(money), "moneytotal", State.money(paid));
    }
}
