/*
 * Shows a paged list of posts and loads pages from the posts API as the user scrolls near the end,
 * pulls to refresh, switches between the all and following feeds, or picks a topic. Every load
 * goes through load, which numbers its requests so that only the newest answer is applied. It also
 * keeps page, hasMore and a feed start stamp from the server, so later pages continue the same
 * feed. Ids of visible posts are collected on scroll and after each page, then sent as seen in
 * batches after a 700 ms pause. Adapter callbacks post reactions, follows, shares and deletes and
 * patch the shown posts from the replies, or open the detail, chat and profile screens.
 */
package id.zalnodor.app.ui.feed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.FragmentFeedBinding;
import id.zalnodor.app.model.Post;
import id.zalnodor.app.ui.adapter.PostAdapter;
import id.zalnodor.app.ui.auth.LoginActivity;
import id.zalnodor.app.ui.message.ChatActivity;
import id.zalnodor.app.ui.profile.ProfileActivity;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the adapter's listener, so each row action lands in one of the on* methods below.
 */
public class FeedFragment extends Fragment implements PostAdapter.Listener {
    private static final String ARG_TOPIC = "topic";

    private FragmentFeedBinding binding;
    private PostAdapter adapter;
    private LinearLayoutManager feedLayoutManager;
    /**
     * Next page to request; it starts at 1 and grows only when an answer reports has_more.
     */
    private int page = 1;
    /**
     * Once false, next-page loads stop until a reset sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * True while a request is in flight; only the answer to the newest request clears it.
     */
    private boolean loading;
    /**
     * Counts the page requests, so that the answer to one that a later reset replaced is dropped.
     */
    private int requests;
    /**
     * Sent as the feed parameter, either "all" or "following".
     */
    private String feedMode = "all";
    /**
     * Empty means no topic filter, and then no topic parameter is sent.
     */
    private String topic = "";
    /**
     * Cleared on reset, filled from each answer and sent with the following page requests.
     */
    private String feedStartedAt = "";
    /**
     * Bound to the main looper, so every delayed flush runs on the UI thread.
     */
    private final Handler seenHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps ids in the order they were first seen and drops duplicates, so a post that stays on
     * screen across scrolls is queued once.
     */
    private final Set<Integer> pendingSeenPostIds = new LinkedHashSet<>();
    /**
     * A single instance, so that removeCallbacks can cancel the flush that is already waiting.
     */
    private final Runnable flushSeenRunnable = this::flushSeenPosts;

