/*
 * Lets the user draw a reply on a canvas and send it as a drawing comment on the post whose id
 * arrives in the launching intent. Three preset colors plus a picker, and the background, eraser,
 * move, undo, clear and width controls, all act on the drawing view. selectedColor tracks the pen
 * color so the matching swatch can be highlighted. send() posts the bitmap and canvas JSON
 * together with the post id, and finishes with RESULT_OK on success.
 */
package id.zalnodor.app.ui.canvas;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityDrawingCommentBinding;
import id.zalnodor.app.util.ImageUtils;
import id.zalnodor.app.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DrawingCommentActivity extends AppCompatActivity {
    /**
     * Intent extra key for the post id; unless it holds an int of 1 or more, the activity closes
     * at once.
     */
    public static final String EXTRA_POST_ID = "post_id";

    private ActivityDrawingCommentBinding binding;
    /**
     * Read once in onCreate. Ids below 1, including the default 0 when the extra is missing, never
     * reach send.
     */
    private int postId;
    private int selectedColor = Color.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDrawingCommentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        postId = getIntent().getIntExtra(EXTRA_POST_ID, 0);
        // The return skips all listener setup because the screen is already closing.
        if (postId < 1) { finish(); return; }
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.btnBlack.setOnClickListener(v -> applyPenColor(Color.BLACK));
        binding.btnBlue.setOnClickListener(v -> applyPenColor(Color.rgb(37, 99, 235)));
        binding.btnRed.setOnClickListener(v -> applyPenColor(Color.rgb(220, 38, 38)));
        binding.btnColorPicker.setOnClickListener(v -> CanvasColorPicker.show(this, selectedColor, this::applyPenColor));
        CanvasColorPicker.styleButton(binding.btnColorPicker, selectedColor);
        refreshPresetPalette();
        binding.btnBackground.setOnClickListener(v -> CanvasBackgroundPicker.show(this, binding.drawingView.getCanvasBackgroundColor(),
            binding.drawingView.getCanvasBackgroundPattern(), (color, pattern) -> binding.drawingView.setCanvasBackground(color, pattern)));
        // Eraser and move are exclusive, and btnMove's checked state is set by hand to follow the
        // drawing view.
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
            // A progress below 2 is raised to 2, the thinnest pen width.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { binding.drawingView.setPenWidth(Math.max(2, progress)); }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        binding.btnSend.setOnClickListener(v -> send());
    }


    /**
     * Any chosen color, preset or custom, turns off eraser and move mode before it is applied.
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
     * Only three presets here; a swatch is marked on exact int equality with selectedColor.
     */
    private void refreshPresetPalette() {
        CanvasColorPicker.styleSwatch(binding.btnBlack, Color.BLACK, selectedColor == Color.BLACK);
        CanvasColorPicker.styleSwatch(binding.btnBlue, Color.rgb(37, 99, 235), selectedColor == Color.rgb(37, 99, 235));
        CanvasColorPicker.styleSwatch(binding.btnRed, Color.rgb(220, 38, 38), selectedColor == Color.rgb(220, 38, 38));
    }

    private void send() {
        // An empty drawing is refused before the progress bar or button state changes.
        if (binding.drawingView.isEmpty()) { UiUtils.toast(this, "Coretan komentar masih kosong."); return; }
        binding.progress.setVisibility(View.VISIBLE);
        binding.btnSend.setEnabled(false);
        Map<String, String> fields = new HashMap<>();
        fields.put("post_id", String.valueOf(postId));
        // Sent as comment type "drawing" alongside the post id.
        fields.put("comment_type", "drawing");
        fields.put("drawing_data", ImageUtils.bitmapToJpegDataUrl(binding.drawingView.exportBitmap(), 88));
        fields.put("canvas_json", binding.drawingView.exportJson());
        ApiClient.get().post("api/comments.php?action=create", fields, new ApiCallback() {
            // Progress and the send button are left as they are because the activity finishes
            // right after.
            public void onSuccess(JSONObject data, String message) {
                UiUtils.toast(DrawingCommentActivity.this, message);
                setResult(RESULT_OK);
                finish();
            }
            public void onError(String message, int statusCode) {
                // Undoes the loading state so the user can retry with the drawing kept.
                binding.progress.setVisibility(View.GONE);
                binding.btnSend.setEnabled(true);
                UiUtils.toast(DrawingCommentActivity.this, message);
            }
        });
    }
}
