/*
 * Robolectric tests for the notifications tab of MainActivity. followAndComment has an actor
 * follow the target and comment on the target's new post through Portal.call; one test also adds a
 * mention with createPost. Each test then signs in as the target and opens the tab. openTab builds
 * the main screen into the main field, and reopenTab reselects the tab on that same activity, so
 * read state is checked after a reload. Rows are read newest first.
 */
package id.zalnodor.app.ui.notification;

import static id.zalnodor.app.Portal.call;
import static id.zalnodor.app.Portal.createPost;
import static id.zalnodor.app.Portal.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import id.zalnodor.app.Portal;
import id.zalnodor.app.R;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityMainBinding;
import id.zalnodor.app.databinding.FragmentNotificationsBinding;
import id.zalnodor.app.databinding.ItemNotificationBinding;
import id.zalnodor.app.ui.feed.PostDetailActivity;
import id.zalnodor.app.ui.main.MainActivity;
import id.zalnodor.app.ui.profile.ProfileActivity;

/**
 * The notifications tab: what another user's follow, mention and comment leave there, and
 * marking them read.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Set by openTab and reused by reopenTab and shadowOf(main), so openTab must run first in each
     * test.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Portal.fresh();
    }

    /** target posts a drawing; actor follows target and comments on it. Gives the post's id. */
    private static int followAndComment(String target, String actor) {
        Portal.signUp(target);
        // Read as a string because Portal.call takes string fields, and read before the target
        // signs out.
        String targetId = String.valueOf(ApiClient.get().session().getUserId());
        int postId = createPost("pbpagi", "Pagi cerah");
        ApiClient.get().logoutLocal();
        Portal.signUp(actor);
        // A single toggle from not following makes the actor follow the target, leaving one follow
        // notification.
        call(true, "api/follows.php?action=toggle", "user_id", targetId);
        // The comment on the target's post leaves a second notification, later than the follow.
        call(true, "api/comments.php?action=create", "post_id", String.valueOf(postId), "comment_type", "text", "body", "Bagus!");
        return postId;
    }

    /** Opens the notifications tab of a new main screen once its list has n rows. */
    private FragmentNotificationsBinding openTab(int n) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return reopenTab(n);
    }

    private FragmentNotificationsBinding reopenTab(int n) {
        ActivityMainBinding.bind(Portal.content(main)).bottomNav.setSelectedItemId(R.id.nav_notifications);
        // The bottom nav switch is followed by binding the view of the fragment that Portal.shown
        // gives.
        FragmentNotificationsBinding b = FragmentNotificationsBinding.bind(Portal.shown(main).requireView());
        // Waits for exactly n rows, because the list fills after the tab is shown.
        Portal.await(() -> b.recyclerNotifications.getAdapter().getItemCount() == n);
        return b;
    }

    private static ItemNotificationBinding row(FragmentNotificationsBinding b, int position) {
        return ItemNotificationBinding.bind(Portal.row(b.recyclerNotifications, position));
    }

    @Test
    public void followMentionAndCommentAreListedNewestFirst() {
        followAndComment("pb_nina", "pb_oki");
        // pb_oki is still signed in after followAndComment, so this post mentions pb_nina as
        // pb_oki. That gives three notifications, newest first: mention, comment, follow.
        createPost("pbsore", "Untuk @pb_nina");

        signIn("pb_nina");
        FragmentNotificationsBinding b = openTab(3);
        assertEquals("Pengguna pb_oki menyebut Anda dalam coretan.", row(b, 0).textMessage.getText().toString());
        assertEquals("Pengguna pb_oki mengomentari coretan Anda.", row(b, 1).textMessage.getText().toString());
        assertEquals("Pengguna pb_oki mulai mengikuti Anda.", row(b, 2).textMessage.getText().toString());
        // None has been opened yet, so every row shows its unread dot.
        for (int i = 0; i < 3; i++) assertEquals(View.VISIBLE, row(b, i).unreadDot.getVisibility());
        assertEquals(View.GONE, b.textEmpty.getVisibility());
    }

    @Test
    public void markAllReadsEveryNotificationAndItStaysRead() {
        followAndComment("pb_putu", "pb_qila");

        signIn("pb_putu");
        FragmentNotificationsBinding b = openTab(2);
        b.btnMarkAll.performClick();
        // The success toast marks the portal's reply, after which both dots are hidden.
        Portal.await(() -> "Semua notifikasi ditandai dibaca.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, row(b, 0).unreadDot.getVisibility());
        assertEquals(View.GONE, row(b, 1).unreadDot.getVisibility());

        // Reselecting the tab loads the list again, so hidden dots show the read state was stored
        // on the portal.
        FragmentNotificationsBinding again = reopenTab(2);
        assertEquals(View.GONE, row(again, 0).unreadDot.getVisibility());
        assertEquals(View.GONE, row(again, 1).unreadDot.getVisibility());
    }

    @Test
    public void tappingANotificationMarksItReadAndOpensItsPostOrItsActor() {
        int postId = followAndComment("pb_rina", "pb_sony");

        signIn("pb_rina");
        FragmentNotificationsBinding b = openTab(2);
        // Row 0 is the comment, the newer of the two, and opens the post by its int post_id.
        row(b, 0).getRoot().performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(postId, detail.getIntExtra("post_id", 0));
        Portal.await(() -> row(b, 0).unreadDot.getVisibility() == View.GONE);
        // Only the tapped notification is marked read; the follow row keeps its dot.
        assertEquals(View.VISIBLE, row(b, 1).unreadDot.getVisibility());

        // Row 1 is the follow, which opens the actor's profile by username.
        row(b, 1).getRoot().performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("pb_sony", profile.getStringExtra("username"));
        Portal.await(() -> row(b, 1).unreadDot.getVisibility() == View.GONE);

        FragmentNotificationsBinding again = reopenTab(2);
        assertEquals(View.GONE, row(again, 0).unreadDot.getVisibility());
        assertEquals(View.GONE, row(again, 1).unreadDot.getVisibility());
    }
}
