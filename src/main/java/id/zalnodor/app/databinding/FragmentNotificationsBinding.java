/*
 * Wraps the notifications layout, giving typed access to the mark-all button, the notification
 * list, its swipe-refresh container and the empty-state text. Creation always goes through bind,
 * either directly or after inflate. bind builds an instance only when all four children are found
 * under the root. Otherwise it throws a NullPointerException with the resource name of the first
 * id that failed.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import id.zalnodor.app.R;

/**
 * Views of R.layout.fragment_notifications. The root must be a LinearLayout.
 */
public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnMarkAll;

  @NonNull
  public final RecyclerView recyclerNotifications;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textEmpty;

  private FragmentNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnMarkAll, @NonNull RecyclerView recyclerNotifications,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView textEmpty) {
    this.rootView = rootView;
    this.btnMarkAll = btnMarkAll;
    this.recyclerNotifications = recyclerNotifications;
    this.swipeRefresh = swipeRefresh;
    this.textEmpty = textEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the object bind received as rootView, so it is the same view that was inflated or
    // passed in.
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // The first missing view, in id-name order, is the one reported.
    int id;
    missingId: {
      id = R.id.btnMarkAll;
      // Looks only below rootView; a view with the right id but another class throws
      // ClassCastException at this assignment.
      MaterialButton btnMarkAll = ViewBindings.findChildViewById(rootView, id);
      if (btnMarkAll == null) {
        break missingId;
      }

      id = R.id.recyclerNotifications;
      RecyclerView recyclerNotifications = ViewBindings.findChildViewById(rootView, id);
      if (recyclerNotifications == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      // textEmpty is required even though it may be hidden; a present but invisible view still
      // satisfies the lookup.
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      // All four were found; casting the root to LinearLayout throws ClassCastException if the
      // layout's root has another class.
      return new FragmentNotificationsBinding((LinearLayout) rootView, btnMarkAll,
          recyclerNotifications, swipeRefresh, textEmpty);
    }
    // Example: with no recyclerNotifications in the tree, the break leaves id =
    // R.id.recyclerNotifications, and getResourceName yields package:id/recyclerNotifications for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
