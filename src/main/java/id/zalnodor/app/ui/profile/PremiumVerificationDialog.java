/*
 * Runs the blue-check request flow by first fetching the verification status and then showing one
 * of three outcomes. An already verified account and a pending request each get an information
 * dialog. Otherwise a form asks for a written statement, with a rejection notice and any admin
 * note added to its message when the last request was rejected. A successful submission dismisses
 * the form and calls onChanged.
 */
package id.zalnodor.app.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PremiumVerificationDialog {
    private PremiumVerificationDialog() {
    }

    public static void show(Activity activity, Runnable onChanged) {
        // Stops before any network call when the login check fails.
        if (!UiUtils.requireLogin(activity)) return;
        ApiClient.get().get("api/verification.php?action=status", new HashMap<>(), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                // Verified status takes precedence over any request record, so a verified account
                // never sees the pending dialog or the form.
                if (response.optBoolean("is_premium_verified", false)) {
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle("Akun Terverifikasi")
                            .setMessage("Akun Anda sudah premium dan memiliki centang biru.")
                            .setPositiveButton("Tutup", null)
                            .show();
                    return;
                }
                JSONObject request = response.optJSONObject("latest_request");
                // Only a "pending" latest request blocks a new one; "rejected", any other status
                // or no request at all falls through to the form.
                if (request != null && "pending".equals(request.optString("status"))) {
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle("Menunggu Verifikasi")
                            .setMessage("Pengajuan centang biru Anda masih menunggu peninjauan administrator.")
                            .setPositiveButton("Tutup", null)
                            .show();
                    return;
                }
                String prefix = "Akun premium terverifikasi memperoleh centang biru setelah ditinjau administrator.";
                if (request != null && "rejected".equals(request.optString("status"))) {
                    // An empty or missing note shows only the rejection line, with no note
                    // section.
                    String note = request.optString("admin_note", "");
                    prefix = "Pengajuan sebelumnya ditolak." + (note.isEmpty() ? "" : "\n\nCatatan admin: " + note);
                }
                showRequestForm(activity, prefix, onChanged);
            }

            @Override
            public void onError(String message, int statusCode) {
                UiUtils.toast(activity, message);
            }
        });
    }

    private static void showRequestForm(Context context, String message, Runnable onChanged) {
        EditText input = new EditText(context);
        input.setHint("Jelaskan identitas, aktivitas/karya, dan alasan pengajuan...");
        input.setMinLines(5);
        input.setMaxLines(8);
        int padding = dp(context, 20);
        input.setPadding(padding, padding / 2, padding, padding / 2);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                .setTitle("Ajukan Centang Biru")
                .setMessage(message)
                .setView(input)
                .setNegativeButton("Batal", null)
                .setPositiveButton("Ajukan", null);
        AlertDialog dialog = builder.create();
        // The click handler is attached after showing so a short statement keeps the dialog open;
        // a handler set through the builder would close it on every click.
        dialog.setOnShowListener(ignored -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String statement = input.getText() == null ? "" : input.getText().toString().trim();
            // The trimmed statement needs at least 30 characters; 29 shows the error and sends
            // nothing.
            if (statement.length() < 30) {
                input.setError("Penjelasan minimal 30 karakter.");
                return;
            }
            // The button stays disabled while the request runs to prevent duplicate submissions,
            // and is re-enabled only on error.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            Map<String, String> body = new HashMap<>();
            body.put("statement", statement);
            ApiClient.get().post("api/verification.php?action=request", body, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject data, String response) {
                    UiUtils.toast(context, response.isEmpty() ? "Pengajuan berhasil dikirim." : response);
                    dialog.dismiss();
                    // onChanged runs only after a successful submission, never on cancel or error.
                    onChanged.run();
                }

                @Override
                public void onError(String response, int statusCode) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    UiUtils.toast(context, response);
                }
            });
        }));
        dialog.show();
    }

    /**
     * Rounds dp times density to whole pixels; for example, 20 dp at density 2 gives 40, so
     * padding / 2 gives 20.
     */
    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
