/*
 * Builds a Post from a JSON object, accepting several key spellings for the uuid and for each
 * counter. Counters go through readCount, which looks in a nested counts object before the root. A
 * null object yields an empty Post with id 0.
 */
package id.zalnodor.app.model;

import org.json.JSONObject;

public class Post {
    public int id;
    public String publicUuid;
    public String topic;
    public String caption;
    public String drawingPath;
    public String createdAt;
    public User author;
    public int likes;
    public int dislikes;
    public int comments;
    public int shares;
    public String myReaction;
    public boolean canDelete;

    public static Post from(JSONObject o) {
        Post p = new Post();
        if (o == null) {
            return p;
        }
        p.id = o.optInt("id");
        // uuid wins over public_uuid, and with neither key the field is an empty string.
        p.publicUuid = o.optString("uuid", o.optString("public_uuid", ""));
        p.topic = o.optString("topic", "Umum");
        p.caption = o.optString("caption", "");
        p.drawingPath = o.optString("drawing_path", "");
        p.createdAt = o.optString("created_at", "");
        p.author = User.from(o.optJSONObject("author"));
        JSONObject counts = o.optJSONObject("counts");
        p.likes = readCount(o, counts, "like", "likes", "likes_count", "like_count");
        p.dislikes = readCount(o, counts, "dislike", "dislikes", "dislikes_count", "dislike_count");
        p.comments = readCount(o, counts, "comments", "comment", "comments_count", "comment_count", "total_comments");
        p.shares = readCount(o, counts, "shares", "share", "shares_count", "share_count", "total_shares");
        // JSON null is tested before optString, so it becomes an empty string like a missing key.
        p.myReaction = o.isNull("my_reaction") ? "" : o.optString("my_reaction", "");
        p.canDelete = o.optBoolean("can_delete");
        return p;
    }

    // Returns the first present key, checking the nested counts object before the root; never negative.
    private static int readCount(JSONObject root, JSONObject counts, String... keys) {
        // Every key is tried in counts before any root key is tried. With counts {"likes":5} and
        // root {"like":3}, likes comes out as 5.
        if (counts != null) {
            for (String key : keys) {
                // Checking has and isNull skips a key that is present but null, so a later alias
                // can still supply the value.
                if (counts.has(key) && !counts.isNull(key)) {
                    return Math.max(0, counts.optInt(key, 0));
                }
            }
        }
        for (String key : keys) {
            if (root.has(key) && !root.isNull(key)) {
                return Math.max(0, root.optInt(key, 0));
            }
        }
        // When no key appears in either object, the count is 0.
        return 0;
    }
}