    /**
     * The topic goes into the arguments so that onCreateView can read it back, including after the
     * fragment is recreated.
     */
    public static FeedFragment forTopic(String topic) {
        FeedFragment fragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TOPIC, topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentFeedBinding.inflate(inflater, container, false);
        // Read each time the view is created, so a topic from the arguments comes back on
        // recreation even if the chip had cleared it.
        topic = getArguments() == null ? "" : getArguments().getString(ARG_TOPIC, "");
        adapter = new PostAdapter(this);
        feedLayoutManager = new LinearLayoutManager(requireContext());
        binding.recyclerPosts.setLayoutManager(feedLayoutManager);
        binding.recyclerPosts.setAdapter(adapter);
        binding.swipeRefresh.setOnRefreshListener(() -> load(true));
        binding.recyclerPosts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls page. With 20 items, the next page is asked for once the
                // last visible index reaches 17.
                if (dy > 0 && hasMore && !loading) {
                    int lastVisible = feedLayoutManager.findLastVisibleItemPosition();
                    if (lastVisible >= adapter.getItemCount() - 3) {
                        load(false);
                    }
                }
                // Runs on every scroll in either direction, so posts scrolled back into view are
                // queued too.
                scheduleVisiblePostsSeen();
            }
        });
        binding.feedModeGroup.setOnCheckedStateChangeListener((group, checkedIds) -> {
            // When no chip is checked, the current mode and list stay as they are.
            if (checkedIds.isEmpty()) return;
            if (checkedIds.contains(binding.chipFollowing.getId())) {
                // The following feed needs a session; without one the all chip is reselected and
                // login opens instead of a load.
                if (!ApiClient.get().session().isLoggedIn()) {
                    binding.chipAll.setChecked(true);
                    startActivity(new Intent(requireContext(), LoginActivity.class));
                    return;
                }
                feedMode = "following";
            } else {
                feedMode = "all";
            }
            load(true);
        });
        binding.chipTopic.setOnClickListener(v -> {
            topic = "";
            binding.chipTopic.setVisibility(View.GONE);
            load(true);
        });
        // The topic chip appears here only for a topic passed in the arguments.
        if (!topic.isEmpty()) {
            binding.chipTopic.setVisibility(View.VISIBLE);
            binding.chipTopic.setText("# " + topic + " ×");
            binding.chipTopic.setChecked(true);
        }
        load(true);
        return binding.getRoot();
    }

    private void load(boolean reset) {
        // Covers refresh, scroll and chip changes. A next page asked for while a request is in
        // flight is dropped, not queued; a reset goes out and replaces that request.
        if (loading && !reset) return;
        // Paging state is reset before the hasMore check, so a reset always goes out even after
        // the last page.
        if (reset) {
            page = 1;
            hasMore = true;
            feedStartedAt = "";
        }
        if (!hasMore) return;
        loading = true;
        // Example: a next-page request numbered 3 is in flight when a refresh makes 4; the answer
        // to 3 fails request != requests and is dropped, and loading stays true until 4 answers.
        int request = ++requests;
        // A reset shows the pull-to-refresh spinner, and a next page shows the bottom progress
        // view.
        if (reset) binding.swipeRefresh.setRefreshing(true);
        else binding.progress.setVisibility(View.VISIBLE);

        Map<String, String> q = new HashMap<>();
        q.put("action", "list");
        q.put("page", String.valueOf(page));
        q.put("feed", feedMode);
        // Left out on the first page of a reset, since the stamp was just cleared.
        if (!feedStartedAt.isEmpty()) q.put("feed_started_at", feedStartedAt);
        if (!topic.isEmpty()) q.put("topic", topic);
        ApiClient.get().get("api/posts.php", q, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                // A replaced request's answer is dropped before it can touch loading or the list.
                if (request != requests) return;
                loading = false;
                // The answer can land after onDestroyView has cleared binding.
                if (binding == null) return;
                binding.swipeRefresh.setRefreshing(false);
                binding.progress.setVisibility(View.GONE);
                // If the answer has no stamp, the current one is kept.
                feedStartedAt = data.optString("feed_started_at", feedStartedAt);
                JSONArray array = data.optJSONArray("posts");
                List<Post> posts = new ArrayList<>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        posts.add(Post.from(array.optJSONObject(i)));
                    }
                }
                // A reset replaces the rows, and a next page adds to them.
                if (reset) adapter.replace(posts);
                else adapter.append(posts);
                JSONObject pagination = data.optJSONObject("pagination");
                // A missing pagination object counts as the last page. Example: has_more true
                // after page 1 makes the next call ask for page 2.
                hasMore = pagination != null && pagination.optBoolean("has_more");
                if (hasMore) page++;
                binding.textEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                // Posted so that visible positions are read after the RecyclerView has laid out
                // the new rows.
                binding.recyclerPosts.post(() -> scheduleVisiblePostsSeen());
            }

            @Override public void onError(String message, int statusCode) {
                if (request != requests) return;
                loading = false;
                if (binding == null) return;
                binding.swipeRefresh.setRefreshing(false);
                binding.progress.setVisibility(View.GONE);
                // A 401 sends the view back to the all feed, but no reload is started here.
                if (statusCode == 401) {
                    feedMode = "all";
                    binding.chipAll.setChecked(true);
                }
                UiUtils.toast(requireContext(), message);
            }
        });
    }

    private void scheduleVisiblePostsSeen() {
        // Seen tracking needs a live view and a logged-in session.
        if (binding == null || feedLayoutManager == null || !ApiClient.get().session().isLoggedIn()) return;
        int first = feedLayoutManager.findFirstVisibleItemPosition();
        int last = feedLayoutManager.findLastVisibleItemPosition();
        // Positions are NO_POSITION when nothing is laid out, for example on an empty list.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return;

        List<Post> items = adapter.getItems();
        // The loop is bounded by the item count, so positions beyond the adapter's list are
        // skipped.
        for (int i = Math.max(0, first); i <= last && i < items.size(); i++) {
            int postId = items.get(i).id;
            // Ids of zero or less are not queued.
            if (postId > 0) pendingSeenPostIds.add(postId);
        }
        if (!pendingSeenPostIds.isEmpty()) {
            // Each call restarts the 700 ms wait, so the flush runs 700 ms after the last call
            // that found ids.
            seenHandler.removeCallbacks(flushSeenRunnable);
            seenHandler.postDelayed(flushSeenRunnable, 700);
        }
    }

    // Sends at most 50 ids per request; the remainder is sent after a successful one.
    private void flushSeenPosts() {
        if (!ApiClient.get().session().isLoggedIn() || pendingSeenPostIds.isEmpty()) return;
        List<Integer> batch = new ArrayList<>();
        // Takes the first 50 ids in queue order. With 120 queued, three requests of 50, 50 and 20
        // go out.
        for (Integer postId : pendingSeenPostIds) {
            batch.add(postId);
            if (batch.size() >= 50) break;
        }
        // Removed before sending, so ids queued while the request is in flight stay pending for
        // the next batch.
        pendingSeenPostIds.removeAll(batch);
        StringBuilder ids = new StringBuilder();
        for (Integer postId : batch) {
            // Example: a batch of 12, 7 and 30 becomes "12,7,30".
            if (ids.length() > 0) ids.append(',');
            ids.append(postId);
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("post_ids", ids.toString());
        ApiClient.get().post("api/posts.php?action=mark_seen", fields, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                if (!pendingSeenPostIds.isEmpty()) {
                    // The next batch goes out 700 ms after this one succeeds.
                    seenHandler.postDelayed(flushSeenRunnable, 700);
                }
            }

            @Override public void onError(String message, int statusCode) {
                // A failed batch is queued again and goes out with the next flush that a later
                // scroll or page schedules.
                pendingSeenPostIds.addAll(batch);
            }
        });
    }

    @Override public void onDestroyView() {
        // The waiting flush is cancelled and one batch is sent at once. Any remainder follows
        // through the handler after a successful answer.
        seenHandler.removeCallbacks(flushSeenRunnable);
        flushSeenPosts();
        // Late API answers check this null to skip touching the views.
        binding = null;
        feedLayoutManager = null;
        super.onDestroyView();
    }

    private final ActivityResultLauncher<Intent> detailLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (binding != null) load(true);
            });

    @Override public void onOpen(Post post) {
        Intent intent = new Intent(requireContext(), PostDetailActivity.class);
        intent.putExtra(PostDetailActivity.EXTRA_POST_ID, post.id);
        detailLauncher.launch(intent);
    }

    @Override public void onReaction(Post post, String reaction) {
        if (!UiUtils.requireLogin(requireActivity())) return;
        Map<String, String> fields = new HashMap<>();
        fields.put("post_id", String.valueOf(post.id));
        fields.put("reaction", reaction);
        ApiClient.get().post("api/reactions.php", fields, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                // A JSON null or missing my_reaction becomes an empty string.
                post.myReaction = data.isNull("my_reaction") ? "" : data.optString("my_reaction", "");
                JSONObject counts = data.optJSONObject("counts");
                // Without counts, the old like and dislike numbers stay. A missing key inside
                // counts reads as 0.
                if (counts != null) {
                    post.likes = counts.optInt("like");
                    post.dislikes = counts.optInt("dislike");
                }
                adapter.updatePost(post);
            }
            @Override public void onError(String message, int statusCode) { if (isAdded()) UiUtils.toast(requireContext(), message); }
        });
    }

    @Override public void onFollow(Post post) {
        if (!UiUtils.requireLogin(requireActivity())) return;
        Map<String, String> fields = new HashMap<>();
        fields.put("user_id", String.valueOf(post.author.id));
        ApiClient.get().post("api/follows.php?action=toggle", fields, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                boolean following = data.optBoolean("is_following");
                int count = data.optInt("followers_count");
                // Every row by the same author is updated, since one author can have many posts in
                // the list.
                for (Post item : adapter.getItems()) {
                    if (item.author.id == post.author.id) {
                        item.author.following = following;
                        item.author.followersCount = count;
                    }
                }
                // All rows are redrawn because more than one row can change.
                adapter.notifyDataSetChanged();
                if (isAdded()) UiUtils.toast(requireContext(), message);
            }
            @Override public void onError(String message, int statusCode) { if (isAdded()) UiUtils.toast(requireContext(), message); }
        });
    }

    @Override public void onShare(Post post) {
        if (!UiUtils.requireLogin(requireActivity())) return;
        Map<String, String> fields = new HashMap<>();
        fields.put("post_id", String.valueOf(post.id));
        ApiClient.get().post("api/shares.php", fields, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                // If the answer has no count, the local count goes up by one.
                post.shares = data.optInt("shares_count", post.shares + 1);
                adapter.updatePost(post);
                // The share sheet opens only while the fragment is still attached.
                if (!isAdded()) return;
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, "Coretan dari @" + post.author.username);
                String shareUrl = data.isNull("share_url") ? "" : data.optString("share_url", "");
                // When share_url is null, missing or blank, the link is built from publicUuid, or
                // from the numeric id when that is blank. Id 42 gives ?post=42.
                if (shareUrl.trim().isEmpty()) {
                    String publicKey = post.publicUuid == null || post.publicUuid.trim().isEmpty()
                            ? String.valueOf(post.id)
                            : post.publicUuid;
                    shareUrl = "https://coretan.example/?post=" + publicKey;
                }
                send.putExtra(Intent.EXTRA_TEXT, "Lihat coretan ini di Zalnodor: " + shareUrl);
                // The chooser lets the user pick the app to share through.
                startActivity(Intent.createChooser(send, "Bagikan coretan"));
            }
            @Override public void onError(String message, int statusCode) { if (isAdded()) UiUtils.toast(requireContext(), message); }
        });
    }

    @Override public void onMessage(Post post) {
        if (!UiUtils.requireLogin(requireActivity())) return;
        Intent intent = new Intent(requireContext(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_RECIPIENT_ID, post.author.id);
        intent.putExtra(ChatActivity.EXTRA_RECIPIENT_NAME, post.author.name);
        // The post id goes with the chat intent along with the author.
        intent.putExtra(ChatActivity.EXTRA_POST_ID, post.id);
        startActivity(intent);
    }

    @Override public void onProfile(Post post) {
        Intent intent = new Intent(requireContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.EXTRA_USERNAME, post.author.username);
        startActivity(intent);
    }

    @Override public void onTopic(Post post) {
        // Unlike the argument path in onCreateView, the chip is not marked checked here. Tapping
        // it clears the topic through the listener set there, whichever way the topic was set.
        topic = post.topic;
        // The topic comes from the tapped post and replaces any current topic before a reset load.
        binding.chipTopic.setVisibility(View.VISIBLE);
        binding.chipTopic.setText("# " + topic + " ×");
        load(true);
    }

    @Override public void onDelete(Post post) {
        // The delete request goes out only after the positive button is tapped.
        new AlertDialog.Builder(requireContext())
                .setTitle("Hapus coretan?")
                .setMessage("Coretan akan disembunyikan dari semua pengguna.")
                .setNegativeButton("Batal", null)
                .setPositiveButton("Hapus", (dialog, which) -> {
                    Map<String, String> fields = new HashMap<>();
                    fields.put("id", String.valueOf(post.id));
                    ApiClient.get().post("api/posts.php?action=delete", fields, new ApiCallback() {
                        @Override public void onSuccess(JSONObject data, String message) {
                            // The row is removed by id only after the server confirms the delete.
                            adapter.removePost(post.id);
                            if (isAdded()) UiUtils.toast(requireContext(), message);
                        }
                        @Override public void onError(String message, int statusCode) { if (isAdded()) UiUtils.toast(requireContext(), message); }
                    });
                })
                .show();
    }
}
