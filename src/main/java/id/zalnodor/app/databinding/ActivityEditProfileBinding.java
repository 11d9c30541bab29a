/*
 * Binds the views of activity_edit_profile to typed final fields. inflate creates the layout and
 * passes its root to bind, and bind finds each of the seventeen required children by id, in
 * alphabetical order, building the binding only when none is missing. The first absent id ends the
 * search and is reported by resource name in a NullPointerException, so every field a caller reads
 * is guaranteed present.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import id.zalnodor.app.R;

/**
 * Views of activity_edit_profile: the avatar, the profile and password fields and save.
 */
public final class ActivityEditProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind requires the layout's top view to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * avatarImage and avatarInitial are looked up independently, so the layout must keep both ids
   * for bind to succeed.
   */
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView avatarInitial;

  @NonNull
  public final MaterialButton btnPhoto;

  @NonNull
  public final MaterialButton btnRemovePhoto;

  @NonNull
  public final MaterialButton btnSave;

  /**
   * The ten text fields share one type, so swapping two ids in the layout would still bind without
   * error and wire each field to the wrong input.
   */
  @NonNull
  public final TextInputEditText inputBio;

  @NonNull
  public final TextInputEditText inputColor;

  @NonNull
  public final TextInputEditText inputConfirmPassword;

  @NonNull
  public final TextInputEditText inputCurrentPassword;

  @NonNull
  public final TextInputEditText inputEmail;

  @NonNull
  public final TextInputEditText inputLocation;

  @NonNull
  public final TextInputEditText inputName;

  @NonNull
  public final TextInputEditText inputNewPassword;

  @NonNull
  public final TextInputEditText inputUsername;

  @NonNull
  public final TextInputEditText inputWebsite;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this constructor, so every argument is a view it actually found.
   */
  private ActivityEditProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView avatarInitial, @NonNull MaterialButton btnPhoto,
      @NonNull MaterialButton btnRemovePhoto, @NonNull MaterialButton btnSave,
      @NonNull TextInputEditText inputBio, @NonNull TextInputEditText inputColor,
      @NonNull TextInputEditText inputConfirmPassword,
      @NonNull TextInputEditText inputCurrentPassword, @NonNull TextInputEditText inputEmail,
      @NonNull TextInputEditText inputLocation, @NonNull TextInputEditText inputName,
      @NonNull TextInputEditText inputNewPassword, @NonNull TextInputEditText inputUsername,
      @NonNull TextInputEditText inputWebsite, @NonNull ProgressBar progress,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.avatarInitial = avatarInitial;
    this.btnPhoto = btnPhoto;
    this.btnRemovePhoto = btnRemovePhoto;
    this.btnSave = btnSave;
    this.inputBio = inputBio;
    this.inputColor = inputColor;
    this.inputConfirmPassword = inputConfirmPassword;
    this.inputCurrentPassword = inputCurrentPassword;
    this.inputEmail = inputEmail;
    this.inputLocation = inputLocation;
    this.inputName = inputName;
    this.inputNewPassword = inputNewPassword;
    this.inputUsername = inputUsername;
    this.inputWebsite = inputWebsite;
    this.progress = progress;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    // Attaching by hand keeps the returned root as the layout's own view; letting the inflater
    // attach would return the parent instead, which bind cannot use.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Because id lives outside the block, its value survives the break; if inputEmail were
    // missing, the block would be left with id set to R.id.inputEmail and every later lookup
    // skipped.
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

      id = R.id.btnPhoto;
      MaterialButton btnPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoto == null) {
        break missingId;
      }

      id = R.id.btnRemovePhoto;
      MaterialButton btnRemovePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnRemovePhoto == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.inputBio;
      // Each assignment casts the generic lookup result, so a view of another class under this id
      // raises ClassCastException here, not the missing-view error.
      TextInputEditText inputBio = ViewBindings.findChildViewById(rootView, id);
      if (inputBio == null) {
        break missingId;
      }

      id = R.id.inputColor;
      TextInputEditText inputColor = ViewBindings.findChildViewById(rootView, id);
      if (inputColor == null) {
        break missingId;
      }

      id = R.id.inputConfirmPassword;
      TextInputEditText inputConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputConfirmPassword == null) {
        break missingId;
      }

      id = R.id.inputCurrentPassword;
      TextInputEditText inputCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputCurrentPassword == null) {
        break missingId;
      }

      id = R.id.inputEmail;
      TextInputEditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.inputLocation;
      TextInputEditText inputLocation = ViewBindings.findChildViewById(rootView, id);
      if (inputLocation == null) {
        break missingId;
      }

      id = R.id.inputName;
      TextInputEditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.inputNewPassword;
      TextInputEditText inputNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputNewPassword == null) {
        break missingId;
      }

      id = R.id.inputUsername;
      TextInputEditText inputUsername = ViewBindings.findChildViewById(rootView, id);
      if (inputUsername == null) {
        break missingId;
      }

      id = R.id.inputWebsite;
      TextInputEditText inputWebsite = ViewBindings.findChildViewById(rootView, id);
      if (inputWebsite == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the LinearLayout cast fails with
      // ClassCastException if bind is handed a root of another type.
      return new ActivityEditProfileBinding((LinearLayout) rootView, avatarImage, avatarInitial,
          btnPhoto, btnRemovePhoto, btnSave, inputBio, inputColor, inputConfirmPassword,
          inputCurrentPassword, inputEmail, inputLocation, inputName, inputNewPassword,
          inputUsername, inputWebsite, progress, toolbar);
    }
    // getResourceName gives the package:type/entry name of the failing id, which is what the
    // message shows.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so bind and both inflate methods need no throws clause
    // for it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
