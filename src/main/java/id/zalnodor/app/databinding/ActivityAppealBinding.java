/*
 * Gives typed, ready-made references to the views of the activity_appeal layout so that callers do
 * not have to look up ids again and again. Both inflate overloads build the view tree from
 * R.layout.activity_appeal and pass its root to bind. bind looks up every required id in a fixed
 * order and calls the private constructor only once all of them are found. Each public field is
 * therefore assigned once, never reassigned and never null for the life of the object. getRoot
 * returns the outer LinearLayout that contains them all. A layout that lacks any expected view
 * makes bind throw instead of returning a partly filled object.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ActivityAppealBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout appealExistingPanel;

  @NonNull
  public final LinearLayout appealFormPanel;

  @NonNull
  public final MaterialButton btnCloseAppealSession;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final MaterialButton btnSubmitAppeal;

  @NonNull
  public final TextInputEditText inputAppealText;

  @NonNull
  public final TextView labelAdminResponse;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAdminResponse;

  @NonNull
  public final TextView tvAppealStatus;

  @NonNull
  public final TextView tvAppealText;

  @NonNull
  public final TextView tvDetails;

  @NonNull
  public final TextView tvPeriod;

  @NonNull
  public final TextView tvReason;

  @NonNull
  public final TextView tvStatus;

  /**
   * Stores the views exactly as bind found them, with no checks of its own, so it relies on bind
   * having already rejected every null.
   */
  private ActivityAppealBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appealExistingPanel, @NonNull LinearLayout appealFormPanel,
      @NonNull MaterialButton btnCloseAppealSession, @NonNull MaterialButton btnRefresh,
      @NonNull MaterialButton btnSubmitAppeal, @NonNull TextInputEditText inputAppealText,
      @NonNull TextView labelAdminResponse, @NonNull ProgressBar progress,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvAccount,
      @NonNull TextView tvAdminResponse, @NonNull TextView tvAppealStatus,
      @NonNull TextView tvAppealText, @NonNull TextView tvDetails, @NonNull TextView tvPeriod,
      @NonNull TextView tvReason, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.appealExistingPanel = appealExistingPanel;
    this.appealFormPanel = appealFormPanel;
    this.btnCloseAppealSession = btnCloseAppealSession;
    this.btnRefresh = btnRefresh;
    this.btnSubmitAppeal = btnSubmitAppeal;
    this.inputAppealText = inputAppealText;
    this.labelAdminResponse = labelAdminResponse;
    this.progress = progress;
    this.toolbar = toolbar;
    this.tvAccount = tvAccount;
    this.tvAdminResponse = tvAdminResponse;
    this.tvAppealStatus = tvAppealStatus;
    this.tvAppealText = tvAppealText;
    this.tvDetails = tvDetails;
    this.tvPeriod = tvPeriod;
    this.tvReason = tvReason;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater has no container to build layout parameters for the root,
   * so the root's layout_ attributes go unused until it is added to some parent.
   */
  @NonNull
  public static ActivityAppealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that a given parent only supplies layout parameters,
    // while attaching is done by the explicit addView below, and the same root reaches bind either
    // way.
    View root = inflater.inflate(R.layout.activity_appeal, parent, false);
    // Precondition: attachToParent true needs a non-null parent, or parent.addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the constructor's parameter order, so when several views are absent only the
   * first one is reported. A view that has the right id but a different class fails the typed
   * assignment with ClassCastException before it reaches the null check.
   */
  @NonNull
  public static ActivityAppealBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The block can only be left by a break, because its last statement returns, so reaching the
    // code after it always means that a lookup failed.
    missingId: {
      id = R.id.appealExistingPanel;
      LinearLayout appealExistingPanel = ViewBindings.findChildViewById(rootView, id);
      if (appealExistingPanel == null) {
        break missingId;
      }

      id = R.id.appealFormPanel;
      LinearLayout appealFormPanel = ViewBindings.findChildViewById(rootView, id);
      if (appealFormPanel == null) {
        break missingId;
      }

      id = R.id.btnCloseAppealSession;
      MaterialButton btnCloseAppealSession = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseAppealSession == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnSubmitAppeal;
      MaterialButton btnSubmitAppeal = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitAppeal == null) {
        break missingId;
      }

      id = R.id.inputAppealText;
      TextInputEditText inputAppealText = ViewBindings.findChildViewById(rootView, id);
      if (inputAppealText == null) {
        break missingId;
      }

      id = R.id.labelAdminResponse;
      TextView labelAdminResponse = ViewBindings.findChildViewById(rootView, id);
      if (labelAdminResponse == null) {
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

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvAdminResponse;
      TextView tvAdminResponse = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminResponse == null) {
        break missingId;
      }

      id = R.id.tvAppealStatus;
      TextView tvAppealStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAppealStatus == null) {
        break missingId;
      }

      id = R.id.tvAppealText;
      TextView tvAppealText = ViewBindings.findChildViewById(rootView, id);
      if (tvAppealText == null) {
        break missingId;
      }

      id = R.id.tvDetails;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tvPeriod;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }

      id = R.id.tvReason;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Casting assumes the layout's root element is a LinearLayout; any other root type throws
      // ClassCastException here, even though every child lookup succeeded.
      return new ActivityAppealBinding((LinearLayout) rootView, appealExistingPanel,
          appealFormPanel, btnCloseAppealSession, btnRefresh, btnSubmitAppeal, inputAppealText,
          labelAdminResponse, progress, toolbar, tvAccount, tvAdminResponse, tvAppealStatus,
          tvAppealText, tvDetails, tvPeriod, tvReason, tvStatus);
    }
    // Turns the numeric id into its full package:type/entry resource name for the message. For
    // example, if the first four views are found but btnRefresh is absent, id still holds
    // R.id.btnRefresh and the message ends in id/btnRefresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
