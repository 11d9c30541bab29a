/*
 * Shows a report form for a post, with a reason spinner above an optional details field inside an
 * alert dialog, and sends the chosen reason to the server's report endpoint. Nothing is shown
 * unless the context is an Activity and the login check passes. The positive button's click
 * handler is attached only once the dialog is shown, so failed validation or a request in progress
 * keeps the dialog open. The button is disabled while the request runs and re-enabled on error.
 */
package id.zalnodor.app.ui.moderation;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.model.Post;
import id.zalnodor.app.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PostReportDialog {
    /**
     * LABELS and VALUES are parallel, eight entries each: the label at index i is what the user
     * sees and the value at the same index is what is sent, so both arrays must keep the same
     * order and length.
     */
    private static final String[] LABELS = {"Spam atau promosi mengganggu", "Perundungan atau pelecehan", "Ujaran kebencian", "Konten seksual", "Kekerasan", "Informasi menyesatkan", "Pelanggaran hak cipta", "Alasan lainnya"};
    private static final String[] VALUES = {"spam", "harassment", "hate", "sexual", "violence", "misinformation", "copyright", "other"};

    private PostReportDialog() {
    }

    public static void show(Context context, Post post) {
        // The instanceof test also guards the cast, so a context that is not an Activity shows
        // nothing.
        if (!(context instanceof Activity) || !UiUtils.requireLogin((Activity) context)) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 20);
        layout.setPadding(padding, dp(context, 8), padding, dp(context, 4));

        Spinner reason = new Spinner(context);
        reason.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, LABELS));
        layout.addView(reason, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 52)));

        EditText details = new EditText(context);
        details.setHint("Keterangan tambahan (opsional)");
        details.setMinLines(3);
        details.setMaxLines(6);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(context, 10);
        layout.addView(details, params);

        // Both buttons get null listeners here and the positive one gets its real handler in the
        // show listener, because a listener set through the builder dismisses the dialog on every
        // click, even when validation fails.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                .setTitle("Laporkan Postingan")
                .setMessage("Laporan akan ditinjau oleh administrator.")
                .setView(layout)
                .setNegativeButton("Batal", null)
                .setPositiveButton("Kirim Laporan", null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(ignored -> {
            // getButton returns the button only after the dialog is shown, which is why this
            // lookup is inside the show listener.
            Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positive.setOnClickListener(view -> {
                // Clamps the position into 0..7; when nothing is selected, getSelectedItemPosition
                // returns -1, which becomes index 0, "spam".
                int selected = Math.max(0, Math.min(reason.getSelectedItemPosition(), VALUES.length - 1));
                String reasonValue = VALUES[selected];
                String text = details.getText() == null ? "" : details.getText().toString().trim();
                // Only the "other" reason requires details: 9 trimmed characters set the error and
                // keep the dialog open, while 10 pass. Other reasons accept empty details.
                if ("other".equals(reasonValue) && text.length() < 10) {
                    details.setError("Jelaskan alasan minimal 10 karakter.");
                    return;
                }
                // Disabling before the request stops a second tap from sending a duplicate report.
                positive.setEnabled(false);
                Map<String, String> body = new HashMap<>();
                body.put("post_id", String.valueOf(post.id));
                body.put("reason", reasonValue);
                body.put("details", text);
                ApiClient.get().post("api/reports.php?action=create", body, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data, String message) {
                        // An empty server message falls back to a fixed success text.
                        UiUtils.toast(context, message.isEmpty() ? "Laporan berhasil dikirim." : message);
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String message, int statusCode) {
                        positive.setEnabled(true);
                        UiUtils.toast(context, message);
                    }
                });
            });
        });
        dialog.show();
    }

    /**
     * Converts dp to pixels by screen density, rounding to the nearest pixel; for example, 20 dp
     * at density 2.75 is 55 px.
     */
    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
