/*
 * Parses a user profile from JSON, copying identity and contact text with empty defaults, plus the
 * follow, edit and premium flags. The four counters come from a nested stats object. When stats is
 * absent they all stay 0. Unlike User.from, a null object is not accepted.
 */
package id.zalnodor.app.model;

import org.json.JSONObject;

public class Profile {
    public int id;
    public String name;
    public String username;
    public String avatarColor;
    public String avatarPath;
    public String bio;
    public String location;
    public String website;
    public String createdAt;
    public int posts;
    public int followers;
    public int following;
    public int visits;
    public boolean isFollowing;
    public boolean canFollow;
    public boolean canEdit;
    public boolean premiumVerified;

    public static Profile from(JSONObject o) {
        Profile p = new Profile();
        p.id = o.optInt("id");
        p.name = o.optString("name");
        p.username = o.optString("username");
        // A missing avatar_color falls back to the same default color string that User.from uses.
        p.avatarColor = o.optString("avatar_color", "#4F46E5");
        p.avatarPath = o.optString("avatar_path", "");
        p.bio = o.optString("bio", "");
        p.location = o.optString("location", "");
        p.website = o.optString("website", "");
        p.createdAt = o.optString("created_at", "");
        JSONObject s = o.optJSONObject("stats");
        if (s != null) {
            p.posts = s.optInt("posts");
            p.followers = s.optInt("followers");
            p.following = s.optInt("following");
            // visits may be JSON null, and that case is stored as 0 rather than read through
            // optInt.
            p.visits = s.isNull("visits") ? 0 : s.optInt("visits");
        }
        p.isFollowing = o.optBoolean("is_following");
        p.canFollow = o.optBoolean("can_follow");
        p.canEdit = o.optBoolean("can_edit");
        p.premiumVerified = o.optBoolean("is_premium_verified", false);
        return p;
    }
}
