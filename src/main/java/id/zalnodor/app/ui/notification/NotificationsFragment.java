/*
 * Loads notifications page by page from the server into NotificationAdapter. Pull-to-refresh
 * reloads from the first page, and scrolling near the end fetches the next one. Both paths share
 * page, loading and hasMore: loading blocks overlapping requests, hasMore stops paging once the
 * server reports no further pages, and page is the next page to ask for. Tapping a row asks the
 * server to mark it read and opens either the linked post or the actor's profile, and a button
 * marks all as read.
 */
package id.zalnodor.app.ui.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.FragmentNotificationsBinding;
import id.zalnodor.app.model.NotificationItem;
import id.zalnodor.app.ui.feed.PostDetailActivity;
import id.zalnodor.app.ui.profile.ProfileActivity;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment {
    private FragmentNotificationsBinding binding;
    private NotificationAdapter adapter;
    /**
     * Next page number to request; it advances only after a successful load that reports more
     * pages.
     */
    private int page = 1;
    private boolean loading;
    private boolean hasMore = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentNotificationsBinding.inflate(inflater, container, false);
        adapter = new NotificationAdapter(this::openNotification);
        LinearLayoutManager manager = new LinearLayoutManager(requireContext());
        binding.recyclerNotifications.setLayoutManager(manager);
        binding.recyclerNotifications.setAdapter(adapter);
        binding.swipeRefresh.setOnRefreshListener(() -> load(true));
        binding.recyclerNotifications.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolls. The next page is fetched once the last
                // visible position is within three of the end; for example, with 20 items this
                // happens when position 17 is visible.
                if (dy > 0 && hasMore && !loading && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 3) {
                    load(false);
                }
            }
        });
        binding.btnMarkAll.setOnClickListener(v -> markAll());
        load(true);
        return binding.getRoot();
    }

    private void load(boolean reset) {
        // A request already in flight wins, so a refresh triggered during a page load is dropped
        // rather than queued.
        if (loading) return;
        // The reset must come before the hasMore check so that a refresh still works after paging
        // has reached the end.
        if (reset) { page = 1; hasMore = true; }
        if (!hasMore) return;
        loading = true;
        // The refresh spinner shows only for a reset; next-page loads run without it.
        binding.swipeRefresh.setRefreshing(reset);
        Map<String, String> query = new HashMap<>();
        query.put("action", "list");
        query.put("page", String.valueOf(page));
        ApiClient.get().get("api/notifications.php", query, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                loading = false;
                binding.swipeRefresh.setRefreshing(false);
                JSONArray array = response.optJSONArray("notifications");
                List<NotificationItem> parsed = new ArrayList<>();
                if (array != null) {
                    for (int index = 0; index < array.length(); index++) parsed.add(NotificationItem.from(array.optJSONObject(index)));
                }
                if (reset) adapter.replace(parsed); else adapter.append(parsed);
                JSONObject pagination = response.optJSONObject("pagination");
                // A missing pagination object counts as no more pages, which stops further scroll
                // loads until a refresh.
                hasMore = pagination != null && pagination.optBoolean("has_more");
                // For example, after page 1 loads with has_more true, page becomes 2 for the next
                // scroll load.
                if (hasMore) page++;
                // The empty text follows the adapter's total, so an empty later page does not show
                // it while earlier rows remain.
                binding.textEmpty.setVisibility(adapter.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String message, int status) {
                loading = false;
                binding.swipeRefresh.setRefreshing(false);
                // On error, page and hasMore are left unchanged, so the next scroll or refresh
                // retries the same page. The fragment may be detached by now.
                if (isAdded()) UiUtils.toast(requireContext(), message);
            }
        });
    }

    private void openNotification(NotificationItem item) {
        // The read flag is set locally only after the server confirms, and a failed mark_read is
        // ignored, so the row stays unread.
        if (!item.read) {
            Map<String, String> body = new HashMap<>();
            body.put("id", String.valueOf(item.id));
            ApiClient.get().post("api/notifications.php?action=mark_read", body, new ApiCallback() {
                // Every row is rebound because the item's position is not tracked here.
                @Override public void onSuccess(JSONObject response, String message) { item.read = true; adapter.notifyDataSetChanged(); }
                @Override public void onError(String message, int status) { }
            });
        }
        // A positive postId opens the post; zero or a negative value opens the actor's profile by
        // username.
        if (item.postId > 0) {
            Intent intent = new Intent(requireContext(), PostDetailActivity.class);
            intent.putExtra(PostDetailActivity.EXTRA_POST_ID, item.postId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(requireContext(), ProfileActivity.class);
            intent.putExtra(ProfileActivity.EXTRA_USERNAME, item.actor.username);
            startActivity(intent);
        }
    }

    private void markAll() {
        ApiClient.get().post("api/notifications.php?action=mark_all", new HashMap<>(), new ApiCallback() {
            // Rows are marked read locally only on success, without reloading the list.
            @Override public void onSuccess(JSONObject response, String message) { adapter.markAllRead(); if (isAdded()) UiUtils.toast(requireContext(), message); }
            @Override public void onError(String message, int status) { if (isAdded()) UiUtils.toast(requireContext(), message); }
        });
    }
}
