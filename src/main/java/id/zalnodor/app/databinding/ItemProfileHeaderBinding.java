/*
 * Gives typed access to a profile header card: a MaterialCardView root with an avatar image and
 * initial, the buttons btnAction and btnMessage, and the text views textName, textUsername,
 * textBio, textLocationWebsite, textPosts, textFollowers, textFollowing and textVisits. inflate
 * builds R.layout.item_profile_header and passes the root to bind. bind is the only caller of the
 * private constructor, so every instance has passed its lookups. bind resolves the twelve children
 * by ID in field order and throws on the first one that is missing, so a returned binding has no
 * null field.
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

public final class ItemProfileHeaderBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView avatarInitial;

  @NonNull
  public final MaterialButton btnAction;

  @NonNull
  public final MaterialButton btnMessage;

  @NonNull
  public final TextView textBio;

  @NonNull
  public final TextView textFollowers;

  @NonNull
  public final TextView textFollowing;

  @NonNull
  public final TextView textLocationWebsite;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textPosts;

  @NonNull
  public final TextView textUsername;

  @NonNull
  public final TextView textVisits;

  /**
   * Called only from bind, after all twelve lookups have returned views.
   */
  private ItemProfileHeaderBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView avatarImage, @NonNull TextView avatarInitial,
      @NonNull MaterialButton btnAction, @NonNull MaterialButton btnMessage,
      @NonNull TextView textBio, @NonNull TextView textFollowers, @NonNull TextView textFollowing,
      @NonNull TextView textLocationWebsite, @NonNull TextView textName,
      @NonNull TextView textPosts, @NonNull TextView textUsername, @NonNull TextView textVisits) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.avatarInitial = avatarInitial;
    this.btnAction = btnAction;
    this.btnMessage = btnMessage;
    this.textBio = textBio;
    this.textFollowers = textFollowers;
    this.textFollowing = textFollowing;
    this.textLocationWebsite = textLocationWebsite;
    this.textName = textName;
    this.textPosts = textPosts;
    this.textUsername = textUsername;
    this.textVisits = textVisits;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is created without a parent and returned
   * detached.
   */
  @NonNull
  public static ItemProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent true with a null parent fails at addView, so a parent is required in
   * that case.
   */
  @NonNull
  public static ItemProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent only supplies layout params, and attaching, when
    // requested, happens through addView below.
    View root = inflater.inflate(R.layout.item_profile_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups skip rootView itself and search its descendants. A root that is not a ViewGroup finds
   * nothing and fails on avatarImage.
   */
  @NonNull
  public static ItemProfileHeaderBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID for the error message.
    int id;
    // Only the first missing view is reported. If both textBio and textVisits are absent, id is
    // R.id.textBio when the break fires, because textBio is checked earlier.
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

      id = R.id.btnAction;
      MaterialButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnMessage;
      MaterialButton btnMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.textBio;
      TextView textBio = ViewBindings.findChildViewById(rootView, id);
      if (textBio == null) {
        break missingId;
      }

      id = R.id.textFollowers;
      TextView textFollowers = ViewBindings.findChildViewById(rootView, id);
      if (textFollowers == null) {
        break missingId;
      }

      id = R.id.textFollowing;
      TextView textFollowing = ViewBindings.findChildViewById(rootView, id);
      if (textFollowing == null) {
        break missingId;
      }

      id = R.id.textLocationWebsite;
      TextView textLocationWebsite = ViewBindings.findChildViewById(rootView, id);
      if (textLocationWebsite == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textPosts;
      TextView textPosts = ViewBindings.findChildViewById(rootView, id);
      if (textPosts == null) {
        break missingId;
      }

      id = R.id.textUsername;
      TextView textUsername = ViewBindings.findChildViewById(rootView, id);
      if (textUsername == null) {
        break missingId;
      }

      id = R.id.textVisits;
      TextView textVisits = ViewBindings.findChildViewById(rootView, id);
      if (textVisits == null) {
        break missingId;
      }

      // The cast requires the root to be a MaterialCardView; any other type throws
      // ClassCastException.
      return new ItemProfileHeaderBinding((MaterialCardView) rootView, avatarImage, avatarInitial,
          btnAction, btnMessage, textBio, textFollowers, textFollowing, textLocationWebsite,
          textName, textPosts, textUsername, textVisits);
    }
    // Reached only through a break, so id holds the ID whose lookup returned null. getResourceName
    // turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
