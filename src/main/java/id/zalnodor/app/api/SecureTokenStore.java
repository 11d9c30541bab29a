/*
 * Stores one remember-device token in a dedicated preferences file: save writes it, load reads it
 * back and clear deletes the key.
 */
package id.zalnodor.app.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the remember-device token in its own private SharedPreferences file, apart from the
 * session prefs, so clearing the session state never touches it by accident.
 */
final class SecureTokenStore {
    private static final String PREF = "zalnodor_secure_token";
    private static final String KEY_TOKEN = "remember_token";

    private final SharedPreferences prefs;

    SecureTokenStore(Context context) {
        this.prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    void save(String token) {
        // A null token is stored as "", so load cannot tell a null save from an empty one.
        prefs.edit().putString(KEY_TOKEN, token == null ? "" : token).apply();
    }

    /**
     * Never null: "" when no token is stored.
     */
    String load() {
        return prefs.getString(KEY_TOKEN, "");
    }

    void clear() {
        // Removes the key instead of writing "", though load returns "" either way.
        prefs.edit().remove(KEY_TOKEN).apply();
    }
}
