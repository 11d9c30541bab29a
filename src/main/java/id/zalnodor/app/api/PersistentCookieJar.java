/*
 * Keeps OkHttp cookies across requests and app restarts. The constructor rebuilds the in-memory
 * list from preferences, saveFromResponse replaces and stores incoming cookies, and loadForRequest
 * prunes expired cookies while picking the ones that match the URL. The list and the preferences
 * file are kept in step, keyed by each cookie's header string, so every removal from the list also
 * deletes its preference entry.
 */
package id.zalnodor.app.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookies with an expiry are kept in private SharedPreferences and survive a restart; session
 * cookies live only as long as the process. Guarded by this.
 */
final class PersistentCookieJar implements CookieJar {
    private static final String PREF = "zalnodor_cookies";

    private final SharedPreferences prefs;
    /**
     * Holds both session and persistent cookies; after construction, every read and write goes
     * through a synchronized method.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    PersistentCookieJar(Context context) {
        this.prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // Each entry maps a cookie's header form to the address it came from.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // A value that does not parse as a URL, or a key that does not parse as a cookie for
            // it, is skipped silently instead of failing the whole load.
            HttpUrl url = HttpUrl.parse(String.valueOf(entry.getValue()));
            Cookie cookie = url == null ? null : Cookie.parse(url, entry.getKey());
            if (cookie != null) cookies.add(cookie);
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        for (Cookie cookie : received) {
            // Removing first means a re-sent cookie replaces its old copy instead of sitting
            // beside it; a cookie that arrives already expired is then never re-added, so it only
            // deletes, which is how a server clears one.
            remove(cookie);
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
                // Only persistent cookies reach disk, keyed by header form and valued with the
                // response URL, so the constructor can parse them back.
                if (cookie.persistent()) prefs.edit().putString(cookie.toString(), url.toString()).apply();
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expired cookies, including ones reloaded from disk after their expiry, are dropped
            // lazily here; removing the absent key of a session cookie is a no-op.
            if (cookie.expiresAt() <= now) {
                it.remove();
                prefs.edit().remove(cookie.toString()).apply();
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    synchronized void clear() {
        cookies.clear();
        prefs.edit().clear().apply();
    }

    /**
     * Drops the stored cookie with the same name, domain and path, as a new one replaces it.
     */
    private void remove(Cookie replacement) {
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.name().equals(replacement.name()) && cookie.domain().equals(replacement.domain())
                    && cookie.path().equals(replacement.path())) {
                it.remove();
                // The key is rebuilt with toString, the same form saveFromResponse wrote, so the
                // disk entry goes with the list entry.
                prefs.edit().remove(cookie.toString()).apply();
            }
        }
    }
}
