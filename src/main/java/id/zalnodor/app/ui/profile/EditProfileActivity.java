/*
 * Edits the current user's profile. The form is filled from the session's stored user JSON, the
 * user can pick or remove an avatar, and all fields are posted in one update request. avatarData
 * and removeAvatar carry the avatar choice between the picker, the remove button and save: picking
 * an image clears the removal flag and removing clears the image data. On success the session's
 * user and CSRF token are replaced from the response, and the activity finishes with RESULT_OK.
 */
package id.zalnodor.app.ui.profile;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityEditProfileBinding;
import id.zalnodor.app.model.User;
import id.zalnodor.app.util.ImageUtils;
import id.zalnodor.app.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {
    private ActivityEditProfileBinding binding;
    /**
     * Encoded data for a newly picked avatar; empty means no new image is sent.
     */
    private String avatarData = "";
    private boolean removeAvatar;
    /**
     * Registered as a field initializer so that registration happens before the activity starts,
     * as the Activity Result API requires; the callback receives null when the user cancels.
     */
    private final ActivityResultLauncher<String> picker = registerForActivityResult(new ActivityResultContracts.GetContent(), this::handleImage);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        fillCurrentUser();
        binding.btnPhoto.setOnClickListener(v -> picker.launch("image/*"));
        // Clears any picked image, so save sends an empty avatar_data with remove_avatar "1", and
        // shows the initial in its place.
        binding.btnRemovePhoto.setOnClickListener(v -> { removeAvatar = true; avatarData = ""; binding.avatarImage.setImageDrawable(null); binding.avatarImage.setVisibility(View.GONE); binding.avatarInitial.setVisibility(View.VISIBLE); });
        binding.btnSave.setOnClickListener(v -> save());
    }

    private void fillCurrentUser() {
        JSONObject json = ApiClient.get().session().getUser();
        // With no stored user there is nothing to edit, so the screen closes at once.
        if (json == null) { finish(); return; }
        binding.inputName.setText(json.optString("name"));
        binding.inputUsername.setText(json.optString("username"));
        binding.inputEmail.setText(json.optString("email"));
        binding.inputBio.setText(json.optString("bio"));
        binding.inputLocation.setText(json.optString("location"));
        binding.inputWebsite.setText(json.optString("website"));
        // Falls back to a fixed default color when the stored user has no avatar_color; save uses
        // the same default for an empty field.
        binding.inputColor.setText(json.optString("avatar_color", "#4F46E5"));
        User user = User.from(json);
        UiUtils.bindAvatar(this, binding.avatarImage, binding.avatarInitial, user);
    }

    private void handleImage(Uri uri) {
        if (uri == null) return;
        try {
            Bitmap original;
            // ImageDecoder exists only from API 28, so older versions use the MediaStore call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) original = ImageDecoder.decodeBitmap(ImageDecoder.createSource(getContentResolver(), uri));
            else original = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            // Scales so the longer side is at most 640 px and never enlarges; for example,
            // 2000x1500 gives scale 0.32 and 640x480, while 500x300 keeps scale 1 and the original
            // bitmap.
            float scale = Math.min(1f, 640f / Math.max(original.getWidth(), original.getHeight()));
            Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(original, Math.round(original.getWidth() * scale), Math.round(original.getHeight() * scale), true) : original;
            // The new string replaces any earlier pick, and removeAvatar is reset so save sends
            // this image instead of a removal.
            avatarData = ImageUtils.bitmapToJpegDataUrl(scaled, 86);
            removeAvatar = false;
            binding.avatarImage.setVisibility(View.VISIBLE);
            binding.avatarInitial.setVisibility(View.GONE);
            binding.avatarImage.setImageBitmap(scaled);
        } catch (Exception exception) {
            UiUtils.toast(this, "Foto tidak dapat dibaca.");
        }
    }

    private void save() {
        Map<String, String> body = new HashMap<>();
        body.put("name", text(binding.inputName));
        // Username and email are lowercased before sending; the other text fields are only
        // trimmed.
        body.put("username", text(binding.inputUsername).toLowerCase());
        body.put("email", text(binding.inputEmail).toLowerCase());
        body.put("bio", text(binding.inputBio));
        body.put("location", text(binding.inputLocation));
        body.put("website", text(binding.inputWebsite));
        body.put("avatar_color", text(binding.inputColor).isEmpty() ? "#4F46E5" : text(binding.inputColor));
        body.put("avatar_data", avatarData);
        body.put("remove_avatar", removeAvatar ? "1" : "0");
        // All three password fields are always sent, as empty strings when left blank.
        body.put("current_password", text(binding.inputCurrentPassword));
        body.put("new_password", text(binding.inputNewPassword));
        body.put("new_password_confirmation", text(binding.inputConfirmPassword));
        binding.progress.setVisibility(View.VISIBLE);
        binding.btnSave.setEnabled(false);
        ApiClient.get().post("api/profiles.php?action=update", body, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                binding.progress.setVisibility(View.GONE);
                binding.btnSave.setEnabled(true);
                // The user returned by the server replaces the session copy, and the CSRF token
                // keeps its old value when the response has none.
                ApiClient.get().session().setUser(data.optJSONObject("user"));
                ApiClient.get().session().setCsrfToken(data.optString("csrf_token", ApiClient.get().session().getCsrfToken()));
                UiUtils.toast(EditProfileActivity.this, message);
                setResult(RESULT_OK);
                finish();
            }
            @Override
            public void onError(String message, int status) {
                binding.progress.setVisibility(View.GONE);
                binding.btnSave.setEnabled(true);
                UiUtils.toast(EditProfileActivity.this, message);
            }
        });
    }

    /**
     * Returns the trimmed text, or an empty string when getText is null.
     */
    private static String text(EditText input) { return input.getText() == null ? "" : input.getText().toString().trim(); }
}
