/*
 * Gives typed access to the search field, progress bar and user list of the user picker dialog's
 * layout. inflate builds the tree and hands it to bind, which resolves the three children in
 * order. bind constructs the binding only when all three are present; otherwise it throws, naming
 * the first absent id. Instances only hold the views that were found.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import id.zalnodor.app.R;

/**
 * Views of R.layout.dialog_user_picker: the search field, its progress bar and the user list.
 * The root must be a LinearLayout.
 */
public final class DialogUserPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputSearch;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerUsers;

  private DialogUserPickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputSearch, @NonNull ProgressBar progress,
      @NonNull RecyclerView recyclerUsers) {
    this.rootView = rootView;
    this.inputSearch = inputSearch;
    this.progress = progress;
    this.recyclerUsers = recyclerUsers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and never attaches, so placing getRoot() in a hierarchy is left to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the layout params; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_user_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserPickerBinding bind(@NonNull View rootView) {
    // The first missing view, in id-name order, is the one reported.
    int id;
    missingId: {
      id = R.id.inputSearch;
      // The generic result is checked at this assignment, so a view with this id but of another
      // class throws ClassCastException rather than the missing-view exception.
      TextInputEditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerUsers;
      RecyclerView recyclerUsers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerUsers == null) {
        break missingId;
      }

      return new DialogUserPickerBinding((LinearLayout) rootView, inputSearch, progress,
          recyclerUsers);
    }
    // id holds whichever constant was set last before the break, e.g. R.id.progress when
    // inputSearch was found but progress was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
