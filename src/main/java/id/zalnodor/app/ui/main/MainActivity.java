/*
 * Shows one fragment at a time in fragmentContainer and keeps the toolbar title in step with it.
 * Bottom-bar selections go through showTab, which picks the fragment and may refuse a tab that
 * needs a login. openFromIntent runs on first creation and on every new intent, opening either a
 * topic feed or a tab. Each onResume refreshes the session, then updateSessionViews sets the
 * session button and the unread-messages badge. The public methods let other code switch to a
 * topic, a user profile or the feed, or change the title.
 */
package id.zalnodor.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import id.zalnodor.app.R;
import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityMainBinding;
import id.zalnodor.app.ui.auth.LoginActivity;
import id.zalnodor.app.ui.canvas.CreatePostFragment;
import id.zalnodor.app.ui.feed.FeedFragment;
import id.zalnodor.app.ui.message.MessagesActivity;
import id.zalnodor.app.ui.notification.NotificationsFragment;
import id.zalnodor.app.ui.profile.ProfileFragment;
import id.zalnodor.app.ui.topic.TopicsFragment;
import id.zalnodor.app.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Launcher screen: the bottom bar switches the feed, topics, create, notifications and profile
 * tabs. The extra "topic" opens that topic's feed; EXTRA_TAB opens another tab.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Intent extra keys. EXTRA_TAB carries a bottom-menu item id as an int, not a name.
     */
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_TAB = "tab";

    private ActivityMainBinding binding;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A tap on the selected item reloads it, which also leaves a topic feed or another
        // user's profile opened on that tab.
        binding.bottomNav.setOnItemSelectedListener(item -> showTab(item.getItemId()));
        binding.bottomNav.setOnItemReselectedListener(item -> showTab(item.getItemId()));
        binding.btnMessages.setOnClickListener(v -> {
            if (UiUtils.requireLogin(this)) startActivity(new Intent(this, MessagesActivity.class));
        });
        binding.btnSession.setOnClickListener(v -> {
            if (ApiClient.get().session().isLoggedIn()) {
                ApiClient.get().logoutLocal();
                updateSessionViews();
                // Selecting the feed after logout replaces whatever tab was open, so a tab that
                // needs a login is not left showing.
                binding.bottomNav.setSelectedItemId(R.id.nav_feed);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        });
        // After a recreation the fragment manager restores the open tab itself.
        if (savedInstanceState == null) openFromIntent(getIntent());
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // created the activity.
        setIntent(intent);
        openFromIntent(intent);
    }

    @Override protected void onResume() {
        super.onResume();
        // A remembered device signs in again here when its cookie session is gone.
        ApiClient.get().refreshSession(new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) { updateSessionViews(); }
            @Override public void onError(String message, int statusCode) { updateSessionViews(); }
        });
    }

    private void openFromIntent(Intent intent) {
        String topic = intent.getStringExtra(EXTRA_TOPIC);
        // A non-empty topic takes precedence over EXTRA_TAB. Otherwise setSelectedItemId goes
        // through the selection listener to showTab. With neither extra, the feed opens.
        if (topic != null && !topic.isEmpty()) showTopic(topic);
        else binding.bottomNav.setSelectedItemId(intent.getIntExtra(EXTRA_TAB, R.id.nav_feed));
    }

    /**
     * Returns false, leaving the selection as it was, when the tab needs a login that is missing.
     */
    private boolean showTab(int itemId) {
        // Feed and topics always succeed. Create, notifications and profile also need requireLogin
        // to return true. For example, nav_notifications without a login fails its own branch,
        // skips the profile branch because the id differs, and returns false from else.
        if (itemId == R.id.nav_feed) {
            show(FeedFragment.forTopic(""), getString(R.string.app_name));
        } else if (itemId == R.id.nav_topics) {
            show(new TopicsFragment(), getString(R.string.topics));
        } else if (itemId == R.id.nav_create && UiUtils.requireLogin(this)) {
            show(CreatePostFragment.newInstance(), getString(R.string.create));
        } else if (itemId == R.id.nav_notifications && UiUtils.requireLogin(this)) {
            show(new NotificationsFragment(), getString(R.string.notifications));
        } else if (itemId == R.id.nav_profile && UiUtils.requireLogin(this)) {
            show(ProfileFragment.newInstance("", false), getString(R.string.profile));
        } else {
            return false;
        }
        return true;
    }

    private void show(Fragment fragment, String title) {
        // replace drops the previous tab's fragment. The commit runs later on the main looper, so
        // the new fragment is not in the container immediately after this call.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
        setPageTitle(title);
    }

    /** The title stays the app's: the feed's chip names the topic while it filters, and a tap clears it. */
    public void showTopic(String topic) {
        // setChecked only marks the feed item and does not call the selection listener. showTab
        // therefore does not overwrite the topic feed with the unfiltered one.
        binding.bottomNav.getMenu().findItem(R.id.nav_feed).setChecked(true);
        show(FeedFragment.forTopic(topic), getString(R.string.app_name));
    }

    public void showUserProfile(String username) {
        // Shown on the current tab with the title "@" plus the username. The bottom bar's
        // selection is not changed.
        show(ProfileFragment.newInstance(username, false), "@" + username);
    }

    public void setPageTitle(String title) {
        binding.toolbar.setTitle(title);
    }

    /**
     * Back to a fresh feed, where the new post shows first.
     */
    public void onPostCreated() {
        binding.bottomNav.setSelectedItemId(R.id.nav_feed);
    }

    private void updateSessionViews() {
        boolean loggedIn = ApiClient.get().session().isLoggedIn();
        // The label is chosen by session state. The badge is fetched only when signed in and is
        // hidden otherwise.
        binding.btnSession.setText(loggedIn ? "Keluar" : "Masuk");
        if (loggedIn) loadUnreadCount();
        else binding.textMessageBadge.setVisibility(View.GONE);
    }

    /**
     * Counts only conversations on page 1 of the listing. Unread messages in later pages do not
     * reach the badge.
     */
    private void loadUnreadCount() {
        Map<String, String> q = new HashMap<>();
        q.put("action", "conversations");
        q.put("page", "1");
        ApiClient.get().get("api/messages.php", q, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                JSONArray rows = data.optJSONArray("conversations");
                int unread = 0;
                // A missing array or non-object entries add nothing. For example, rows with
                // unread_count 2, 0 and 3 give a visible badge reading "5", and all zeros hide it.
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    if (row != null) unread += row.optInt("unread_count", 0);
                }
                binding.textMessageBadge.setText(String.valueOf(unread));
                binding.textMessageBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            }
            @Override public void onError(String message, int statusCode) {
                // On failure the badge is hidden rather than left showing an old count.
                binding.textMessageBadge.setVisibility(View.GONE);
            }
        });
    }
}
