// Part of the replacement of the app's server: all its state, in memory, seeded from /server-seed.json.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Field names follow the seed file. Public so that tests can read it (server.state()); routes run one at a time (the server locks the state). */
public class State {
    public static class User {
        public int id;
        public String phone, password, user_name, signature, avator;
        public double money;
        public int peach;
        /** VIP until (epoch seconds); 0 = not VIP. */
        public long vip_until;
    }

    public static class Category {
        public int cat_id;
        public String cat_name;
    }

    public static class Banner {
        public int id;
        public String title, img, link;
    }

    public static class Article {
        public int id, cat_id, user_id, click_sum;
        public String title, source, content;
        /** Image paths relative to the site, ending in .png. */
        public List<String> images = new ArrayList<>();
        public boolean promoted;
        public long add_time;
        /** A user's ad in this article (a promotion: user_id is the promoter); review 1 published, 2 in review, 3 failed, 0 not a promotion. */
        public String advtitle, advlink;
        public int review;
    }

    /** A reward task on an article: total money shared by `people` persons; article_type 2 转发, 5 问答, 6 问卷调查. */
    public static class Reward {
        public int article_id, user_id, article_type, people, peach;
        public double money;
        public boolean rank;
        /** Publisher kind in the older version's hall: 1 企业, 2 个人. */
        public int reward;
    }

    /** A user's forward of an article (a reward taken). status 1/2/3 as the income list shows it. */
    public static class Forward {
        public int id, user_id, article_id, status, click_num, peach;
        public double money;
        public long add_time;
    }

    /** type 1 announcement, 2 notice, 3 activity, 4 task; user_id 0 = for everyone. */
    public static class Message {
        /** type: the current version's kind (1 announcement, 2 notice, 3 activity, 4 task); kind: the older version's tab (1 交易, 2 转发, 3 悬赏, 4 系统). */
        public int id, type, kind, user_id;
        public String title, subtitle, content, link, image, template;
        public long add_time;
    }

    public static class Comment {
        public int id, article_id, user_id, zan;
        public String content;
        public long add_time;
    }

    /** A like: one per user and comment. */
    public static class Zan {
        public int user_id, comment_id;
    }

    /** A report of an article; type is the app's comma list, e.g. "content,title,". */
    public static class Report {
        public int article_id;
        public String type;
    }

    public static class Collect {
        public int id, user_id, article_id, type;
    }

    public static class Draft {
        public int user_id, article_id;
    }

    /** The older version's template work of a session: the article made from a WeChat link (kind "rew" reward, "mark" marketing, "again" re-reward) and the chosen template (0 none yet). */
    public static class Templet {
        public String session_id, kind;
        public int article_id, templet;
    }

    /** Reward amounts saved for a user's article before it is released (money/peach = totals). */
    public static class RewardEdit {
        public int user_id, article_id, peach, peachpeople, moneypeople;
        public double money;
    }

    /** Bank card; cardtype 1 debit, 2 credit. */
    public static class Card {
        public int id, user_id, cardtype;
        public String bankname, cardnum, name, openbank;
    }

    /** Alipay account. */
    public static class Account {
        public int id, user_id;
        public String name, account;
    }

    /** A statement line: type 1 money, 2 peach, 3 withdrawal. */
    public static class Record {
        public int id, user_id, type, peach;
        public double money;
        public boolean plus;
        public String remark;
        public long add_time;
    }

    public static class SignIn {
        public int user_id, type, peach;
        public double money;
        /** yyyy-MM-dd */
        public String day;
    }

    public static class Invite {
        public int user_id, invited_id;
        public double money;
        public long add_time;
    }

    /** A feedback (意见反馈); user_id 0 = sent without logging in. */
    public static class Feedback {
        public int user_id;
        public String content, contact;
    }

    /** A membership level as the identity screen shows it. */
    public static class Level {
        public String name, forwarddesc, rewarddesc;
    }

    /** The levels (nomal: the app's spelling) and the VIP prices: *prefmoney the discount price, *payamoney the original; month, quarter (no prefix), year. */
    public static class Membership {
        public Level nomal, vip;
        public String monthprefmoney, monthpayamoney, prefmoney, payamoney, yearprefmoney, yearpayamoney;
    }

