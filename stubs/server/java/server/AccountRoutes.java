// Part of the replacement of the app's server: account and settings (register, SMS codes, passwords, nickname, avatar, log out, feedback, membership, help pages).
package server;

import java.util.Random;

import server.State.Feedback;
import server.State.Invite;
import server.State.Page;
import server.State.User;

class AccountRoutes {
    private static final Random RANDOM = new Random();

    static void register(YohooServer s) {
        s.register("User-VerifyCode", (req, st) -> {
            String phone = req.param("phone");
            boolean known = userByPhone(st, phone) != null;
            if ("1".equals(req.param("type")) && known) {
                return Response.fail("该手机号已注册");
            }
            if ("2".equals(req.param("type")) && !known) {
                return Response.fail("该手机号未注册");
            }
            // Nothing is texted to the phone here. The code stays in st.codes under the phone
            // number, overwriting any earlier one, until a registration or a matching reset
            // removes it.
            st.codes.put(phone, smsCode());
            return Response.ok("发送成功");
        });
        s.register("User-do_reg", (req, st) -> {
            String phone = req.param("phone");
            if (userByPhone(st, phone) != null) {
                return Response.fail("该手机号已注册");
            }
            // the older register screen cannot ask for a code: the code is checked when one was sent to the phone
            if (st.codes.containsKey(phone) && !codeMatches(st, phone, req.param("validate"))) {
                return Response.fail("验证码错误");
            }
            User u = new User();
            u.id = st.nextId();
            u.phone = phone;
            u.password = req.param("password");
            u.user_name = phone;
            u.signature = "";
            u.avator = "";
            st.users.add(u);
            st.codes.remove(phone);
            for (User inviter : st.users) {
                if (MoneyRoutes.inviteCode(inviter).equals(req.param("rec_code"))) {
                    Invite i = new Invite();
                    i.user_id = inviter.id;
                    i.invited_id = u.id;
                    i.money = Double.parseDouble(st.settings.get("invitemoney"));
                    i.add_time = State.now();
                    st.invites.add(i);
                }
            }
            return Response.ok("注册成功");
        });
        s.register("User-ResetPassword", (req, st) -> {
            String phone = req.param("phone");
            User u = userByPhone(st, phone);
            if (u == null) {
                return Response.fail("该手机号未注册");
            }
            if (!codeMatches(st, phone, req.param("validate"))) {
                return Response.fail("验证码错误");
            }
            u.password = req.param("password");
            st.codes.remove(phone);
            return Response.ok("重置密码成功");
        });
        s.registerForUser("Usernew-repasswd", (req, st, u) -> {
            if (!u.password.equals(req.param("oldpwd"))) {
                return Response.fail("原始密码错误");
            }
            if (!req.param("newpwd").equals(req.param("comfirmpwd"))) {
                return Response.fail("两次输入密码不一致");
            }
            u.password = req.param("newpwd");
            st.sessions.put(req.param("session_id"), 0); // log in again with the new password
            return Response.ok("修改密码成功");
        });
        s.registerForUser("User-infoupdate", (req, st, u) -> {
            u.user_name = req.param("user_name");
            if (req.param("signature") != null) { // the older version sends both
                u.signature = req.param("signature");
            }
            return Response.ok("修改成功");
        });
        s.registerForUser("User-avatorupdate", (req, st, u) -> {
            byte[] file = req.files.get("avator");
            if (file == null || file.length == 0) {
                return Response.fail("请选择头像");
            }
            u.avator = "Uploads/avator/" + u.id + "_" + st.nextId() + ".jpg";
            st.uploads.put(u.avator, file);
            return Response.ok("上传成功");
        });
        s.registerForUser("User-logout", (req, st, u) -> {
            st.sessions.put(req.param("session_id"), 0);
            return Response.ok("注销成功");
        });
        s.register("Info-guestbook", (req, st) -> {
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) {
                return Response.fail("请输入您对有猴的意见");
            }
            User u = st.userOf(req.param("session_id"));
            Feedback f = new Feedback();
            f.user_id = u == null ? 0 : u.id;
            f.content = content;
            f.contact = req.param("contact");
            st.feedbacks.add(f);
            return Response.ok("提交成功");
        });
        // the current version asks "user-confinfo", the older one "User-confinfo.html"
        YohooServer.Handler levels = (req, st) -> Response.ok(st.membership);
        s.register("user-confinfo", levels);
        s.register("User-confinfo", levels);
        s.register("User-service", (req, st) -> page(st, "service-" + req.param("id")));
        s.register("Info-wechat", (req, st) -> page(st, "wechat"));
        // the current version opens http://www.site.example/phone, the older one http://www.portal.example/youhouphone
        YohooServer.Handler site = (req, st) -> page(st, "site");
        s.register("phone", site);
        s.register("youhouphone", site);
    }

    /** A new six-digit SMS code (the server keeps it; no SMS is sent). */
    static String smsCode() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    static User userByPhone(State st, String phone) {
        for (User u : st.users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static boolean codeMatches(State st, String phone, String code) {
        return code != null && code.equals(st.codes.get(phone));
    }

    private static Response page(State st, String name) {
        for (Page p : st.pages) {
            if (p.name.equals(name)) {
                return Response.page(p.title, "<h1>" + p.title + "</h1><p>" + p.content + "</p>");
            }
        }
        return Response.notFound();
    }
}
