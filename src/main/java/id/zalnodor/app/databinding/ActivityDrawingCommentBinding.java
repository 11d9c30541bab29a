/*
 * Binds the views of activity_drawing_comment to typed final fields. inflate builds the layout
 * from the resource and hands its root to bind, which looks each required child up by id, in
 * alphabetical order, and calls the private constructor only once all fourteen are found. If any
 * lookup returns null, bind stops there and throws a NullPointerException naming that id, so a
 * layout that loses or renames a view fails when the screen is bound instead of later at first
 * use.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import id.zalnodor.app.R;
import id.zalnodor.app.ui.canvas.DrawingView;

/**
 * Views of activity_drawing_comment: the canvas, its tools and the send button.
 */
public final class ActivityDrawingCommentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as LinearLayout because bind casts the view it
   * is given to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field below is non-null once bind returns, since bind throws before construction
   * if any one view is missing.
   */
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
  public final MaterialButton btnMove;

  @NonNull
  public final MaterialButton btnRed;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final MaterialButton btnUndo;

  @NonNull
  public final DrawingView drawingView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SeekBar seekWidth;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so a binding exists only through bind and its arguments are always views that bind
   * actually found.
   */
  private ActivityDrawingCommentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnBackground, @NonNull MaterialButton btnBlack,
      @NonNull MaterialButton btnBlue, @NonNull MaterialButton btnClear,
      @NonNull MaterialButton btnColorPicker, @NonNull MaterialButton btnEraser,
      @NonNull MaterialButton btnMove, @NonNull MaterialButton btnRed,
      @NonNull MaterialButton btnSend, @NonNull MaterialButton btnUndo,
      @NonNull DrawingView drawingView, @NonNull ProgressBar progress, @NonNull SeekBar seekWidth,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnBackground = btnBackground;
    this.btnBlack = btnBlack;
    this.btnBlue = btnBlue;
    this.btnClear = btnClear;
    this.btnColorPicker = btnColorPicker;
    this.btnEraser = btnEraser;
    this.btnMove = btnMove;
    this.btnRed = btnRed;
    this.btnSend = btnSend;
    this.btnUndo = btnUndo;
    this.drawingView = drawingView;
    this.progress = progress;
    this.seekWidth = seekWidth;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrawingCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater generates no container layout params for the root, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrawingCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_drawing_comment, parent, false);
    // The root is added here instead of by the inflater, because inflating with attach returns the
    // parent, and bind must receive the layout's own root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrawingCommentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id is declared outside the block so it keeps its last value after break; for example, if
    // btnClear is absent, the block is left with id equal to R.id.btnClear and the message names
    // that view.
    missingId: {
      id = R.id.btnBackground;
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

      id = R.id.btnMove;
      MaterialButton btnMove = ViewBindings.findChildViewById(rootView, id);
      if (btnMove == null) {
        break missingId;
      }

      id = R.id.btnRed;
      MaterialButton btnRed = ViewBindings.findChildViewById(rootView, id);
      if (btnRed == null) {
        break missingId;
      }

      id = R.id.btnSend;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      MaterialButton btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.drawingView;
      // The generic lookup returns whatever view carries this id and the assignment casts it, so a
      // view of another class here throws ClassCastException instead of the missing-view error.
      DrawingView drawingView = ViewBindings.findChildViewById(rootView, id);
      if (drawingView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.seekWidth;
      SeekBar seekWidth = ViewBindings.findChildViewById(rootView, id);
      if (seekWidth == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast of rootView throws ClassCastException if
      // bind is handed a root that is not a LinearLayout.
      return new ActivityDrawingCommentBinding((LinearLayout) rootView, btnBackground, btnBlack,
          btnBlue, btnClear, btnColorPicker, btnEraser, btnMove, btnRed, btnSend, btnUndo,
          drawingView, progress, seekWidth, toolbar);
    }
    // getResourceName turns the numeric id into its full resource name, in package:type/entry
    // form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
