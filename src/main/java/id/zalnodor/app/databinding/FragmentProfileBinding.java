/*
 * Binds the profile fragment's layout, whose root is a SwipeRefreshLayout wrapping the profile
 * list. bind looks up only recyclerProfile by id, and the refresh container is taken by casting
 * the root. If the list is absent, bind throws a NullPointerException naming that id.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import id.zalnodor.app.R;

/**
 * Views of R.layout.fragment_profile. The root is itself swipeRefresh, so rootView and
 * swipeRefresh are the same object.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerProfile;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentProfileBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView recyclerProfile, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.recyclerProfile = recyclerProfile;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so a failing bind leaves the root already in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The first missing view, in id-name order, is the one reported.
    int id;
    missingId: {
      id = R.id.recyclerProfile;
      RecyclerView recyclerProfile = ViewBindings.findChildViewById(rootView, id);
      if (recyclerProfile == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so a root-level view cannot be looked up
      // by id and is cast instead; a root of another class throws ClassCastException here.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;
      return new FragmentProfileBinding((SwipeRefreshLayout) rootView, recyclerProfile,
          swipeRefresh);
    }
    // Only recyclerProfile can trigger this, so the message always ends with the resource name of
    // that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
