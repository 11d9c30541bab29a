/*
 * Checks how MainActivity's bottom navigation handles guests and signed-in users, and that every
 * activity inflates a layout when it starts. The fragment in each tab is read through
 * Portal.shown. Portal.hold, settle and drop let lists answer, or fail, after their tab has
 * already been left. The helpers read the root view that setContentView placed under
 * android.R.id.content.
 */
package id.zalnodor.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.zalnodor.app.Portal;
import id.zalnodor.app.R;
import id.zalnodor.app.databinding.ActivityMainBinding;
import id.zalnodor.app.ui.auth.LoginActivity;
import id.zalnodor.app.ui.canvas.CreatePostActivity;
import id.zalnodor.app.ui.canvas.CreatePostFragment;
import id.zalnodor.app.ui.canvas.DrawingCommentActivity;
import id.zalnodor.app.ui.feed.FeedFragment;
import id.zalnodor.app.ui.feed.PostDetailActivity;
import id.zalnodor.app.ui.message.ChatActivity;
import id.zalnodor.app.ui.message.MessagesActivity;
import id.zalnodor.app.ui.notification.NotificationsFragment;
import id.zalnodor.app.ui.profile.EditProfileActivity;
import id.zalnodor.app.ui.profile.ProfileActivity;
import id.zalnodor.app.ui.profile.ProfileFragment;
import id.zalnodor.app.ui.topic.TopicsFragment;
import id.zalnodor.app.ui.appeal.AppealActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static ActivityMainBinding binding(Activity activity) {
        return ActivityMainBinding.bind(content(activity));
    }

    /**
     * The first child of android.R.id.content is the root of the inflated layout, which is what
     * the generated bind method expects. A screen that inflated nothing gives null here.
     */
    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Before
    public void freshClient() {
        Portal.fresh();
    }

    @Test
    public void launcherOpensFeedAndGuestTabsAskForLogin() {
        // Answers are held before launch, so the feed's first page is still pending when the tab
        // changes below.
        Portal.hold(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityMainBinding binding = binding(activity);
        assertTrue(Portal.shown(activity) instanceof FeedFragment);

        // The feed's first page lands after the tab has left the feed.
        binding.bottomNav.setSelectedItemId(R.id.nav_topics);
        assertTrue(Portal.shown(activity) instanceof TopicsFragment);
        Portal.hold(false);
        Portal.settle();
        // Nobody has signed up, so the session button offers "Masuk" once the held answers are
        // released.
        assertEquals("Masuk", binding.btnSession.getText().toString());

        // For a guest the create tab does not open. The topics tab stays shown and LoginActivity
        // is started instead.
        binding.bottomNav.setSelectedItemId(R.id.nav_create);
        assertTrue(Portal.shown(activity) instanceof TopicsFragment);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInTabsShowTheirScreens() {
        Portal.signUp("budi");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityMainBinding binding = binding(activity);

        binding.bottomNav.setSelectedItemId(R.id.nav_create);
        assertTrue(Portal.shown(activity) instanceof CreatePostFragment);
        binding.bottomNav.setSelectedItemId(R.id.nav_notifications);
        assertTrue(Portal.shown(activity) instanceof NotificationsFragment);
        binding.bottomNav.setSelectedItemId(R.id.nav_profile);
        assertTrue(Portal.shown(activity) instanceof ProfileFragment);

        // showTopic brings back the feed tab, and the toolbar keeps the main title rather than the
        // topic.
        activity.showTopic("kucing");
        assertTrue(Portal.shown(activity) instanceof FeedFragment);
        assertEquals("Zalnodor", binding.toolbar.getTitle().toString());
    }

    @Test
    public void tabsLeftBeforeTheirListsFailStayQuiet() {
        Portal.signUp("bayu");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityMainBinding binding = binding(activity);
        // The feed's first load is settled first, so the only requests later held are those of the
        // tabs being switched.
        Portal.settle();

        Portal.hold(true);
        binding.bottomNav.setSelectedItemId(R.id.nav_topics);
        assertTrue(Portal.shown(activity) instanceof TopicsFragment);
        binding.bottomNav.setSelectedItemId(R.id.nav_notifications);
        assertTrue(Portal.shown(activity) instanceof NotificationsFragment);
        binding.bottomNav.setSelectedItemId(R.id.nav_profile);
        // The held topic and notification requests fail only after both tabs have been left; the
        // profile tab must still be shown, with no error acting on it.
        Portal.drop();
        assertTrue(Portal.shown(activity) instanceof ProfileFragment);
    }

    @Test
    public void everyActivityOpensWithItsLayout() {
        Portal.signUp("bima");
        // The same extras are put on every intent, so one loop can start screens that each read a
        // post id, a recipient id or a username.
        Class<?>[] screens = {LoginActivity.class, AppealActivity.class, PostDetailActivity.class,
                CreatePostActivity.class, DrawingCommentActivity.class, MessagesActivity.class,
                ChatActivity.class, ProfileActivity.class, EditProfileActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), (Class<? extends Activity>) screen)
                    .putExtra("post_id", 1).putExtra("recipient_id", 2).putExtra("username", "budi");
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
            // The looper is idled so that work each screen posts during setup runs before its
            // layout is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getSimpleName(), content(activity) != null);
        }
    }
}
