/*
 * Binds R.layout.item_topic_header, whose root is itself the TextView used as textTitle. bind
 * checks for null and casts rather than searching children, so getRoot and textTitle return the
 * same view.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import id.zalnodor.app.R;

public final class ItemTopicHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textTitle;

  private ItemTopicHeaderBinding(@NonNull TextView rootView, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopicHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attachment goes through addView when requested.
    View root = inflater.inflate(R.layout.item_topic_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the title, so both fields end up referencing this one view. A root that
    // is not a TextView throws ClassCastException here.
    TextView textTitle = (TextView) rootView;

    return new ItemTopicHeaderBinding((TextView) rootView, textTitle);
  }
}
