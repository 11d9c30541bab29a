/*
 * Holds typed references to the views of one direct-message row: the bubble, body and time, and an
 * embedded post block with topic, image and caption. inflate builds the layout and passes its root
 * to bind. bind searches the root's descendants for seven ids and either constructs the binding or
 * throws for the first one it cannot find. messageRow is not searched for. It is the root view
 * itself, so bind fills both messageRow and rootView from the same object. All fields are final
 * and non-null once construction succeeds.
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
 * Views of R.layout.item_direct_message. The root is itself messageRow, so rootView and
 * messageRow are the same LinearLayout.
 */
public final class ItemDirectMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout messageBubble;

  @NonNull
  public final LinearLayout messageRow;

  @NonNull
  public final TextView postCaption;

  @NonNull
  public final LinearLayout postContext;

  @NonNull
  public final ImageView postImage;

  @NonNull
  public final TextView postTopic;

  @NonNull
  public final TextView textBody;

  @NonNull
  public final TextView textTime;

  /**
   * rootView and messageRow always receive the same object from bind, so either name reaches the
   * row's outer LinearLayout.
   */
  private ItemDirectMessageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout messageBubble, @NonNull LinearLayout messageRow,
      @NonNull TextView postCaption, @NonNull LinearLayout postContext,
      @NonNull ImageView postImage, @NonNull TextView postTopic, @NonNull TextView textBody,
      @NonNull TextView textTime) {
    this.rootView = rootView;
    this.messageBubble = messageBubble;
    this.messageRow = messageRow;
    this.postCaption = postCaption;
    this.postContext = postContext;
    this.postImage = postImage;
    this.postTopic = postTopic;
    this.textBody = textBody;
    this.textTime = textTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDirectMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDirectMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.item_direct_message, parent, false);
    // When attaching, the row becomes the last child of parent, and only then are its views looked
    // up.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDirectMessageBinding bind(@NonNull View rootView) {
    // The first missing view, in id-name order, is the one reported.
    int id;
    // Seven children are looked up in alphabetical id order, and messageRow is not among them. A
    // missing postImage is reported even when textBody is also missing, because the search stops
    // at the first failure.
    missingId: {
      id = R.id.messageBubble;
      LinearLayout messageBubble = ViewBindings.findChildViewById(rootView, id);
      if (messageBubble == null) {
        break missingId;
      }

      id = R.id.postCaption;
      TextView postCaption = ViewBindings.findChildViewById(rootView, id);
      if (postCaption == null) {
        break missingId;
      }

      id = R.id.postContext;
      LinearLayout postContext = ViewBindings.findChildViewById(rootView, id);
      if (postContext == null) {
        break missingId;
      }

      id = R.id.postImage;
      ImageView postImage = ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
        break missingId;
      }

      id = R.id.postTopic;
      TextView postTopic = ViewBindings.findChildViewById(rootView, id);
      if (postTopic == null) {
        break missingId;
      }

      id = R.id.textBody;
      TextView textBody = ViewBindings.findChildViewById(rootView, id);
      if (textBody == null) {
        break missingId;
      }

      id = R.id.textTime;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      // Both casts apply to the same object, so they succeed or fail together. A root that is not
      // a LinearLayout raises ClassCastException after all seven children were found.
      LinearLayout messageRow = (LinearLayout) rootView;
      return new ItemDirectMessageBinding((LinearLayout) rootView, messageBubble, messageRow,
          postCaption, postContext, postImage, postTopic, textBody, textTime);
    }
    // The id left over from the failed step is turned into its full resource name, for example one
    // ending in ":id/postTopic".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
