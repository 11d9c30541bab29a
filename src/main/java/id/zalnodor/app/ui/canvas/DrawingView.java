/*
 * Implements a finger-drawing surface. Touches build Stroke objects that hold both a smoothed Path
 * for rendering and the raw Point list used for hit testing, moving, bounds and export.
 * onTouchEvent either records a new pen or eraser stroke or, in move mode, picks the topmost
 * stroke near the finger and translates it, rebuilding its path from the shifted points. onDraw
 * paints the background pattern, then committed strokes plus the in-progress one inside a single
 * offscreen layer, then a dashed selection box. exportBitmap replays the same background and
 * stroke drawing onto a bitmap, and exportJson writes the strokes with coordinates normalized to
 * the view size.
 */
package id.zalnodor.app.ui.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawingView extends View {
    /**
     * Shared by every stroke; drawStroke sets style, color, width and xfermode before each path,
     * so no stroke's settings carry over to the next.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Committed strokes in drawing order: later entries paint over earlier ones, are hit-tested
     * first by findStrokeAt, and are the ones undo removes.
     */
    private final List<Stroke> strokes = new ArrayList<>();

    /**
     * In-progress stroke of the active pointer, null between gestures; it is only added to strokes
     * by finishStroke.
     */
    private Stroke current;
    private Stroke selectedStroke;
    private int penColor = Color.BLACK;
    private float penWidth = 8f;
    private boolean eraser;
    private boolean moveMode;
    private boolean draggingSelection;
    /**
     * Shared by both modes: in draw mode the last accepted point that appendPoint curves from, in
     * move mode the previous finger position that moveSelectedTo subtracts to get the drag delta.
     */
    private float lastX, lastY;
    private int canvasBackgroundColor = Color.WHITE;
    private String canvasBackgroundPattern = "plain";
    /**
     * Pixel threshold per axis; a move is dropped only when both dx and dy are below it, so (1, 1)
     * is skipped but (2, 0) is kept.
     */
    private static final float TOUCH_TOLERANCE = 1.25f;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Pointer whose coordinates drive the gesture; resetting it to INVALID_POINTER_ID makes later
     * ACTION_MOVE events do nothing until the next ACTION_DOWN.
     */
    private int activePointerId = INVALID_POINTER_ID;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.TRANSPARENT);

        // Canvas menggambar bersifat write-only. Tidak menerima long click,
        // keyboard, EditText behavior, drag/drop, atau paste dari luar.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(false);
        setLongClickable(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // Selection styling is scaled by screen density; at density 2 the outline is 4 px wide
        // with 16 px dashes and 12 px gaps.
        float density = getResources().getDisplayMetrics().density;
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(Color.rgb(13, 110, 253));
        selectionPaint.setStrokeWidth(Math.max(2f, 2f * density));
        selectionPaint.setPathEffect(new DashPathEffect(new float[]{8f * density, 6f * density}, 0f));
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return false;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return null;
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // Zalnodor hanya mengizinkan coretan dari pen, bukan data hasil drag dari app lain.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            Toast.makeText(getContext(), "Canvas hanya menerima coretan dari alat Zalnodor.", Toast.LENGTH_SHORT).show();
        }
        // Returning true for every drag action keeps the view in the drag; on a drop only a toast
        // is shown and the event's data is never read.
        return true;
    }

    @Override
    public boolean performLongClick() {
        // Returns true without calling super, so the long press counts as handled and no
        // long-click listener runs.
        return true;
    }

    public void setPenColor(int color) {
        penColor = color;
        eraser = false;
        // Turning move mode off also clears the selection, so picking a color always leaves the
        // view in plain drawing mode.
        setMoveMode(false);
    }

    public void setPenWidth(float width) {
        // Clamped to at least 2, so 0.5 becomes 2; the width is copied into each Stroke at
        // beginStroke, so existing strokes keep theirs.
        penWidth = Math.max(2f, width);
    }

    public void setCanvasBackground(int color, String pattern) {
        canvasBackgroundColor = color;
        // Null or blank falls back to "plain"; any name drawCanvasBackground does not match draws
        // just the solid fill.
        canvasBackgroundPattern = pattern == null || pattern.trim().isEmpty() ? "plain" : pattern.trim();
        invalidate();
    }

    public int getCanvasBackgroundColor() {
        return canvasBackgroundColor;
    }

    public String getCanvasBackgroundPattern() {
        return canvasBackgroundPattern;
    }

    public void setEraser(boolean enabled) {
        eraser = enabled;
        // Disabling the eraser leaves move mode and the selection untouched; only enabling it
        // forces them off.
        if (enabled) {
            moveMode = false;
            selectedStroke = null;
            draggingSelection = false;
            invalidate();
        }
    }

    public void setMoveMode(boolean enabled) {
        moveMode = enabled;
        draggingSelection = false;
        // Dropping the pointer id stops a half-finished gesture from the previous mode from
        // continuing in the new one.
        activePointerId = INVALID_POINTER_ID;
        if (enabled) {
            eraser = false;
        } else {
            selectedStroke = null;
        }
        invalidate();
    }

    public boolean isMoveMode() {
        return moveMode;
    }

    public boolean isEmpty() {
        return strokes.isEmpty();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // Only committed strokes are removed; a stroke still being drawn in current is
            // unaffected. The selection is cleared if it pointed at the removed stroke so no box
            // is drawn for it.
            Stroke removed = strokes.remove(strokes.size() - 1);
            if (removed == selectedStroke) selectedStroke = null;
            invalidate();
        }
    }

    public void clearCanvas() {
        strokes.clear();
        current = null;
        selectedStroke = null;
        draggingSelection = false;
        activePointerId = INVALID_POINTER_ID;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Background custom canvas berada di bawah semua stroke.
        // Pattern ini juga ikut masuk ke exportBitmap(), sehingga hasil gambar tersimpan
        // tetap sama dengan apa yang terlihat di layar.
        drawCanvasBackground(canvas, getWidth(), getHeight());

        // Render semua stroke + eraser dalam offscreen layer yang sama.
        // Dengan ini, eraser hanya menghapus stroke, bukan background canvas.
        int layer = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null);
        for (Stroke s : strokes) drawStroke(canvas, s);
        if (current != null) drawStroke(canvas, current);
        canvas.restoreToCount(layer);
        // drawStroke already resets the xfermode; this repeats it so the next user of paint never
        // sees CLEAR.
        paint.setXfermode(null);

        // Drawn after the layer is restored, so eraser strokes cannot clear the selection box and
        // it sits above all strokes.
        if (moveMode && selectedStroke != null) {
            drawSelection(canvas, selectedStroke);
        }
    }

    /**
     * Fills the area with the background color, then overlays the named pattern with
     * density-scaled spacing (24 dp, 48 px at density 2); width and height are passed in so
     * exportBitmap can draw at view size.
     */
    private void drawCanvasBackground(Canvas canvas, int width, int height) {
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(canvasBackgroundColor);
        canvas.drawRect(0, 0, width, height, backgroundPaint);

        float density = getResources().getDisplayMetrics().density;
        float spacing = 24f * density;
        patternPaint.setStyle(Paint.Style.STROKE);
        patternPaint.setStrokeWidth(Math.max(1f, density));
        patternPaint.setColor(Color.argb(52, 71, 85, 105));

        if ("grid".equals(canvasBackgroundPattern)) {
            for (float x = spacing; x < width; x += spacing) canvas.drawLine(x, 0, x, height, patternPaint);
            for (float y = spacing; y < height; y += spacing) canvas.drawLine(0, y, width, y, patternPaint);
        } else if ("dots".equals(canvasBackgroundPattern)) {
            patternPaint.setStyle(Paint.Style.FILL);
            patternPaint.setColor(Color.argb(68, 71, 85, 105));
            float dotRadius = Math.max(1.4f * density, 1f);
            // Dots start at half the spacing so each one is centered in a grid cell rather than on
            // the view's edge.
            for (float y = spacing / 2f; y < height; y += spacing) {
                for (float x = spacing / 2f; x < width; x += spacing) {
                    canvas.drawCircle(x, y, dotRadius, patternPaint);
                }
            }
        } else if ("lines".equals(canvasBackgroundPattern)) {
            for (float y = spacing; y < height; y += spacing) canvas.drawLine(0, y, width, y, patternPaint);
        } else if ("notebook".equals(canvasBackgroundPattern)) {
            patternPaint.setColor(Color.argb(55, 59, 130, 246));
            float lineGap = 30f * density;
            for (float y = lineGap; y < height; y += lineGap) canvas.drawLine(0, y, width, y, patternPaint);
            patternPaint.setColor(Color.argb(80, 239, 68, 68));
            float margin = 58f * density;
            canvas.drawLine(margin, 0, margin, height, patternPaint);
        } else if ("diagonal".equals(canvasBackgroundPattern)) {
            // Starting x at -height lets the 45-degree lines that begin left of the view still
            // cross the bottom-left corner; each line runs from (x, height) up to (x + height, 0).
            for (float x = -height; x < width; x += spacing) {
                canvas.drawLine(x, height, x + height, 0, patternPaint);
            }
        }
    }

    private void drawStroke(Canvas c, Stroke s) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(s.color);
        paint.setStrokeWidth(s.width);
        // CLEAR makes the path's pixels transparent whatever its color, removing earlier strokes
        // in the layer that onDraw and exportBitmap open.
        paint.setXfermode(s.eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        c.drawPath(s.path, paint);
        paint.setXfermode(null);
    }

    private void drawSelection(Canvas c, Stroke stroke) {
        RectF bounds = calculateBounds(stroke);
        if (bounds == null) return;
        float density = getResources().getDisplayMetrics().density;
        // Padding is at least 8 dp, or half the stroke width plus 5 dp; at density 2 with width 8
        // that is max(16, 14) = 16 px on each side.
        float inset = Math.max(8f * density, stroke.width / 2f + 5f * density);
        bounds.inset(-inset, -inset);
        // Widens a thin box symmetrically to at least 12 dp so a straight horizontal or vertical
        // stroke still gets a visible outline.
        if (bounds.width() < 12f * density) {
            float extra = ((12f * density) - bounds.width()) / 2f;
            bounds.inset(-extra, 0f);
        }
        if (bounds.height() < 12f * density) {
            float extra = ((12f * density) - bounds.height()) / 2f;
            bounds.inset(0f, -extra);
        }
        c.drawRoundRect(bounds, 8f * density, 8f * density, selectionPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Move mode takes over all touch handling, so no stroke is started while it is on.
        if (moveMode) return handleMoveModeTouch(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Kunci pointer aktif dari sentuhan pertama dan minta parent
                // berhenti mencegat gesture yang sedang berjalan.
                disallowParentIntercept(true);
                activePointerId = event.getPointerId(0);
                beginStroke(event.getX(0), event.getY(0));
                return true;

            case MotionEvent.ACTION_MOVE:
                if (current == null || activePointerId == INVALID_POINTER_ID) return true;
                int moveIndex = event.findPointerIndex(activePointerId);
                // If the tracked pointer is absent from this event, the first pointer is used
                // instead of failing.
                if (moveIndex < 0) moveIndex = 0;
                // Gabungkan historical points agar goresan lebih smooth.
                int historySize = event.getHistorySize();
                // Historical samples are replayed before the current position so the curve keeps
                // the points batched into this event.
                for (int i = 0; i < historySize; i++) {
                    appendPoint(event.getHistoricalX(moveIndex, i), event.getHistoricalY(moveIndex, i));
                }
                appendPoint(event.getX(moveIndex), event.getY(moveIndex));
                invalidate();
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting the second finger keeps the stroke going; only the stroke's own pointer
                // being lifted hands tracking to another finger.
                replaceActivePointerIfNeeded(event);
                return true;

            case MotionEvent.ACTION_UP:
                finishStroke(event);
                performClick(); // Accessibility/click consume, bukan ketukan teks.
                disallowParentIntercept(false);
                return true;

            case MotionEvent.ACTION_CANCEL:
                // Jika gesture dibatalkan, stroke yang sedang digambar tetap disimpan.
                finishStroke(event);
                disallowParentIntercept(false);
                return true;

            default:
                // Other actions, such as a second finger going down, fall through to View's
                // default handling and do not touch the stroke.
                return super.onTouchEvent(event);
        }
    }

    private boolean handleMoveModeTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                disallowParentIntercept(true);
                activePointerId = event.getPointerId(0);
                lastX = event.getX(0);
                lastY = event.getY(0);
                // Every new touch replaces the selection; touching empty space clears it and
                // disables dragging for this gesture.
                selectedStroke = findStrokeAt(lastX, lastY);
                draggingSelection = selectedStroke != null;
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless the down event landed on a stroke and a pointer is
                // still tracked.
                if (!draggingSelection || selectedStroke == null || activePointerId == INVALID_POINTER_ID) return true;
                int moveIndex = event.findPointerIndex(activePointerId);
                if (moveIndex < 0) moveIndex = 0;
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveSelectedTo(event.getHistoricalX(moveIndex, i), event.getHistoricalY(moveIndex, i));
                }
                moveSelectedTo(event.getX(moveIndex), event.getY(moveIndex));
                invalidate();
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                replaceActivePointerIfNeeded(event);
                return true;

            case MotionEvent.ACTION_UP:
                draggingSelection = false;
                activePointerId = INVALID_POINTER_ID;
                disallowParentIntercept(false);
                performClick();
                invalidate();
                return true;

            case MotionEvent.ACTION_CANCEL:
                draggingSelection = false;
                activePointerId = INVALID_POINTER_ID;
                disallowParentIntercept(false);
                invalidate();
                return true;

            default:
                // Move mode consumes every other action, unlike draw mode which passes them to
                // super.
                return true;
        }
    }

    /**
     * Only acts when the lifted pointer is the tracked one. On ACTION_POINTER_UP the lifted
     * pointer is still counted, so with two fingers down and index 0 lifted, index 1 takes over.
     */
    private void replaceActivePointerIfNeeded(MotionEvent event) {
        int actionIndex = event.getActionIndex();
        int releasedPointerId = event.getPointerId(actionIndex);
        if (releasedPointerId != activePointerId) return;

        int newIndex = actionIndex == 0 ? 1 : 0;
        if (newIndex < event.getPointerCount()) {
            activePointerId = event.getPointerId(newIndex);
            // The new finger's position becomes the reference point, so the next drag delta or
            // curve segment starts from it instead of jumping by the distance between fingers.
            lastX = event.getX(newIndex);
            lastY = event.getY(newIndex);
        } else {
            activePointerId = INVALID_POINTER_ID;
        }
    }

    private void beginStroke(float x, float y) {
        // Color, width and eraser state are captured now; later setter calls do not change this
        // stroke.
        current = new Stroke(penColor, penWidth, eraser);
        current.path.moveTo(x, y);
        current.points.add(new Point(x, y));
        lastX = x;
        lastY = y;
        invalidate();
    }

    /**
     * Each accepted point adds a quadratic curve whose control point is the previous point and
     * whose end is the midpoint; from last (10, 10) to (20, 30) the curve ends at (15, 20), which
     * smooths corners between samples.
     */
    private void appendPoint(float x, float y) {
        if (current == null) return;
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx < TOUCH_TOLERANCE && dy < TOUCH_TOLERANCE) return;
        float cx = (lastX + x) / 2f;
        float cy = (lastY + y) / 2f;
        current.path.quadTo(lastX, lastY, cx, cy);
        // The raw point is stored, not the midpoint, so rebuildPath can recreate the same curve
        // after a move.
        current.points.add(new Point(x, y));
        lastX = x;
        lastY = y;
    }

    /**
     * Also used for ACTION_CANCEL, so a cancelled gesture keeps its stroke. A single tap adds
     * nothing in appendPoint, but the zero-length lineTo with the round cap still leaves a dot.
     */
    private void finishStroke(MotionEvent event) {
        if (current == null) {
            activePointerId = INVALID_POINTER_ID;
            return;
        }
        int finishIndex = activePointerId == INVALID_POINTER_ID ? 0 : event.findPointerIndex(activePointerId);
        if (finishIndex < 0 || finishIndex >= event.getPointerCount()) finishIndex = 0;
        if (event.getPointerCount() > 0) {
            float endX = event.getX(finishIndex);
            float endY = event.getY(finishIndex);
            appendPoint(endX, endY);
            // Closes the gap between the last midpoint and the real end position, which the
            // quadratic curves alone never reach.
            current.path.lineTo(endX, endY);
        }
        strokes.add(current);
        current = null;
        activePointerId = INVALID_POINTER_ID;
        invalidate();
    }

    private Stroke findStrokeAt(float x, float y) {
        float density = getResources().getDisplayMetrics().density;
        // Searches newest first, so where strokes overlap the one drawn on top is picked; eraser
        // strokes can be picked as well.
        for (int i = strokes.size() - 1; i >= 0; i--) {
            Stroke stroke = strokes.get(i);
            // Tolerance grows with stroke width: at density 2 and width 8 it is max(28, 4 + 20) =
            // 28 px.
            float hitTolerance = Math.max(14f * density, stroke.width / 2f + 10f * density);
            if (isPointNearStroke(x, y, stroke, hitTolerance)) return stroke;
        }
        return null;
    }

    private boolean isPointNearStroke(float x, float y, Stroke stroke, float tolerance) {
        if (stroke.points.isEmpty()) return false;
        // A one-point stroke, as left by a tap, is tested as a circle around that point.
        if (stroke.points.size() == 1) {
            Point p = stroke.points.get(0);
            return distance(x, y, p.x, p.y) <= tolerance;
        }
        for (int i = 1; i < stroke.points.size(); i++) {
            Point a = stroke.points.get(i - 1);
            Point b = stroke.points.get(i);
            if (distanceToSegment(x, y, a.x, a.y, b.x, b.y) <= tolerance) return true;
        }
        return false;
    }

    /**
     * Projects the point onto segment a to b and clamps the projection to the segment's ends. For
     * a = (0, 0), b = (10, 0): p = (5, 3) gives t = 0.5 and distance 3; p = (-4, 3) gives t =
     * -0.4, clamped to 0, and distance 5 to a.
     */
    private float distanceToSegment(float px, float py, float ax, float ay, float bx, float by) {
        float dx = bx - ax;
        float dy = by - ay;
        // A zero-length segment would divide by zero in the projection, so it is measured as a
        // single point.
        if (dx == 0f && dy == 0f) return distance(px, py, ax, ay);
        float t = ((px - ax) * dx + (py - ay) * dy) / (dx * dx + dy * dy);
        t = Math.max(0f, Math.min(1f, t));
        return distance(px, py, ax + t * dx, ay + t * dy);
    }

    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * Shifts every stored point by the finger's movement since the last call, then regenerates the
     * path; the zero-delta return skips a needless rebuild.
     */
    private void moveSelectedTo(float x, float y) {
        if (selectedStroke == null) return;
        float dx = x - lastX;
        float dy = y - lastY;
        if (dx == 0f && dy == 0f) return;

        for (Point p : selectedStroke.points) {
            p.x += dx;
            p.y += dy;
        }
        rebuildPath(selectedStroke);
        lastX = x;
        lastY = y;
    }

    /**
     * Rebuilds the path with the same midpoint-curve scheme as appendPoint and finishStroke,
     * working only from the stored points.
     */
    private void rebuildPath(Stroke stroke) {
        stroke.path.reset();
        if (stroke.points.isEmpty()) return;
        Point first = stroke.points.get(0);
        stroke.path.moveTo(first.x, first.y);
        if (stroke.points.size() == 1) {
            // A single point gets a zero-length line so the round cap still draws it as a dot.
            stroke.path.lineTo(first.x, first.y);
            return;
        }
        for (int i = 1; i < stroke.points.size(); i++) {
            Point p0 = stroke.points.get(i - 1);
            Point p1 = stroke.points.get(i);
            float cx = (p0.x + p1.x) / 2f;
            float cy = (p0.y + p1.y) / 2f;
            stroke.path.quadTo(p0.x, p0.y, cx, cy);
        }
        Point last = stroke.points.get(stroke.points.size() - 1);
        stroke.path.lineTo(last.x, last.y);
    }

    /**
     * Returns null for a stroke without points; the box spans only the points, so callers add half
     * the stroke width themselves.
     */
    private RectF calculateBounds(Stroke stroke) {
        if (stroke.points.isEmpty()) return null;
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (Point p : stroke.points) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        return new RectF(left, top, right, bottom);
    }

    /**
     * Calls every ancestor up to the root so no scrolling container steals the gesture while
     * drawing or dragging.
     */
    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
            parent = parent.getParent();
        }
    }

    @Override
    public boolean performClick() {
        // super dispatches the click to listeners and accessibility; the result is ignored and
        // true is always returned.
        super.performClick();
        return true;
    }

    public Bitmap exportBitmap() {
        // Output is at least 800 px on each axis and the drawing is scaled to fill it, per axis: a
        // 400 x 1000 view becomes 800 x 1000 with sx = 2, sy = 1. A zero-size view is treated as 1
        // px, so sx would be 800.
        int w = Math.max(getWidth(), 800);
        int h = Math.max(getHeight(), 800);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float sourceWidth = Math.max(1, getWidth());
        float sourceHeight = Math.max(1, getHeight());
        float sx = w / sourceWidth;
        float sy = h / sourceHeight;
        canvas.save();
        canvas.scale(sx, sy);
        drawCanvasBackground(canvas, (int) sourceWidth, (int) sourceHeight);
        // Same offscreen layer as onDraw, so eraser strokes clear only strokes and leave the
        // background. The in-progress stroke and the selection box are not drawn here.
        int layer = canvas.saveLayer(0f, 0f, sourceWidth, sourceHeight, null);
        for (Stroke s : strokes) drawStroke(canvas, s);
        canvas.restoreToCount(layer);
        canvas.restore();
        paint.setXfermode(null);
        return bitmap;
    }

    public String exportJson() {
        try {
            JSONObject root = new JSONObject();
            JSONArray arr = new JSONArray();
            for (Stroke s : strokes) {
                JSONObject obj = new JSONObject();
                // The mask drops alpha, so only RGB is written; Color.BLACK becomes "#000000".
                obj.put("color", String.format("#%06X", 0xFFFFFF & s.color));
                obj.put("width", s.width);
                obj.put("eraser", s.eraser);
                JSONArray pts = new JSONArray();
                for (Point p : s.points) {
                    JSONArray pt = new JSONArray();
                    // Coordinates are divided by the view size, clamped to at least 1 to avoid
                    // dividing by zero; x = 200 in a 400 px wide view is stored as 0.5.
                    pt.put(p.x / Math.max(1f, getWidth()));
                    pt.put(p.y / Math.max(1f, getHeight()));
                    pts.put(pt);
                }
                obj.put("points", pts);
                arr.put(obj);
            }
            root.put("version", 2);
            // Pixel size is written alongside the normalized points so the original scale is kept.
            root.put("width", getWidth());
            root.put("height", getHeight());
            JSONObject bg = new JSONObject();
            bg.put("color", String.format("#%06X", 0xFFFFFF & canvasBackgroundColor));
            bg.put("pattern", canvasBackgroundPattern);
            root.put("background", bg);
            root.put("strokes", arr);
            return root.toString();
        } catch (Exception e) {
            // On any failure a minimal document with an empty strokes array is returned instead of
            // throwing.
            return "{\"strokes\":[]}";
        }
    }

    /**
     * Holds both forms of a stroke: path is what gets drawn, points is what hit testing, moving,
     * bounds and export read; the style fields are fixed at creation.
     */
    private static class Stroke {
        final Path path = new Path();
        final List<Point> points = new ArrayList<>();
        final int color;
        final float width;
        final boolean eraser;

        Stroke(int color, float width, boolean eraser) {
            this.color = color;
            this.width = width;
            this.eraser = eraser;
        }
    }

    /**
     * Mutable so moveSelectedTo can shift points in place before the path is rebuilt.
     */
    private static class Point {
        float x;
        float y;

        Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
