package id.zalnodor.app.api;

import org.json.JSONObject;

/**
 * Results arrive on the main thread, except an unparseable GET address, which is reported on the
 * caller's thread.
 */
public interface ApiCallback {
    void onSuccess(JSONObject data, String message);
    void onError(String message, int statusCode);

    /**
     * Error variant that also receives the response's data payload.
     * Falls back to the two-argument form unless overridden.
     */
    default void onError(String message, int statusCode, JSONObject data) {
        onError(message, statusCode);
    }
}
