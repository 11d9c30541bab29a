/*
 * Binds the seven required views of activity_post_detail to typed final fields. inflate builds the
 * layout and hands its root to bind, and bind finds each child by id in alphabetical order,
 * constructing the binding only when every one is present. The first missing id ends the search
 * with a NullPointerException naming that resource, so a caller never sees a partly filled
 * binding.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import id.zalnodor.app.R;

/**
 * Views of activity_post_detail: the post and comment list and the comment composer.
 */
public final class ActivityPostDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnDrawing, btnMention and btnSend share a type and are matched by id alone, so their ids in
   * the layout decide which button each field refers to.
   */
  @NonNull
  public final MaterialButton btnDrawing;

  @NonNull
  public final MaterialButton btnMention;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final TextInputEditText inputComment;

  @NonNull
  public final RecyclerView recyclerComments;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private; bind is its only caller.
   */
  private ActivityPostDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDrawing, @NonNull MaterialButton btnMention,
      @NonNull MaterialButton btnSend, @NonNull TextInputEditText inputComment,
      @NonNull RecyclerView recyclerComments, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnDrawing = btnDrawing;
    this.btnMention = btnMention;
    this.btnSend = btnSend;
    this.inputComment = inputComment;
    this.recyclerComments = recyclerComments;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so no container layout params are generated for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_post_detail, parent, false);
    // Attached by hand so bind receives the layout's root; inflating with attach would return the
    // parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPostDetailBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id is declared before the block so the break leaves it readable; with inputComment absent,
    // the three button lookups pass and id stays R.id.inputComment.
    missingId: {
      id = R.id.btnDrawing;
      MaterialButton btnDrawing = ViewBindings.findChildViewById(rootView, id);
      if (btnDrawing == null) {
        break missingId;
      }

      id = R.id.btnMention;
      MaterialButton btnMention = ViewBindings.findChildViewById(rootView, id);
      if (btnMention == null) {
        break missingId;
      }

      id = R.id.btnSend;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.inputComment;
      TextInputEditText inputComment = ViewBindings.findChildViewById(rootView, id);
      if (inputComment == null) {
        break missingId;
      }

      id = R.id.recyclerComments;
      // The assignment casts the generic lookup, so a view of another class under this id throws
      // ClassCastException here.
      RecyclerView recyclerComments = ViewBindings.findChildViewById(rootView, id);
      if (recyclerComments == null) {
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

      // Reached only when all seven lookups succeed; a root other than a LinearLayout fails this
      // cast.
      return new ActivityPostDetailBinding((LinearLayout) rootView, btnDrawing, btnMention, btnSend,
          inputComment, recyclerComments, swipeRefresh, toolbar);
    }
    // Resolves the failing id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
