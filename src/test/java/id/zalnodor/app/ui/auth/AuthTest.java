/*
 * Drives the sign-in screens through Robolectric activities whose requests are answered by Portal,
 * and checks both the buttons the user sees and the session that ApiClient holds. Each test signs
 * up or logs in, starts a screen and then uses Portal.await to wait until the asynchronous answer
 * shows in a view before it asserts. The session is shared by all screens through ApiClient.get(),
 * so a sign-up done directly through Portal is already visible to the MainActivity built after it.
 */
package id.zalnodor.app.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import id.zalnodor.app.Portal;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityAppealBinding;
import id.zalnodor.app.databinding.ActivityLoginBinding;
import id.zalnodor.app.databinding.ActivityMainBinding;
import id.zalnodor.app.ui.appeal.AppealActivity;
import id.zalnodor.app.ui.main.MainActivity;

/**
 * Sign-up, sign-in, the remembered device and the appeal of a suspended account, against the
 * portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @Before
    public void setUp() {
        // The remembered-device test calls this same method to act as a new process, so every test
        // begins as a new launch with no session cookie.
        Portal.fresh();
    }

    /**
     * setup() runs the activity through create, start and resume, so its session check has already
     * been sent when this returns. The binding is taken from the inflated root that Portal.content
     * returns.
     */
    private static ActivityMainBinding startMain() {
        return ActivityMainBinding.bind(Portal.content(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void registeredUserIsSignedInAndCanSignOut() {
        Portal.signUp("andi");
        ActivityMainBinding main = startMain();
        // The button reads "Keluar" only once the session check has answered, so waiting on its
        // label is what orders this check before the username assertion.
        Portal.await(() -> main.btnSession.getText().toString().equals("Keluar"));
        assertEquals("andi", ApiClient.get().session().getUsername());

        // No await follows this click: the label and the local session are both expected to change
        // before performClick returns.
        main.btnSession.performClick();
        assertEquals("Masuk", main.btnSession.getText().toString());
        assertFalse(ApiClient.get().session().isLoggedIn());
    }

    @Test
    public void rememberedDeviceSignsInAgainWhenTheCookieSessionIsGone() {
        Portal.signUp("bela");
        String token = ApiClient.get().session().getRememberToken();
        // A new process: the session cookie is gone, the remember token stays.
        Portal.fresh();
        ActivityMainBinding main = startMain();
        Portal.await(() -> main.btnSession.getText().toString().equals("Keluar"));
        assertEquals("bela", ApiClient.get().session().getUsername());
        // Resuming with the remember token gives the device a new token, so the old value read
        // before the restart must differ from the current one.
        assertNotEquals(token, ApiClient.get().session().getRememberToken());
    }

    @Test
    public void networkDropKeepsTheRememberedDevice() {
        Portal.signUp("dodi");
        String token = ApiClient.get().session().getRememberToken();
        // A new process with the network down: neither the session check nor the resume gets through.
        Portal.offline();
        ActivityMainBinding main = startMain();
        // Portal.settle lets every pending answer run, here all failures, before the assertions.
        Portal.settle();
        // A failed session check and a failed resume must leave the user signed in, with the same
        // username and the same remember token as before the network dropped.
        assertEquals("Keluar", main.btnSession.getText().toString());
        assertEquals("dodi", ApiClient.get().session().getUsername());
        assertEquals(token, ApiClient.get().session().getRememberToken());
    }

    @Test
    public void wrongPasswordKeepsTheLoginScreenOpen() {
        Portal.signUp("citra");
        // The account exists but the local session is cleared, so LoginActivity opens signed out
        // and the wrong password is judged by the portal.
        ApiClient.get().logoutLocal();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding b = ActivityLoginBinding.bind(Portal.content(login));
        b.inputIdentity.setText("citra");
        b.inputPassword.setText("salah-sandi");
        b.btnLogin.performClick();
        // The login button is enabled again once the request has answered, which marks the point
        // where the outcome can be checked.
        Portal.await(() -> b.btnLogin.isEnabled());
        assertFalse(login.isFinishing());
        assertFalse(ApiClient.get().session().isLoggedIn());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void suspendedAccountIsSentToItsAppeal() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding b = ActivityLoginBinding.bind(Portal.content(login));
        // This username is the one Portal answers as suspended; it is signed in with the shared
        // Portal.PASSWORD.
        b.inputIdentity.setText("tertangguh");
        b.inputPassword.setText(Portal.PASSWORD);
        b.btnLogin.performClick();
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
        // still finds it.
        Portal.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(AppealActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ApiClient.get().session().isLoggedIn());

        // Robolectric does not start the queued intent, so the appeal screen is built directly.
        // Its submit button is enabled only after the suspension status and reason have loaded.
        AppealActivity appeal = Robolectric.buildActivity(AppealActivity.class).setup().get();
        ActivityAppealBinding a = ActivityAppealBinding.bind(Portal.content(appeal));
        Portal.await(() -> a.btnSubmitAppeal.isEnabled());
        assertEquals("Akun sedang ditangguhkan", a.tvStatus.getText().toString());
        assertEquals("Spam berulang", a.tvReason.getText().toString());

        // "Terlalu pendek." has 15 characters, which is under the 30-character minimum, so the
        // field shows an error and no request is sent.
        a.inputAppealText.setText("Terlalu pendek.");
        a.btnSubmitAppeal.performClick();
        assertEquals("Isi banding minimal 30 karakter.", a.inputAppealText.getError().toString());

        a.inputAppealText.setText("Saya mohon akun saya dipulihkan, tautan itu bukan iklan.");
        a.btnSubmitAppeal.performClick();
        // A submitted appeal hides the form and shows the existing appeal with the text that was
        // sent.
        Portal.await(() -> a.appealExistingPanel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.appealFormPanel.getVisibility());
        assertEquals("Saya mohon akun saya dipulihkan, tautan itu bukan iklan.", a.tvAppealText.getText().toString());
    }
}