    /** An event (优侯活动) of the older version: a list row and a detail page (content is HTML). */
    public static class Event {
        public int id;
        public String title, img, content;
    }

    /** A sign-up to an event. */
    public static class EventReg {
        public int user_id, event_id;
        public String name, phone, company;
    }

    /** A plain page the app opens in a WebView (help topics "service-<id>", "wechat", "site"). */
    public static class Page {
        public String name, title, content;
    }

    public List<User> users = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Reward> rewards = new ArrayList<>();
    public List<Forward> forwards = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Collect> collects = new ArrayList<>();
    public List<Draft> drafts = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();
    public List<Record> records = new ArrayList<>();
    public List<SignIn> signins = new ArrayList<>();
    public List<Invite> invites = new ArrayList<>();
    public List<Templet> templets = new ArrayList<>();
    public List<RewardEdit> reward_edits = new ArrayList<>();
    /** Free spreads of a promotion (a forward with no reward). */
    public List<Forward> free_forwards = new ArrayList<>();
    public List<Zan> zans = new ArrayList<>();
    public List<Report> reports = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    public Membership membership;
    public List<Page> pages = new ArrayList<>();
    public List<Event> events = new ArrayList<>();
    public List<EventReg> event_regs = new ArrayList<>();
    /** phone -> the last SMS code sent to it (register or password reset). */
    public Map<String, String> codes = new LinkedHashMap<>();
    /** session id -> the last SMS code sent for binding an Alipay account (Tx-add_zfb sends no phone). */
    public Map<String, String> zfb_codes = new LinkedHashMap<>();
    /** Uploaded files (avatars, ad and template pictures): site path -> bytes, served back at that path. */
    public Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** version (the server's app version), guidepic (splash image path or ""), leastmoney (least reward money per person), invitemoney (reward for one invited friend). */
    public Map<String, String> settings = new LinkedHashMap<>();
    /** Guide page images (paths relative to the site) that the older version shows on its first run. */
    public List<String> guide_images = new ArrayList<>();
    /** session id -> user id (0 = no user yet). */
    public Map<String, Integer> sessions = new LinkedHashMap<>();
    /** Last generated id; seeded ids stay below it. */
    public int last_id = 1000;
    /** Route keys (e.g. "Index-index") that answer {"status":0,"info":"系统繁忙"}, as a server in trouble does. */
    public java.util.Set<String> failing = new java.util.HashSet<>();

    static State load() {
        try (InputStream in = State.class.getResourceAsStream("/server-seed.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return Response.GSON.fromJson(reader, State.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int nextId() {
        return ++last_id;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public String newSession() {
        String id = "sess" + nextId();
        sessions.put(id, 0);
        return id;
    }

    /** The user bound to the session, or null. */
    public User userOf(String sessionId) {
        Integer id = sessions.get(sessionId);
        return id == null ? null : user(id);
    }

    public User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public Article article(int id) {
        for (Article a : articles) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    public List<Article> articlesOf(int catId) {
        List<Article> list = new ArrayList<>();
        for (Article a : articles) {
            if (a.cat_id == catId) {
                list.add(a);
            }
        }
        return list;
    }

    /** How many users took a reward of the article (its reward forwards). */
    public int taken(int articleId) {
        int n = 0;
        for (Forward f : forwards) {
            if (f.article_id == articleId) {
                n++;
            }
        }
        return n;
    }

    /** Adds a statement line of the user, dated now; the caller sets its money or peaches. */
    public Record record(int userId, int type, boolean plus, String remark) {
        Record r = new Record();
        r.id = nextId();
        r.user_id = userId;
        r.type = type;
        r.plus = plus;
        r.remark = remark;
        r.add_time = now();
        records.add(r);
        return r;
    }

    /** Page p (from 1) of a list, 10 per page. */
    public static <T> List<T> page(List<T> list, int p) {
        int from = Math.max(0, (p - 1) * 10);
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + 10));
    }

    /** Money as the app shows it, e.g. "100.00". */
    public static String money(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }
}
