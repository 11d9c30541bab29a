/*
 * Turns one comment object from a JSON response into a Comment. Each field is read by its
 * snake_case key, with empty or default text for missing values, and the nested author goes
 * through User.from.
 */
package id.zalnodor.app.model;

import org.json.JSONObject;

public class Comment {
    public int id;
    public int postId;
    public String type;
    public String body;
    public String drawingPath;
    public String createdAt;
    public User author;
    public boolean canDelete;

    /**
     * The object must be non-null. A missing type reads as "text", and a missing number reads as
     * 0.
     */
    public static Comment from(JSONObject o) {
        Comment c = new Comment();
        c.id = o.optInt("id");
        c.postId = o.optInt("post_id");
        c.type = o.optString("type", "text");
        c.body = o.optString("body", "");
        c.drawingPath = o.optString("drawing_path", "");
        c.createdAt = o.optString("created_at", "");
        c.author = User.from(o.optJSONObject("author"));
        c.canDelete = o.optBoolean("can_delete");
        return c;
    }
}
