/*
 * Builds the compact User embedded in comments, messages, posts and notifications. It applies a
 * default avatar color and an empty avatar path when those keys are missing.
 */
package id.zalnodor.app.model;

import org.json.JSONObject;

public class User {
    public int id;
    public String name;
    public String username;
    public String avatarColor;
    public String avatarPath;
    public int followersCount;
    public boolean following;
    public boolean canFollow;
    public boolean premiumVerified;

    public static User from(JSONObject o) {
        User u = new User();
        // A null object returns a User with id 0 and null name and username, so callers always get
        // an object back.
        if (o == null) return u;
        u.id = o.optInt("id");
        u.name = o.optString("name");
        u.username = o.optString("username");
        u.avatarColor = o.optString("avatar_color", "#4F46E5");
        u.avatarPath = o.optString("avatar_path", "");
        u.followersCount = o.optInt("followers_count");
        u.following = o.optBoolean("is_following");
        // canFollow defaults to true when the key is absent, but stays false in the null case
        // above.
        u.canFollow = o.optBoolean("can_follow", true);
        u.premiumVerified = o.optBoolean("is_premium_verified", false);
        return u;
    }
}
