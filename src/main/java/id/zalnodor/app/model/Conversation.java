/*
 * Builds one conversation list entry from JSON. The recipient is parsed through User.from, and the
 * nested last_message object is flattened into lastBody and lastMine.
 */
package id.zalnodor.app.model;

import org.json.JSONObject;

public class Conversation {
    public int id;
    public User recipient;
    public String lastBody;
    public String lastMessageAt;
    public boolean lastMine;
    public int unreadCount;

    public static Conversation from(JSONObject object) {
        Conversation item = new Conversation();
        // A null object gives a blank item with id 0 and null strings instead of throwing.
        if (object == null) return item;
        item.id = object.optInt("id");
        item.recipient = User.from(object.optJSONObject("recipient"));
        JSONObject last = object.optJSONObject("last_message");
        // Without last_message, lastBody is still set to an empty string, while lastMine stays
        // false.
        if (last != null) {
            item.lastBody = last.optString("body", "");
            item.lastMine = last.optBoolean("is_mine");
        } else {
            item.lastBody = "";
        }
        item.lastMessageAt = object.optString("last_message_at", "");
        item.unreadCount = object.optInt("unread_count", 0);
        return item;
    }
}
