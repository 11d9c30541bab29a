/*
 * Shows a pen-colour dialog with a live preview, preset swatches and hue, saturation and
 * brightness sliders, and returns the chosen colour through Listener when the positive button is
 * pressed. The sliders and selectedColor stay in step: moving a bar rebuilds the colour from all
 * three bar positions in refresh. Tapping a preset moves the bars to its HSV values, then sets
 * selectedColor to the exact preset. styleButton and styleSwatch are separate helpers that restyle
 * a MaterialButton to show a colour.
 */
package id.zalnodor.app.ui.canvas;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import id.zalnodor.app.R;

import java.util.Locale;

public final class CanvasColorPicker {
    public interface Listener {
        void onColorSelected(int color);
    }

    private static final int[] PRESET_COLORS = {
            0xFF111827, 0xFF374151, 0xFF6B7280, 0xFFFFFFFF,
            0xFF1E3A8A, 0xFF2563EB, 0xFF0EA5E9, 0xFF06B6D4,
            0xFF0F766E, 0xFF10B981, 0xFF16A34A, 0xFF84CC16,
            0xFFEAB308, 0xFFF59E0B, 0xFFF97316, 0xFFDC2626,
            0xFFEF4444, 0xFFEC4899, 0xFFDB2777, 0xFFC026D3,
            0xFF9333EA, 0xFF7C3AED, 0xFF4F46E5, 0xFF92400E
    };

    private CanvasColorPicker() {}

    public static void show(Context context, int currentColor, Listener listener) {
        // Seeded from currentColor only to place the bars at their start: hue is in degrees
        // 0..360, saturation and value are in 0..1. refresh later overwrites all three entries.
        float[] hsv = new float[3];
        Color.colorToHSV(currentColor, hsv);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 22);
        content.setPadding(padding, dp(context, 4), padding, dp(context, 4));

