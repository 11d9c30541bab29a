/*
 * Wraps the LinearLayout root of R.layout.item_post_header and exposes no child views, so bind
 * only checks for null and casts. inflate builds the layout, adds it to parent if asked, and
 * passes the root to bind.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import id.zalnodor.app.R;

public final class ItemPostHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemPostHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_post_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostHeaderBinding bind(@NonNull View rootView) {
    // There are no children to resolve, so a null root is the only failure reported by name. A
    // root that is not a LinearLayout throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemPostHeaderBinding((LinearLayout) rootView);
  }
}
