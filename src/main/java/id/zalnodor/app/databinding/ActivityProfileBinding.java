/*
 * Wraps an inflated activity_profile view tree in an object holding typed references to its
 * toolbar, bottom navigation, swipe-refresh container and list. Both inflate overloads inflate the
 * layout and pass the root to bind. bind looks up each child by id and stops at the first one
 * absent. Only when all four are found does it call the private constructor, so every instance
 * holds all four views. The fields are final and set once, and the binding keeps no other state.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.zalnodor.app.R;

/**
 * Views of activity_profile: the header and post list and the bottom bar.
 */
public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final RecyclerView recyclerProfile;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityProfileBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull RecyclerView recyclerProfile,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.recyclerProfile = recyclerProfile;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so layout_* attributes on the layout's root have no parent to turn
    // them into layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child is missing the exception is thrown with root already
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.recyclerProfile;
      RecyclerView recyclerProfile = ViewBindings.findChildViewById(rootView, id);
      if (recyclerProfile == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new ActivityProfileBinding((LinearLayout) rootView, bottomNav, recyclerProfile,
          swipeRefresh, toolbar);
    }
    // For example, with no recyclerProfile in the tree, id still holds R.id.recyclerProfile and
    // the message ends with its full resource name, of the form package:id/recyclerProfile.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
