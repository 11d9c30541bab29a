/*
 * Collects typed references to the feed screen's mode chips and their group, the topic chip, the
 * swipe-refresh container, the post list, the progress bar and the empty-state text. inflate
 * creates the tree and passes its root to bind, which finds the eight children by id in field
 * order. bind builds the binding only if every one exists. A missing child ends the search at once
 * with a NullPointerException naming its id. The fields never change after construction.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import id.zalnodor.app.R;

/**
 * Views of R.layout.fragment_feed. feedModeGroup is a single-selection ChipGroup holding chipAll
 * and chipFollowing; chipTopic sits outside it. The root must be a LinearLayout.
 */
public final class FragmentFeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip chipAll;

  @NonNull
  public final Chip chipFollowing;

  @NonNull
  public final Chip chipTopic;

  /**
   * The binding records no selection; checked state lives in the ChipGroup and Chip views
   * themselves.
   */
  @NonNull
  public final ChipGroup feedModeGroup;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerPosts;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textEmpty;

  private FragmentFeedBinding(@NonNull LinearLayout rootView, @NonNull Chip chipAll,
      @NonNull Chip chipFollowing, @NonNull Chip chipTopic, @NonNull ChipGroup feedModeGroup,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerPosts,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView textEmpty) {
    this.rootView = rootView;
    this.chipAll = chipAll;
    this.chipFollowing = chipFollowing;
    this.chipTopic = chipTopic;
    this.feedModeGroup = feedModeGroup;
    this.progress = progress;
    this.recyclerPosts = recyclerPosts;
    this.swipeRefresh = swipeRefresh;
    this.textEmpty = textEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root's layout_* attributes yield no layout params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_feed, parent, false);
    // bind runs after addView, so a missing child throws with the root already attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedBinding bind(@NonNull View rootView) {
    // The first missing view, in id-name order, is the one reported.
    int id;
    missingId: {
      id = R.id.chipAll;
      // The lookup searches the whole subtree under the root, so chipAll is found wherever it is
      // nested, including inside feedModeGroup.
      Chip chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipFollowing;
      Chip chipFollowing = ViewBindings.findChildViewById(rootView, id);
      if (chipFollowing == null) {
        break missingId;
      }

      id = R.id.chipTopic;
      Chip chipTopic = ViewBindings.findChildViewById(rootView, id);
      if (chipTopic == null) {
        break missingId;
      }

      // The chips are resolved before their group only because lookups follow field order. Each
      // search is independent, so the order affects just which id a failure reports.
      id = R.id.feedModeGroup;
      ChipGroup feedModeGroup = ViewBindings.findChildViewById(rootView, id);
      if (feedModeGroup == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerPosts;
      RecyclerView recyclerPosts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPosts == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // For example, if textEmpty is the only absent view, all seven earlier lookups succeed and
      // id is left as R.id.textEmpty when the block is exited.
      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      // The root is cast to LinearLayout after all lookups; a root of another class throws
      // ClassCastException here, not the missing-view exception.
      return new FragmentFeedBinding((LinearLayout) rootView, chipAll, chipFollowing, chipTopic,
          feedModeGroup, progress, recyclerPosts, swipeRefresh, textEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
