/*
 * Turns one notification JSON object into a NotificationItem, with the acting user parsed by
 * User.from.
 */
package id.zalnodor.app.model;

import org.json.JSONObject;

public class NotificationItem {
    public int id;
    public String type;
    public int postId;
    public String message;
    public boolean read;
    public String createdAt;
    public User actor;

    /**
     * The object must be non-null. Text fields use optString without a fallback, so missing keys
     * read as empty strings.
     */
    public static NotificationItem from(JSONObject o) {
        NotificationItem notification = new NotificationItem();
        notification.id = o.optInt("id");
        notification.type = o.optString("type");
        notification.message = o.optString("message");
        // A post_id holding JSON null is tested first and stored as 0.
        notification.postId = o.isNull("post_id") ? 0 : o.optInt("post_id");
        notification.read = o.optBoolean("is_read");
        notification.createdAt = o.optString("created_at");
        notification.actor = User.from(o.optJSONObject("actor"));
        return notification;
    }
}
