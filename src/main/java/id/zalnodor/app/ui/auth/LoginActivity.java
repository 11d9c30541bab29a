/*
 * Shows a two-tab screen for signing in or registering, posts the form to the auth endpoint
 * through ApiClient, and on success stores the returned session data and finishes with RESULT_OK.
 * Both forms validate locally, disable the buttons through setLoading, and pass the shared
 * callback from authCallback, which writes the user, CSRF token and optional remember token into
 * the session. The appeal button's visibility follows session().hasAppealContext(), so it is
 * re-checked on create, after the session refresh, on resume and after each failed request. An
 * ACCOUNT_SUSPENDED error opens the appeal screen straight away.
 */
package id.zalnodor.app.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityLoginBinding;
import id.zalnodor.app.ui.appeal.AppealActivity;
import id.zalnodor.app.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read by every other method, so none of them may run before onCreate.
     */
    private ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the login panel and any other position shows registration, so a
                // third tab would also show the register panel.
                boolean isLogin = tab.getPosition() == 0;
                binding.loginPanel.setVisibility(isLogin ? View.VISIBLE : View.GONE);
                binding.registerPanel.setVisibility(isLogin ? View.GONE : View.VISIBLE);
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });

        binding.btnLogin.setOnClickListener(v -> login());
        binding.btnRegister.setOnClickListener(v -> register());
        binding.btnOpenAppeal.setOnClickListener(v -> openAppeal());
        // Sets visibility from the session as it is now; both refresh outcomes run it again, so
        // the button matches the session once the refresh completes.
        updateAppealButton();

        ApiClient.get().refreshSession(new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                updateAppealButton();
            }

            @Override public void onError(String message, int statusCode) {
                updateAppealButton();
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // Recomputed on every resume, for example after returning from AppealActivity, so the
        // button follows the current session.
        updateAppealButton();
    }

    private void login() {
        String identity = text(binding.inputIdentity);
        String password = text(binding.inputPassword);
        // Both values are trimmed by text(), so a password of only spaces counts as empty and
        // blocks the request.
        if (identity.isEmpty() || password.isEmpty()) {
            UiUtils.toast(this, "Username/email dan kata sandi wajib diisi.");
            return;
        }
        setLoading(true);
        Map<String, String> fields = new HashMap<>();
        fields.put("identity", identity);
        fields.put("password", password);
        fields.put("remember_device", "1");
        fields.put("device_name", ApiClient.get().deviceName());
        ApiClient.get().post("api/auth.php?action=login", fields, authCallback());
    }

    private void register() {
        String name = text(binding.inputName);
        // Username and email are lowercased before sending; name and passwords keep their case.
        String username = text(binding.inputUsername).toLowerCase();
        String email = text(binding.inputEmail).toLowerCase();
        String password = text(binding.inputRegisterPassword);
        String confirm = text(binding.inputConfirmPassword);
        // The confirmation is checked neither for emptiness nor for a match here; it is only sent
        // as password_confirmation.
        if (name.isEmpty() || username.isEmpty() || email.isEmpty() || password.isEmpty()) {
            UiUtils.toast(this, "Semua data pendaftaran wajib diisi.");
            return;
        }
        setLoading(true);
        Map<String, String> fields = new HashMap<>();
        fields.put("name", name);
        fields.put("username", username);
        fields.put("email", email);
        fields.put("password", password);
        fields.put("password_confirmation", confirm);
        fields.put("remember_device", "1");
        fields.put("device_name", ApiClient.get().deviceName());
        ApiClient.get().post("api/auth.php?action=register", fields, authCallback());
    }

    /**
     * Builds a new callback for each request, shared by login and register. Every branch calls
     * setLoading(false) first, so the buttons are enabled again whatever the outcome.
     */
    private ApiCallback authCallback() {
        return new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                setLoading(false);
                // Order on success: store the user, drop any appeal context, and set the CSRF
                // token, defaulting to an empty string when absent. The remember token is written
                // only when non-empty, so an existing one is kept otherwise.
                ApiClient.get().session().setUser(data.optJSONObject("user"));
                ApiClient.get().session().clearAppealContext();
                ApiClient.get().session().setCsrfToken(data.optString("csrf_token", ""));
                String remember = data.optString("remember_token", "");
                if (!remember.isEmpty()) ApiClient.get().session().setRememberToken(remember);
                // A blank server message is replaced with a default success text.
                UiUtils.toast(LoginActivity.this, message.isEmpty() ? "Berhasil masuk." : message);
                setResult(RESULT_OK);
                finish();
            }

            @Override public void onError(String message, int statusCode) {
                setLoading(false);
                updateAppealButton();
                UiUtils.toast(LoginActivity.this, message);
            }

            // This overload receives the error body. On code ACCOUNT_SUSPENDED it opens the appeal
            // flow after the toast, but openAppeal still needs an appeal context in the session,
            // so without one the user only sees its prompt toast.
            @Override public void onError(String message, int statusCode, JSONObject data) {
                setLoading(false);
                String code = data.optString("code", "");
                if ("ACCOUNT_SUSPENDED".equals(code)) {
                    updateAppealButton();
                    UiUtils.toast(LoginActivity.this, message);
                    openAppeal();
                } else {
                    updateAppealButton();
                    UiUtils.toast(LoginActivity.this, message);
                }
            }
        };
    }


    private void openAppeal() {
        // Guards both the button tap and the suspended-account path: without an appeal context, a
        // toast replaces navigation.
        if (!ApiClient.get().session().hasAppealContext()) {
            UiUtils.toast(this, "Masukkan akun yang ditangguhkan terlebih dahulu.");
            return;
        }
        startActivity(new Intent(this, AppealActivity.class));
    }

    private void updateAppealButton() {
        binding.btnOpenAppeal.setVisibility(ApiClient.get().session().hasAppealContext()
                ? View.VISIBLE : View.GONE);
    }

    /**
     * All three buttons are disabled while a request is pending, so a form cannot be submitted
     * twice; the tabs stay usable.
     */
    private void setLoading(boolean loading) {
        binding.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.btnLogin.setEnabled(!loading);
        binding.btnRegister.setEnabled(!loading);
        binding.btnOpenAppeal.setEnabled(!loading);
    }

    private static String text(EditText editText) {
        // A null Editable yields "", and the result is always trimmed.
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }
}
