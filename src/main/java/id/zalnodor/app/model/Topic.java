/*
 * Reads one topic entry from JSON: its name under "topic", defaulting to "Umum", and its counters
 * and score, each 0 when missing.
 */
package id.zalnodor.app.model;

import org.json.JSONObject;

public class Topic {
    public String name;
    public int posts;
    public int likes;
    public int dislikes;
    public int comments;
    public int score;

    /**
     * Requires a non-null object.
     */
    public static Topic from(JSONObject o) {
        Topic t = new Topic();
        t.name = o.optString("topic", "Umum");
        t.posts = o.optInt("posts_count");
        t.likes = o.optInt("likes_count");
        t.dislikes = o.optInt("dislikes_count");
        t.comments = o.optInt("comments_count");
        t.score = o.optInt("score");
        return t;
    }
}
