/*
 * Shows a user's profile header followed by that user's posts in one scrolling list, and lets the
 * viewer follow, message, edit or verify, and react to, share, open or delete posts. The username
 * comes from the launching intent or, failing that, the session. reload fetches the header and the
 * first page of posts as two independent requests. Further pages load on scroll, guarded by shared
 * loading, page and hasMore state. Post and follow actions post to the API and patch the affected
 * model in place before re-binding it to its adapter.
 */
package id.zalnodor.app.ui.profile;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.zalnodor.app.R;
import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityProfileBinding;
import id.zalnodor.app.model.Post;
import id.zalnodor.app.model.Profile;
import id.zalnodor.app.ui.adapter.PostAdapter;
import id.zalnodor.app.ui.feed.PostDetailActivity;
import id.zalnodor.app.ui.main.BottomNavSupport;
import id.zalnodor.app.ui.main.MainActivity;
import id.zalnodor.app.ui.message.ChatActivity;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements PostAdapter.Listener {
    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_OPEN_EDIT = "open_edit";
    private ActivityProfileBinding binding;
    private ProfileHeaderAdapter headerAdapter;
    private PostAdapter postAdapter;
    private String username;
    /**
     * Number of the next page to request; it is reset to 1 on every reset load and advanced only
     * after a successful response that reports more pages.
     */
    private int page = 1;
    /**
     * True while a posts request is in flight, so scroll events and resets cannot start a second
     * concurrent page request.
     */
    private boolean loading;
    private boolean hasMore = true;
    /**
     * One-shot request to open the editor, honoured at most once, on the first profile load that
     * reports the profile as editable.
     */
    private boolean openEdit;

    /**
     * The profile is reloaded only when the editor reports a save, under the session's username,
     * which the save may have changed (the editor opens only on one's own profile).
     */
    private final ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) { username = ApiClient.get().session().getUsername(); reload(); }
    });

    /**
     * Refetches posts from page 1 whenever the post detail screen returns, whatever its result
     * code, so edits, reactions or deletions made there appear in the list.
     */
    private final ActivityResultLauncher<Intent> detailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> loadPosts(true));

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        username = getIntent().getStringExtra(EXTRA_USERNAME);
        openEdit = getIntent().getBooleanExtra(EXTRA_OPEN_EDIT, false);
        if (username == null || username.isEmpty()) username = ApiClient.get().session().getUsername();
        // An empty session username means there is no profile to show, so the screen closes before
        // any adapter or listener is set up.
        if (username.isEmpty()) { finish(); return; }

        binding.toolbar.setNavigationOnClickListener(v -> finish());
        BottomNavSupport.attach(this, binding.bottomNav, R.id.nav_profile);

        headerAdapter = new ProfileHeaderAdapter(new ProfileHeaderAdapter.Listener() {
            @Override public void onAction(Profile profile) { profileAction(profile); }
            @Override public void onMessage(Profile profile) { openProfileMessage(profile); }
            // The dialog's completion callback reloads both header and posts so the verification
            // state shown is current.
            @Override public void onVerification(Profile profile) { PremiumVerificationDialog.show(ProfileActivity.this, () -> reload()); }
        });
        postAdapter = new PostAdapter(this);
        // The header adapter comes first, so adapter position 0 is the profile and posts follow it
        // in the same list.
        binding.recyclerProfile.setAdapter(new ConcatAdapter(headerAdapter, postAdapter));
        LinearLayoutManager layout = new LinearLayoutManager(this);
        binding.recyclerProfile.setLayoutManager(layout);
        binding.swipeRefresh.setOnRefreshListener(this::reload);
        binding.recyclerProfile.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging, and only when another page exists and
                // none is already loading.
                if (dy <= 0 || !hasMore || loading) return;
                // Fetch the next page once the last few items come into view
                if (layout.findLastVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 3) loadPosts(false);
            }
        });
        reload();
    }

    /**
     * Header and posts load in parallel; neither waits for the other, and each handles its own
     * errors.
     */
    private void reload() { loadProfile(); loadPosts(true); }

    private void loadProfile() {
        // The refresh spinner is tied to the profile request alone: it is cleared by that
        // response, success or error, and the posts request never touches it.
        binding.swipeRefresh.setRefreshing(true);
        Map<String, String> q = new HashMap<>(); q.put("action", "view"); q.put("username", username);
        ApiClient.get().get("api/profiles.php", q, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                Profile p = Profile.from(data.optJSONObject("profile"));
                headerAdapter.setProfile(p);
                binding.toolbar.setTitle("@" + p.username);
                binding.swipeRefresh.setRefreshing(false);
                // A visit is recorded only for a logged-in viewer looking at someone else's
                // profile; viewing one's own profile or browsing logged out records nothing.
                if (ApiClient.get().session().isLoggedIn() && ApiClient.get().session().getUserId() != p.id) recordVisit(p.id);
                if (openEdit && p.canEdit) {
                    // Cleared before launching, so the reload triggered by a successful save
                    // cannot open the editor a second time.
                    openEdit = false;
                    editLauncher.launch(new Intent(ProfileActivity.this, EditProfileActivity.class));
                }
            }
            @Override public void onError(String message, int statusCode) {
                binding.swipeRefresh.setRefreshing(false); UiUtils.toast(ProfileActivity.this, message);
            }
        });
    }

    private void loadPosts(boolean reset) {
        // The loading check runs before the reset, so a reset requested while a page is in flight,
        // such as a swipe refresh, is dropped rather than queued.
        if (loading) return;
        if (reset) { page = 1; hasMore = true; }
        // After the last page, hasMore is false and non-reset calls stop here until a reset sets
        // it back to true.
        if (!hasMore) return;
        loading = true;
        Map<String, String> q = new HashMap<>(); q.put("action", "user_posts"); q.put("username", username); q.put("page", String.valueOf(page));
        ApiClient.get().get("api/posts.php", q, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                loading = false;
                JSONArray array = data.optJSONArray("posts");
                List<Post> list = new ArrayList<>();
                // A missing posts array yields an empty list, which on a reset clears the adapter.
                if (array != null) for (int i = 0; i < array.length(); i++) list.add(Post.from(array.optJSONObject(i)));
                if (reset) postAdapter.replace(list); else postAdapter.append(list);
                JSONObject pagination = data.optJSONObject("pagination");
                // A missing pagination object counts as no more pages. Example: first load with
                // has_more true leaves page at 2, so the next scroll requests page 2; has_more
                // false leaves page unchanged and stops paging.
                hasMore = pagination != null && pagination.optBoolean("has_more");
                if (hasMore) page++;
            }
            @Override public void onError(String message, int statusCode) {
                // Page and hasMore are left as they were, so the next downward scroll near the end
                // retries the same page.
                loading = false; UiUtils.toast(ProfileActivity.this, message);
            }
        });
    }

    private void recordVisit(int userId) {
        Map<String, String> f = new HashMap<>(); f.put("user_id", String.valueOf(userId));
        ApiClient.get().post("api/profiles.php?action=visit", f, new SilentCallback());
    }

    private void openProfileMessage(Profile p) {
        if (!UiUtils.requireLogin(this)) return;
        Intent intent = new Intent(this, ChatActivity.class); intent.putExtra(ChatActivity.EXTRA_RECIPIENT_ID, p.id); intent.putExtra(ChatActivity.EXTRA_RECIPIENT_NAME, p.name); startActivity(intent);
    }

    private void profileAction(Profile p) {
        // On one's own profile the header action opens the editor; for anyone else it toggles
        // following, which needs a login.
        if (p.canEdit) { editLauncher.launch(new Intent(this, EditProfileActivity.class)); return; }
        if (!UiUtils.requireLogin(this)) return;
        Map<String, String> f = new HashMap<>(); f.put("user_id", String.valueOf(p.id));
        ApiClient.get().post("api/follows.php?action=toggle", f, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                // The server's follow state and follower count overwrite the local profile object,
                // which is then re-bound so the header redraws.
                p.isFollowing = data.optBoolean("is_following"); p.followers = data.optInt("followers_count"); headerAdapter.setProfile(p);
            }
            @Override public void onError(String message, int statusCode) { UiUtils.toast(ProfileActivity.this, message); }
        });
    }

    @Override public void onOpen(Post p) { Intent i = new Intent(this, PostDetailActivity.class); i.putExtra(PostDetailActivity.EXTRA_POST_ID, p.id); detailLauncher.launch(i); }
    /**
     * Tapping a post's author here does nothing.
     */
    @Override public void onProfile(Post p) { }
    @Override public void onReaction(Post p, String r) {
        if (!UiUtils.requireLogin(this)) return;
        Map<String, String> f = new HashMap<>(); f.put("post_id", String.valueOf(p.id)); f.put("reaction", r);
        ApiClient.get().post("api/reactions.php", f, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                // A JSON null reaction becomes an empty string; without a counts object the like
                // and dislike totals keep their previous values.
                p.myReaction = data.isNull("my_reaction") ? "" : data.optString("my_reaction");
                JSONObject c = data.optJSONObject("counts"); if (c != null) { p.likes = c.optInt("like"); p.dislikes = c.optInt("dislike"); }
                postAdapter.updatePost(p);
            }
            @Override public void onError(String message, int statusCode) { UiUtils.toast(ProfileActivity.this, message); }
        });
    }

    /**
     * Follow on a post delegates to the header's action, so on one's own profile it opens the
     * editor; before the header has loaded it does nothing.
     */
    @Override public void onFollow(Post p) {
        Profile profile = headerAdapter.getProfile();
        if (profile != null) profileAction(profile);
    }

    @Override public void onShare(Post p) {
        if (!UiUtils.requireLogin(this)) return;
        Map<String, String> f = new HashMap<>(); f.put("post_id", String.valueOf(p.id));
        ApiClient.get().post("api/shares.php", f, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                // If the response lacks a share count, the local count is bumped by one instead.
                p.shares = data.optInt("shares_count", p.shares + 1); postAdapter.updatePost(p);
                Intent s = new Intent(Intent.ACTION_SEND); s.setType("text/plain");
                String shareUrl = data.isNull("share_url") ? "" : data.optString("share_url", "");
                // A null or blank server link is replaced by a fallback link keyed on the post's
                // public UUID when that is non-blank, otherwise on its numeric id.
                if (shareUrl.trim().isEmpty()) shareUrl = "https://share-host.example/?post=" + ((p.publicUuid != null && !p.publicUuid.trim().isEmpty()) ? p.publicUuid : String.valueOf(p.id));
                s.putExtra(Intent.EXTRA_TEXT, shareUrl); startActivity(Intent.createChooser(s, "Bagikan coretan"));
            }
            @Override public void onError(String message, int statusCode) { UiUtils.toast(ProfileActivity.this, message); }
        });
    }

    @Override public void onMessage(Post p) {
        if (!UiUtils.requireLogin(this)) return;
        // Unlike the header's message action, this one also passes the post id to the chat screen.
        Intent i = new Intent(this, ChatActivity.class); i.putExtra(ChatActivity.EXTRA_RECIPIENT_ID, p.author.id); i.putExtra(ChatActivity.EXTRA_RECIPIENT_NAME, p.author.name); i.putExtra(ChatActivity.EXTRA_POST_ID, p.id); startActivity(i);
    }

    @Override public void onTopic(Post p) {
        // CLEAR_TOP with SINGLE_TOP returns to an existing main screen in the task, clearing
        // screens above it, instead of stacking a new one.
        Intent i = new Intent(this, MainActivity.class); i.putExtra(MainActivity.EXTRA_TOPIC, p.topic); i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); startActivity(i);
    }

    @Override public void onDelete(Post p) {
        new AlertDialog.Builder(this).setTitle("Hapus coretan?").setNegativeButton("Batal", null).setPositiveButton("Hapus", (d, w) -> {
            Map<String, String> f = new HashMap<>(); f.put("id", String.valueOf(p.id));
            ApiClient.get().post("api/posts.php?action=delete", f, new ApiCallback() {
                // The post is removed locally at once, then the profile is refetched for the
                // header; the posts list itself is not reloaded.
                @Override public void onSuccess(JSONObject data, String message) { postAdapter.removePost(p.id); loadProfile(); }
                @Override public void onError(String message, int statusCode) { UiUtils.toast(ProfileActivity.this, message); }
            });
        }).show();
    }

    /**
     * Discards both outcomes, so a failed visit record never shows a message to the viewer.
     */
    private static class SilentCallback implements ApiCallback {
        @Override public void onSuccess(JSONObject data, String message) { }
        @Override public void onError(String message, int statusCode) { }
    }
}
