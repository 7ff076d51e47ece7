/*
 * Turns each app action into a form-encoded POST to a path on the service. A public method names
 * the path and builds its fields with params. post then adds the account's BDUSS, queues the
 * request on a three-thread pool and hands the body back through mainHandler. The singleton caches
 * BDUSS and uid once readAccount loads them from login_info, and reset or logout clear that cache
 * so the next call reloads it. The reply methods first run withTail, which reads account.db on the
 * calling thread to append the account's tail. upload wraps its callback so the answer is tagged
 * with the picture's index.
 */
package com.lanrarel.puretie.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.api.callback.AddReplyCallBack;
import com.lanrarel.puretie.api.callback.FocusTiebaCallBack;
import com.lanrarel.puretie.api.callback.MessageListCallBack;
import com.lanrarel.puretie.api.callback.SignTiebaListCallBack;
import com.lanrarel.puretie.api.callback.SignTiebaSingleCallBack;
import com.lanrarel.puretie.api.callback.SubPostCallBack;
import com.lanrarel.puretie.api.callback.ThreadContentCallBack;
import com.lanrarel.puretie.api.callback.ThreadListCallBack;
import com.lanrarel.puretie.api.callback.UploadPicCallBack;
import com.lanrarel.puretie.api.callback.UserPostCallBack;
import com.lanrarel.puretie.api.callback.UserProfileCallBack;
import com.lanrarel.puretie.utils.LoadImageUtil.DlImageTask;
import com.lanrarel.puretie.utils.SQLiteUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's client for the forum service. Every call is a POST to the base address (system
 * property tieba.api.base, else the service's own), sent on a background thread; the answer's body
 * goes to the callback's onSuccess and a failed request or an empty body to onFailure, both on
 * the main thread.
 */
public class TiebaAPI {

    /**
     * The one shared client, built lazily by getInstance and dropped by reset.
     */
    private static TiebaAPI instance;
    /**
     * The application context, so the singleton holds no activity even when a screen passes itself
     * to getInstance.
     */
    private Context appContext;
    /**
     * Cached login token. Null means not yet read, which makes readAccount reload both it and uid
     * from login_info.
     */
    private String bduss;
    /**
     * The account's user id, read together with bduss. withTail and likeTiebaList compare or send
     * it.
     */
    private String uid;
    /**
     * Fixed pool of three threads: at most three requests run at once and the rest wait in its
     * queue.
     */
    private ExecutorService executor;
    /**
     * Bound to the main looper, so onSuccess and onFailure may touch views.
     */
    private Handler mainHandler;

