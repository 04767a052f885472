// Part of the replacement of the app's server: the older version's account calls (bank cards, withdrawal, events, marketing data).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.GsonBuilder;

import server.State.Card;
import server.State.Event;
import server.State.EventReg;
import server.State.Reward;
import server.State.User;

import static server.Response.obj;

class OldAccountRoutes {
    static void register(YohooServer s) {
        s.registerForUser("User-cartlist", (req, st, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Card c : st.cards) {
                if (c.user_id == u.id) {
                    list.add(card(c));
                }
            }
            return Response.ok(list);
        });
        s.registerForUser("User-delcard", (req, st, u) -> {
            Card c = cardOf(st, u, req.intParam("card_id", 0));
            if (c == null) {
                return Response.fail("银行卡不存在");
            }
            st.cards.remove(c);
            return Response.ok("删除成功");
        });
        s.registerForUser("User-addcard", (req, st, u) -> {
            Card c = new Card();
            String missing = fill(c, req);
            if (missing != null) {
                return Response.fail(missing);
            }
            c.id = st.nextId();
            c.user_id = u.id;
            st.cards.add(c);
            return Response.ok("添加成功");
        });
        s.registerForUser("User-editcard", (req, st, u) -> {
            Card c = cardOf(st, u, req.intParam("card_id", 0));
            if (c == null) {
                return Response.fail("银行卡不存在");
            }
            Card edited = new Card();
            String missing = fill(edited, req);
            if (missing != null) {
                return Response.fail(missing);
            }
            fill(c, req);
            return Response.ok("修改成功");
        });
        // The withdrawal screen's default card: the user's first card, or null when there is none (the app then says so).
        s.registerForUser("User-withdraw", (req, st, u) -> {
            Card first = null;
            for (Card c : st.cards) {
                if (c.user_id == u.id) {
                    first = c;
                    break;
                }
            }
            Map<String, Object> answer = obj("status", 1, "info", obj("card", first == null ? null : card(first), "money", State.money(u.money)));
            return Response.bytes("application/json; charset=utf-8",
                    new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(answer).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        s.registerForUser("User-application", (req, st, u) -> {
            Card c = cardOf(st, u, req.intParam("card_id", 0));
            if (c == null) {
                return Response.fail("请选择银行卡");
            }
            double money = req.doubleParam("money", 0);
            if (!(money > 0)) {
                return Response.fail("请输入正确的金额");
            }
            if (money > u.money) {
                return Response.fail("余额不足");
            }
            u.money -= money;
            st.record(u.id, 3, false, "提现到" + c.bankname + "（尾号" + c.cardnum.substring(Math.max(0, c.cardnum.length() - 4)) + "）")
                    .money = money;
            return Response.ok("提现申请已提交");
        });
        s.register("User-activity", (req, st) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Event e : st.events) {
                list.add(obj("article_id", String.valueOf(e.id), "title", e.title, "original_img", StartRoutes.SITE + e.img));
            }
            return Response.ok(list);
        });
        s.register("User-activitydetail", (req, st) -> {
            Event e = event(st, req.intParam("id", 0));
            return e == null ? Response.fail("活动不存在") : Response.ok(obj("content", "<h3>" + e.title + "</h3>" + e.content));
        });
        s.registerForUser("User-activityreg", (req, st, u) -> {
            Event e = event(st, req.intParam("id", 0));
            if (e == null) {
                return Response.fail("活动不存在");
            }
            EventReg r = new EventReg();
            r.name = trim(req.param("name"));
            r.phone = trim(req.param("phone"));
            r.company = trim(req.param("company"));
            if (r.name.isEmpty() || r.phone.isEmpty() || r.company.isEmpty()) {
                return Response.fail("请填写完整的报名信息");
            }
            r.user_id = u.id;
            r.event_id = e.id;
            st.event_regs.add(r);
            return Response.ok("报名成功");
        });
        // Over the user's rewards: reads of their articles, rewards still open, rewards posted, forwards taken.
        s.registerForUser("User-marketingdata", (req, st, u) -> {
            int clicks = 0, open = 0, rewards = 0, forwards = 0;
            for (Reward r : st.rewards) {
                if (r.user_id != u.id) {
                    continue;
                }
                rewards++;
                clicks += st.article(r.article_id).click_sum;
                int taken = st.taken(r.article_id);
                forwards += taken;
                if (taken < r.people) {
                    open++;
                }
            }
            return Response.ok(obj("click_sum", String.valueOf(clicks), "forwarding", String.valueOf(open),
                    "rewardnum", String.valueOf(rewards), "forward", String.valueOf(forwards)));
        });
    }

    static Map<String, Object> card(Card c) {
        return obj("card_id", String.valueOf(c.id), "name", c.name, "cardtype", String.valueOf(c.cardtype),
                "cardnum", c.cardnum, "bankname", c.bankname, "openbank", c.openbank);
    }

    private static Card cardOf(State st, User u, int id) {
        for (Card c : st.cards) {
            if (c.id == id && c.user_id == u.id) {
                return c;
            }
        }
        return null;
    }

    /** Copies the form into the card; the message for the first missing field, or null. */
    private static String fill(Card c, Request req) {
        c.bankname = trim(req.param("bankname"));
        c.cardnum = trim(req.param("cardnum"));
        c.name = trim(req.param("name"));
        c.openbank = trim(req.param("openbank"));
        c.cardtype = "2".equals(req.param("cardtype")) ? 2 : 1;
        if (c.bankname.isEmpty()) {
            return "银行名称不能为空";
        }
        if (c.cardnum.isEmpty()) {
            return "卡号不能为空";
        }
        if (c.name.isEmpty()) {
            return "户名不能为空";
        }
        return c.openbank.isEmpty() ? "开户行不能为空" : null;
    }

    private static Event event(State st, int id) {
        for (Event e : st.events) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
