/*
 * Builds a dialog that picks a canvas background colour from a fixed grid of swatches and a
 * pattern from a spinner, and reports both through Listener only when the positive button is
 * pressed; cancelling calls nothing. The swatch grid tracks the chosen colour and the highlighted
 * view in one-element arrays that the click lambdas update. styleSwatch stores each swatch's
 * colour in its view tag, and the click handler reads it back to unhighlight the previous swatch.
 */
package id.zalnodor.app.ui.canvas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class CanvasBackgroundPicker {
    public interface Listener {
        void onSelected(int color, String pattern);
    }

    /**
     * Opaque ARGB values with no duplicates. A currentColor not in this list gets no highlighted
     * swatch, but it is still returned if the user confirms without tapping one.
     */
    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFFFFF7ED, 0xFFFFF1F2, 0xFFFFFBEB,
            0xFFF0FDF4, 0xFFECFEFF, 0xFFEFF6FF, 0xFFF5F3FF,
            0xFFFDF2F8, 0xFFF3F4F6, 0xFFE2E8F0, 0xFFFEF3C7
    };
    /**
     * Parallel by index with PATTERN_VALUES: the spinner shows these labels, and the listener
     * receives the value at the same position.
     */
    private static final String[] PATTERN_LABELS = {
            "Polos", "Kotak-kotak", "Titik", "Garis", "Buku tulis", "Diagonal"
    };
    private static final String[] PATTERN_VALUES = {
            "plain", "grid", "dots", "lines", "notebook", "diagonal"
    };

    private CanvasBackgroundPicker() {}

    public static void show(Context context, int currentColor, String currentPattern, Listener listener) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Padding in dp converted to pixels, e.g. 20 dp at density 2.0 becomes 40 px.
        content.setPadding(dp(context, 20), dp(context, 8), dp(context, 20), dp(context, 4));

        TextView colorLabel = label(context, "Warna latar");
        content.addView(colorLabel);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridParams.topMargin = dp(context, 8);
        gridParams.bottomMargin = dp(context, 14);
        content.addView(grid, gridParams);

        // One-element arrays let the click lambdas change state, since lambdas can capture only
        // effectively final locals.
        final int[] selectedColor = {currentColor};
        final View[] selectedView = {null};
        for (int color : COLORS) {
            View swatch = new View(context);
            // The mask drops alpha, so 0xFFFFF7ED is described as #FFF7ED.
            swatch.setContentDescription(String.format("Warna latar #%06X", 0xFFFFFF & color));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Zero width with column weight 1 splits the grid width equally across the four
            // columns.
            params.width = 0;
            params.height = dp(context, 52);
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.setMargins(dp(context, 4), dp(context, 4),
                    dp(context, 4), dp(context, 4));
            grid.addView(swatch, params);
            styleSwatch(swatch, color, color == currentColor);
            // Because the list has no duplicates, at most one swatch starts highlighted.
            if (color == currentColor) selectedView[0] = swatch;
            swatch.setOnClickListener(v -> {
                if (selectedView[0] != null) {
                    Object oldTag = selectedView[0].getTag();
                    // Restyles the previous swatch as unselected, using the colour stored in its
                    // tag by styleSwatch.
                    if (oldTag instanceof Integer) styleSwatch(selectedView[0], (Integer) oldTag, false);
                }
                selectedColor[0] = color;
                selectedView[0] = v;
                styleSwatch(v, color, true);
            });
        }

        TextView patternLabel = label(context, "Motif latar");
        content.addView(patternLabel);

        Spinner patternSpinner = new Spinner(context);
        ArrayAdapter<String> patternAdapter = new ArrayAdapter<>(
                context, android.R.layout.simple_spinner_dropdown_item, PATTERN_LABELS);
        patternSpinner.setAdapter(patternAdapter);
        // A null or unknown pattern matches nothing and leaves index 0, the plain pattern.
        int currentPatternIndex = 0;
        for (int i = 0; i < PATTERN_VALUES.length; i++) {
            if (PATTERN_VALUES[i].equals(currentPattern)) {
                currentPatternIndex = i;
                break;
            }
        }
        patternSpinner.setSelection(currentPatternIndex);
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 52));
        spinnerParams.topMargin = dp(context, 6);
        content.addView(patternSpinner, spinnerParams);

        // The spinner position is clamped to 0..5, so INVALID_POSITION (-1) maps to plain rather
        // than throwing.
        new MaterialAlertDialogBuilder(context)
                .setTitle("Pilih Latar Canvas")
                .setView(content)
                .setNegativeButton("Batal", null)
                .setPositiveButton("Gunakan", (dialog, which) ->
                        listener.onSelected(selectedColor[0],
                                PATTERN_VALUES[Math.max(0, Math.min(
                                        patternSpinner.getSelectedItemPosition(),
                                        PATTERN_VALUES.length - 1))]))
                .show();
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextSize(14);
        label.setTextColor(0xFF374151);
        label.setGravity(Gravity.START);
        return label;
    }

    private static void styleSwatch(View view, int color, boolean selected) {
        view.setTag(color);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(view.getContext(), 12));
        // A selected swatch gets a 3 dp blue stroke. An unselected white swatch gets a fixed grey
        // stroke; other colours get a 1 dp stroke in a darker shade of themselves.
        background.setStroke(dp(view.getContext(), selected ? 3 : 1),
                selected ? 0xFF0D6EFD : (color == 0xFFFFFFFF ? 0xFF94A3B8 : darken(color)));
        view.setBackground(background);
    }

    private static int darken(int color) {
        // Scales each channel by 0.78 and returns an opaque colour, e.g. 0xF3F4F6 gives 190, 190,
        // 192.
        return Color.rgb(
                Math.max(0, Math.round(Color.red(color) * 0.78f)),
                Math.max(0, Math.round(Color.green(color) * 0.78f)),
                Math.max(0, Math.round(Color.blue(color) * 0.78f)));
    }

    private static int dp(Context context, int value) {
        // Rounds dp to whole pixels, e.g. 52 dp at density 2.625 gives 137 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
