/*
 * Parses the post attached to a direct message. Topic defaults to "Umum", and missing text fields
 * become empty strings.
 */
package id.zalnodor.app.model;

import org.json.JSONObject;

public class MessagePost {
    public int id;
    public String uuid;
    public User author;
    public String topic;
    public String caption;
    public String drawingPath;

    public static MessagePost from(JSONObject object) {
        // Returns null rather than an empty object, so a message without a post keeps its post
        // field null.
        if (object == null) return null;
        MessagePost post = new MessagePost();
        post.id = object.optInt("id");
        post.uuid = object.optString("uuid", "");
        post.topic = object.optString("topic", "Umum");
        post.caption = object.optString("caption", "");
        post.drawingPath = object.optString("drawing_path", "");
        post.author = User.from(object.optJSONObject("author"));
        return post;
    }
}
