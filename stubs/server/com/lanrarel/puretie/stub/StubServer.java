/*
 * Stand-in for the forum service and its web sign-in: the real service can't be reached here, so
 * tests and the start command run this small in-process server instead. State lives in memory,
 * seeded from stubs/forum-data.json, and every answer is computed from it.
 */
package com.lanrarel.puretie.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrarel.puretie.utils.EmojiResMapping;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final int PAGE = 5;
    static final int[] LEVEL_EXP = {0, 5, 15, 30, 50, 100, 200, 500, 1000, 2000, 3000, 6000, 10000, 18000, 30000, 60000, 100000, 300000};
    static final String[] LEVEL_NAME = {"初级粉丝", "中级粉丝", "高级粉丝", "正式会员", "常驻居民", "铁杆会员", "核心会员", "核心元老",
            "吧中名人", "知名人士", "人气楷模", "意见领袖", "资深人士", "贴吧大神", "传奇人物", "殿堂元老", "一代宗师", "至尊王者"};
    static final Pattern TOKEN = Pattern.compile("#\\(([^()]*)\\)|https?://[\\w./?=&%:-]+|@");
    private static StubServer running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final long startTime = System.currentTimeMillis() / 1000;
    private HttpServer http;
    private String base;
    private int nextId = 40001;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Forum> forums = new LinkedHashMap<>();
    private final Map<String, Follow> follows = new LinkedHashMap<>();
    private final Map<String, Topic> topics = new LinkedHashMap<>();
    private final Map<String, Post> posts = new HashMap<>();
    private final Map<String, LinkedHashMap<String, String>> bookmarks = new HashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Integer> voiceSeconds = new HashMap<>();

    /**
     * Users and forums take the data file's names.
     */
    static class User {
        String id, name, nickname, portrait, bduss, sex, tb_age;
        int friend_num, fans_num;
        boolean need_vcode;
    }

    static class Forum {
        String id, name, slogan;
        int member_num, post_num;
        Map<String, String> managers;
        List<Object> good_classify;
    }

    static class Follow {
        User user;
        Forum forum;
        int exp, cont;
        boolean signed;
    }

    static class Topic {
        String id, title, good;
        Forum forum;
        boolean top;
        List<Post> floors = new ArrayList<>();
    }

    static class Post {
        String id;
        Topic topic;
        Post floor;
        User by;
        long time;
        List<Map<String, Object>> content;
        List<Post> replies = new ArrayList<>();
    }

    static class Msg {
        String type;
        User to;
        Post post;
        boolean unread;
    }

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * Starts the server on a free loopback port (once per process until stop()), sets the system
     * properties tieba.api.base and tieba.portrait.base to it and returns that base address.
     */
    public static synchronized String start() throws IOException {
        if (running == null) {
            System.setProperty("java.awt.headless", "true");
            StubServer server = new StubServer();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.base = "http://127.0.0.1:" + server.http.getAddress().getPort();
            server.load(new String(Files.readAllBytes(Paths.get("stubs/forum-data.json")), StandardCharsets.UTF_8));
            server.http.createContext("/", server::handle);
            server.http.start();
            running = server;
        }
        System.setProperty("tieba.api.base", running.base);
        System.setProperty("tieba.portrait.base", running.base);
        return running.base;
    }

    /**
     * Stops the server; the next start() begins again from the data file.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /**
     * The code shown in the captcha picture of vcode_md5, for tests that play the user's part.
     */
    public static synchronized String captcha(String vcodeMd5) {
        return running == null ? null : running.captchas.get(vcodeMd5);
    }

    /**
     * The name of the data file's first user, the one the start command signs in as.
     */
    public static synchronized String firstUserName() {
        return running == null ? null : running.users.values().iterator().next().name;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start());
    }

    // ---- seed data ----

    private void load(String json) {
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            users.put(u.id, u);
        }
        for (JsonElement e : data.getAsJsonArray("forums")) {
            Forum f = gson.fromJson(e, Forum.class);
            forums.put(f.id, f);
        }
        for (JsonElement e : data.getAsJsonArray("follows")) {
            JsonObject o = e.getAsJsonObject();
            Follow f = follow(userByName(s(o, "user")), forumByName(s(o, "forum")), true);
            f.exp = o.get("exp").getAsInt();
            f.cont = o.get("cont_sign").getAsInt();
            f.signed = o.get("signed").getAsBoolean();
        }
        for (JsonElement e : data.getAsJsonArray("threads")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = s(o, "id");
            t.forum = forumByName(s(o, "forum"));
            t.title = s(o, "title");
            t.top = o.has("top") && o.get("top").getAsBoolean();
            t.good = o.has("good") ? s(o, "good") : null;
            topics.put(t.id, t);
            for (JsonElement fe : o.getAsJsonArray("floors")) {
                JsonObject fo = fe.getAsJsonObject();
                Post floor = addPost(t, null, userByName(s(fo, "by")), s(fo, "text"), startTime - fo.get("ago").getAsLong() * 60);
                if (fo.has("replies")) {
                    for (JsonElement re : fo.getAsJsonArray("replies")) {
                        JsonObject ro = re.getAsJsonObject();
                        addPost(t, floor, userByName(s(ro, "by")), s(ro, "text"), startTime - ro.get("ago").getAsLong() * 60);
                    }
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("bookmarks")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = topics.get(s(o, "thread"));
            marks(userByName(s(o, "user"))).put(t.id, t.floors.get(o.get("floor").getAsInt() - 1).id);
        }
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            Post p = topics.get(s(o, "thread")).floors.get(o.get("floor").getAsInt() - 1);
            if (o.has("reply")) {
                p = p.replies.get(o.get("reply").getAsInt() - 1);
            }
            message(s(o, "type"), userByName(s(o, "to")), p).unread = o.get("unread").getAsBoolean();
        }
        messages.sort(Comparator.comparingLong(m -> -m.post.time));
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private User userByName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name) || u.nickname.equals(name)) {
                return u;
            }
        }
        return null;
    }

    private Forum forumByName(String name) {
        for (Forum f : forums.values()) {
            if (f.name.equals(name)) {
                return f;
            }
        }
        return null;
    }

    private Follow follow(User u, Forum f, boolean create) {
        String key = u.id + "|" + f.id;
        if (create && !follows.containsKey(key)) {
            Follow follow = new Follow();
            follow.user = u;
            follow.forum = f;
            follows.put(key, follow);
        }
        return follows.get(key);
    }

    private List<Follow> followsOf(User u) {
        List<Follow> list = new ArrayList<>();
        for (Follow f : follows.values()) {
            if (f.user == u) {
                list.add(f);
            }
        }
        return list;
    }

    private LinkedHashMap<String, String> marks(User u) {
        return bookmarks.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
    }

    private Post addPost(Topic t, Post floor, User by, String text, long time) {
        Post p = new Post();
        p.id = String.valueOf(nextId++);
        p.topic = t;
        p.floor = floor;
        p.by = by;
        p.time = time;
        p.content = parse(text);
        (floor == null ? t.floors : floor.replies).add(p);
        posts.put(p.id, p);
        return p;
    }

    private Msg message(String type, User to, Post p) {
        Msg m = new Msg();
        m.type = type;
        m.to = to;
        m.post = p;
        m.unread = true;
        messages.add(0, m);
        return m;
    }

    // ---- content: the markup of posts (as the app sends it) to content items ----

    private List<Map<String, Object>> parse(String s) {
        List<Map<String, Object>> items = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        Matcher m = TOKEN.matcher(s);
        int i = 0;
        while (i < s.length() && m.find(i)) {
            String token = m.group();
            int end = m.end();
            Map<String, Object> item = null;
            if (token.equals("@")) {
                String shown = mention(s, end);
                if (shown != null) {
                    item = obj("type", "4", "text", "@" + shown, "uid", userByName(shown).id);
                    end += shown.length();
                }
            } else if (token.startsWith("http")) {
                item = obj("type", "1", "link", token, "text", token);
            } else {
                String[] a = m.group(1).split(",");
                if (a[0].equals("pic") && a.length == 4) {
                    String url = uploads.containsKey(a[1]) ? base + "/pic/" + a[1] : base + "/pic/" + a[1] + "-" + a[2] + "x" + a[3] + ".png";
                    item = obj("type", "3", "bsize", a[2] + "," + a[3], "cdn_src", url, "cdn_src_active", url, "origin_src", url);
                } else if (a[0].equals("voice") && a.length == 3) {
                    item = obj("type", "10", "voice_md5", a[1], "during_time", String.valueOf(Integer.parseInt(a[2]) * 1000));
                    voiceSeconds.put(a[1], Integer.parseInt(a[2]));
                } else if (a[0].equals("video") && a.length == 2) {
                    item = obj("type", "5", "text", base + "/video/" + a[1] + ".mp4");
                } else if (!EmojiResMapping.getResName(token).isEmpty()) {
                    item = obj("type", "2", "text", EmojiResMapping.getResName(token), "c", m.group(1));
                }
            }
            text.append(s, i, item == null ? end : m.start());
            if (item != null) {
                if (text.length() > 0) {
                    items.add(obj("type", "0", "text", text.toString()));
                    text.setLength(0);
                }
                items.add(item);
            }
            i = end;
        }
        text.append(s.substring(Math.min(i, s.length())));
        if (text.length() > 0) {
            items.add(obj("type", "0", "text", text.toString()));
        }
        return items;
    }

    /**
     * The longest user name or nickname written right after an "@".
     */
    private String mention(String s, int at) {
        String best = null;
        for (User u : users.values()) {
            for (String n : new String[]{u.name, u.nickname}) {
                if (s.startsWith(n, at) && (best == null || n.length() > best.length())) {
                    best = n;
                }
            }
        }
        return best;
    }

    /**
     * Text of content items; with html, line breaks and pictures as the user-post list shows them.
     */
    private static String text(List<Map<String, Object>> content, boolean html) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> c : content) {
            String type = (String) c.get("type");
            if (type.equals("2")) {
                sb.append(html ? "<img class=\"BDE_Smiley\" src=\"" + c.get("text") + "\">" : "[" + c.get("c") + "]");
            } else if (type.equals("3") && html) {
                sb.append("<img class=\"BDE_Image\" src=\"").append(c.get("origin_src")).append("\">");
            } else if (c.get("text") != null && !type.equals("5")) {
                sb.append(html ? ((String) c.get("text")).replace("\n", "<br>") : c.get("text"));
            }
        }
        return sb.toString();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex);
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            if (path.startsWith("/pic/") || path.startsWith("/sys/portrait/item/") || path.equals("/vcode")) {
                byte[] png;
                synchronized (this) {
                    png = picture(path, p);
                }
                send(ex, 200, "image/png", png);
            } else if (path.equals("/c/p/voice")) {
                byte[] wav;
                synchronized (this) {
                    wav = voice(p.getOrDefault("voice_md5", ""));
                }
                send(ex, wav == null ? 404 : 200, "audio/wav", wav == null ? new byte[0] : wav);
            } else if (path.equals("/passport/login")) {
                passport(ex, p);
            } else {
                Object answer;
                synchronized (this) {
                    answer = answer(path, p, body, ex.getRequestHeaders().getFirst("Cookie"));
                }
                send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        (answer == null ? "{}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The sign-in page: GET shows a form, POST with a user name (or nickname) sets its BDUSS cookie.
     */
    private void passport(HttpExchange ex, Map<String, String> p) throws IOException {
        String note = "";
        if (ex.getRequestMethod().equals("POST")) {
            User u;
            synchronized (this) {
                // Only the un field is looked up, by user name or nickname; the password field the
                // form sends is never read, so any password signs in here, unlike a real sign-in,
                // which checks it.
                u = userByName(p.getOrDefault("un", "").trim());
            }
            if (u != null) {
                ex.getResponseHeaders().add("Set-Cookie", "BDUSS=" + u.bduss + "; path=/");
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>登录成功，" + u.nickname + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            note = "<p>用户名不存在</p>";
        }
        String page = "<html><head><meta charset=\"utf-8\"><title>登录</title></head><body>" + note
                + "<form method=\"post\" action=\"/passport/login\"><input name=\"un\" placeholder=\"用户名\">"
                + "<input type=\"password\" name=\"password\" placeholder=\"密码\"><button type=\"submit\">登录</button></form></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String path, Map<String, String> p, byte[] body, String cookie) {
        User me;
        try {
            me = session(p, cookie);
        } catch (Fail f) {
            return path.equals("/c/c/forum/msign") ? obj("error", obj("errno", f.code, "usermsg", f.getMessage()))
                    : obj("error_code", f.code, "error_msg", f.getMessage());
        }
        try {
            Map<String, Object> ok = route(path, p, body, me);
            if (ok != null) {
                ok.putIfAbsent("error_code", "0");
                ok.putIfAbsent("error_msg", "");
            }
            return ok;
        } catch (Fail f) {
            if (path.equals("/c/c/forum/msign")) {
                return obj("error", obj("errno", f.code, "usermsg", f.getMessage()));
            }
            Map<String, Object> error = obj("error_code", f.code, "error_msg", f.getMessage());
            if (path.equals("/c/c/img/upload")) {
                error.put("info", new ArrayList<>());
            }
            return error;
        }
    }

    /**
     * The user of the request's BDUSS (parameter, else cookie); null without one.
     */
    private User session(Map<String, String> p, String cookie) {
        String bduss = p.get("BDUSS");
        if ((bduss == null || bduss.isEmpty()) && cookie != null) {
            Matcher m = Pattern.compile("BDUSS=([^;]*)").matcher(cookie);
            bduss = m.find() ? m.group(1) : null;
        }
        if (bduss == null || bduss.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (u.bduss.equals(bduss)) {
                return u;
            }
        }
        throw new Fail("1", "用户未登录");
    }

    private static User need(User me) {
        if (me == null) {
            throw new Fail("1", "用户未登录");
        }
        return me;
    }

    private Forum forum(Map<String, String> p) {
        Forum f = p.containsKey("fid") ? forums.get(p.get("fid")) : null;
        f = f != null ? f : forumByName(p.getOrDefault("kw", ""));
        if (f == null) {
            throw new Fail("3", "贴吧不存在");
        }
        return f;
    }

    private Topic topic(String tid) {
        Topic t = topics.get(tid);
        if (t == null) {
            throw new Fail("4", "贴子不存在或已被删除");
        }
        return t;
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private Map<String, Object> route(String path, Map<String, String> p, byte[] body, User me) {
        switch (path) {
            case "/c/f/frs/page":
                return threadPage(forum(p), p, me);
            case "/c/f/pb/page":
                return contentPage(topic(p.get("kz")), p, me);
            case "/c/f/pb/floor":
                return floorPage(p);
            case "/c/c/post/add":
                return addReply(p, need(me));
            case "/c/c/thread/add":
                return addThread(forum(p), p, need(me));
            case "/c/c/img/upload":
                return upload(body, need(me));
            case "/c/c/forum/like": {
                Forum f = forum(p);
                if (follow(need(me), f, false) == null) {
                    follow(me, f, true);
                    f.member_num++;
                }
                int level = level(follow(me, f, false).exp);
                return obj("info", obj("level_id", String.valueOf(level), "level_name", LEVEL_NAME[level - 1]));
            }
            case "/c/c/forum/unfavolike": {
                Forum f = forum(p);
                if (follows.remove(need(me).id + "|" + f.id) != null) {
                    f.member_num--;
                }
                return obj();
            }
            case "/c/c/forum/sign": {
                Follow f = follow(need(me), forum(p), false);
                if (f == null) {
                    throw new Fail("340003", "请先关注本吧");
                }
                if (f.signed) {
                    throw new Fail("160002", "亲，你之前已经签过了");
                }
                sign(f);
                return obj("user_info", obj("cont_sign_num", String.valueOf(f.cont), "is_sign_in", "1"));
            }
            case "/c/c/forum/msign": {
                List<Object> info = new ArrayList<>();
                for (String fid : p.getOrDefault("forum_ids", "").split(",")) {
                    Forum forum = forums.get(fid.trim());
                    Follow f = forum == null ? null : follow(need(me), forum, false);
                    if (f != null && !f.signed) {
                        sign(f);
                        info.add(obj("forum_id", forum.id, "forum_name", forum.name, "cont_sign_num", String.valueOf(f.cont)));
                    }
                }
                need(me);
                return obj("error", obj("errno", "0", "usermsg", ""), "info", info);
            }
            case "/c/f/forum/getforumlist": {
                List<Object> list = new ArrayList<>();
                for (Follow f : followsOf(need(me))) {
                    int level = level(f.exp);
                    list.add(obj("forum_id", f.forum.id, "forum_name", f.forum.name, "avatar", avatar(f.forum),
                            "user_level", String.valueOf(level), "user_exp", String.valueOf(f.exp),
                            "need_exp", String.valueOf(LEVEL_EXP[Math.min(level, LEVEL_EXP.length - 1)]),
                            "cont_sign_num", String.valueOf(f.cont), "is_sign_in", f.signed ? "1" : "0"));
                }
                return obj("forum_info", list);
            }
            case "/c/f/forum/like": {
                List<Object> list = new ArrayList<>();
                for (Follow f : followsOf(need(me))) {
                    list.add(obj("forum_name", f.forum.name, "forum_id", f.forum.id, "level_id", String.valueOf(level(f.exp)),
                            "is_sign", f.signed ? "1" : "0", "avatar", avatar(f.forum)));
                }
                return obj("like_forum", list);
            }
            case "/c/f/forum/search": {
                String word = p.getOrDefault("query", "").toLowerCase();
                List<Object> names = new ArrayList<>();
                for (Forum f : forums.values()) {
                    if (!word.isEmpty() && (f.name.toLowerCase().contains(word) || f.slogan.contains(word))) {
                        names.add(f.name);
                    }
                }
                return obj("fname", names);
            }
            case "/c/c/post/addstore": {
                Topic t = topic(p.get("tid"));
                Post mark = posts.get(p.get("pid"));
                marks(need(me)).remove(t.id);
                marks(me).put(t.id, mark != null ? mark.id : t.floors.get(0).id);
                return obj();
            }
            case "/c/c/post/rmstore":
                marks(need(me)).remove(p.get("tid"));
                return obj();
            case "/c/f/post/threadstore": {
                List<String> tids = new ArrayList<>(marks(need(me)).keySet());
                Collections.reverse(tids);
                List<Object> list = new ArrayList<>();
                int offset = num(p, "offset", 0);
                for (String tid : tids.subList(Math.min(offset, tids.size()), Math.min(offset + num(p, "rn", 20), tids.size()))) {
                    Topic t = topics.get(tid);
                    list.add(obj("thread_id", t.id, "mark_pid", marks(me).get(tid), "title", t.title, "forum_name", t.forum.name,
                            "reply_num", String.valueOf(replyNum(t)), "author", obj("name_show", t.floors.get(0).by.nickname)));
                }
                return obj("store_thread", list);
            }
            case "/c/u/feed/userpost":
                return userPost(p, me);
            case "/c/u/user/profile":
                return profile(users.get(p.get("uid")));
            case "/c/s/msg": {
                int reply = 0, at = 0;
                need(me);
                for (Msg m : messages) {
                    if (m.to == me && m.unread) {
                        if (m.type.equals("reply")) reply++;
                        else at++;
                    }
                }
                return obj("message", obj("replyme", reply, "atme", at));
            }
            case "/c/u/feed/replyme":
                return messageList("reply", num(p, "pn", 1), need(me));
            case "/c/u/feed/atme":
                return messageList("at", num(p, "pn", 1), need(me));
            case "/c/s/login":
                return obj("user", obj("id", need(me).id, "name", me.name, "portrait", me.portrait));
            default:
                return null;
        }
    }

    private static int level(int exp) {
        int level = 1;
        while (level < LEVEL_EXP.length && exp >= LEVEL_EXP[level]) {
            level++;
        }
        return level;
    }

    private static void sign(Follow f) {
        f.signed = true;
        f.cont++;
        f.exp += f.cont >= 7 ? 8 : 6;
    }

    private String avatar(Forum f) {
        return base + "/pic/forum-" + f.id + "-150x150.png";
    }

    private static int replyNum(Topic t) {
        int n = t.floors.size() - 1;
        for (Post floor : t.floors) {
            n += floor.replies.size();
        }
        return n;
    }

    private static long lastTime(Topic t) {
        long last = 0;
        for (Post floor : t.floors) {
            last = Math.max(last, floor.time);
            for (Post r : floor.replies) {
                last = Math.max(last, r.time);
            }
        }
        return last;
    }

    private static Map<String, Object> author(User u) {
        return obj("id", u.id, "portrait", u.portrait, "name", u.name, "name_show", u.nickname);
    }

    private Map<String, Object> threadItem(Topic t) {
        String text = text(t.floors.get(0).content, false);
        List<Object> media = new ArrayList<>();
        for (Map<String, Object> c : t.floors.get(0).content) {
            if ("3".equals(c.get("type"))) {
                media.add(obj("type", "3", "src_pic", c.get("cdn_src"), "big_pic", c.get("origin_src")));
            }
        }
        return obj("id", t.id, "tid", t.id, "title", t.title, "is_top", t.top ? "1" : "0", "is_good", t.good != null ? "1" : "0",
                "reply_num", String.valueOf(replyNum(t)), "last_time_int", lastTime(t), "author", author(t.floors.get(0).by),
                "abstract", Collections.singletonList(obj("type", "0", "text", text.length() > 60 ? text.substring(0, 60) : text)),
                "media", media);
    }

    private Map<String, Object> threadPage(Forum f, Map<String, String> p, User me) {
        boolean good = "1".equals(p.get("is_good"));
        String cid = p.get("cid");
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics.values()) {
            if (t.forum == f && (!good || t.good != null && (cid == null || cid.isEmpty() || cid.equals("0") || cid.equals(t.good)))) {
                list.add(t);
            }
        }
        // Pinned threads first, then the most recently active.
        list.sort(Comparator.comparing((Topic t) -> good || !t.top).thenComparingLong(t -> -lastTime(t)));
        int page = Math.max(1, num(p, "pn", 1));
        List<Object> threads = new ArrayList<>();
        for (Topic t : list.subList(Math.min((page - 1) * PAGE, list.size()), Math.min(page * PAGE, list.size()))) {
            threads.add(threadItem(t));
        }
        Follow follow = me == null ? null : follow(me, f, false);
        int level = follow == null ? 0 : level(follow.exp);
        Map<String, Object> forum = obj("id", f.id, "name", f.name, "slogan", f.slogan, "avatar", avatar(f),
                "is_like", follow != null ? "1" : "0", "level_id", String.valueOf(level), "level_name", level == 0 ? "" : LEVEL_NAME[level - 1],
                "member_num", f.member_num, "post_num", f.post_num, "good_classify", f.good_classify,
                "sign_in_info", obj("user_info", obj("is_sign_in", follow != null && follow.signed ? "1" : "0",
                        "cont_sign_num", String.valueOf(follow == null ? 0 : follow.cont))));
        return obj("page", obj("current_page", page, "has_more", page * PAGE < list.size() ? 1 : 0, "total_page", (list.size() + PAGE - 1) / PAGE),
                "forum", forum, "thread_list", threads);
    }

    private Map<String, Object> userItem(User u, Forum f) {
        Follow follow = follow(u, f, false);
        String bawu = f.managers.getOrDefault(u.name, "");
        return obj("id", u.id, "name", u.name, "name_show", u.nickname, "portrait", u.portrait,
                "level_id", String.valueOf(follow == null ? 1 : level(follow.exp)), "is_bawu", bawu.isEmpty() ? "0" : "1",
                "bawu_type", bawu, "gender", u.sex);
    }

    private Map<String, Object> contentPage(Topic t, Map<String, String> p, User me) {
        User owner = t.floors.get(0).by;
        List<Post> list = new ArrayList<>();
        for (Post floor : t.floors) {
            if (!"1".equals(p.get("lz")) || floor.by == owner) {
                list.add(floor);
            }
        }
        if ("1".equals(p.get("r"))) {
            Collections.reverse(list);
        }
        // A page starts at the cursor post (or the floor holding it) itself.
        Post cursor = posts.get(p.getOrDefault("pid", ""));
        int from = cursor == null ? 0 : Math.max(0, list.indexOf(cursor.floor != null ? cursor.floor : cursor));
        List<Post> page = list.subList(from, Math.min(from + PAGE, list.size()));
        List<Object> postList = new ArrayList<>();
        Map<String, Object> userList = new LinkedHashMap<>();
        List<String> pids = new ArrayList<>();
        for (Post floor : page) {
            pids.add(floor.id);
            userList.put(floor.by.id, userItem(floor.by, t.forum));
            List<Object> subs = new ArrayList<>();
            for (Post r : floor.replies.subList(0, Math.min(10, floor.replies.size()))) {
                subs.add(obj("id", r.id, "author_id", r.by.id, "time", r.time, "content", r.content));
                userList.put(r.by.id, userItem(r.by, t.forum));
            }
            postList.add(obj("id", floor.id, "floor", String.valueOf(t.floors.indexOf(floor) + 1), "title", floor == t.floors.get(0) ? t.title : "",
                    "author_id", floor.by.id, "time", floor.time, "sub_post_number", String.valueOf(floor.replies.size()),
                    "content", floor.content, "sub_post_list", subs.isEmpty() ? subs : obj("sub_post_list", subs)));
        }
        // The app takes the first id (reverse order) or the last one as the next page's cursor.
        pids.sort(Comparator.comparingInt(id -> t.floors.indexOf(posts.get(id))));
        String mark = me == null ? null : marks(me).get(t.id);
        return obj("page", obj("has_more", from + PAGE < list.size() ? 1 : 0, "total_page", (list.size() + PAGE - 1) / PAGE),
                "thread", obj("id", t.id, "title", t.title, "pids", String.join(",", pids) + ",", "collect_status", mark == null ? "0" : "1",
                        "collect_mark_pid", mark == null ? "" : mark, "reply_num", String.valueOf(replyNum(t)), "author", author(owner)),
                "forum", obj("id", t.forum.id, "name", t.forum.name), "post_list", postList, "user_list", new ArrayList<>(userList.values()));
    }

    private Map<String, Object> floorPage(Map<String, String> p) {
        Post floor = posts.get(p.getOrDefault("pid", ""));
        if (floor == null && posts.containsKey(p.getOrDefault("spid", ""))) {
            floor = posts.get(p.get("spid"));
        }
        if (floor == null) {
            throw new Fail("4", "楼层不存在或已被删除");
        }
        floor = floor.floor != null ? floor.floor : floor;
        Topic t = floor.topic;
        int page = Math.max(1, num(p, "pn", 1));
        int total = Math.max(1, (floor.replies.size() + PAGE - 1) / PAGE);
        List<Object> subs = new ArrayList<>();
        for (Post r : floor.replies.subList(Math.min((page - 1) * PAGE, floor.replies.size()), Math.min(page * PAGE, floor.replies.size()))) {
            subs.add(obj("id", r.id, "time", r.time, "author", author(r.by), "content", r.content));
        }
        Map<String, Object> author = author(floor.by);
        author.put("level_id", userItem(floor.by, t.forum).get("level_id"));
        return obj("page", obj("current_page", String.valueOf(page), "total_page", String.valueOf(total)),
                "forum", obj("id", t.forum.id, "name", t.forum.name), "thread", obj("id", t.id, "title", t.title, "pids", floor.id + ","),
                "post", obj("id", floor.id, "floor", String.valueOf(t.floors.indexOf(floor) + 1), "time", floor.time, "author", author, "content", floor.content),
                "subpost_list", subs);
    }

    private Map<String, Object> addReply(Map<String, String> p, User me) {
        Topic t = topic(p.get("tid"));
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new Fail("2", "内容不能为空");
        }
        if (me.need_vcode) {
            String md5 = p.getOrDefault("vcode_md5", "");
            String vcode = p.getOrDefault("vcode", "");
            if (vcode.isEmpty() || !vcode.equalsIgnoreCase(captchas.get(md5))) {
                captchas.remove(md5);
                md5 = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                captchas.put(md5, String.format("%04d", random.nextInt(10000)));
                Map<String, Object> answer = obj("error_code", "5", "error_msg", vcode.isEmpty() ? "请输入验证码" : "验证码错误");
                answer.put("info", obj("need_vcode", "1", "vcode_md5", md5, "vcode_pic_url", base + "/vcode?md5=" + md5));
                return answer;
            }
            captchas.remove(md5);
        }
        Post quoted = posts.get(p.getOrDefault("quote_id", ""));
        Post floor = quoted == null ? null : quoted.floor != null ? quoted.floor : quoted;
        Post post = addPost(t, floor, me, content, System.currentTimeMillis() / 1000);
        t.forum.post_num++;
        // The answered user: "回复 name :" inside a floor, else the floor's or the thread's author.
        Matcher to = Pattern.compile("^回复 (.+?) ?:").matcher(content);
        User answered = to.find() && userByName(to.group(1).trim()) != null ? userByName(to.group(1).trim())
                : (floor != null ? floor : t.floors.get(0)).by;
        if (answered != me) {
            message("reply", answered, post);
        }
        notifyMentions(post, me);
        return obj("pid", post.id, "tid", t.id, "msg", "发表成功");
    }

    private void notifyMentions(Post post, User me) {
        for (Map<String, Object> c : post.content) {
            User u = "4".equals(c.get("type")) ? users.get(c.get("uid")) : null;
            if (u != null && u != me) {
                message("at", u, post);
            }
        }
    }

    private Map<String, Object> addThread(Forum f, Map<String, String> p, User me) {
        String title = p.getOrDefault("title", "").trim();
        if (title.isEmpty()) {
            throw new Fail("2", "标题不能为空");
        }
        Topic t = new Topic();
        int id = 30001;
        while (topics.containsKey(String.valueOf(id))) {
            id++;
        }
        t.id = String.valueOf(id);
        t.forum = f;
        t.title = title;
        topics.put(t.id, t);
        Post first = addPost(t, null, me, p.getOrDefault("content", ""), System.currentTimeMillis() / 1000);
        f.post_num++;
        notifyMentions(first, me);
        return obj("thread", threadItem(t));
    }

    private Map<String, Object> upload(byte[] body, User me) {
        BufferedImage image = null;
        try {
            image = body.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(body));
        } catch (IOException ignored) {
        }
        if (image == null) {
            throw new Fail("6", "图片格式不支持");
        }
        String id = "upload" + (uploads.size() + 1);
        uploads.put(id, body);
        return obj("info", obj("pic_id", id, "width", String.valueOf(image.getWidth()), "height", String.valueOf(image.getHeight()),
                "pic_url", base + "/pic/" + id));
    }

    private Map<String, Object> userPost(Map<String, String> p, User me) {
        User u = users.get(p.getOrDefault("uid", me == null ? "" : me.id));
        if (u == null) {
            throw new Fail("7", "用户不存在");
        }
        List<Post> mine = new ArrayList<>();
        for (Topic t : topics.values()) {
            for (Post floor : t.floors) {
                if (floor.by == u) {
                    mine.add(floor);
                }
            }
        }
        mine.sort(Comparator.comparingLong(post -> -post.time));
        int page = Math.max(1, num(p, "pn", 1));
        List<Object> list = new ArrayList<>();
        for (Post post : mine.subList(Math.min((page - 1) * PAGE, mine.size()), Math.min(page * PAGE, mine.size()))) {
            boolean first = post == post.topic.floors.get(0);
            list.add(obj("thread_id", post.topic.id, "post_id", post.id, "title", (first ? "" : "回复：") + post.topic.title,
                    "content", text(post.content, true), "forum_name", post.topic.forum.name,
                    "reply_num", String.valueOf(replyNum(post.topic)), "create_time", post.time));
        }
        return obj("post_list", list);
    }

    private Map<String, Object> profile(User u) {
        if (u == null) {
            throw new Fail("7", "用户不存在");
        }
        int posted = 0;
        for (Post post : posts.values()) {
            posted += post.by == u ? 1 : 0;
        }
        return obj("user", obj("id", u.id, "name", u.name, "name_show", u.nickname, "portrait", u.portrait, "portraith", u.portrait,
                "bg_pic", base + "/pic/bg-" + u.id + "-720x400.png", "sex", u.sex, "tb_age", u.tb_age,
                "like_forum_num", String.valueOf(followsOf(u).size()), "post_num", String.valueOf(posted),
                "friend_num", String.valueOf(u.friend_num), "fans_num", String.valueOf(u.fans_num)));
    }

    private Map<String, Object> messageList(String type, int page, User me) {
        List<Msg> mine = new ArrayList<>();
        for (Msg m : messages) {
            if (m.to == me && m.type.equals(type)) {
                mine.add(m);
                m.unread = false;
            }
        }
        page = Math.max(1, page);
        List<Object> list = new ArrayList<>();
        for (Msg m : mine.subList(Math.min((page - 1) * PAGE, mine.size()), Math.min(page * PAGE, mine.size()))) {
            Post post = m.post;
            Post first = post.topic.floors.get(0);
            // The text replied to: the floor for a reply inside it, else the thread's opening post.
            Post quoted = post.floor != null ? post.floor : first;
            Map<String, Object> item = obj("replyer", author(post.by), "is_floor", post.floor != null ? "1" : "0",
                    "title", post.topic.title, "time", post.time, "content", text(post.content, false),
                    "thread_id", post.topic.id, "post_id", post.id, "fname", post.topic.forum.name);
            item.put("quote_content", type.equals("at") ? "" : text(quoted.content, false));
            item.put("quote_pid", quoted.id);
            list.add(item);
        }
        return obj("page", obj("current_page", page, "has_more", page * PAGE < mine.size() ? 1 : 0),
                type.equals("reply") ? "reply_list" : "at_list", list);
    }

    // ---- pictures ----

    /**
     * Uploaded pictures as they came; any other name is a solid square (colour from the name,
     * size from a "-WxH" suffix); the captcha shows its code in seven-segment digits.
     */
    private byte[] picture(String path, Map<String, String> p) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        BufferedImage image;
        if (path.equals("/vcode")) {
            String code = captchas.getOrDefault(p.getOrDefault("md5", ""), "");
            image = new BufferedImage(8 + code.length() * 28, 44, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setColor(new Color(0x3060C0));
            int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
            int[][] rects = {{0, 0, 20, 4}, {16, 0, 4, 20}, {16, 16, 4, 20}, {0, 32, 20, 4}, {0, 16, 4, 20}, {0, 0, 4, 20}, {0, 16, 20, 4}};
            for (int d = 0; d < code.length(); d++) {
                for (int bit = 0; bit < 7; bit++) {
                    if ((segments[code.charAt(d) - '0'] >> bit & 1) == 1) {
                        g.fillRect(8 + d * 28 + rects[bit][0], 4 + rects[bit][1], rects[bit][2], rects[bit][3]);
                    }
                }
            }
            g.dispose();
        } else {
            Matcher size = Pattern.compile("-(\\d+)x(\\d+)\\.png$").matcher(name);
            boolean sized = size.find();
            image = new BufferedImage(sized ? Math.min(2000, Integer.parseInt(size.group(1))) : 120,
                    sized ? Math.min(2000, Integer.parseInt(size.group(2))) : 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((name.replaceAll("-\\d+x\\d+\\.png$", "").hashCode() & 0xFFFF) / 65536f, 0.45f, 0.85f));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A voice post's sound: silence as long as its during_time, as an 8 kHz mono 8-bit WAV.
     */
    private byte[] voice(String md5) {
        Integer seconds = voiceSeconds.get(md5);
        if (seconds == null) {
            return null;
        }
        int samples = seconds * 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
