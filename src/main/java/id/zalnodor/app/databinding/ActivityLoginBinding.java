/*
 * Binds the views of activity_login to typed final fields, with a ScrollView as the root. inflate
 * creates the layout and passes the root to bind, which looks up the fourteen required children by
 * id in alphabetical order and constructs the binding only if all are present. A missing id aborts
 * with a NullPointerException naming its resource, so fields used by callers are never null.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

import id.zalnodor.app.R;

/**
 * Views of activity_login: the login/register tabs, their two panels and the appeal button.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Typed ScrollView to match the cast in bind and the covariant return of getRoot, so callers get
   * the scroll view without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnOpenAppeal;

  @NonNull
  public final MaterialButton btnRegister;

  /**
   * inputConfirmPassword, inputPassword and inputRegisterPassword all share one type, and bind
   * matches them only by id, so their ids in the layout decide which field holds which input.
   */
  @NonNull
  public final TextInputEditText inputConfirmPassword;

  @NonNull
  public final TextInputEditText inputEmail;

  @NonNull
  public final TextInputEditText inputIdentity;

  @NonNull
  public final TextInputEditText inputName;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final TextInputEditText inputRegisterPassword;

  @NonNull
  public final TextInputEditText inputUsername;

  /**
   * loginPanel and registerPanel are looked up from the root like any other view, and findViewById
   * searches the whole subtree, so the fields inside them are found whether or not they are nested
   * in a panel.
   */
  @NonNull
  public final LinearLayout loginPanel;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout registerPanel;

  @NonNull
  public final TabLayout tabs;

  /**
   * Private; bind is the one caller and passes only views it found.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnLogin,
      @NonNull MaterialButton btnOpenAppeal, @NonNull MaterialButton btnRegister,
      @NonNull TextInputEditText inputConfirmPassword, @NonNull TextInputEditText inputEmail,
      @NonNull TextInputEditText inputIdentity, @NonNull TextInputEditText inputName,
      @NonNull TextInputEditText inputPassword, @NonNull TextInputEditText inputRegisterPassword,
      @NonNull TextInputEditText inputUsername, @NonNull LinearLayout loginPanel,
      @NonNull ProgressBar progress, @NonNull LinearLayout registerPanel, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnOpenAppeal = btnOpenAppeal;
    this.btnRegister = btnRegister;
    this.inputConfirmPassword = inputConfirmPassword;
    this.inputEmail = inputEmail;
    this.inputIdentity = inputIdentity;
    this.inputName = inputName;
    this.inputPassword = inputPassword;
    this.inputRegisterPassword = inputRegisterPassword;
    this.inputUsername = inputUsername;
    this.loginPanel = loginPanel;
    this.progress = progress;
    this.registerPanel = registerPanel;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so no container layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // Attaching after inflation keeps root as the ScrollView; the inflater's own attach mode would
    // return the parent, and bind would then fail its cast.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id sits outside the labelled block so its last value is still readable after break; for
    // example, a layout without tabs leaves id as R.id.tabs after all thirteen earlier lookups
    // have passed.
    missingId: {
      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnOpenAppeal;
      MaterialButton btnOpenAppeal = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenAppeal == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.inputConfirmPassword;
      TextInputEditText inputConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputConfirmPassword == null) {
        break missingId;
      }

      id = R.id.inputEmail;
      TextInputEditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.inputIdentity;
      TextInputEditText inputIdentity = ViewBindings.findChildViewById(rootView, id);
      if (inputIdentity == null) {
        break missingId;
      }

      id = R.id.inputName;
      TextInputEditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.inputRegisterPassword;
      TextInputEditText inputRegisterPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputRegisterPassword == null) {
        break missingId;
      }

      id = R.id.inputUsername;
      TextInputEditText inputUsername = ViewBindings.findChildViewById(rootView, id);
      if (inputUsername == null) {
        break missingId;
      }

      id = R.id.loginPanel;
      LinearLayout loginPanel = ViewBindings.findChildViewById(rootView, id);
      if (loginPanel == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.registerPanel;
      LinearLayout registerPanel = ViewBindings.findChildViewById(rootView, id);
      if (registerPanel == null) {
        break missingId;
      }

      id = R.id.tabs;
      // TabLayout is assigned from a generic lookup, so a view of a different class under this id
      // throws ClassCastException at this assignment.
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Runs only when every lookup found its view; passing bind a root that is not a ScrollView
      // fails this cast with ClassCastException.
      return new ActivityLoginBinding((ScrollView) rootView, btnLogin, btnOpenAppeal, btnRegister,
          inputConfirmPassword, inputEmail, inputIdentity, inputName, inputPassword,
          inputRegisterPassword, inputUsername, loginPanel, progress, registerPanel, tabs);
    }
    // The id is turned into its package:type/entry resource name so the message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
