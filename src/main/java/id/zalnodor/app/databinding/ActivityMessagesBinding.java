/*
 * Binds the four required views of activity_messages to typed fields. inflate creates the layout
 * and passes the root to bind, which looks up each child by id and constructs the binding only
 * when all are found, otherwise throwing a NullPointerException that names the first missing id.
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

import com.google.android.material.appbar.MaterialToolbar;

import id.zalnodor.app.R;

/**
 * Views of activity_messages: the conversation list and its empty text.
 */
public final class ActivityMessagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * recyclerConversations and swipeRefresh are found separately from the root, and findViewById
   * searches the whole subtree, so the list binds whether or not it is nested inside the refresh
   * layout.
   */
  @NonNull
  public final RecyclerView recyclerConversations;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityMessagesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerConversations, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView textEmpty, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.recyclerConversations = recyclerConversations;
    this.swipeRefresh = swipeRefresh;
    this.textEmpty = textEmpty;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root is created without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_messages, parent, false);
    // Added by hand so root stays the layout's own view; the inflater's attach mode would return
    // the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessagesBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id keeps its value past the break; if textEmpty is absent, the two earlier lookups pass and
    // id is left as R.id.textEmpty.
    missingId: {
      id = R.id.recyclerConversations;
      RecyclerView recyclerConversations = ViewBindings.findChildViewById(rootView, id);
      if (recyclerConversations == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityMessagesBinding((LinearLayout) rootView, recyclerConversations,
          swipeRefresh, textEmpty, toolbar);
    }
    // Turns the failing id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
