/*
 * Hosts a post composer inside a fragment: canvas tools, mention insertion into the caption, and a
 * publish request that sends the bitmap and canvas JSON. The view and its binding can be destroyed
 * while a request or dialog is still pending. For that reason binding is cleared in onDestroyView,
 * and the listeners and callbacks that touch the view check it first. The publishing flag lives on
 * the fragment and blocks a second request until the first returns. On success the host is
 * notified through onPostCreated when it is a MainActivity.
 */
package id.zalnodor.app.ui.canvas;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.FragmentCreatePostBinding;
import id.zalnodor.app.ui.UserPickerDialog;
import id.zalnodor.app.ui.main.MainActivity;
import id.zalnodor.app.util.ImageUtils;
import id.zalnodor.app.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreatePostFragment extends Fragment {
    /**
     * Non-null only between onCreateView and onDestroyView, so code reached from listeners or
     * network callbacks must check it.
     */
    private FragmentCreatePostBinding binding;
    private int selectedColor = Color.BLACK;
    /**
     * Set just before the request and cleared in both callbacks. It outlives the view, so a
     * request started before the view was recreated still blocks a new one until it returns.
     */
    private boolean publishing;

    public static CreatePostFragment newInstance() {
        return new CreatePostFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentCreatePostBinding.inflate(inflater, container, false);
        // All wiring happens here and needs binding, which is assigned on the line above.
        setupCanvasControls();
        return binding.getRoot();
    }

    private void setupCanvasControls() {
        binding.btnBlack.setOnClickListener(v -> applyPenColor(Color.BLACK));
        binding.btnBlue.setOnClickListener(v -> applyPenColor(Color.rgb(37, 99, 235)));
        binding.btnRed.setOnClickListener(v -> applyPenColor(Color.rgb(220, 38, 38)));
        binding.btnGreen.setOnClickListener(v -> applyPenColor(Color.rgb(22, 163, 74)));
        // requireContext is evaluated at click time, while the fragment is attached.
        binding.btnColorPicker.setOnClickListener(v -> CanvasColorPicker.show(requireContext(), selectedColor, this::applyPenColor));
        CanvasColorPicker.styleButton(binding.btnColorPicker, selectedColor);
        refreshPresetPalette();

        binding.btnBackground.setOnClickListener(v -> CanvasBackgroundPicker.show(requireContext(),
            binding.drawingView.getCanvasBackgroundColor(), binding.drawingView.getCanvasBackgroundPattern(),
            (color, pattern) -> binding.drawingView.setCanvasBackground(color, pattern)));
        // Eraser and move are exclusive: each handler disables the other mode first, and btnMove's
        // checked state is kept in step by hand.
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
                // Skips the update once the binding has been cleared; otherwise the width is
                // clamped to at least 2.
                if (binding != null) {
                    binding.drawingView.setPenWidth(Math.max(2, progress));
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        UserPickerDialog.Listener mention = user -> insertMention("@" + user.username + " ");
        // The tag must match the one used in show() below so an open dialog gets the new listener;
        // the dialog belongs to the parent fragment manager.
        UserPickerDialog.reattach(getParentFragmentManager(), "postMention", mention);
        binding.btnMention.setOnClickListener(v -> {
            UserPickerDialog.create(mention)
                .show(getParentFragmentManager(), "postMention");
        });
        binding.btnPublish.setOnClickListener(v -> publish());
    }


    /**
     * Returns early without a binding, so a picker callback that arrives after the view is gone
     * changes nothing, not even selectedColor.
     */
    private void applyPenColor(int color) {
        if (binding == null) return;
        selectedColor = color;
        binding.drawingView.setMoveMode(false);
        binding.drawingView.setEraser(false);
        binding.drawingView.setPenColor(color);
        binding.btnMove.setChecked(false);
        CanvasColorPicker.styleButton(binding.btnColorPicker, color);
        refreshPresetPalette();
    }

    /**
     * Has no null check of its own; both callers reach it only with a live binding.
     */
    private void refreshPresetPalette() {
        CanvasColorPicker.styleSwatch(binding.btnBlack, Color.BLACK, selectedColor == Color.BLACK);
        CanvasColorPicker.styleSwatch(binding.btnBlue, Color.rgb(37, 99, 235), selectedColor == Color.rgb(37, 99, 235));
        CanvasColorPicker.styleSwatch(binding.btnRed, Color.rgb(220, 38, 38), selectedColor == Color.rgb(220, 38, 38));
        CanvasColorPicker.styleSwatch(binding.btnGreen, Color.rgb(22, 163, 74), selectedColor == Color.rgb(22, 163, 74));
    }

    private void insertMention(String mention) {
        if (binding == null) return;
        int start = Math.max(0, binding.inputCaption.getSelectionStart());
        String text = binding.inputCaption.getText() == null ? "" : binding.inputCaption.getText().toString();
        binding.inputCaption.setText(text.substring(0, start) + mention + text.substring(start));
        binding.inputCaption.setSelection(Math.min(binding.inputCaption.length(), start + mention.length()));
    }

    private void publish() {
        // Ignores taps when there is no view or while a request is in flight.
        if (binding == null || publishing) {
            return;
        }
        if (binding.drawingView.isEmpty()) {
            UiUtils.toast(requireContext(), "Canvas masih kosong.");
            return;
        }
        // From here until a callback runs, further publish calls return at the check above.
        publishing = true;
        setLoading(true);
        Map<String, String> fields = new HashMap<>();
        String topic = text(binding.inputTopic);
        // A blank or whitespace-only topic is sent as "Umum".
        fields.put("topic", topic.isEmpty() ? "Umum" : topic);
        fields.put("caption", text(binding.inputCaption));
        fields.put("drawing_data", ImageUtils.bitmapToJpegDataUrl(binding.drawingView.exportBitmap(), 88));
        fields.put("canvas_json", binding.drawingView.exportJson());
        ApiClient.get().post("api/posts.php?action=create", fields, new ApiCallback() {
            public void onSuccess(JSONObject data, String message) {
                // The flag and loading state are reset before the isAdded check, so they clear
                // even after detachment; setLoading itself skips a null binding.
                publishing = false;
                setLoading(false);
                if (!isAdded()) {
                    return;
                }
                UiUtils.toast(requireContext(), message);
                // Only a MainActivity host is notified; under any other host, success ends with
                // the toast alone.
                if (requireActivity() instanceof MainActivity) {
                    ((MainActivity) requireActivity()).onPostCreated();
                }
            }
            public void onError(String message, int statusCode) {
                publishing = false;
                setLoading(false);
                // requireContext throws when the fragment is not attached, so the toast is shown
                // only while it is added.
                if (isAdded()) {
                    UiUtils.toast(requireContext(), message);
                }
            }
        });
    }

    private void setLoading(boolean loading) {
        if (binding == null) {
            return;
        }
        binding.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.btnPublish.setEnabled(!loading);
        // The mention button is also locked while a request is pending.
        binding.btnMention.setEnabled(!loading);
    }

    private static String text(EditText view) {
        return view.getText() == null ? "" : view.getText().toString().trim();
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so pending callbacks and listeners see null and leave the view
        // alone.
        binding = null;
        super.onDestroyView();
    }
}
