/*
 * Robolectric tests that open a post's screen and report it through the dialog behind the header's
 * report button. openPost loads PostDetailActivity and takes the first row of its comment list as
 * the post header. report() clicks the button, idles the main looper so the dialog is ready, fills
 * the spinner and details field found by walking the dialog's views, and presses the positive
 * button. Tests then await the dialog closing or its button re-enabling, and read the latest
 * toast.
 */
package id.zalnodor.app.ui.moderation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.zalnodor.app.Portal;
import id.zalnodor.app.databinding.ActivityPostDetailBinding;
import id.zalnodor.app.databinding.ItemPostBinding;
import id.zalnodor.app.ui.feed.PostDetailActivity;

/**
 * Reporting a post through PostReportDialog from the post's screen, against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PostReportTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with no accounts, posts or earlier reports.
        Portal.fresh();
    }

    /** The post's header row on its own screen, once loaded. */
    private static ItemPostBinding openPost(int id) {
        // The post is addressed by its int id under the "post_id" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("post_id", id);
        ActivityPostDetailBinding b = ActivityPostDetailBinding.bind(Portal.content(
                Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get()));
        // The list loads asynchronously; position 0 is the post itself, ahead of any comments.
        Portal.await(() -> b.recyclerComments.getAdapter().getItemCount() > 0);
        return ItemPostBinding.bind(Portal.row(b.recyclerComments, 0));
    }

    /**
     * Depth-first search that returns the first view of the type, checking a node before its
     * children; it returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static AlertDialog report(ItemPostBinding post, int reason, String details) {
        post.btnReport.performClick();
        // The dialog wires its send button when the show message runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // reason is the spinner position. Position 7 is the one whose details must reach ten
        // characters, as the second test shows.
        find(root, Spinner.class).setSelection(reason);
        find(root, EditText.class).setText(details);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void othersPostIsReportedWithAReason() {
        Portal.signUp("pa_hani");
        int id = Portal.createPost("Uji", "Coretan hani");
        // On the author's own post the report button is hidden.
        assertEquals(View.GONE, openPost(id).btnReport.getVisibility());

        Portal.signUp("pa_indra");
        ItemPostBinding post = openPost(id);
        assertEquals(View.VISIBLE, post.btnReport.getVisibility());
        // Reason position 1 with empty details is accepted; success closes the dialog and shows
        // the success toast.
        AlertDialog dialog = report(post, 1, "");
        Portal.await(() -> !dialog.isShowing());
        assertEquals("Laporan berhasil dikirim.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherReasonNeedsTenCharactersAndASecondReportIsRefused() {
        Portal.signUp("pa_joko");
        int id = Portal.createPost("Uji", "Coretan joko");
        Portal.signUp("pa_kiki");
        ItemPostBinding post = openPost(id);
        // The toast count is taken here so the test can show that the rejected attempt adds no
        // toast.
        int toasts = ShadowToast.shownToastCount();

        // " Jelek " is 7 characters, or 5 once trimmed, which is under 10 either way. The dialog
        // stays open with an error on the field.
        AlertDialog dialog = report(post, 7, " Jelek ");
        EditText details = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("Jelaskan alasan minimal 10 karakter.", details.getError().toString());
        assertTrue(dialog.isShowing());
        // No toast was shown, so validation stopped the submit before any reply could produce one.
        assertEquals(toasts, ShadowToast.shownToastCount());

        details.setText("Meniru karya saya tanpa izin");
        // The same dialog is still open, so its positive button is pressed again with 28
        // characters of details.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Portal.await(() -> !dialog.isShowing());
        assertEquals("Laporan berhasil dikirim.", ShadowToast.getTextOfLatestToast());

        // A second report of the same post by the same account is refused by the portal. The
        // dialog stays open, and its re-enabled button marks the reply as handled.
        AlertDialog again = report(post, 0, "");
        Portal.await(() -> again.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertEquals("Anda sudah melaporkan coretan ini.", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
    }
}