        TextView preview = new TextView(context);
        preview.setGravity(Gravity.CENTER);
        preview.setTextSize(16);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 58));
        previewParams.bottomMargin = dp(context, 14);
        content.addView(preview, previewParams);

        content.addView(label(context, "Pilihan cepat"));
        GridLayout colorGrid = new GridLayout(context);
        colorGrid.setColumnCount(6);
        colorGrid.setUseDefaultMargins(false);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridParams.topMargin = dp(context, 6);
        gridParams.bottomMargin = dp(context, 12);
        content.addView(colorGrid, gridParams);

        TextView hueLabel = label(context, "Rona");
        SeekBar hueBar = new SeekBar(context);
        // Hue maps one degree per step. Saturation and brightness are stored as whole percentages,
        // so a colour rebuilt from the bars can differ slightly from the original, e.g. a
        // saturation of 0.456 becomes 46 and then 0.46.
        hueBar.setMax(360);
        hueBar.setProgress(Math.round(hsv[0]));

        TextView saturationLabel = label(context, "Kepekatan");
        SeekBar saturationBar = new SeekBar(context);
        saturationBar.setMax(100);
        saturationBar.setProgress(Math.round(hsv[1] * 100));

        TextView brightnessLabel = label(context, "Kecerahan");
        SeekBar brightnessBar = new SeekBar(context);
        brightnessBar.setMax(100);
        brightnessBar.setProgress(Math.round(hsv[2] * 100));

        content.addView(hueLabel);
        content.addView(hueBar, seekParams(context));
        content.addView(saturationLabel);
        content.addView(saturationBar, seekParams(context));
        content.addView(brightnessLabel);
        content.addView(brightnessBar, seekParams(context));

        // Starts as currentColor, so confirming without touching anything returns the incoming
        // colour unchanged.
        final int[] selectedColor = {currentColor};
        Runnable refresh = () -> {
            // Each bar move rewrites all of hsv from the bars, so the preset click handler keeps
            // its preset's HSV in an array of its own while it moves them.
            hsv[0] = hueBar.getProgress();
            hsv[1] = saturationBar.getProgress() / 100f;
            hsv[2] = brightnessBar.getProgress() / 100f;
            // HSVToColor returns an opaque colour, so any alpha in currentColor is lost once a bar
            // moves.
            selectedColor[0] = Color.HSVToColor(hsv);
            stylePreview(preview, selectedColor[0]);
        };
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            // fromUser is ignored, so programmatic setProgress calls from a preset tap also run
            // refresh.
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                refresh.run();
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        };
        hueBar.setOnSeekBarChangeListener(seekListener);
        saturationBar.setOnSeekBarChangeListener(seekListener);
        brightnessBar.setOnSeekBarChangeListener(seekListener);

        for (int color : PRESET_COLORS) {
            View swatch = new View(context);
            swatch.setContentDescription("Pilih warna " + toHex(color));
            swatch.setBackground(swatchDrawable(context, color));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = 0;
            params.height = dp(context, 46);
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.setMargins(dp(context, 4), dp(context, 4), dp(context, 4), dp(context, 4));
            colorGrid.addView(swatch, params);
            swatch.setOnClickListener(v -> {
                float[] preset = new float[3];
                Color.colorToHSV(color, preset);
                hueBar.setProgress(Math.round(preset[0]));
                saturationBar.setProgress(Math.round(preset[1] * 100));
                brightnessBar.setProgress(Math.round(preset[2] * 100));
                // Assigned after the setProgress calls so that any refresh they trigger, which
                // stores the rounded HSV colour, is overridden by the exact preset value.
                selectedColor[0] = color;
                stylePreview(preview, color);
            });
        }
        // The bars were positioned before their listener was attached, so refresh has not run yet
        // and the preview must be drawn here.
        stylePreview(preview, currentColor);

        new MaterialAlertDialogBuilder(context)
                .setTitle("Pilih Warna Pena")
                .setView(content)
                .setNegativeButton("Batal", null)
                .setPositiveButton("Gunakan", (dialog, which) -> listener.onColorSelected(selectedColor[0]))
                .show();
    }

    /**
     * Icon tint flips at luminance 0.55: white (luminance 1.0) gets a dark icon, and the
     * near-black preset gets a white one.
     */
    public static void styleButton(MaterialButton button, int color) {
        button.setText("");
        button.setIcon(AppCompatResources.getDrawable(button.getContext(), R.drawable.ic_palette));
        button.setIconTint(ColorStateList.valueOf(
                ColorUtils.calculateLuminance(color) > 0.55 ? 0xFF111827 : 0xFFFFFFFF));
        button.setBackgroundTintList(ColorStateList.valueOf(color));
        button.setStrokeColor(ColorStateList.valueOf(darken(color)));
        button.setStrokeWidth(dp(button.getContext(), 1));
        button.setCornerRadius(dp(button.getContext(), 12));
        button.setContentDescription("Pilih warna pena. Warna aktif " + toHex(color));
    }

    /**
     * Resets text, icon and checkable state so the button shows only colour. Selection is shown by
     * a 2 dp near-black stroke; an unselected white swatch gets a grey stroke so it stays visible.
     */
    public static void styleSwatch(MaterialButton button, int color, boolean selected) {
        button.setText("");
        button.setIcon(null);
        button.setCheckable(false);
        button.setBackgroundTintList(ColorStateList.valueOf(color));
        button.setStrokeColor(ColorStateList.valueOf(selected ? 0xFF111827
                : (color == 0xFFFFFFFF ? 0xFF9CA3AF : darken(color))));
        button.setStrokeWidth(dp(button.getContext(), selected ? 2 : 1));
        button.setCornerRadius(dp(button.getContext(), 12));
        button.setContentDescription("Pilih warna " + toHex(color));
    }

    private static void stylePreview(TextView preview, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(preview.getContext(), 12));
        background.setStroke(dp(preview.getContext(), 1), darken(color));
        preview.setBackground(background);
        preview.setText("Warna aktif  " + toHex(color));
        // Uses the same 0.55 luminance threshold as styleButton to keep the label readable on the
        // preview colour.
        preview.setTextColor(ColorUtils.calculateLuminance(color) > 0.55 ? 0xFF111827 : 0xFFFFFFFF);
    }

    private static GradientDrawable swatchDrawable(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // Preset swatches are drawn as ovals, while the preview uses a rounded rectangle.
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setStroke(dp(context, 1), color == 0xFFFFFFFF ? 0xFF9CA3AF : darken(color));
        return drawable;
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextSize(13);
        label.setTextColor(0xFF374151);
        return label;
    }

    private static LinearLayout.LayoutParams seekParams(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp(context, 6);
        return params;
    }

    /**
     * Scales each channel by 0.72, which is darker than the background picker's factor; e.g.
     * 0x2563EB gives 27, 71, 169, which is 0x1B47A9.
     */
    private static int darken(int color) {
        return Color.rgb(
                Math.max(0, Math.round(Color.red(color) * 0.72f)),
                Math.max(0, Math.round(Color.green(color) * 0.72f)),
                Math.max(0, Math.round(Color.blue(color) * 0.72f)));
    }

    private static String toHex(int color) {
        // Locale.US keeps the hex digits in ASCII whatever the device locale is, and the mask
        // leaves out alpha.
        return String.format(Locale.US, "#%06X", 0xFFFFFF & color);
    }

    private static int dp(Context context, int value) {
        // Converts dp to whole pixels using the display density.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
