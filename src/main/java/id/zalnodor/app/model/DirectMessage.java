/*
 * Builds a DirectMessage from JSON. The sender is read through User.from and any attached post
 * through MessagePost.from.
 */
package id.zalnodor.app.model;

import org.json.JSONObject;

public class DirectMessage {
    public int id;
    public int conversationId;
    public User sender;
    public String body;
    public boolean mine;
    public boolean read;
    public String createdAt;
    public MessagePost post;

    public static DirectMessage from(JSONObject object) {
        DirectMessage message = new DirectMessage();
        // Null input returns an empty message rather than throwing.
        if (object == null) return message;
        message.id = object.optInt("id");
        message.conversationId = object.optInt("conversation_id");
        message.body = object.optString("body", "");
        message.mine = object.optBoolean("is_mine");
        message.read = object.optBoolean("is_read");
        message.createdAt = object.optString("created_at", "");
        message.sender = User.from(object.optJSONObject("sender"));
        // post stays null when the message carries no post object, because MessagePost.from
        // returns null for it. sender, by contrast, is never null.
        message.post = MessagePost.from(object.optJSONObject("post"));
        return message;
    }
}
