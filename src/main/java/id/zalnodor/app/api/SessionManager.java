/*
 * Holds the session state for the API client. The CSRF token, user and appeal context are kept as
 * strings in private SharedPreferences, and the remember token in SecureTokenStore. Writes use
 * apply, so later reads see new values at once while the disk write happens in the background.
 * User and appeal context are stored as JSON text and parsed on every read. Getters report absence
 * as null, an empty string or 0.
 */
package id.zalnodor.app.api;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public final class SessionManager {
    private static final String PREF = "zalnodor_session";
    private static final String KEY_CSRF = "csrf";
    private static final String KEY_USER = "user";
    private static final String KEY_APPEAL_CONTEXT = "appeal_context";

    private final SharedPreferences prefs;
    private final SecureTokenStore secureTokenStore;

    /**
     * Package-private, so only code in this package can create it.
     */
    SessionManager(Context context) {
        this.prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        this.secureTokenStore = new SecureTokenStore(context.getApplicationContext());
    }

    public void setCsrfToken(String token) {
        // Null is stored as an empty string, which postInternal treats as no token.
        prefs.edit().putString(KEY_CSRF, token == null ? "" : token).apply();
    }

    public String getCsrfToken() {
        return prefs.getString(KEY_CSRF, "");
    }

    public void setUser(JSONObject user) {
        SharedPreferences.Editor editor = prefs.edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, user.toString());
        }
        editor.apply();
    }

    public JSONObject getUser() {
        return readJson(KEY_USER);
    }

    public void setRememberToken(String token) {
        secureTokenStore.save(token);
    }

    public String getRememberToken() {
        return secureTokenStore.load();
    }

    public boolean hasRememberToken() {
        return !getRememberToken().isEmpty();
    }

    public void clearRememberToken() {
        secureTokenStore.clear();
    }

    /**
     * An empty object is removed just like null, so hasAppealContext stays false for it.
     */
    public void setAppealContext(JSONObject context) {
        SharedPreferences.Editor editor = prefs.edit();
        if (context == null || context.length() == 0) {
            editor.remove(KEY_APPEAL_CONTEXT);
        } else {
            editor.putString(KEY_APPEAL_CONTEXT, context.toString());
        }
        editor.apply();
    }

    public JSONObject getAppealContext() {
        return readJson(KEY_APPEAL_CONTEXT);
    }

    public boolean hasAppealContext() {
        return getAppealContext() != null;
    }

    public void clearAppealContext() {
        prefs.edit().remove(KEY_APPEAL_CONTEXT).apply();
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    /**
     * Returns 0 when no user is stored or the user has no numeric id.
     */
    public int getUserId() {
        JSONObject user = getUser();
        return user != null ? user.optInt("id", 0) : 0;
    }

    public String getUsername() {
        JSONObject user = getUser();
        return user != null ? user.optString("username", "") : "";
    }

    public void clearUser() {
        prefs.edit().remove(KEY_USER).apply();
    }

    /**
     * A stored value that no longer parses is deleted and reported as missing, so later reads do
     * not keep failing on it.
     */
    private JSONObject readJson(String key) {
        String raw = prefs.getString(key, null);
        if (raw == null || raw.isEmpty()) return null;
        try {
            return new JSONObject(raw);
        } catch (Exception e) {
            prefs.edit().remove(key).apply();
            return null;
        }
    }
}
