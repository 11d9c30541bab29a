/*
 * Holds typed references to every control of the post editor layout: colour and tool buttons, the
 * DrawingView, the caption and topic fields, the width seek bar, the progress bar and the publish
 * button. inflate hands the new tree to bind, which looks up all seventeen children one at a time
 * in the order of the fields and constructor parameters. The first absent id stops the search and
 * is reported in a NullPointerException. Only a complete set reaches the private constructor, so
 * callers never see a null field. The binding stores references only and holds no state of its
 * own.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import id.zalnodor.app.R;
import id.zalnodor.app.ui.canvas.DrawingView;

/**
 * Views of R.layout.fragment_create_post, the editor tab of the main screen. The root must be a
 * ScrollView.
 */
public final class FragmentCreatePostBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnBackground;

  @NonNull
  public final MaterialButton btnBlack;

  @NonNull
  public final MaterialButton btnBlue;

  @NonNull
  public final MaterialButton btnClear;

  @NonNull
  public final MaterialButton btnColorPicker;

  @NonNull
  public final MaterialButton btnEraser;

  @NonNull
  public final MaterialButton btnGreen;

  @NonNull
  public final MaterialButton btnMention;

  @NonNull
  public final MaterialButton btnMove;

  @NonNull
  public final MaterialButton btnPublish;

  @NonNull
  public final MaterialButton btnRed;

  @NonNull
  public final MaterialButton btnUndo;

  /**
   * The only view typed by a class of this app; the lookup just requires that the view with this
   * id is a DrawingView.
   */
  @NonNull
  public final DrawingView drawingView;

  @NonNull
  public final TextInputEditText inputCaption;

  @NonNull
  public final TextInputEditText inputTopic;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SeekBar seekWidth;

  /**
   * Private, so bind is the only way to create a binding. The long parameter list must match the
   * order of the arguments passed at the end of bind: most parameters share the MaterialButton
   * type, so a swap would still compile.
   */
  private FragmentCreatePostBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnBackground, @NonNull MaterialButton btnBlack,
      @NonNull MaterialButton btnBlue, @NonNull MaterialButton btnClear,
      @NonNull MaterialButton btnColorPicker, @NonNull MaterialButton btnEraser,
      @NonNull MaterialButton btnGreen, @NonNull MaterialButton btnMention,
      @NonNull MaterialButton btnMove, @NonNull MaterialButton btnPublish,
      @NonNull MaterialButton btnRed, @NonNull MaterialButton btnUndo,
      @NonNull DrawingView drawingView, @NonNull TextInputEditText inputCaption,
      @NonNull TextInputEditText inputTopic, @NonNull ProgressBar progress,
      @NonNull SeekBar seekWidth) {
    this.rootView = rootView;
    this.btnBackground = btnBackground;
    this.btnBlack = btnBlack;
    this.btnBlue = btnBlue;
    this.btnClear = btnClear;
    this.btnColorPicker = btnColorPicker;
    this.btnEraser = btnEraser;
    this.btnGreen = btnGreen;
    this.btnMention = btnMention;
    this.btnMove = btnMove;
    this.btnPublish = btnPublish;
    this.btnRed = btnRed;
    this.btnUndo = btnUndo;
    this.drawingView = drawingView;
    this.inputCaption = inputCaption;
    this.inputTopic = inputTopic;
    this.progress = progress;
    this.seekWidth = seekWidth;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreatePostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_* attributes are not turned into layout
    // params and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreatePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_create_post, parent, false);
    // With attachToParent true the root becomes the last child of parent, and bind then runs on
    // the attached tree.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreatePostBinding bind(@NonNull View rootView) {
    // The first missing view, in id-name order, is the one reported.
    int id;
    // This labeled block cannot finish normally, since its last statement returns; only a break
    // reaches the throw below.
    missingId: {
      id = R.id.btnBackground;
      // findChildViewById searches below rootView, so each id must belong to a descendant of the
      // root, not to the root itself.
      MaterialButton btnBackground = ViewBindings.findChildViewById(rootView, id);
      if (btnBackground == null) {
        break missingId;
      }

      id = R.id.btnBlack;
      MaterialButton btnBlack = ViewBindings.findChildViewById(rootView, id);
      if (btnBlack == null) {
        break missingId;
      }

      id = R.id.btnBlue;
      MaterialButton btnBlue = ViewBindings.findChildViewById(rootView, id);
      if (btnBlue == null) {
        break missingId;
      }

      id = R.id.btnClear;
      MaterialButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnColorPicker;
      MaterialButton btnColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (btnColorPicker == null) {
        break missingId;
      }

      id = R.id.btnEraser;
      MaterialButton btnEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnEraser == null) {
        break missingId;
      }

      id = R.id.btnGreen;
      MaterialButton btnGreen = ViewBindings.findChildViewById(rootView, id);
      if (btnGreen == null) {
        break missingId;
      }

      id = R.id.btnMention;
      MaterialButton btnMention = ViewBindings.findChildViewById(rootView, id);
      if (btnMention == null) {
        break missingId;
      }

      id = R.id.btnMove;
      MaterialButton btnMove = ViewBindings.findChildViewById(rootView, id);
      if (btnMove == null) {
        break missingId;
      }

      id = R.id.btnPublish;
      MaterialButton btnPublish = ViewBindings.findChildViewById(rootView, id);
      if (btnPublish == null) {
        break missingId;
      }

      id = R.id.btnRed;
      MaterialButton btnRed = ViewBindings.findChildViewById(rootView, id);
      if (btnRed == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      MaterialButton btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.drawingView;
      // As with every lookup, a view found here but of another class throws ClassCastException at
      // the assignment instead of counting as missing.
      DrawingView drawingView = ViewBindings.findChildViewById(rootView, id);
      if (drawingView == null) {
        break missingId;
      }

      id = R.id.inputCaption;
      TextInputEditText inputCaption = ViewBindings.findChildViewById(rootView, id);
      if (inputCaption == null) {
        break missingId;
      }

      id = R.id.inputTopic;
      TextInputEditText inputTopic = ViewBindings.findChildViewById(rootView, id);
      if (inputTopic == null) {
        break missingId;
      }

      id = R.id.progress;
      // R.id.progress is also looked up by other bindings; ids are app-wide, so each layout only
      // needs its own progress bar under its root.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.seekWidth;
      SeekBar seekWidth = ViewBindings.findChildViewById(rootView, id);
      if (seekWidth == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; a root that is not a ScrollView throws
      // ClassCastException at this cast.
      return new FragmentCreatePostBinding((ScrollView) rootView, btnBackground, btnBlack, btnBlue,
          btnClear, btnColorPicker, btnEraser, btnGreen, btnMention, btnMove, btnPublish, btnRed,
          btnUndo, drawingView, inputCaption, inputTopic, progress, seekWidth);
    }
    // If, say, btnMention alone were missing, id would be R.id.btnMention at the break, and the
    // message would end with its full resource name, package:id/btnMention.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
