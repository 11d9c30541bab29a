/*
 * Covers PostDetailActivity, whose single RecyclerView holds the post itself as row 0 and the
 * comments after it. It also covers the drawing-comment screen and the mention picker that feed
 * text back into it. The fields detail and b always point at the screen opened last: open()
 * replaces them, and the rotation test reassigns them after recreate(). Held, settled and dropped
 * Portal answers let the tests check that a picker restored after rotation still writes into the
 * new screen. They also check that a search answered after its picker closed does nothing.
 */
package id.zalnodor.app.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.zalnodor.app.Portal;
import id.zalnodor.app.R;
import id.zalnodor.app.databinding.ActivityDrawingCommentBinding;
import id.zalnodor.app.databinding.ActivityPostDetailBinding;
import id.zalnodor.app.databinding.ItemCommentBinding;
import id.zalnodor.app.databinding.ItemPostBinding;
import id.zalnodor.app.databinding.ItemUserPickerBinding;
import id.zalnodor.app.ui.canvas.DrawingCommentActivity;

/**
 * One post's screen: opening it by id or share link, sharing, liking, text and drawing comments
 * and mentions picked from the user search, against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    /**
     * The current detail screen; it is replaced each time open is called or the screen is
     * recreated.
     */
    private PostDetailActivity detail;
    private ActivityPostDetailBinding b;

    @Before
    public void setUp() {
        Portal.fresh();
    }

    /**
     * A count above zero means the header row for the post has loaded. The stopped spinner means
     * any refresh that includes comments has also finished.
     */
    private void open(Intent intent) {
        detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        b = ActivityPostDetailBinding.bind(Portal.content(detail));
        Portal.await(() -> b.recyclerComments.getAdapter().getItemCount() > 0 && !b.swipeRefresh.isRefreshing());
    }

    private void open(int postId) {
        open(new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("post_id", postId));
    }

    private ItemPostBinding header() {
        return ItemPostBinding.bind(Portal.row(b.recyclerComments, 0));
    }

    /**
     * The header takes adapter position 0, so comment i is at position i + 1.
     */
    private ItemCommentBinding comment(int index) {
        return ItemCommentBinding.bind(Portal.row(b.recyclerComments, index + 1));
    }

    /**
     * For example, an item count of 2 is the header plus one comment, so this returns 1.
     */
    private int comments() {
        return b.recyclerComments.getAdapter().getItemCount() - 1;
    }

    @Test
    public void shareSendsTheLinkThatOpensTheSamePost() {
        Portal.signUp("pa_ayu");
        int id = Portal.createPost("Uji", "Pemandangan sawah");
        // The post is opened by a different user, pa_budi, so that it is shared by someone who is
        // not its author.
        Portal.signUp("pa_budi");
        open(id);
        assertEquals("Pemandangan sawah", header().textCaption.getText().toString());
        assertEquals("Bagikan\n0", header().btnShare.getText().toString());

        header().btnShare.performClick();
        // The share count rises only after the portal has recorded the share; the chooser intent
        // is read after that.
        Portal.await(() -> header().btnShare.getText().toString().equals("Bagikan\n1"));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The post parameter is 36 characters of hex digits and dashes, which is a UUID layout,
        // not the numeric id used in the other intents.
        assertTrue(link, link.matches("https://share\\.example/\\?post=[0-9a-f-]{36}"));

        // Opening the shared link as an ACTION_VIEW intent must resolve to the same post, with its
        // author and its share count.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), PostDetailActivity.class));
        assertEquals("Pemandangan sawah", header().textCaption.getText().toString());
        assertTrue(header().textMeta.getText().toString().startsWith("@pa_ayu · "));
        assertEquals("Bagikan\n1", header().btnShare.getText().toString());
    }

    @Test
    public void likeAgainTakesTheLikeBack() {
        Portal.signUp("pa_citra");
        open(Portal.createPost("Uji", "Suka atau tidak"));
        assertEquals("♡ 0", header().btnLike.getText().toString());

        header().btnLike.performClick();
        Portal.await(() -> header().btnLike.getText().toString().equals("♥ 1"));
        // A second like removes the first, which brings the count back to 0 and leaves the dislike
        // count at 0.
        header().btnLike.performClick();
        Portal.await(() -> header().btnLike.getText().toString().equals("♡ 0"));
        assertEquals("☹ 0", header().btnDislike.getText().toString());
    }

    @Test
    public void textCommentIsPostedAndDeletedByItsAuthor() {
        Portal.signUp("pa_dewi");
        open(Portal.createPost("Uji", "Minta komentar"));
        // Sending an empty comment is refused on the client with a toast.
        b.btnSend.performClick();
        assertEquals("Komentar tidak boleh kosong.", ShadowToast.getTextOfLatestToast());

        b.inputComment.setText("Warnanya cerah sekali");
        b.btnSend.performClick();
        // The test waits for both the comment row and the header's comment count, because they are
        // updated by different parts of the reload.
        Portal.await(() -> comments() == 1 && header().btnComments.getText().toString().equals("Komentar\n1"));
        // A comment that has been sent clears the input field.
        assertEquals("", b.inputComment.getText().toString());
        assertEquals("Warnanya cerah sekali", comment(0).textBody.getText().toString());
        // The delete button is shown because the signed-in user wrote the comment.
        assertEquals(View.VISIBLE, comment(0).btnDelete.getVisibility());

        comment(0).btnDelete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Portal.await(() -> comments() == 0 && header().btnComments.getText().toString().equals("Komentar\n0"));
    }

    @Test
    public void drawingCommentIsSentFromItsScreenAndShownInThePost() {
        Portal.signUp("pa_eko");
        int id = Portal.createPost("Uji", "Balas dengan coretan");
        open(id);
        b.btnDrawing.performClick();
        // The drawing screen is given the post id through the "post_id" extra.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(DrawingCommentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra("post_id", 0));

        DrawingCommentActivity drawing = Robolectric.buildActivity(DrawingCommentActivity.class, started).setup().get();
        ActivityDrawingCommentBinding d = ActivityDrawingCommentBinding.bind(Portal.content(drawing));
        d.btnSend.performClick();
        // Sending with nothing drawn is refused before any request is sent.
        assertEquals("Coretan komentar masih kosong.", ShadowToast.getTextOfLatestToast());
        Portal.drawStroke(d.drawingView);
        d.btnSend.performClick();
        Portal.await(drawing::isFinishing);
        assertEquals("Komentar terkirim.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(drawing).getResultCode());

        // Robolectric does not return the result on its own, so the test hands RESULT_OK back to
        // the detail screen, which then reloads the comments.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, null);
        Portal.await(() -> comments() == 1 && header().btnComments.getText().toString().equals("Komentar\n1"));
        assertEquals(View.VISIBLE, comment(0).imageDrawing.getVisibility());
        // A drawing comment shows its image and hides the text body.
        assertEquals(View.GONE, comment(0).textBody.getVisibility());
    }

    @Test
    public void userPickedFromTheSearchIsMentionedInTheComment() {
        Portal.signUp("pa_fajar");
        Portal.signUp("pa_gita");
        open(Portal.createPost("Uji", "Siapa yang mau lihat?"));
        b.inputComment.setText("Lihat ini ");
        // The caret is placed at the end, so the mention is inserted after "Lihat ini ".
        b.inputComment.setSelection(b.inputComment.length());
        b.btnMention.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is a DialogFragment added under the tag "commentMention"; the test reaches
        // its dialog through that tag.
        Dialog picker = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("commentMention")).getDialog();
        RecyclerView users = picker.findViewById(R.id.recyclerUsers);
        Portal.await(() -> users.getAdapter().getItemCount() > 0);

        ((EditText) picker.findViewById(R.id.inputSearch)).setText("pa_fa");
        // The main looper's clock is advanced 300 ms, so any search that the typed text schedules
        // on a delay gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Portal.await(() -> users.getAdapter().getItemCount() == 1);
        ItemUserPickerBinding only = ItemUserPickerBinding.bind(Portal.row(users, 0));
        assertEquals("@pa_fajar", only.textUsername.getText().toString());
        assertEquals("Pengguna pa_fajar", only.textName.getText().toString());

        only.getRoot().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picked user is inserted at the caret as "@username" followed by a space, and the
        // picker closes.
        assertEquals("Lihat ini @pa_fajar ", b.inputComment.getText().toString());
        assertTrue(!picker.isShowing());
    }

    @Test
    public void pickerKeepsItsMentionAcrossARotationAndDropsASearchFailingAfterItCloses() {
        Portal.signUp("pa_hana");
        Portal.signUp("pa_iwan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("post_id", Portal.createPost("Uji", "Putar layar"));
        ActivityController<PostDetailActivity> screen = Robolectric.buildActivity(PostDetailActivity.class, intent).setup();
        ActivityPostDetailBinding.bind(Portal.content(screen.get())).btnMention.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A rotation makes the screen and the open picker anew.
        screen.recreate();
        detail = screen.get();
        b = ActivityPostDetailBinding.bind(Portal.content(detail));
        Dialog picker = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("commentMention")).getDialog();
        RecyclerView users = picker.findViewById(R.id.recyclerUsers);
        ((EditText) picker.findViewById(R.id.inputSearch)).setText("pa_hana");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Portal.await(() -> users.getAdapter().getItemCount() == 1);
        Portal.row(users, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The restored picker writes into the recreated screen's empty input, which gives just
        // "@pa_hana ".
        assertEquals("@pa_hana ", b.inputComment.getText().toString());

        b.btnMention.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment again = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("commentMention");
        // Pending answers are settled first, so that the only request held is the search typed
        // next.
        Portal.settle();
        Portal.hold(true);
        ((EditText) again.getDialog().findViewById(R.id.inputSearch)).setText("pa_");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        again.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The held search fails only after its picker has been dismissed; the failure must not act
        // on the fragment that was removed.
        Portal.drop();
        assertTrue(!again.isAdded());
    }
}
