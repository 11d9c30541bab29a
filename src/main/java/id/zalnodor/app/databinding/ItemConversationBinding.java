/*
 * Holds typed references to the six views of one conversation row, found once so callers do not
 * search the view tree on every bind. Either inflate overload builds the layout and hands its root
 * to bind, which looks up every child by id. bind either returns a complete binding or throws.
 * Callers that already hold a row view call bind directly. Every field is set once in the private
 * constructor and never changes, and none is null, because bind only constructs after every lookup
 * has succeeded.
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
 * Views of R.layout.item_conversation, one row of the conversation list. The root must be a
 * LinearLayout.
 */
public final class ItemConversationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView avatarInitial;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textPreview;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView textUnread;

  /**
   * Only reached from bind after all six lookups succeeded, so every argument is non-null.
   */
  private ItemConversationBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView avatarInitial, @NonNull TextView textName, @NonNull TextView textPreview,
      @NonNull TextView textTime, @NonNull TextView textUnread) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.avatarInitial = avatarInitial;
    this.textName = textName;
    this.textPreview = textPreview;
    this.textTime = textTime;
    this.textUnread = textUnread;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a containing ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
    // RecyclerView adapters pass false here, because the RecyclerView adds item views itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConversationBinding bind(@NonNull View rootView) {
    // The first missing view, in id-name order, is the one reported.
    int id;
    // Each step stores its id before searching, so a break leaves id naming exactly the view that
    // was absent. For example, with textName and textTime both missing, the search stops at
    // textName and the message names it.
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

      id = R.id.textPreview;
      TextView textPreview = ViewBindings.findChildViewById(rootView, id);
      if (textPreview == null) {
        break missingId;
      }

      id = R.id.textTime;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      id = R.id.textUnread;
      TextView textUnread = ViewBindings.findChildViewById(rootView, id);
      if (textUnread == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is not a LinearLayout, even if all
      // six children are present.
      return new ItemConversationBinding((LinearLayout) rootView, avatarImage, avatarInitial,
          textName, textPreview, textTime, textUnread);
    }
    // getResourceName gives the full package:type/entry form, so the message ends in something
    // like ":id/textName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
