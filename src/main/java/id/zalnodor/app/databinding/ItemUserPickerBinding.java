/*
 * Gives typed access to one user-picker row: a LinearLayout root with avatarImage, avatarInitial,
 * textName and textUsername. inflate builds R.layout.item_user_picker and passes the root to bind,
 * the only caller of the private constructor. bind looks the four children up by ID in field order
 * and throws NullPointerException naming the first missing ID, so a returned binding has no null
 * field.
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

import id.zalnodor.app.R;

public final class ItemUserPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView avatarInitial;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textUsername;

  private ItemUserPickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView avatarInitial, @NonNull TextView textName, @NonNull TextView textUsername) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.avatarInitial = avatarInitial;
    this.textName = textName;
    this.textUsername = textUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static ItemUserPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater never attaches the root; parent still determines
    // the root's layout params.
    View root = inflater.inflate(R.layout.item_user_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserPickerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID for the error message.
    int id;
    // Lookups search below rootView only, so a root that is not a ViewGroup fails at the first
    // check and the message names avatarImage.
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

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textUsername;
      TextView textUsername = ViewBindings.findChildViewById(rootView, id);
      if (textUsername == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; otherwise this cast throws ClassCastException.
      return new ItemUserPickerBinding((LinearLayout) rootView, avatarImage, avatarInitial,
          textName, textUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
