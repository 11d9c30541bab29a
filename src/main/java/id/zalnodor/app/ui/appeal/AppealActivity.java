/*
 * Shows a suspended or blocked account its suspension details and lets it send or follow one
 * appeal, working against api/appeals.php. On start it draws any appeal context already cached in
 * the session, then refreshes it with the "current" action. A successful fetch or submit writes
 * the new context, and for fetches the CSRF token, back into the session before redrawing through
 * render. Closing the appeal session clears the cached context and finishes the activity whether
 * or not the request succeeds. setLoading brackets every request, disabling the three action
 * buttons until a callback arrives.
 */
package id.zalnodor.app.ui.appeal;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityAppealBinding;
import id.zalnodor.app.util.UiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AppealActivity extends AppCompatActivity {
    private ActivityAppealBinding binding;
    private JSONObject appealContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAppealBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.btnSubmitAppeal.setOnClickListener(v -> submitAppeal());
        binding.btnRefresh.setOnClickListener(v -> loadCurrent());
        binding.btnCloseAppealSession.setOnClickListener(v -> closeAppealSession());
        // Cached context is drawn at once so the screen has content while loadCurrent fetches
        // fresh data over the network.
        appealContext = ApiClient.get().session().getAppealContext();
        if (appealContext != null) render(appealContext);
        loadCurrent();
    }

    private void loadCurrent() {
        setLoading(true);
        Map<String, String> params = new HashMap<>();
        params.put("action", "current");
        ApiClient.get().get("api/appeals.php", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                setLoading(false);
                JSONObject context = data.optJSONObject("appeal_context");
                // A response without appeal_context leaves the screen, the session and the CSRF
                // token as they were.
                if (context == null) {
                    UiUtils.toast(AppealActivity.this, "Data penangguhan tidak tersedia.");
                    return;
                }
                // Keeps the current token when the response carries no csrf_token.
                ApiClient.get().session().setCsrfToken(data.optString("csrf_token", ApiClient.get().session().getCsrfToken()));
                ApiClient.get().session().setAppealContext(context);
                appealContext = context;
                render(context);
            }

            @Override
            public void onError(String message, int statusCode) {
                setLoading(false);
                UiUtils.toast(AppealActivity.this, message);
                // Only 401 and 409 drop the cached context and close the screen. Any other error
                // leaves the last rendered data in place.
                if (statusCode == 401 || statusCode == 409) {
                    ApiClient.get().session().clearAppealContext();
                    finish();
                }
            }
        });
    }

    private void submitAppeal() {
        String text = binding.inputAppealText.getText() == null ? "" : binding.inputAppealText.getText().toString().trim();
        // The length is checked after trimming. For example, 32 typed characters with 3 leading
        // spaces count as 29 and are rejected.
        if (text.length() < 30) {
            binding.inputAppealText.setError("Isi banding minimal 30 karakter.");
            binding.inputAppealText.requestFocus();
            return;
        }
        setLoading(true);
        Map<String, String> fields = new HashMap<>();
        fields.put("appeal_text", text);
        // The action goes in the query string, while the appeal text is sent as a form field.
        ApiClient.get().post("api/appeals.php?action=submit", fields, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                setLoading(false);
                JSONObject context = data.optJSONObject("appeal_context");
                if (context != null) {
                    ApiClient.get().session().setAppealContext(context);
                    appealContext = context;
                    render(context);
                }
                // The input is cleared on any success, even when no new context came back. The
                // default toast text is used only when the server message is empty.
                binding.inputAppealText.setText("");
                UiUtils.toast(AppealActivity.this, message.isEmpty() ? "Banding berhasil dikirim." : message);
            }

            @Override
            public void onError(String message, int statusCode) {
                setLoading(false);
                UiUtils.toast(AppealActivity.this, message);
                // A 409 triggers a reload, so the screen shows the server's current appeal state.
                if (statusCode == 409) loadCurrent();
            }
        });
    }

    private void closeAppealSession() {
        setLoading(true);
        ApiClient.get().post("api/appeals.php?action=clear_session", new HashMap<>(), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                ApiClient.get().session().clearAppealContext();
                // Unlike loadCurrent, a missing token here is stored as an empty string rather
                // than keeping the old one.
                ApiClient.get().session().setCsrfToken(data.optString("csrf_token", ""));
                setLoading(false);
                finish();
            }

            @Override
            public void onError(String message, int statusCode) {
                // The failure path also clears the context and closes, so the user is never left
                // on this screen.
                ApiClient.get().session().clearAppealContext();
                setLoading(false);
                finish();
            }
        });
    }

    /**
     * Every field is read with opt* defaults, so missing user, suspension or appeal objects show
     * placeholder text instead of failing.
     */
    private void render(JSONObject context) {
        JSONObject user = context.optJSONObject("user");
        JSONObject suspension = context.optJSONObject("suspension");
        JSONObject appeal = context.optJSONObject("appeal");

        String name = user == null ? "Akun Zalnodor" : user.optString("name", "Akun Zalnodor");
        String username = user == null ? "" : user.optString("username", "");
        String status = user == null ? "suspended" : user.optString("status", "suspended");
        binding.tvAccount.setText(username.isEmpty() ? name : name + "  •  @" + username);
        // Only status "blocked" gets the indefinite-block wording. Every other value, including
        // the default "suspended", shows the suspension text.
        binding.tvStatus.setText("blocked".equals(status) ? "Akun diblokir tanpa batas waktu" : "Akun sedang ditangguhkan");

        String reason = suspension == null ? "" : suspension.optString("reason", "");
        String details = suspension == null ? "" : suspension.optString("details", "");
        String startsAt = suspension == null ? "" : suspension.optString("starts_at", "");
        String endsAt = suspension == null ? "" : suspension.optString("ends_at", "");
        boolean isPermanent = suspension != null && suspension.optBoolean("is_permanent", false);

        binding.tvReason.setText(reason.isEmpty() ? "Tidak ada alasan yang dicantumkan." : reason);
        binding.tvDetails.setText(details.isEmpty() ? "Tidak ada rincian tambahan." : details);
        // The end is shown as open-ended when is_permanent is true, ends_at is empty, or ends_at
        // is the text "null".
        String period = "Mulai: " + formatDate(startsAt) + "\n" + (isPermanent || endsAt.isEmpty() || "null".equalsIgnoreCase(endsAt) ? "Berakhir: tanpa batas waktu" : "Berakhir: " + formatDate(endsAt));
        binding.tvPeriod.setText(period);

        // An appeal object with at least one key shows the existing-appeal panel and hides the
        // form, so a second appeal cannot be typed.
        boolean hasAppeal = appeal != null && appeal.length() > 0;
        binding.appealExistingPanel.setVisibility(hasAppeal ? View.VISIBLE : View.GONE);
        binding.appealFormPanel.setVisibility(hasAppeal ? View.GONE : View.VISIBLE);
        if (hasAppeal) {
            String appealStatus = appeal.optString("status", "pending");
            binding.tvAppealStatus.setText(statusLabel(appealStatus));
            binding.tvAppealText.setText(appeal.optString("text", ""));
            String response = appeal.optString("admin_response", "");
            // The admin label and text are shown only for a real response. Both empty text and the
            // text "null" hide them.
            if (!response.isEmpty() && !"null".equalsIgnoreCase(response)) {
                binding.labelAdminResponse.setVisibility(View.VISIBLE);
                binding.tvAdminResponse.setVisibility(View.VISIBLE);
                binding.tvAdminResponse.setText(response);
            } else {
                binding.labelAdminResponse.setVisibility(View.GONE);
                binding.tvAdminResponse.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toolbar navigation stays active. Only the three request buttons are locked while a call is
     * pending.
     */
    private void setLoading(boolean loading) {
        binding.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.btnSubmitAppeal.setEnabled(!loading);
        binding.btnRefresh.setEnabled(!loading);
        binding.btnCloseAppealSession.setEnabled(!loading);
    }

    /**
     * Any status other than approved or rejected, including the default "pending", maps to the
     * waiting label.
     */
    private static String statusLabel(String status) {
        switch (status) {
            case "approved":
                return "Banding disetujui";
            case "rejected":
                return "Banding ditolak";
            default:
                return "Menunggu peninjauan administrator";
        }
    }

    private static String formatDate(String raw) {
        // Empty input, null input or the text "null" displays as a dash.
        if (raw == null || raw.isEmpty() || "null".equalsIgnoreCase(raw)) return "-";
        String[] patterns = new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ssXXX"};
        // Patterns are tried in order and the first that parses wins. The result is shown in an
        // Indonesian-locale day, month, year and time format.
        for (String pattern : patterns) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
                Date date = parser.parse(raw);
                if (date != null) {
                    SimpleDateFormat display = new SimpleDateFormat("d MMM yyyy, HH:mm", new Locale("id", "ID"));
                    return display.format(date);
                }
            } catch (ParseException ex) {
                // Try the next pattern.
            }
        }
        // Text that matches neither pattern is shown exactly as received.
        return raw;
    }
}
