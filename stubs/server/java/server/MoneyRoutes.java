// Part of the replacement of the app's server: the message centre and the money calls (statements, income, invites, sign-in, Alipay withdrawal).
package server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.State.Account;
import server.State.Article;
import server.State.Forward;
import server.State.Invite;
import server.State.Message;
import server.State.Record;
import server.State.SignIn;
import server.State.User;

import static server.Response.obj;

class MoneyRoutes {
    private static final Random RANDOM = new Random();
    private static final Response LOGIN_FIRST = Response.json(obj("status", 0, "message", "请先登录"));

    static void register(YohooServer s) {
        s.registerForUser("Usernew-myinfo", (req, st, u) -> {
            return Response.json(obj("status", 1, "announcement", latest(st, u, 1), "information", latest(st, u, 2),
                    "activity", latest(st, u, 3)));
        });
        s.registerForUser("Usernew-myinfolist", (req, st, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Message m : State.page(messages(st, u, req.intParam("type", 0)), req.intParam("p", 1))) {
                list.add(message(m));
            }
            return Response.json(obj("status", 1, "list", list));
        });
        s.registerForUser("usernew-mystatement", (req, st, u) -> {
            String type = req.param("type");
            List<Map<String, Object>> list = new ArrayList<>();
            if ("3".equals(type)) {
                List<Invite> invites = new ArrayList<>();
                for (Invite i : st.invites) {
                    if (i.user_id == u.id) {
                        invites.add(0, i);
                    }
                }
                for (Invite i : State.page(invites, req.intParam("p", 1))) {
                    User friend = st.user(i.invited_id);
                    list.add(obj("comfirm_time", String.valueOf(i.add_time), "omoney", State.money(i.money),
                            "phone", friend.phone.substring(0, 3) + "****" + friend.phone.substring(7), "user_name", friend.user_name));
                }
            } else {
                boolean money = "1".equals(type);
                List<Map<String, Object>> all = statement(st, u, money);
                list.addAll(State.page(all, req.intParam("p", 1)));
            }
            return Response.json(obj("status", 1, "list", list));
        });
        s.registerForUser("Usernew-myforward", (req, st, u) -> {
            List<Forward> mine = new ArrayList<>();
            double total = 0;
            for (Forward f : st.forwards) {
                if (f.user_id == u.id) {
                    mine.add(0, f);
                    if (f.status != 3) {
                        total += f.money;
                    }
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Forward f : State.page(mine, req.intParam("p", 1))) {
                Article a = st.article(f.article_id);
                list.add(obj("money", State.money(f.money), "peach", String.valueOf(f.peach), "article_title", a.title,
                        "adv_title", a.source, "adv_subtitle", a.advtitle == null ? "" : a.advtitle,
                        "status", String.valueOf(f.status), "click_num", String.valueOf(f.click_num),
                        "template", a.images.isEmpty() ? "" : a.images.get(0), "image", ""));
            }
            return Response.json(obj("status", 1, "msg", st.settings.get("incomenote"),
                    "total", State.money(total), "list", list));
        });
        s.registerForUser("Usernew-invitejudge", (req, st, u) -> {
            int count = 0;
            double earned = 0;
            for (Invite i : st.invites) {
                if (i.user_id == u.id) {
                    count++;
                    earned += i.money;
                }
            }
            Map<String, Object> answer = obj("status", 1, "invitecode", inviteCode(u), "totalcount", String.valueOf(count),
                    "totalmoney", State.money(earned), "rewardmoney", st.settings.get("invitemoney"),
                    "rewardcondition", st.settings.get("invitecondition"), "indate", active(st, u) ? 1 : 0,
                    "logo", st.settings.get("invitelogo"), "sharetitle", u.user_name + "邀请你一起转发好文赚赏金");
            if (active(st, u)) {
                answer.put("jumpurl", "/Web-invitereg.html?invitecode=" + inviteCode(u));
            }
            return Response.json(answer);
        });
        s.register("Web-invitedesc", (req, st) -> {
            User u = st.userOf(req.param("session_id"));
            String mine = u == null ? "<p>登录后查看你的邀请码。</p>"
                    : "<p>我的邀请码：" + inviteCode(u) + (active(st, u) ? "（已激活）" : "（未激活，" + st.settings.get("invitecondition") + "激活）") + "</p>";
            return Response.page("邀请好友得赏金", "<h3>邀请好友得赏金</h3><p>好友用你的邀请码注册，你得赏金"
                    + st.settings.get("invitemoney") + "元。</p>" + mine);
        });
        s.registerForUser("Indexnew-signincheck", (req, st, u) -> {
            SignIn today = signIn(st, u, LocalDate.now());
            return Response.ok(today == null ? obj("is_signin", 0) : signInInfo(st, u, today));
        });
        s.registerForUser("Indexnew-signin", (req, st, u) -> {
            if (signIn(st, u, LocalDate.now()) != null) {
                return Response.fail("今天已经试过手气了，明天再来吧");
            }
            SignIn sign = new SignIn();
            sign.user_id = u.id;
            sign.day = LocalDate.now().toString();
            sign.type = RANDOM.nextBoolean() ? 1 : 2;
            if (sign.type == 1) {
                sign.money = (RANDOM.nextInt(191) + 10) / 100.0;
                u.money = round(u.money + sign.money);
                st.record(u.id, 1, true, "试手气赏金").money = sign.money;
            } else {
                sign.peach = RANDOM.nextInt(10) + 1;
                u.peach += sign.peach;
                st.record(u.id, 2, true, "试手气桃子").peach = sign.peach;
            }
            st.signins.add(sign);
            return Response.ok(signInInfo(st, u, sign));
        });
        s.registerForUser("Tx-zfb_list", LOGIN_FIRST, (req, st, u) -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Account a : st.accounts) {
                if (a.user_id == u.id) {
                    data.add(obj("account", a.account, "cid", String.valueOf(a.id)));
                }
            }
            return Response.json(obj("status", 1, "data", data));
        });
        s.registerForUser("Tx-verify_code", LOGIN_FIRST, (req, st, u) -> {
            String phone = req.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return Response.json(obj("status", 0, "message", "请输入正确的手机号码"));
            }
            // Only the phone number's format is checked, and no text is sent to it. The code is
            // stored under the session rather than the phone, so Tx-add_zfb compares against the
            // latest code asked for in this session.
            st.zfb_codes.put(req.param("session_id"), AccountRoutes.smsCode());
            return Response.json(obj("status", 1, "message", "发送成功"));
        });
        s.registerForUser("Tx-add_zfb", LOGIN_FIRST, (req, st, u) -> {
            String code = st.zfb_codes.get(req.param("session_id"));
            if (code == null || !code.equals(req.param("code"))) {
                return Response.json(obj("status", 0, "message", "验证码错误"));
            }
            if (isEmpty(req.param("name")) || isEmpty(req.param("ac"))) {
                return Response.json(obj("status", 0, "message", "请填写用户名和支付宝账号"));
            }
            st.zfb_codes.remove(req.param("session_id"));
            Account a = new Account();
            a.id = st.nextId();
            a.user_id = u.id;
            a.name = req.param("name");
            a.account = req.param("ac");
            st.accounts.add(a);
            return Response.json(obj("status", 1, "message", "添加成功"));
        });
        s.registerForUser("Tx-zfb", LOGIN_FIRST, (req, st, u) -> {
            Account account = null;
            for (Account a : st.accounts) {
                if (a.user_id == u.id && String.valueOf(a.id).equals(req.param("cid"))) {
                    account = a;
                }
            }
            if (account == null) {
                return Response.json(obj("status", 0, "message", "请选择支付宝账号"));
            }
            double total = req.doubleParam("total", Double.NaN);
            if (Double.isNaN(total)) {
                return Response.json(obj("status", 0, "message", "请输入正确的提现金额"));
            }
            if (total < 50) {
                return Response.json(obj("status", 0, "message", "最低提现金额为50元"));
            }
            if (total > u.money) {
                return Response.json(obj("status", 0, "message", "余额不足"));
            }
            u.money = round(u.money - total);
            st.record(u.id, 3, false, "提现到支付宝(" + account.account + ")").money = total;
            return Response.json(obj("status", 1, "message", "提现申请已提交"));
        });
    }

    /** Messages of one type the user may see (for everyone or for this user), newest first. */
    private static List<Message> messages(State st, User u, int type) {
        List<Message> list = new ArrayList<>();
        for (Message m : st.messages) {
            if (m.type == type && (m.user_id == 0 || m.user_id == u.id)) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(b.add_time, a.add_time));
        return list;
    }

    private static Map<String, Object> latest(State st, User u, int type) {
        List<Message> list = messages(st, u, type);
        return list.isEmpty() ? obj("title", "暂无消息", "add_time", "") : message(list.get(0));
    }

    private static Map<String, Object> message(Message m) {
        return obj("info_id", String.valueOf(m.id), "title", text(m.title), "subtitle", text(m.subtitle),
                "content", text(m.content), "link", text(m.link), "add_time", String.valueOf(m.add_time),
                "image", text(m.image), "original_img", text(m.image), "template", text(m.template));
    }

    /**
     * The user's money lines (money records and withdrawals) or peach lines, newest first; the amount left after each
     * line is worked back from the current balance.
     */
    private static List<Map<String, Object>> statement(State st, User u, boolean money) {
        List<Record> mine = new ArrayList<>();
        for (Record r : st.records) {
            if (r.user_id == u.id && (money ? r.type == 1 || r.type == 3 : r.type == 2)) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> a.add_time != b.add_time ? Long.compare(b.add_time, a.add_time) : b.id - a.id);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Map<String, Object>> list = new ArrayList<>();
        double left = money ? u.money : u.peach;
        for (Record r : mine) {
            double amount = money ? r.money : r.peach;
            String time = format.format(new Date(r.add_time * 1000));
            if (money) {
                list.add(obj("money", State.money(amount), "remainmoney", State.money(left), "moneypn", r.plus ? "1" : "2",
                        "remark", r.remark, "add_time", time));
            } else {
                list.add(obj("peach", String.valueOf(r.peach), "remainpeach", String.valueOf((int) left),
                        "peachpn", r.plus ? "1" : "2", "remark", r.remark, "add_time", time));
            }
            left = round(r.plus ? left - amount : left + amount);
        }
        return list;
    }

    private static SignIn signIn(State st, User u, LocalDate day) {
        for (SignIn s : st.signins) {
            if (s.user_id == u.id && s.day.equals(day.toString())) {
                return s;
            }
        }
        return null;
    }

    private static Map<String, Object> signInInfo(State st, User u, SignIn sign) {
        int days = 0;
        while (signIn(st, u, LocalDate.parse(sign.day).minusDays(days)) != null) {
            days++;
        }
        return obj("is_signin", 1, "continuedays", String.valueOf(days), "type", sign.type,
                "money", State.money(sign.money), "peach", String.valueOf(sign.peach));
    }

    /** The invite code is active after the user's first bounty forward. */
    private static boolean active(State st, User u) {
        for (Forward f : st.forwards) {
            if (f.user_id == u.id) {
                return true;
            }
        }
        return false;
    }

    static String inviteCode(User u) {
        return String.format("YH%05d", u.id);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
