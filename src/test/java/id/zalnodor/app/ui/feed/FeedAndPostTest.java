/*
 * Exercises the feed tab of MainActivity and the create tab that publishes into it, with Portal
 * answering every request. Posts and accounts are made through Portal, the screens are built with
 * Robolectric, and rows are read back through their item bindings. Portal.hold and Portal.settle
 * delay the answers and then release them, so the tests can switch a chip or a tab while a request
 * is still pending. The assertions check that a late answer does not overwrite or act on a screen
 * the user has already left.
 */
package id.zalnodor.app.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.zalnodor.app.Portal;
import id.zalnodor.app.R;
import id.zalnodor.app.databinding.ActivityMainBinding;
import id.zalnodor.app.databinding.FragmentCreatePostBinding;
import id.zalnodor.app.databinding.FragmentFeedBinding;
import id.zalnodor.app.databinding.ItemPostBinding;
import id.zalnodor.app.ui.auth.LoginActivity;
import id.zalnodor.app.ui.canvas.CreatePostFragment;
import id.zalnodor.app.ui.main.MainActivity;

/**
 * Publishing from the create tab, the feed that lists it, and deleting one's own post, against the
 * portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAndPostTest {

    @Before
    public void setUp() {
        Portal.fresh();
    }

    /**
     * The helper fails at once if the current tab is not the feed. It returns only after the
     * pull-to-refresh spinner has stopped, so the first page is already in the adapter when the
     * rows are read.
     */
    private static FragmentFeedBinding feedOf(MainActivity activity) {
        Fragment fragment = Portal.shown(activity);
        assertTrue(fragment instanceof FeedFragment);
        FragmentFeedBinding feed = FragmentFeedBinding.bind(fragment.requireView());
        Portal.await(() -> !feed.swipeRefresh.isRefreshing());
        return feed;
    }

    @Test
    public void drawingPublishedFromTheCreateTabShowsFirstInTheFeed() {
        Portal.signUp("pa_rani");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityMainBinding m = ActivityMainBinding.bind(Portal.content(main));
        m.bottomNav.setSelectedItemId(R.id.nav_create);
        Fragment create = Portal.shown(main);
        assertTrue(create instanceof CreatePostFragment);
        FragmentCreatePostBinding c = FragmentCreatePostBinding.bind(create.requireView());

        // Publishing with nothing drawn is refused on the client with a toast, before any request
        // is sent.
        c.btnPublish.performClick();
        assertEquals("Canvas masih kosong.", ShadowToast.getTextOfLatestToast());

        // Green pen, then the picker's orange preset: the sliders take the preset's HSV.
        c.btnGreen.performClick();
        c.btnColorPicker.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> presets = new ArrayList<>();
        // The preset swatches are found by their content description, because they carry no text.
        picker.getWindow().getDecorView().findViewsWithText(presets, "Pilih warna #F97316", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        presets.get(0).performClick();
        List<SeekBar> bars = Portal.views(picker.getWindow().getDecorView(), SeekBar.class);
        // The three sliders hold hue in degrees and saturation and value as whole percents.
        // Setting the hue to 30 then gives HSV(30, 0.91, 0.98), which is the colour asserted
        // below.
        assertEquals(Arrays.asList(25, 91, 98), Arrays.asList(bars.get(0).getProgress(), bars.get(1).getProgress(), bars.get(2).getProgress()));
        bars.get(0).setProgress(30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button hands the colour to the fragment through the main looper,
        // so the looper is idled before the button is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The mask 0xFFFFFF drops the alpha byte, so %06X prints exactly six hex digits of RGB to
        // match the button's description.
        assertEquals(String.format("Pilih warna pena. Warna aktif #%06X", 0xFFFFFF & Color.HSVToColor(new float[] {30, 0.91f, 0.98f})),
                c.btnColorPicker.getContentDescription().toString());

        Portal.drawStroke(c.drawingView);
        c.inputTopic.setText("kucing");
        c.inputCaption.setText("Kucing oren tidur");
        c.btnPublish.performClick();
        // A successful publish moves the user to the feed tab, so the test waits for the tab
        // switch itself rather than for the toast.
        Portal.await(() -> Portal.shown(main) instanceof FeedFragment);
        assertEquals("Coretan berhasil diterbitkan.", ShadowToast.getTextOfLatestToast());

        FragmentFeedBinding feed = feedOf(main);
        ItemPostBinding first = ItemPostBinding.bind(Portal.row(feed.recyclerPosts, 0));
        assertEquals("Kucing oren tidur", first.textCaption.getText().toString());
        assertEquals("# kucing", first.textTopic.getText().toString());
        assertTrue(first.textMeta.getText().toString().startsWith("@pa_rani · "));
        // The report button is hidden on the user's own post.
        assertEquals(View.GONE, first.btnReport.getVisibility());
    }

    @Test
    public void longPressDeletesOnlyOnesOwnPost() {
        Portal.signUp("pa_sari");
        Portal.createPost("Uji", "Milik sari");
        // The second sign-up makes pa_tono the current user, so only the post created after it is
        // "own".
        Portal.signUp("pa_tono");
        int own = Portal.createPost("Uji", "Milik tono");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentFeedBinding feed = feedOf(main);
        // The feed lists the newest post first, so tono's post is row 0 and sari's post is row 1.
        ItemPostBinding mine = ItemPostBinding.bind(Portal.row(feed.recyclerPosts, 0));
        ItemPostBinding theirs = ItemPostBinding.bind(Portal.row(feed.recyclerPosts, 1));
        assertEquals("Milik tono", mine.textCaption.getText().toString());
        assertEquals("Milik sari", theirs.textCaption.getText().toString());

        // performLongClick returns whether a listener handled the press. Another user's post is
        // not handled, so no dialog opens for it.
        assertFalse(theirs.getRoot().performLongClick());
        assertTrue(mine.getRoot().performLongClick());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Portal.await(() -> "Coretan dihapus.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Milik sari", ItemPostBinding.bind(Portal.row(feed.recyclerPosts, 0)).textCaption.getText().toString());

        // The deleted post is gone for good: opening it answers the portal's refusal.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("post_id", own);
        // The deleted id is opened directly; the screen reports the portal's not-found answer as a
        // toast.
        Robolectric.buildActivity(PostDetailActivity.class, open).setup();
        Portal.await(() -> "Coretan tidak ditemukan.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followingFeedNeedsASignInAndListsOnlyFollowedAuthors() {
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentFeedBinding g = feedOf(guest);
        // A guest who checks "following" is sent to LoginActivity, and the selection snaps back to
        // "all".
        g.chipFollowing.setChecked(true);
        assertTrue(g.chipAll.isChecked());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        Portal.signUp("pa_wati");
        Portal.createPost("Uji", "Coretan wati");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentFeedBinding feed = feedOf(main);
        assertTrue(feed.recyclerPosts.getAdapter().getItemCount() > 0);
        feed.chipFollowing.setChecked(true);
        Portal.await(() -> !feed.swipeRefresh.isRefreshing());
        assertTrue(feed.chipFollowing.isChecked());
        // The new account follows no one, so the following feed is empty and the empty-state text
        // is shown.
        assertEquals(0, feed.recyclerPosts.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, feed.textEmpty.getVisibility());

        // Back to "all" and, before that page lands, to "following" again: the list follows the chip.
        Portal.hold(true);
        feed.chipAll.setChecked(true);
        feed.chipFollowing.setChecked(true);
        Portal.hold(false);
        Portal.settle();
        assertEquals(0, feed.recyclerPosts.getAdapter().getItemCount());
    }

    @Test
    public void shareAnsweredAfterTheFeedIsLeftOpensNoSheet() {
        Portal.signUp("pa_umi");
        Portal.createPost("Uji", "Dibagikan nanti");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentFeedBinding feed = feedOf(main);
        // The share request is held until after the tab has left the feed, so its answer arrives
        // for a fragment that is no longer shown. It must start no chooser.
        Portal.hold(true);
        ItemPostBinding.bind(Portal.row(feed.recyclerPosts, 0)).btnShare.performClick();
        ActivityMainBinding.bind(Portal.content(main)).bottomNav.setSelectedItemId(R.id.nav_topics);
        assertFalse(Portal.shown(main) instanceof FeedFragment);
        Portal.hold(false);
        Portal.settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
