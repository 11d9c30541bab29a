/*
 * Sends requests to the portal through one shared OkHttp client with persistent cookies, and keeps
 * the local session in step with each JSON reply. GET and POST calls run asynchronously.
 * handleJson decides success from the body's success flag, updates SessionManager from account
 * codes, and posts most results to the main thread. POSTs carry the stored CSRF token. When none
 * is stored they fetch one first, and after a 419 reply they refresh and retry once. When a reply
 * carries AUTH_REQUIRED and a remember token is stored, the request waits for one shared resume of
 * the device session and is then retried once.
 */
package id.zalnodor.app.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public final class ApiClient {

    /**
     * Set once by initialize and read by get, which throws until initialize has run.
     */
    private static ApiClient instance;

    /**
     * The portal's base address, ending in "/": the system property zalnodor.portal.url when set.
     */
    private final String baseUrl = System.getProperty("zalnodor.portal.url", "https://portal.example/");
    /**
     * Shared by every request, so all calls use the same cookie jar and timeouts.
     */
    private final OkHttpClient client;
    private final PersistentCookieJar cookieJar;
    private final SessionManager session;
    /**
     * Moves callbacks onto the main looper, because OkHttp delivers replies on its own worker
     * threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Callbacks waiting for the resume in flight. It is guarded by this, together with
     * resumeInProgress, so concurrent resumes share one network call.
     */
    private final List<ApiCallback> resumeWaiters = new ArrayList<>();
    /**
     * True from the first resume call until finishResumeSuccess or finishResumeError hands out the
     * waiters.
     */
    private boolean resumeInProgress;

    /**
     * Only the application context is passed to the session store and cookie jar. The connect
     * timeout is 20 s; read and write timeouts are 40 s.
     */
    private ApiClient(Context context) {
        Context app = context.getApplicationContext();
        this.session = new SessionManager(app);
        this.cookieJar = new PersistentCookieJar(app);
        this.client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Later calls are ignored, so the first context given wins.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
    }

    public static ApiClient get() {
        if (instance == null) {
            throw new IllegalStateException("ApiClient belum diinisialisasi.");
        }
        return instance;
    }

    public SessionManager session() {
        return session;
    }

    /**
     * Example: MANUFACTURER "Google" and MODEL "Pixel 7" give "Google Pixel 7". When both match
     * ignoring case, only the model is kept. The label is cut to 120 characters.
     */
    public String deviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "Android" : Build.MANUFACTURER.trim();
        String model = Build.MODEL == null ? "Device" : Build.MODEL.trim();
        String label = manufacturer.equalsIgnoreCase(model) ? model : manufacturer + " " + model;
        return label.length() > 120 ? label.substring(0, 120) : label;
    }

    /**
     * Example: "/img/a.png" becomes the base address plus "img/a.png"; the leading slash is
     * dropped because baseUrl already ends in one. Full http or https addresses pass through
     * unchanged, and null or empty input gives an empty string.
     */
    public String absoluteUrl(String path) {
        if (path == null || path.isEmpty()) return "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return baseUrl + path.replaceFirst("^/", "");
    }

    /**
     * Asks the portal for the current user and stores the returned user, appeal context and CSRF
     * token. authRetried is true, so handleJson does not resume on AUTH_REQUIRED itself. Instead,
     * when no user comes back or the call fails and a remember token is stored, this falls back to
     * resumePersistentSession, and the caller gets that result.
     */
    public void refreshSession(ApiCallback callback) {
        getInternal("api/auth.php", Collections.singletonMap("action", "me"), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                applySessionData(data);
                if (data.optJSONObject("user") == null && session.hasRememberToken()) {
                    resumePersistentSession(callback);
                } else {
                    callback.onSuccess(data, message);
                }
            }

            @Override
            public void onError(String message, int statusCode) {
                if (session.hasRememberToken()) {
                    resumePersistentSession(callback);
                } else {
                    callback.onError(message, statusCode);
                }
            }

            @Override
            public void onError(String message, int statusCode, JSONObject data) {
                if (session.hasRememberToken()) {
                    resumePersistentSession(callback);
                } else {
                    callback.onError(message, statusCode, data);
                }
            }
        }, true);
    }

    /**
     * Adds the callback to the waiters and returns at once if a resume is already running.
     * Otherwise this caller starts the resume, and every waiter collected meanwhile gets the same
     * outcome. With no stored token it fails with status 401 and code REMEMBER_TOKEN_INVALID,
     * delivered on the calling thread.
     */
    public void resumePersistentSession(ApiCallback callback) {
        synchronized (this) {
            resumeWaiters.add(callback);
            if (resumeInProgress) return;
            resumeInProgress = true;
        }
        String token = session.getRememberToken();
        if (token.isEmpty()) {
            finishResumeError("Sesi perangkat tidak tersedia.", 401, jsonWithCode("REMEMBER_TOKEN_INVALID"));
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("remember_token", token);
        fields.put("device_name", deviceName());
        // rawPost sends no CSRF header and never starts another resume, so a refused token cannot
        // cause a loop.
        rawPost("api/auth.php?action=resume", fields, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                applySessionData(data);
                String replacement = data.optString("remember_token", "");
                if (!replacement.isEmpty()) session.setRememberToken(replacement);
                finishResumeSuccess(data, message);
            }
            // The two-argument error carries no code, so user and token are always dropped here.
            @Override public void onError(String message, int statusCode) {
                session.clearUser();
                session.clearRememberToken();
                finishResumeError(message, statusCode, new JSONObject());
            }
            @Override public void onError(String message, int statusCode, JSONObject data) {
                applyAccountStateFromError(data);
                String code = data.optString("code", "");
                // applyAccountStateFromError has already dropped user and token for a suspension,
                // keeping the appeal context and CSRF token. Any other refusal by the portal clears
                // user and token here; a network drop (status 0) or a server fault (5xx) keeps both
                // for a later resume.
                if (!"ACCOUNT_SUSPENDED".equals(code) && statusCode > 0 && statusCode < 500) {
                    session.clearUser();
                    session.clearRememberToken();
                }
                finishResumeError(message, statusCode, data);
            }
        });
    }

    /**
     * Copies and clears the waiters under the lock before calling them, so a waiter that starts a
     * new resume joins the new round rather than this one.
     */
    private void finishResumeSuccess(JSONObject data, String message) {
        List<ApiCallback> waiters;
        synchronized (this) {
            waiters = new ArrayList<>(resumeWaiters);
            resumeWaiters.clear();
            resumeInProgress = false;
        }
        for (ApiCallback waiter : waiters) waiter.onSuccess(data, message);
    }

    private void finishResumeError(String message, int statusCode, JSONObject data) {
        List<ApiCallback> waiters;
        synchronized (this) {
            waiters = new ArrayList<>(resumeWaiters);
            resumeWaiters.clear();
            resumeInProgress = false;
        }
        for (ApiCallback waiter : waiters) waiter.onError(message, statusCode, data);
    }

    /**
     * Public GET; an AUTH_REQUIRED reply may lead to one resume and one retry.
     */
    public void get(String path, Map<String, String> query, ApiCallback callback) {
        getInternal(path, query, callback, false);
    }

    /**
     * An unparsable address reports status 0 straight away on the calling thread, not through the
     * main handler. The retry action reruns the same request with authRetried set, so it is
     * retried at most once.
     */
    private void getInternal(String path, Map<String, String> query, ApiCallback callback, boolean authRetried) {
        HttpUrl base = HttpUrl.parse(baseUrl + path);
        if (base == null) {
            callback.onError("Alamat API tidak valid.", 0);
            return;
        }
        HttpUrl.Builder builder = base.newBuilder();
        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(builder.build())
                .header("Accept", "application/json")
                .header("User-Agent", "ZalnodorNative/1.1.5")
                .get()
                .build();
        execute(request, callback, authRetried, () -> getInternal(path, query, callback, true));
    }

    public void post(String path, Map<String, String> fields, ApiCallback callback) {
        postInternal(path, fields, callback, false, false);
    }

    /**
     * With no stored CSRF token, refreshSession runs first and the post is rebuilt once with
     * csrfRetried set; if the refresh fails, the caller gets that error. Null field values are
     * sent as empty strings.
     */
    private void postInternal(String path, Map<String, String> fields, ApiCallback callback, boolean csrfRetried, boolean authRetried) {
        if (session.getCsrfToken().isEmpty() && !csrfRetried) {
            refreshSession(new ApiCallback() {
                @Override public void onSuccess(JSONObject data, String message) {
                    postInternal(path, fields, callback, true, authRetried);
                }
                @Override public void onError(String message, int statusCode) {
                    callback.onError(message, statusCode);
                }
                @Override public void onError(String message, int statusCode, JSONObject data) {
                    callback.onError(message, statusCode, data);
                }
            });
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        if (fields != null) {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(baseUrl + path)
                .header("Accept", "application/json")
                .header("X-CSRF-Token", session.getCsrfToken())
                .header("User-Agent", "ZalnodorNative/1.1.5")
                .post(body.build())
                .build();
        executePost(request, path, fields, callback, csrfRetried, authRetried);
    }

    /**
     * Posts without the CSRF header, with authRetried true and no retry action, so an
     * AUTH_REQUIRED reply goes straight to the callback.
     */
    private void rawPost(String path, Map<String, String> fields, ApiCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (fields != null) {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(baseUrl + path)
                .header("Accept", "application/json")
                .header("User-Agent", "ZalnodorNative/1.1.5")
                .post(body.build())
                .build();
        execute(request, callback, true, null);
    }

    /**
     * Works like execute, except that a 419 reply triggers refreshSession and a single rebuild
     * with csrfRetried set. The AUTH_REQUIRED retry passes both flags as true, so after a resume
     * neither a 419 nor another AUTH_REQUIRED starts a further round.
     */
    private void executePost(Request request, String path, Map<String, String> fields, ApiCallback callback, boolean csrfRetried, boolean authRetried) {
        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                // A network failure reports status 0, which the resume error handling treats as
                // temporary and so keeps the token.
                deliverError(callback, "Tidak dapat terhubung ke portal.example. Periksa koneksi internet.", 0, new JSONObject());
            }
            @Override public void onResponse(Call call, Response response) {
                int status = response.code();
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverError(callback, "Respons server tidak dapat dibaca.", status, new JSONObject());
                    return;
                }
                if (status == 419 && !csrfRetried) {
                    refreshSession(new ApiCallback() {
                        @Override public void onSuccess(JSONObject data, String message) {
                            postInternal(path, fields, callback, true, authRetried);
                        }
                        @Override public void onError(String message, int statusCode) {
                            callback.onError(message, statusCode);
                        }
                        @Override public void onError(String message, int statusCode, JSONObject data) {
                            callback.onError(message, statusCode, data);
                        }
                    });
                    return;
                }
                handleJson(body, status, callback, authRetried, () -> postInternal(path, fields, callback, true, true));
            }
        });
    }

    /**
     * Runs the request asynchronously. A connection failure gives status 0 and an unreadable body
     * gives the HTTP status, both with empty data.
     */
    private void execute(Request request, ApiCallback callback, boolean authRetried, Runnable retryAction) {
        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                deliverError(callback, "Tidak dapat terhubung ke portal.example. Periksa koneksi internet.", 0, new JSONObject());
            }
            @Override public void onResponse(Call call, Response response) {
                int status = response.code();
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    handleJson(body, status, callback, authRetried, retryAction);
                } catch (IOException e) {
                    deliverError(callback, "Respons server tidak dapat dibaca.", status, new JSONObject());
                }
            }
        });
    }

    /**
     * Success comes from the body's success flag, not from the HTTP status, so a 200 reply with
     * success false is an error. A missing data object becomes an empty one. A body that is not
     * JSON gives a server-fault message for status 500 and above, and a format message otherwise.
     * Example: AUTH_REQUIRED on a first GET with a stored token resumes and then reruns the
     * request; without a token, the code goes through applyAccountStateFromError to the callback.
     */
    private void handleJson(String body, int status, ApiCallback callback, boolean authRetried, Runnable retryAction) {
        try {
            JSONObject root = new JSONObject(body);
            boolean success = root.optBoolean("success", false);
            String message = root.optString("message", success ? "" : "Permintaan gagal.");
            JSONObject data = root.optJSONObject("data");
            if (data == null) data = new JSONObject();

            if (success) {
                JSONObject finalData = data;
                // finalData is needed because data is reassigned above, and a lambda may capture
                // only effectively final variables.
                mainHandler.post(() -> callback.onSuccess(finalData, message));
                return;
            }
            String code = data.optString("code", "");
            if ("AUTH_REQUIRED".equals(code) && !authRetried && retryAction != null && session.hasRememberToken()) {
                resumePersistentSession(new ApiCallback() {
                    @Override public void onSuccess(JSONObject restored, String restoredMessage) {
                        retryAction.run();
                    }
                    @Override public void onError(String error, int errorStatus) {
                        callback.onError(error, errorStatus);
                    }
                    @Override public void onError(String error, int errorStatus, JSONObject errorData) {
                        callback.onError(error, errorStatus, errorData);
                    }
                });
                return;
            }

            applyAccountStateFromError(data);
            deliverError(callback, message.isEmpty() ? "Permintaan gagal." : message, status, data);
        } catch (Exception e) {
            deliverError(callback, status >= 500 ? "Server portal.example sedang bermasalah." : "Format respons server tidak valid.", status, new JSONObject());
        }
    }

    /**
     * A missing user removes the stored one and a missing csrf_token stores an empty string. A
     * missing remember_token keeps the stored token.
     */
    private void applySessionData(JSONObject data) {
        JSONObject user = data.optJSONObject("user");
        JSONObject appealContext = data.optJSONObject("appeal_context");
        session.setUser(user);
        session.setAppealContext(appealContext);
        session.setCsrfToken(data.optString("csrf_token", ""));
        String token = data.optString("remember_token", "");
        if (!token.isEmpty()) session.setRememberToken(token);
    }

    /**
     * Only the four codes checked here change the session; any other code leaves it as it is.
     */
    private void applyAccountStateFromError(JSONObject data) {
        String code = data.optString("code", "");
        if ("ACCOUNT_SUSPENDED".equals(code)) {
            session.clearUser();
            session.clearRememberToken();
            session.setAppealContext(data.optJSONObject("appeal_context"));
            String csrf = data.optString("csrf_token", "");
            if (!csrf.isEmpty()) session.setCsrfToken(csrf);
        } else if ("ACCOUNT_ACTIVE".equals(code)) {
            session.clearAppealContext();
        } else if ("AUTH_REQUIRED".equals(code) || "REMEMBER_TOKEN_INVALID".equals(code)) {
            session.clearUser();
            // AUTH_REQUIRED ends only the cookie session: the token stays for the resume that
            // refreshSession falls back to, which clears it when the portal refuses it.
            if ("REMEMBER_TOKEN_INVALID".equals(code)) session.clearRememberToken();
        }
    }

    /**
     * The catch only satisfies the checked JSONException that put declares.
     */
    private JSONObject jsonWithCode(String code) {
        JSONObject data = new JSONObject();
        try { data.put("code", code); } catch (Exception ignored) {}
        return data;
    }

    /**
     * Posts the three-argument onError to the main thread. Null data is replaced with an empty
     * object, so callers can read it without a null check.
     */
    private void deliverError(ApiCallback callback, String message, int status, JSONObject data) {
        JSONObject safeData = data == null ? new JSONObject() : data;
        mainHandler.post(() -> callback.onError(message, status, safeData));
    }

    /**
     * Clears user, appeal context, remember token, CSRF token and cookies on the device only,
     * without sending a request. The next post will therefore fetch a CSRF token first.
     */
    public void logoutLocal() {
        session.clearUser();
        session.clearAppealContext();
        session.clearRememberToken();
        session.setCsrfToken("");
        cookieJar.clear();
    }
}
