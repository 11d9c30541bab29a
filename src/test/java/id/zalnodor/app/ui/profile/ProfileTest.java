/*
 * Robolectric tests for profile screens: another user's, one's own through ProfileActivity, and
 * the profile tab of MainActivity. The helpers wait until the list holds the header row plus one
 * row per post, and read the header from position 0. Edits go through an EditProfileActivity built
 * from the intent the profile started, and receiveResult returns RESULT_OK so the profile reloads.
 * visits() asks the portal directly, and awaitDialog waits for a dialog other than the one given.
 */
package id.zalnodor.app.ui.profile;

import static id.zalnodor.app.Portal.call;
import static id.zalnodor.app.Portal.createPost;
import static id.zalnodor.app.Portal.row;
import static id.zalnodor.app.Portal.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityEditProfileBinding;
import id.zalnodor.app.databinding.ActivityMainBinding;
import id.zalnodor.app.databinding.ActivityProfileBinding;
import id.zalnodor.app.databinding.FragmentProfileBinding;
import id.zalnodor.app.databinding.ItemPostBinding;
import id.zalnodor.app.databinding.ItemProfileHeaderBinding;
import id.zalnodor.app.ui.main.MainActivity;
import id.zalnodor.app.ui.message.ChatActivity;

/**
 * Profiles: another user's (posts, follow, message, visits), editing one's own, and the request
 * for the blue check.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        Portal.fresh();
    }

    /** The portal's count of visits to a profile, which only its owner's screen shows. */
    private static int visits(String username) {
        // Reads profile.stats.visits from the reply; optInt gives 0 when the field is absent.
        return call(false, "api/profiles.php", "action", "view", "username", username)
                .optJSONObject("profile").optJSONObject("stats").optInt("visits");
    }

    /** Opens a profile screen (the signed-in user's for null) once it shows n rows. */
    private static ActivityProfileBinding open(String username, int n) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra(ProfileActivity.EXTRA_USERNAME, username);
        ActivityProfileBinding b = ActivityProfileBinding.bind(Portal.content(
                Robolectric.buildActivity(ProfileActivity.class, intent).setup().get()));
        // n counts the header row plus one row per post, so an account without posts gives 1.
        Portal.await(() -> b.recyclerProfile.getAdapter().getItemCount() == n);
        return b;
    }

    /**
     * Position 0 of a profile list is always taken as the header row.
     */
    private static ItemProfileHeaderBinding header(RecyclerView list) { return ItemProfileHeaderBinding.bind(row(list, 0)); }

    private static String text(TextView view) { return view.getText().toString(); }

    @Test
    public void anotherUsersProfileListsTheirPostsAndTheFollowButtonToggles() {
        Portal.signUp("pb_lina");
        int lina = ApiClient.get().session().getUserId();
        createPost("pbawan", "Awan pagi");
        createPost("pbawan", "Awan sore");
        ApiClient.get().logoutLocal();

        Portal.signUp("pb_mira");
        // 3 rows are the header and pb_lina's two posts.
        ActivityProfileBinding b = open("pb_lina", 3);
        ItemProfileHeaderBinding h = header(b.recyclerProfile);
        assertEquals("@pb_lina", b.toolbar.getTitle().toString());
        assertEquals("Pengguna pb_lina", text(h.textName));
        // The count and its label share one TextView, separated by a newline.
        assertEquals("2\nCoretan", text(h.textPosts));
        assertEquals("0\nPengikut", text(h.textFollowers));
        assertEquals("Ikuti", text(h.btnAction));
        // The visit count is hidden from anyone but the owner.
        assertEquals(View.GONE, h.textVisits.getVisibility());
        // Row 1 is the newer post, "Awan sore", so posts are listed newest first.
        assertEquals("Awan sore", text(ItemPostBinding.bind(row(b.recyclerProfile, 1)).textCaption));

        h.btnAction.performClick();
        // The header is bound again from row 0 after each change instead of reusing h, so the
        // check reads whichever view now holds position 0. Following takes the follower count from
        // 0 to 1, and unfollowing takes it back to 0.
        Portal.await(() -> text(header(b.recyclerProfile).btnAction).equals("Mengikuti"));
        assertEquals("1\nPengikut", text(header(b.recyclerProfile).textFollowers));
        header(b.recyclerProfile).btnAction.performClick();
        Portal.await(() -> text(header(b.recyclerProfile).btnAction).equals("Ikuti"));
        assertEquals("0\nPengikut", text(header(b.recyclerProfile).textFollowers));

        assertEquals("Pesan", text(header(b.recyclerProfile).btnMessage));
        header(b.recyclerProfile).btnMessage.performClick();
        Intent chat = shadowOf((Activity) b.getRoot().getContext()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The message button opens a chat whose recipient is pb_lina's user id.
        assertEquals(lina, chat.getIntExtra(ChatActivity.EXTRA_RECIPIENT_ID, 0));
    }

    @Test
    public void visitsByOthersAreShownToTheOwner() {
        Portal.signUp("pb_nadi");
        ApiClient.get().logoutLocal();
        Portal.signUp("pb_omar");
        // Two openings by pb_omar should count as two visits.
        open("pb_nadi", 1);
        open("pb_nadi", 1);
        // Polls the portal until it reports at least 2 visits, failing after 100 tries, because
        // the visits are recorded asynchronously.
        for (int tries = 0; visits("pb_nadi") < 2; tries++) assertTrue("visits not recorded", tries < 100);

        signIn("pb_nadi");
        // open(null, 1) is pb_nadi's own profile, which has no posts and so only a header.
        ItemProfileHeaderBinding h = header(open(null, 1).recyclerProfile);
        assertEquals(View.VISIBLE, h.textVisits.getVisibility());
        assertEquals("2\nKunjungan", text(h.textVisits));
        // On the owner's profile the action button opens settings rather than following.
        assertEquals("Pengaturan Profil", text(h.btnAction));
    }

    @Test
    public void savedNameBioAndUsernameShowOnTheProfile() {
        Portal.signUp("pb_putri");
        ActivityProfileBinding b = open(null, 1);
        Activity profile = (Activity) b.getRoot().getContext();
        header(b.recyclerProfile).btnAction.performClick();
        Intent editIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), editIntent.getComponent().getClassName());

        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, editIntent).setup().get();
        ActivityEditProfileBinding e = ActivityEditProfileBinding.bind(Portal.content(edit));
        assertEquals("pb_putri", text(e.inputUsername));
        // The form is prefilled from the account, whose email signUp built from the username.
        assertEquals("pb_putri@mail.example", text(e.inputEmail));
        e.inputName.setText("Putri Ayu");
        e.inputUsername.setText("pb_putri_ayu");
        e.inputBio.setText("Suka menggambar kucing.");
        e.btnSave.performClick();
        // A successful save finishes the screen with RESULT_OK and updates the session's user.
        Portal.await(edit::isFinishing);
        assertEquals("Profil berhasil diperbarui.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Putri Ayu", ApiClient.get().session().getUser().optString("name"));

        // Robolectric does not pass the result back by itself, so it is handed to the profile,
        // which reloads.
        shadowOf(profile).receiveResult(editIntent, Activity.RESULT_OK, null);
        Portal.await(() -> text(header(b.recyclerProfile).textName).equals("Putri Ayu"));
        assertEquals("Suka menggambar kucing.", text(header(b.recyclerProfile).textBio));
        assertEquals("@pb_putri_ayu", text(header(b.recyclerProfile).textUsername));
        // The toolbar title follows the new username too.
        assertEquals("@pb_putri_ayu", b.toolbar.getTitle().toString());

        // The profile tab, too, reloads under the username saved from it.
        RecyclerView list = ownProfileTab();
        Activity main = (Activity) list.getContext();
        header(list).btnAction.performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        EditProfileActivity second = Robolectric.buildActivity(EditProfileActivity.class, again).setup().get();
        ActivityEditProfileBinding.bind(Portal.content(second)).inputUsername.setText("pb_putri_baru");
        ActivityEditProfileBinding.bind(Portal.content(second)).btnSave.performClick();
        Portal.await(second::isFinishing);
        // The second edit's result goes to the main screen, whose tab must reload under the newly
        // saved username.
        shadowOf(main).receiveResult(again, Activity.RESULT_OK, null);
        Portal.await(() -> text(header(list).textUsername).equals("@pb_putri_baru"));
    }

    @Test
    public void newPasswordNeedsTheRightCurrentPassword() {
        Portal.signUp("pb_qori");
        // Built without an intent, the edit screen works on the signed-in account.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ActivityEditProfileBinding e = ActivityEditProfileBinding.bind(Portal.content(edit));
        e.inputCurrentPassword.setText("bukan-sandinya");
        e.inputNewPassword.setText("sandibaru9");
        e.inputConfirmPassword.setText("sandibaru9");
        e.btnSave.performClick();
        // The save button being enabled again marks the rejected reply; the screen stays open.
        Portal.await(() -> e.btnSave.isEnabled());
        assertEquals("Kata sandi saat ini salah.", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        e.inputCurrentPassword.setText(Portal.PASSWORD);
        e.btnSave.performClick();
        Portal.await(edit::isFinishing);
        // With the new password in place, the old one leaves the returned screen open and only the
        // new one finishes it.
        assertFalse(signIn("pb_qori", Portal.PASSWORD).isFinishing());
        assertTrue(signIn("pb_qori", "sandibaru9").isFinishing());
    }

    /** The own profile tab of the main screen, once its header is shown. */
    private static RecyclerView ownProfileTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityMainBinding.bind(Portal.content(main)).bottomNav.setSelectedItemId(R.id.nav_profile);
        RecyclerView list = FragmentProfileBinding.bind(Portal.shown(main).requireView()).recyclerProfile;
        // An account without posts shows exactly one row, the header.
        Portal.await(() -> list.getAdapter().getItemCount() == 1);
        return list;
    }

    private static AlertDialog awaitDialog(Dialog previous) {
        // Compares by identity, so a dialog that is still the previous one does not count; null
        // accepts the first dialog shown.
        Portal.await(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void blueCheckRequestNeedsThirtyCharactersAndIsThenPending() {
        Portal.signUp("pb_vina");
        RecyclerView list = ownProfileTab();
        // On one's own profile the message button becomes the blue check request.
        assertEquals("Centang Biru", text(header(list).btnMessage));
        header(list).btnMessage.performClick();
        AlertDialog form = awaitDialog(null);
        assertTrue(text(form.findViewById(android.R.id.message)).startsWith("Akun premium terverifikasi"));
        EditText statement = Portal.views(form.getWindow().getDecorView(), EditText.class).get(0);
        // "Saya pelukis." is 13 characters, under the 30 needed, so the field gets an error and
        // the form stays open.
        statement.setText("Saya pelukis.");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Penjelasan minimal 30 karakter.", statement.getError().toString());
        assertTrue(form.isShowing());

        // This statement is 52 characters, so the request is sent and the dialog closes.
        statement.setText("Saya pelukis digital yang aktif berkarya sejak 2019.");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Portal.await(() -> !form.isShowing());
        assertEquals("Pengajuan centang biru berhasil dikirim.", ShadowToast.getTextOfLatestToast());

        header(list).btnMessage.performClick();
        // A second tap while the request is pending shows only a message dialog, with no text
        // field to fill.
        AlertDialog pending = awaitDialog(form);
        assertEquals("Pengajuan centang biru Anda masih menunggu peninjauan administrator.",
                text(pending.findViewById(android.R.id.message)));
        assertTrue(Portal.views(pending.getWindow().getDecorView(), EditText.class).isEmpty());
    }
}
