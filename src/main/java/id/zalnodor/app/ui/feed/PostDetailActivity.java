/*
 * Shows one post with its paged comments, finding the post by numeric id or public uuid from
 * intent extras or a deep link's "post" query parameter. onCreate sets up the list,
 * swipe-to-refresh, scroll paging and the send, drawing and mention controls, then reload()
 * fetches the post and comments through ApiClient. The fields page, loading and hasMore carry
 * paging state between loadComments calls. postId is overwritten with the server's id once the
 * post loads. The Listener callbacks from PostDetailAdapter call the API and push the changed Post
 * back with setPost.
 */
package id.zalnodor.app.ui.feed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityPostDetailBinding;
import id.zalnodor.app.model.Comment;
import id.zalnodor.app.model.Post;
import id.zalnodor.app.ui.UserPickerDialog;
import id.zalnodor.app.ui.canvas.DrawingCommentActivity;
import id.zalnodor.app.ui.message.ChatActivity;
import id.zalnodor.app.ui.profile.ProfileActivity;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostDetailActivity extends AppCompatActivity implements PostDetailAdapter.Listener {
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_POST_UUID = "post_uuid";

    private ActivityPostDetailBinding binding;
    private PostDetailAdapter adapter;
    /**
     * Numeric post id, where below 1 means the post is so far known only by postUuid; reload skips
     * comments until this is above 0.
     */
    private int postId;
    private String postUuid = "";
    /**
     * Next comments page to request: set back to 1 on a reset and advanced only after a response
     * reports has_more.
     */
    private int page = 1;
    /**
     * Blocks overlapping comment requests; set before each request and cleared in both callbacks.
     * While it is set, loadComments returns at once, even for a reset.
     */
    private boolean loading;
    private boolean hasMore = true;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts. A
     * successful drawing refreshes the post's counts and reloads the first comments page.
     */
    private final ActivityResultLauncher<Intent> drawingLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                loadPost();
                loadComments(true);
            }
        });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPostDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        postId = getIntent().getIntExtra(EXTRA_POST_ID, 0);
        // getStringExtra gives null when the extra is absent; it is turned into "" so the later
        // trim() calls cannot fail.
        postUuid = getIntent().getStringExtra(EXTRA_POST_UUID);
        if (postUuid == null) postUuid = "";
        if (postId < 1 && postUuid.trim().isEmpty()) {
            // Deep link: the "post" query parameter is either a numeric id or a public uuid
            Uri uri = getIntent().getData();
            String value = uri == null ? null : uri.getQueryParameter("post");
            if (value != null && !value.trim().isEmpty()) {
                value = value.trim();
                // For example "post=42" sets postId to 42, while a non-numeric value throws and is
                // kept as the uuid. "post=-5" parses to -5 and then fails the check below.
                try {
                    postId = Integer.parseInt(value);
                } catch (NumberFormatException exception) {
                    postUuid = value;
                }
            }
        }
        // Neither an id nor a uuid is known, so the screen closes without any request.
        if (postId < 1 && postUuid.trim().isEmpty()) {
            finish();
            return;
        }
        binding.toolbar.setNavigationOnClickListener(view -> finish());
        adapter = new PostDetailAdapter(this);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        binding.recyclerComments.setLayoutManager(layout);
        binding.recyclerComments.setAdapter(adapter);
        binding.swipeRefresh.setOnRefreshListener(this::reload);
        binding.recyclerComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fetches the next page early, only while scrolling down. With 21 rows (header
                // plus 20 comments) it fires once the last visible position reaches 18.
                if (dy > 0 && hasMore && !loading && layout.findLastVisibleItemPosition() >= adapter.getItemCount() - 3) {
                    loadComments(false);
                }
            }
        });
        binding.btnSend.setOnClickListener(view -> sendTextComment());
        binding.btnDrawing.setOnClickListener(view -> {
            if (!UiUtils.requireLogin(this)) return;
            Intent intent = new Intent(this, DrawingCommentActivity.class);
            intent.putExtra(DrawingCommentActivity.EXTRA_POST_ID, postId);
            drawingLauncher.launch(intent);
        });
        // The same listener serves the picker's result and comment rows' mention taps. Both cases
        // call insertMention.
        UserPickerDialog.Listener mention = user -> insertMention(user.username);
        // The tag matches the one passed to show below, so an existing picker under that tag is
        // handed the current listener.
        UserPickerDialog.reattach(getSupportFragmentManager(), "commentMention", mention);
        binding.btnMention.setOnClickListener(view -> {
            if (!UiUtils.requireLogin(this)) return;
            UserPickerDialog.create(mention)
                .show(getSupportFragmentManager(), "commentMention");
        });
        reload();
    }

    /**
     * With a numeric id the post and the first comments page load in parallel. With only a uuid,
     * loadPost starts the comments itself once it learns the id.
     */
    private void reload() {
        if (postId > 0) {
            loadPost();
            loadComments(true);
        } else {
            loadPost();
        }
    }

    private void loadPost() {
        // Captured before the request because onSuccess overwrites postId, which would change the
        // test.
        boolean resolveByUuid = postId < 1;
        Map<String, String> q = new HashMap<>();
        q.put("action", "detail");
        if (resolveByUuid) q.put("uuid", postUuid.trim());
        else q.put("id", String.valueOf(postId));
        ApiClient.get().get("api/posts.php", q, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                Post loadedPost = Post.from(data.optJSONObject("post"));
                // A missing or id-less "post" object counts as not found. The spinner is stopped
                // here because no comment load follows.
                if (loadedPost.id < 1) {
                    binding.swipeRefresh.setRefreshing(false);
                    UiUtils.toast(PostDetailActivity.this, "Kiriman tidak ditemukan.");
                    return;
                }
                postId = loadedPost.id;
                // A null publicUuid is stored as "" so trim() calls stay safe.
                postUuid = loadedPost.publicUuid == null ? "" : loadedPost.publicUuid;
                adapter.setPost(loadedPost);
                // Comments need the numeric id, which is only known once the uuid is resolved
                if (resolveByUuid) loadComments(true);
            }
            @Override public void onError(String message, int statusCode) {
                binding.swipeRefresh.setRefreshing(false);
                UiUtils.toast(PostDetailActivity.this, message);
            }
        });
    }

    private void loadComments(boolean reset) {
        if (loading) return;
        if (reset) {
            page = 1;
            hasMore = true;
        }
        if (!hasMore) return;
        loading = true;
        // The spinner shows only for a reset, not for pages appended while scrolling.
        binding.swipeRefresh.setRefreshing(reset);
        Map<String, String> q = new HashMap<>();
        q.put("action", "list");
        q.put("post_id", String.valueOf(postId));
        q.put("page", String.valueOf(page));
        ApiClient.get().get("api/comments.php", q, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                loading = false;
                binding.swipeRefresh.setRefreshing(false);
                JSONArray items = data.optJSONArray("comments");
                List<Comment> list = new ArrayList<>();
                // A missing "comments" array gives an empty list, which on a reset clears the
                // shown comments.
                if (items != null) for (int i = 0; i < items.length(); i++) list.add(Comment.from(items.optJSONObject(i)));
                if (reset) adapter.replaceComments(list); else adapter.appendComments(list);
                JSONObject pagination = data.optJSONObject("pagination");
                // A missing pagination object ends paging.
                hasMore = pagination != null && pagination.optBoolean("has_more");
                if (pagination != null && adapter.getPost() != null) {
                    Post currentPost = adapter.getPost();
                    // The server total replaces the header's comment count, keeping the old count
                    // if "total" is absent and clamping negatives to 0 (for example -1 becomes 0).
                    currentPost.comments = Math.max(0, pagination.optInt("total", currentPost.comments));
                    adapter.setPost(currentPost);
                }
                // After page 1 returns has_more true, the next scroll requests page 2. When
                // has_more is false the page stays put.
                if (hasMore) page++;
            }
            @Override public void onError(String message, int statusCode) {
                loading = false;
                binding.swipeRefresh.setRefreshing(false);
                UiUtils.toast(PostDetailActivity.this, message);
            }
        });
    }

    private void sendTextComment() {
        if (!UiUtils.requireLogin(this)) return;
        String body = binding.inputComment.getText() == null ? "" : binding.inputComment.getText().toString().trim();
        if (body.isEmpty()) { UiUtils.toast(this, "Komentar tidak boleh kosong."); return; }
        // Disabled until the request finishes so the same text isn't sent twice; both callbacks
        // turn it back on.
        binding.btnSend.setEnabled(false);
        Map<String, String> fields = new HashMap<>();
        fields.put("post_id", String.valueOf(postId));
        fields.put("comment_type", "text");
        fields.put("body", body);
        ApiClient.get().post("api/comments.php?action=create", fields, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                binding.btnSend.setEnabled(true);
                binding.inputComment.setText("");
                // The post is reloaded for its comment count, and the comments are reset so the
                // new one appears.
                loadPost();
                loadComments(true);
            }
            @Override public void onError(String message, int statusCode) {
                binding.btnSend.setEnabled(true);
                UiUtils.toast(PostDetailActivity.this, message);
            }
        });
    }

    private void insertMention(String username) {
        String tag = "@" + username + " ";
        // getSelectionStart can be -1 when there is no selection, so it is clamped to 0.
        int start = Math.max(0, binding.inputComment.getSelectionStart());
        String current = binding.inputComment.getText() == null ? "" : binding.inputComment.getText().toString();
        binding.inputComment.setText(current.substring(0, start) + tag + current.substring(start));
        // setText moves the cursor, so it is placed after the tag again, capped at the text
        // length.
        binding.inputComment.setSelection(Math.min(binding.inputComment.length(), start + tag.length()));
    }

    @Override public void onReaction(String reaction) {
        // Reactions are ignored until the post has loaded.
        if (!UiUtils.requireLogin(this) || adapter.getPost() == null) return;
        Map<String, String> fields = new HashMap<>();
        fields.put("post_id", String.valueOf(postId));
        fields.put("reaction", reaction);
        ApiClient.get().post("api/reactions.php", fields, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                Post p = adapter.getPost();
                // A null or missing my_reaction becomes "", which the header shows as not liked.
                p.myReaction = data.isNull("my_reaction") ? "" : data.optString("my_reaction", "");
                JSONObject counts = data.optJSONObject("counts");
                // Without a counts object the previous like and dislike totals remain.
                if (counts != null) { p.likes = counts.optInt("like"); p.dislikes = counts.optInt("dislike"); }
                adapter.setPost(p);
            }
            @Override public void onError(String message, int statusCode) {
                UiUtils.toast(PostDetailActivity.this, message);
            }
        });
    }

    @Override public void onFollow() {
        Post p = adapter.getPost();
        if (p == null || !UiUtils.requireLogin(this)) return;
        Map<String, String> fields = new HashMap<>();
        fields.put("user_id", String.valueOf(p.author.id));
        ApiClient.get().post("api/follows.php?action=toggle", fields, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                // Writes the server's follow state into the Post captured when the tap happened,
                // then redraws the header.
                p.author.following = data.optBoolean("is_following");
                p.author.followersCount = data.optInt("followers_count");
                adapter.setPost(p);
            }
            @Override public void onError(String message, int statusCode) {
                UiUtils.toast(PostDetailActivity.this, message);
            }
        });
    }

    @Override public void onShare() {
        Post p = adapter.getPost();
        if (p == null || !UiUtils.requireLogin(this)) return;
        Map<String, String> fields = new HashMap<>();
        fields.put("post_id", String.valueOf(postId));
        ApiClient.get().post("api/shares.php", fields, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                // If shares_count is missing, the local count just goes up by one.
                p.shares = data.optInt("shares_count", p.shares + 1);
                adapter.setPost(p);
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                String shareUrl = data.isNull("share_url") ? "" : data.optString("share_url", "");
                // Without a server share_url, a link is built from the public uuid, or from the
                // numeric id when there is no uuid.
                if (shareUrl.trim().isEmpty()) {
                    String linkKey = p.publicUuid == null || p.publicUuid.trim().isEmpty()
                        ? String.valueOf(postId) : p.publicUuid;
                    shareUrl = "https://share.example/?post=" + linkKey;
                }
                send.putExtra(Intent.EXTRA_TEXT, shareUrl);
                startActivity(Intent.createChooser(send, "Bagikan coretan"));
            }
            @Override public void onError(String message, int statusCode) {
                UiUtils.toast(PostDetailActivity.this, message);
            }
        });
    }

    /**
     * Opens a chat with the post's author and passes the post id along.
     */
    @Override public void onMessage() {
        Post p = adapter.getPost();
        if (p == null || !UiUtils.requireLogin(this)) return;
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_RECIPIENT_ID, p.author.id);
        intent.putExtra(ChatActivity.EXTRA_RECIPIENT_NAME, p.author.name);
        intent.putExtra(ChatActivity.EXTRA_POST_ID, p.id);
        startActivity(intent);
    }

    @Override public void onProfile(String username) {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra(ProfileActivity.EXTRA_USERNAME, username);
        startActivity(intent);
    }

    @Override public void onMention(String username) {
        if (UiUtils.requireLogin(this)) insertMention(username);
    }

    /**
     * Deletion runs only after the user confirms. On success the row is removed locally and the
     * post is reloaded to refresh its comment count, without refetching the comment pages.
     */
    @Override public void onDeleteComment(Comment comment) {
        new AlertDialog.Builder(this)
            .setTitle("Hapus komentar?")
            .setNegativeButton("Batal", null)
            .setPositiveButton("Hapus", (dialog, which) -> {
                Map<String, String> fields = new HashMap<>();
                fields.put("id", String.valueOf(comment.id));
                ApiClient.get().post("api/comments.php?action=delete", fields, new ApiCallback() {
                    @Override public void onSuccess(JSONObject data, String message) {
                        adapter.removeComment(comment.id);
                        loadPost();
                    }
                    @Override public void onError(String message, int statusCode) {
                        UiUtils.toast(PostDetailActivity.this, message);
                    }
                });
            }).show();
    }
}
