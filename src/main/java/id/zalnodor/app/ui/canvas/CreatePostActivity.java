/*
 * Lets the user draw on a canvas view, add a topic and caption with optional user mentions, and
 * publish the result as a new post. The toolbar buttons switch the drawing view between pen,
 * eraser and move modes, and the color, width and background controls configure it. selectedColor
 * mirrors the pen color so the preset swatches and the picker button can show which color is
 * active. publish() sends both the rendered bitmap and the JSON export of the canvas to the
 * create-post endpoint, and on success it finishes with RESULT_OK.
 */
package id.zalnodor.app.ui.canvas;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import id.zalnodor.app.R;
import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityCreatePostBinding;
import id.zalnodor.app.ui.UserPickerDialog;
import id.zalnodor.app.ui.main.BottomNavSupport;
import id.zalnodor.app.util.ImageUtils;
import id.zalnodor.app.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreatePostActivity extends AppCompatActivity {
    private ActivityCreatePostBinding binding;
    /**
     * Starts at black to match the first preset. The picker reads it as its initial color, and
     * refreshPresetPalette reads it to mark the active swatch.
     */
    private int selectedColor = Color.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCreatePostBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        BottomNavSupport.attach(this, binding.bottomNav, R.id.nav_create);

        binding.btnBlack.setOnClickListener(v -> applyPenColor(Color.BLACK));
        binding.btnBlue.setOnClickListener(v -> applyPenColor(Color.rgb(37, 99, 235)));
        binding.btnRed.setOnClickListener(v -> applyPenColor(Color.rgb(220, 38, 38)));
        binding.btnGreen.setOnClickListener(v -> applyPenColor(Color.rgb(22, 163, 74)));
        // The picker reports its choice through applyPenColor, so a custom color goes through the
        // same mode reset and swatch refresh as a preset.
        binding.btnColorPicker.setOnClickListener(v -> CanvasColorPicker.show(this, selectedColor, this::applyPenColor));
        CanvasColorPicker.styleButton(binding.btnColorPicker, selectedColor);
        refreshPresetPalette();

        binding.btnBackground.setOnClickListener(v -> CanvasBackgroundPicker.show(this, binding.drawingView.getCanvasBackgroundColor(),
            binding.drawingView.getCanvasBackgroundPattern(), (color, pattern) -> binding.drawingView.setCanvasBackground(color, pattern)));
        // Eraser and move are exclusive: each handler turns the other mode off before enabling its
        // own. btnMove's checked state is set by hand to follow the drawing view.
        binding.btnEraser.setOnClickListener(v -> {
            binding.drawingView.setMoveMode(false);
            binding.drawingView.setEraser(true);
            binding.btnMove.setChecked(false);
        });
        binding.btnMove.setOnClickListener(v -> {
            binding.drawingView.setEraser(false);
            binding.drawingView.setMoveMode(true);
            binding.btnMove.setChecked(true);
        });
        binding.btnUndo.setOnClickListener(v -> binding.drawingView.undo());
        binding.btnClear.setOnClickListener(v -> binding.drawingView.clearCanvas());
        binding.seekWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 0 or 1 is raised to a width of 2, so the pen is never thinner than
                // 2.
                binding.drawingView.setPenWidth(Math.max(2, progress));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        UserPickerDialog.Listener mention = user -> insertMention("@" + user.username + " ");
        // Uses the same "postMention" tag as the show() call below, so a dialog left open across
        // recreation gets the new listener; the two tags must change together.
        UserPickerDialog.reattach(getSupportFragmentManager(), "postMention", mention);
        binding.btnMention.setOnClickListener(v -> {
            UserPickerDialog.create(mention)
                .show(getSupportFragmentManager(), "postMention");
        });
        binding.btnPublish.setOnClickListener(v -> publish());
    }


    /**
     * Picking any color leaves eraser and move mode, so the next stroke draws in that color.
     */
    private void applyPenColor(int color) {
        selectedColor = color;
        binding.drawingView.setMoveMode(false);
        binding.drawingView.setEraser(false);
        binding.drawingView.setPenColor(color);
        binding.btnMove.setChecked(false);
        CanvasColorPicker.styleButton(binding.btnColorPicker, color);
        refreshPresetPalette();
    }

    /**
     * A swatch is highlighted only on exact int equality with selectedColor; a custom color that
     * matches no preset leaves all four unhighlighted.
     */
    private void refreshPresetPalette() {
        CanvasColorPicker.styleSwatch(binding.btnBlack, Color.BLACK, selectedColor == Color.BLACK);
        CanvasColorPicker.styleSwatch(binding.btnBlue, Color.rgb(37, 99, 235), selectedColor == Color.rgb(37, 99, 235));
        CanvasColorPicker.styleSwatch(binding.btnRed, Color.rgb(220, 38, 38), selectedColor == Color.rgb(220, 38, 38));
        CanvasColorPicker.styleSwatch(binding.btnGreen, Color.rgb(22, 163, 74), selectedColor == Color.rgb(22, 163, 74));
    }

    private void insertMention(String mention) {
        int start = Math.max(0, binding.inputCaption.getSelectionStart());
        String text = binding.inputCaption.getText() == null ? "" : binding.inputCaption.getText().toString();
        binding.inputCaption.setText(text.substring(0, start) + mention + text.substring(start));
        // Clamped to the field length in case the field did not keep all of the inserted text.
        binding.inputCaption.setSelection(Math.min(binding.inputCaption.length(), start + mention.length()));
    }

    /**
     * An empty canvas is refused before any loading state is set, so the button stays enabled.
     */
    private void publish() {
        if (binding.drawingView.isEmpty()) { UiUtils.toast(this, "Canvas masih kosong."); return; }
        // The publish button stays disabled until a callback arrives, which stops repeated taps
        // from sending the post twice.
        setLoading(true);
        Map<String, String> fields = new HashMap<>();
        // A blank or whitespace-only topic is sent as "Umum".
        fields.put("topic", text(binding.inputTopic).isEmpty() ? "Umum" : text(binding.inputTopic));
        fields.put("caption", text(binding.inputCaption));
        fields.put("drawing_data", ImageUtils.bitmapToJpegDataUrl(binding.drawingView.exportBitmap(), 88));
        fields.put("canvas_json", binding.drawingView.exportJson());
        ApiClient.get().post("api/posts.php?action=create", fields, new ApiCallback() {
            public void onSuccess(JSONObject data, String message) {
                setLoading(false);
                UiUtils.toast(CreatePostActivity.this, message);
                // RESULT_OK tells the launching screen that a post was created.
                setResult(RESULT_OK);
                finish();
            }
            public void onError(String message, int statusCode) {
                // Only the loading state is undone, so the drawing and text remain for a retry.
                setLoading(false);
                UiUtils.toast(CreatePostActivity.this, message);
            }
        });
    }

    private void setLoading(boolean loading) { binding.progress.setVisibility(loading ? View.VISIBLE : View.GONE); binding.btnPublish.setEnabled(!loading); }
    /**
     * Trims the text and treats a null Editable as empty.
     */
    private static String text(EditText view) { return view.getText() == null ? "" : view.getText().toString().trim(); }
}
