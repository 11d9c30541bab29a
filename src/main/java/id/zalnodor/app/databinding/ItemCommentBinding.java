/*
 * Wraps one inflated comment row, exposing the avatar image and initial, the delete and mention
 * buttons, the drawing image and the name, body and time texts. inflate creates a row and attaches
 * it only when asked. bind then resolves the eight children by id under the row's root, and only
 * when all are found is the private constructor called. The first absent id is reported through a
 * NullPointerException carrying its resource name.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import id.zalnodor.app.R;

/**
 * Views of R.layout.item_comment, one comment row of the post detail list. The root must be a
 * LinearLayout.
 */
public final class ItemCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * avatarImage and avatarInitial are both required, so a row layout must contain both views,
   * whether visible or not.
   */
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView avatarInitial;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final MaterialButton btnMention;

  @NonNull
  public final ImageView imageDrawing;

  @NonNull
  public final TextView textBody;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textTime;

  private ItemCommentBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView avatarInitial, @NonNull MaterialButton btnDelete,
      @NonNull MaterialButton btnMention, @NonNull ImageView imageDrawing,
      @NonNull TextView textBody, @NonNull TextView textName, @NonNull TextView textTime) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.avatarInitial = avatarInitial;
    this.btnDelete = btnDelete;
    this.btnMention = btnMention;
    this.imageDrawing = imageDrawing;
    this.textBody = textBody;
    this.textName = textName;
    this.textTime = textTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the row root's layout_* attributes give no layout params and the row
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    // When attaching, addView runs before bind, so a row with a missing child is already in parent
    // when the exception is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // The first missing view, in id-name order, is the one reported.
    int id;
    missingId: {
      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.avatarInitial;
      TextView avatarInitial = ViewBindings.findChildViewById(rootView, id);
      if (avatarInitial == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      // Lookups run in field order and stop at the first failure; a view of the wrong class throws
      // ClassCastException at the assignment instead.
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnMention;
      MaterialButton btnMention = ViewBindings.findChildViewById(rootView, id);
      if (btnMention == null) {
        break missingId;
      }

      id = R.id.imageDrawing;
      ImageView imageDrawing = ViewBindings.findChildViewById(rootView, id);
      if (imageDrawing == null) {
        break missingId;
      }

      id = R.id.textBody;
      TextView textBody = ViewBindings.findChildViewById(rootView, id);
      if (textBody == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textTime;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      // Reached only with all eight views found; casting a root that is not a LinearLayout throws
      // ClassCastException.
      return new ItemCommentBinding((LinearLayout) rootView, avatarImage, avatarInitial, btnDelete,
          btnMention, imageDrawing, textBody, textName, textTime);
    }
    // For example, if imageDrawing is absent, the four earlier lookups succeed, id is
    // R.id.imageDrawing at the break, and the message names package:id/imageDrawing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