    private TiebaAPI(Context context) {
        appContext = context.getApplicationContext();
        executor = Executors.newFixedThreadPool(3);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that two threads calling first at the same time still get one instance. The
     * context passed on any later call is ignored.
     */
    public static synchronized TiebaAPI getInstance(Context context) {
        if (instance == null) {
            instance = new TiebaAPI(context);
        }
        return instance;
    }

    /**
     * The service's address: the system property tieba.api.base when set, else its own.
     */
    public static String getBaseUrl() {
        return System.getProperty("tieba.api.base", "http://c.tieba.baidu.com");
    }

    /**
     * The avatars' host: the system property tieba.portrait.base when set, else the service's own.
     */
    public static String getPortraitBaseUrl() {
        return System.getProperty("tieba.portrait.base", "http://tb.himg.baidu.com");
    }

    public static synchronized void reset() {
        // Holders of the old instance re-read login_info on their next call.
        if (instance != null) {
            instance.bduss = null;
        }
        // The next getInstance builds a fresh client, and that client reads login_info on its
        // first request.
        instance = null;
    }

    public void logout() {
        // Clears the WebView's cookies with no completion callback. uid is left as is but gets
        // overwritten on the next readAccount, because bduss is now null.
        CookieManager.getInstance().removeAllCookies(null);
        bduss = null;
    }

    /**
     * A null isGood or classId is left out by params. Example: threadPage(cb, "x", 2, null, null)
     * sends kw=x&pn=2 plus BDUSS.
     */
    public void threadPage(ThreadListCallBack callBack, String forumName, int page, String isGood, String classId) {
        post("/c/f/frs/page", params("kw", forumName, "pn", String.valueOf(page), "is_good", isGood, "cid", classId), callBack);
    }

    public void likeTieba(FocusTiebaCallBack callBack, String fid, String forumName) {
        post("/c/c/forum/like", params("fid", fid, "kw", forumName), callBack);
    }

    public void unlikeTieba(APICallBack callBack, String fid, String forumName) {
        post("/c/c/forum/unfavolike", params("fid", fid, "kw", forumName), callBack);
    }

    public void sign(SignTiebaSingleCallBack callBack, String forumName) {
        post("/c/c/forum/sign", params("kw", forumName), callBack);
    }

    /**
     * Any of pid, lzOnly and rangeLast may be null to leave that field out.
     */
    public void contentPage(ThreadContentCallBack callBack, String tid, String pid, String lzOnly, String rangeLast) {
        post("/c/f/pb/page", params("kz", tid, "pid", pid, "lz", lzOnly, "r", rangeLast), callBack);
    }

    public void subFloor(SubPostCallBack callBack, String tid, String quotePid, String spid, String page) {
        post("/c/f/pb/floor", params("kz", tid, "pid", quotePid, "spid", spid, "pn", page), callBack);
    }

    /**
     * Only content goes through withTail. vcode and vcodeMd5 are sent only when they are not null.
     */
    public void addReply(AddReplyCallBack callBack, String content, String forumName, String fid, String tid, String vcode, String vcodeMd5) {
        post("/c/c/post/add", params("content", withTail(content), "kw", forumName, "fid", fid, "tid", tid,
                "vcode", vcode, "vcode_md5", vcodeMd5), callBack);
    }

    public void addReply2Someone(AddReplyCallBack callBack, String content, String forumName, String fid, String floorNum,
                                 String quotePid, String tid, String vcode, String vcodeMd5) {
        // Same path and fields as addReply, plus floor_num and quote_id.
        post("/c/c/post/add", params("content", withTail(content), "kw", forumName, "fid", fid, "floor_num", floorNum,
                "quote_id", quotePid, "tid", tid, "vcode", vcode, "vcode_md5", vcodeMd5), callBack);
    }

    /**
     * The reply's text with the signed-in account's tail, set in Settings, on a line of its own;
     * as typed when the account has none.
     */
    private String withTail(String content) {
        // Fills uid, which the loop below compares with each row's userId.
        readAccount();
        // Opened on the calling thread each time, before the request is queued, so this database
        // read does not run on the pool.
        SQLiteDatabase db = SQLiteUtil.createOrOpenDataBase(
                appContext.getDatabasePath("account.db").getAbsolutePath(), appContext);
        try {
            // The first row whose userId matches and whose tail is non-empty wins. A row with a
            // null or empty tail is skipped. Example: content "hi" with tail "t" gives "hi\nt";
            // with no such row, "hi" goes out unchanged.
            for (Map<String, String> account : SQLiteUtil.query(db, "account")) {
                String tail = account.get("tail");
                if (uid.equals(account.get("userId")) && tail != null && tail.length() > 0) {
                    return content + "\n" + tail;
                }
            }
        } finally {
            // Runs even when the query throws, and also after the return value has been chosen.
            db.close();
        }
        return content;
    }

    public void upload(final UploadPicCallBack callBack, File file, final int index) {
        // Starts with no string fields. The File goes in as a value, which makes post send its
        // bytes as the request body.
        Map<String, Object> params = params();
        params.put("pic", file);
        // Example: a body {"a":1} for index 2 reaches callBack as {"a":1}`2. A failure passes
        // straight through, with no index.
        post("/c/c/img/upload", params, new APICallBack() {
            @Override
            public void onSuccess(String response) {
                // UploadPicCallBack splits the body on "`" to learn which picture answered.
                callBack.onSuccess(response + "`" + index);
            }

            @Override
            public void onFailure() {
                callBack.onFailure();
            }
        });
    }

    public void addStore(APICallBack callBack, String tid, String pid) {
        post("/c/c/post/addstore", params("tid", tid, "pid", pid), callBack);
    }

    public void rmStore(APICallBack callBack, String tid) {
        post("/c/c/post/rmstore", params("tid", tid), callBack);
    }

    /**
     * The offset, pageSize and userId strings are sent as given and are not checked here.
     */
    public void threadStore(APICallBack callBack, String offset, String pageSize, String userId) {
        post("/c/f/post/threadstore", params("offset", offset, "rn", pageSize, "user_id", userId), callBack);
    }

    public void userPost(UserPostCallBack callBack, String page, String userId) {
        post("/c/u/feed/userpost", params("pn", page, "uid", userId), callBack);
    }

    public void friendProfile(UserProfileCallBack callBack, String uid) {
        post("/c/u/user/profile", params("uid", uid), callBack);
    }

    public void searchTieba(APICallBack callBack, String keyWord) {
        post("/c/f/forum/search", params("query", keyWord), callBack);
    }

    public void likeForumList(SignTiebaListCallBack callBack) {
        // Sends no field besides BDUSS.
        post("/c/f/forum/getforumlist", params(), callBack);
    }

    public void msign(APICallBack callBack, String forumIds) {
        // forumIds is sent as one encoded value, so any separator inside it must already be in the
        // string.
        post("/c/c/forum/msign", params("forum_ids", forumIds), callBack);
    }

    public void msg(APICallBack callBack) {
        post("/c/s/msg", params(), callBack);
    }

    public void replyme(MessageListCallBack callBack, String page) {
        post("/c/u/feed/replyme", params("pn", page), callBack);
    }

    public void atme(MessageListCallBack callBack, String page) {
        post("/c/u/feed/atme", params("pn", page), callBack);
    }

    public void likeTiebaList(APICallBack callBack) {
        // Needed because uid is read on this line, before post would load it. Without it, the
        // first call after a reset would pass a null uid, and params would drop that field.
        readAccount();
        post("/c/f/forum/like", params("uid", uid), callBack);
    }

    /**
     * Asks who owns a BDUSS that is not in login_info yet (right after the web sign-in).
     */
    public void userInfo(APICallBack callBack, String bduss) {
        // Because params already holds BDUSS, post keeps this token instead of the cached one, and
        // sends it both as a field and in the Cookie header.
        post("/c/s/login", params("BDUSS", bduss), callBack);
    }

    public void addThread(APICallBack callBack, String forumName, String fid, String title, String content) {
        post("/c/c/thread/add", params("kw", forumName, "fid", fid, "title", title, "content", content), callBack);
    }

    /**
     * Reads the logged-in account from login_info once after each reset or logout.
     */
    private void readAccount() {
        // Only bduss is tested, so a uid left over from logout is replaced in the same read.
        if (bduss == null) {
            SharedPreferences loginInfo = appContext.getSharedPreferences("login_info", Context.MODE_PRIVATE);
            // A missing key yields "" rather than null. After one read bduss is therefore
            // non-null, and login_info is not read again until reset or logout.
            bduss = loginInfo.getString("BDUSS", "");
            uid = loginInfo.getString("ID", "");
        }
    }

    /**
     * keyValues alternates key and value, so an odd count throws on the missing value. A pair with
     * a null value is dropped. LinkedHashMap keeps the order given, so the form lists fields in
     * the caller's order.
     */
    private Map<String, Object> params(String... keyValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    /**
     * Sends params form-encoded with the account's BDUSS. A File value makes the request carry the
     * file's bytes as its body, with the other params in the query string.
     */
    private void post(final String path, final Map<String, Object> params, final APICallBack callBack) {
        readAccount();
        // A BDUSS the caller set, as userInfo does, takes precedence over the cached one.
        if (!params.containsKey("BDUSS")) {
            // Added after the caller's fields, so it comes last in the form.
            params.put("BDUSS", bduss);
        }
        // Everything below runs on a pool thread. params is read there after this method has
        // returned, so the map must not change afterwards.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null if any step below throws, and the main-thread block turns that into
                // onFailure.
                String body = null;
                try {
                    StringBuilder form = new StringBuilder();
                    File file = null;
                    for (Map.Entry<String, Object> param : params.entrySet()) {
                        // Only one File is kept: a later File value replaces an earlier one.
                        if (param.getValue() instanceof File) {
                            file = (File) param.getValue();
                            continue;
                        }
                        // Each non-File value is cast to String and UTF-8 URL-encoded, so a space
                        // becomes +. A value of any other type throws here and ends as onFailure.
                        form.append(form.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                                .append(URLEncoder.encode((String) param.getValue(), "UTF-8"));
                    }
                    // With a file, the fields travel in the query string because the body holds
                    // the bytes, e.g. /c/c/img/upload?BDUSS=….
                    URL url = new URL(getBaseUrl() + path + (file == null ? "" : "?" + form));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Ten seconds to connect and twenty to read. A timeout throws and ends as
                    // onFailure.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // The token also goes as a cookie. It is taken from params, so userInfo's own
                    // BDUSS is the one sent.
                    conn.setRequestProperty("Cookie", "BDUSS=" + params.get("BDUSS"));
                    conn.setRequestProperty("Content-Type", file == null
                            ? "application/x-www-form-urlencoded; charset=UTF-8" : "application/octet-stream");
                    // Closing the stream completes the body before the answer is read.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(file == null ? form.toString().getBytes("UTF-8") : Files.readAllBytes(file.toPath()));
                    }
                    // The answer's bytes are decoded as UTF-8.
                    body = new String(DlImageTask.readBody(conn), "UTF-8");
                } catch (Exception e) {
                    // Errors are only logged here; the caller learns of them through onFailure
                    // alone.
                    e.printStackTrace();
                }
                // Copied into a final local so the main-thread Runnable can read it.
                final String response = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty body holds no answer to parse, so it fails like no body.
                        if (response == null || response.isEmpty()) {
                            callBack.onFailure();
                        } else {
                            callBack.onSuccess(response);
                        }
                    }
                });
            }
        });
    }
}
