/*
 * Collects typed references to every view of the activity_create_post layout, including a
 * DrawingView from the app's canvas package, behind a single object. The inflate overloads create
 * the tree from R.layout.activity_create_post and hand its root to bind. bind checks the nineteen
 * child ids one after another and builds the object only when all are present; otherwise it throws
 * NullPointerException carrying the name of the first absent id. All fields are final and set
 * once, so one instance always refers to the same views for as long as it is kept.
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
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import id.zalnodor.app.R;
import id.zalnodor.app.ui.canvas.DrawingView;

/**
 * The private constructor means that a caller can obtain an instance only through inflate or bind,
 * which guarantees that every field passed the null checks.
 */
public final class ActivityCreatePostBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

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
   * Typed as the app's own view class, so the lookup in bind needs the view with this id to be
   * exactly that class or one of its subclasses.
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

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Copies each argument into its field in order, with no validation, since bind has already
   * checked them.
   */
  private ActivityCreatePostBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull MaterialButton btnBackground,
      @NonNull MaterialButton btnBlack, @NonNull MaterialButton btnBlue,
      @NonNull MaterialButton btnClear, @NonNull MaterialButton btnColorPicker,
      @NonNull MaterialButton btnEraser, @NonNull MaterialButton btnGreen,
      @NonNull MaterialButton btnMention, @NonNull MaterialButton btnMove,
      @NonNull MaterialButton btnPublish, @NonNull MaterialButton btnRed,
      @NonNull MaterialButton btnUndo, @NonNull DrawingView drawingView,
      @NonNull TextInputEditText inputCaption, @NonNull TextInputEditText inputTopic,
      @NonNull ProgressBar progress, @NonNull SeekBar seekWidth, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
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
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreatePostBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, so the root is neither
    // attached nor given layout parameters by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreatePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the call returns the layout root itself; attaching, when
    // asked for, happens only through addView below.
    View root = inflater.inflate(R.layout.activity_create_post, parent, false);
    // A null parent together with attachToParent true makes addView throw NullPointerException, so
    // callers that want attaching must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The checks follow the constructor's argument order, from bottomNav to toolbar, so that order
   * decides which id is named when several are absent. A view found under the right id but of
   * another class throws ClassCastException at its typed assignment.
   */
  @NonNull
  public static ActivityCreatePostBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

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
      // If drawingView is missing, id is R.id.drawingView when the block is left, and the eleven
      // lookups before it have already succeeded.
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

      // The cast to LinearLayout runs only after all child lookups pass, so a layout with a
      // different root type fails here with ClassCastException.
      return new ActivityCreatePostBinding((LinearLayout) rootView, bottomNav, btnBackground,
          btnBlack, btnBlue, btnClear, btnColorPicker, btnEraser, btnGreen, btnMention, btnMove,
          btnPublish, btnRed, btnUndo, drawingView, inputCaption, inputTopic, progress, seekWidth,
          toolbar);
    }
    // Resolves the last id that was tried into its package:type/entry name. For example, if every
    // view up to inputTopic is present but progress is absent, the message ends in id/progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
