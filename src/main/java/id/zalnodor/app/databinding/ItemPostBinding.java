/*
 * Gives typed access to the views of one post card: a MaterialCardView root holding an avatar
 * image and initial, name, topic, meta and caption texts, a drawing image and seven action
 * buttons. inflate builds R.layout.item_post and hands the new root to bind. bind can also be
 * called on a view inflated elsewhere, so every instance passes through bind's lookups. bind
 * resolves each child by ID in a fixed order and throws on the first one it cannot find, so any
 * binding it returns has all fields set. The fields are final and are never reassigned.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import id.zalnodor.app.R;

public final class ItemPostBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView avatarInitial;

  @NonNull
  public final MaterialButton btnComments;

  @NonNull
  public final MaterialButton btnDislike;

  @NonNull
  public final MaterialButton btnFollow;

  @NonNull
  public final MaterialButton btnLike;

  @NonNull
  public final MaterialButton btnMessage;

  @NonNull
  public final MaterialButton btnReport;

  @NonNull
  public final MaterialButton btnShare;

  @NonNull
  public final ImageView imageDrawing;

  @NonNull
  public final TextView textCaption;

  @NonNull
  public final TextView textMeta;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textTopic;

  /**
   * Private, so bind is the only way to get an instance, and bind calls this only after every
   * lookup has returned a view.
   */
  private ItemPostBinding(@NonNull MaterialCardView rootView, @NonNull ImageView avatarImage,
      @NonNull TextView avatarInitial, @NonNull MaterialButton btnComments,
      @NonNull MaterialButton btnDislike, @NonNull MaterialButton btnFollow,
      @NonNull MaterialButton btnLike, @NonNull MaterialButton btnMessage,
      @NonNull MaterialButton btnReport, @NonNull MaterialButton btnShare,
      @NonNull ImageView imageDrawing, @NonNull TextView textCaption, @NonNull TextView textMeta,
      @NonNull TextView textName, @NonNull TextView textTopic) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.avatarInitial = avatarInitial;
    this.btnComments = btnComments;
    this.btnDislike = btnDislike;
    this.btnFollow = btnFollow;
    this.btnLike = btnLike;
    this.btnMessage = btnMessage;
    this.btnReport = btnReport;
    this.btnShare = btnShare;
    this.imageDrawing = imageDrawing;
    this.textCaption = textCaption;
    this.textMeta = textMeta;
    this.textName = textName;
    this.textTopic = textTopic;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): with no parent, the root gets no layout params
   * from a parent and is returned detached.
   */
  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is used directly in addView.
   */
  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. parent is still passed so the root's layout params
    // are built for that parent's type, and addView attaches the root only when the caller asked
    // for it.
    View root = inflater.inflate(R.layout.item_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches only the children of rootView, not rootView itself. If rootView is not a
   * ViewGroup, every lookup returns null, so the call fails on the first ID, avatarImage.
   */
  @NonNull
  public static ItemPostBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID for the error message.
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

      id = R.id.btnComments;
      MaterialButton btnComments = ViewBindings.findChildViewById(rootView, id);
      if (btnComments == null) {
        break missingId;
      }

      id = R.id.btnDislike;
      MaterialButton btnDislike = ViewBindings.findChildViewById(rootView, id);
      if (btnDislike == null) {
        break missingId;
      }

      id = R.id.btnFollow;
      MaterialButton btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.btnLike;
      MaterialButton btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btnMessage;
      MaterialButton btnMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.btnReport;
      MaterialButton btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.btnShare;
      MaterialButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.imageDrawing;
      ImageView imageDrawing = ViewBindings.findChildViewById(rootView, id);
      if (imageDrawing == null) {
        break missingId;
      }

      id = R.id.textCaption;
      TextView textCaption = ViewBindings.findChildViewById(rootView, id);
      if (textCaption == null) {
        break missingId;
      }

      id = R.id.textMeta;
      TextView textMeta = ViewBindings.findChildViewById(rootView, id);
      if (textMeta == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textTopic;
      TextView textTopic = ViewBindings.findChildViewById(rootView, id);
      if (textTopic == null) {
        break missingId;
      }

      // rootView must be a MaterialCardView. Any other type, even one containing all fourteen
      // children, makes this cast throw ClassCastException.
      return new ItemPostBinding((MaterialCardView) rootView, avatarImage, avatarInitial,
          btnComments, btnDislike, btnFollow, btnLike, btnMessage, btnReport, btnShare,
          imageDrawing, textCaption, textMeta, textName, textTopic);
    }
    // Reached only through a break, so id holds the ID whose lookup returned null. It is turned
    // into a name such as "id.zalnodor.app:id/textName" so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
