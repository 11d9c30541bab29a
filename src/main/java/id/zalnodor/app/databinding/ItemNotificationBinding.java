/*
 * Holds typed references to the views of one notification row: avatar image and initial, message,
 * time and an unread marker. inflate builds the layout and hands the root to bind. bind looks up
 * five children by id and throws for the first one it does not find. The row's root carries the id
 * root, which is not searched for. bind fills both root and rootView with the root view itself.
 * Fields are final and non-null once the binding exists.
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

/**
 * Views of R.layout.item_notification. The root carries the id root, so rootView and root are
 * the same LinearLayout.
 */
public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView avatarInitial;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textTime;

  /**
   * Typed as a plain View, so any kind of view carrying the unreadDot id satisfies the lookup.
   */
  @NonNull
  public final View unreadDot;

  /**
   * root and rootView always get the same object from bind.
   */
  private ItemNotificationBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView avatarInitial, @NonNull LinearLayout root, @NonNull TextView textMessage,
      @NonNull TextView textTime, @NonNull View unreadDot) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.avatarInitial = avatarInitial;
    this.root = root;
    this.textMessage = textMessage;
    this.textTime = textTime;
    this.unreadDot = unreadDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    // Passing true with a parent adds the row to it before its children are checked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // The first missing view, in id-name order, is the one reported.
    int id;
    // Five children are checked in order, and the first absent one ends the search. For example,
    // if both textTime and unreadDot are missing, only textTime is reported.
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

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textTime;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      id = R.id.unreadDot;
      View unreadDot = ViewBindings.findChildViewById(rootView, id);
      if (unreadDot == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is not a LinearLayout. The same
      // object then also serves as rootView.
      LinearLayout root = (LinearLayout) rootView;
      return new ItemNotificationBinding((LinearLayout) rootView, avatarImage, avatarInitial, root,
          textMessage, textTime, unreadDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
