/*
 * Binds the six required views of activity_main to typed final fields. inflate creates the layout
 * and hands its root to bind, which finds each child by id and builds the binding only if none is
 * missing; otherwise it throws a NullPointerException naming the first absent id.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;

import id.zalnodor.app.R;

/**
 * Views of activity_main: the toolbar row, the fragment container and the bottom bar.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind casts the given root to LinearLayout, so the layout must keep
   * that root type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final MaterialButton btnMessages;

  @NonNull
  public final MaterialButton btnSession;

  /**
   * Only the container itself is bound; anything placed inside it later is not part of this
   * binding.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TextView textMessageBadge;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull MaterialButton btnMessages,
      @NonNull MaterialButton btnSession, @NonNull FrameLayout fragmentContainer,
      @NonNull TextView textMessageBadge, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnMessages = btnMessages;
    this.btnSession = btnSession;
    this.fragmentContainer = fragmentContainer;
    this.textMessageBadge = textMessageBadge;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attached manually so bind still gets the layout's root; inflating with attach would hand
    // back the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id outlives the block, so after break it still holds the failing id; with textMessageBadge
    // absent, the first four lookups pass and id ends as R.id.textMessageBadge.
    missingId: {
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnMessages;
      MaterialButton btnMessages = ViewBindings.findChildViewById(rootView, id);
      if (btnMessages == null) {
        break missingId;
      }

      id = R.id.btnSession;
      MaterialButton btnSession = ViewBindings.findChildViewById(rootView, id);
      if (btnSession == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.textMessageBadge;
      TextView textMessageBadge = ViewBindings.findChildViewById(rootView, id);
      if (textMessageBadge == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that is not a LinearLayout fails this
      // cast.
      return new ActivityMainBinding((LinearLayout) rootView, bottomNav, btnMessages, btnSession,
          fragmentContainer, textMessageBadge, toolbar);
    }
    // Resolves the failing id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
