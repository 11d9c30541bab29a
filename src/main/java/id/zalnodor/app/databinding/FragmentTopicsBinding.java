/*
 * Binds the topics fragment's layout, a SwipeRefreshLayout root holding the topic list. bind finds
 * recyclerTopics by id, takes the refresh container by casting the root itself, and then builds
 * the binding. When the list is missing, bind throws a NullPointerException naming that id. The
 * stored references are final and never replaced.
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
 * Views of R.layout.fragment_topics. The root is itself swipeRefresh, so rootView and
 * swipeRefresh are the same object.
 */
public final class FragmentTopicsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerTopics;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentTopicsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView recyclerTopics, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.recyclerTopics = recyclerTopics;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopicsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout_* attributes give no layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_topics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicsBinding bind(@NonNull View rootView) {
    // The first missing view, in id-name order, is the one reported.
    int id;
    missingId: {
      id = R.id.recyclerTopics;
      RecyclerView recyclerTopics = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTopics == null) {
        break missingId;
      }

      // The root is cast rather than searched for because the id lookup only covers descendants;
      // if the root is not a SwipeRefreshLayout this throws ClassCastException.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;
      return new FragmentTopicsBinding((SwipeRefreshLayout) rootView, recyclerTopics, swipeRefresh);
    }
    // Reached only from the break above, with id equal to R.id.recyclerTopics.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
