/*
 * Gives typed access to the four text views of a topic card whose root is a MaterialCardView:
 * textRank, textScore, textStats and textTopic. inflate builds R.layout.item_topic and hands the
 * root to bind. bind looks each child up by ID in that order and throws on the first missing one,
 * so any returned binding has all four fields set.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import id.zalnodor.app.R;

public final class ItemTopicBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView textRank;

  @NonNull
  public final TextView textScore;

  @NonNull
  public final TextView textStats;

  @NonNull
  public final TextView textTopic;

  private ItemTopicBinding(@NonNull MaterialCardView rootView, @NonNull TextView textRank,
      @NonNull TextView textScore, @NonNull TextView textStats, @NonNull TextView textTopic) {
    this.rootView = rootView;
    this.textRank = textRank;
    this.textScore = textScore;
    this.textStats = textStats;
    this.textTopic = textTopic;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root, and parent only shapes the root's layout params.
    // addView attaches it when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID for the error message.
    int id;
    // If rootView is not a ViewGroup, every lookup returns null, so the break fires on the first
    // check and the message names textRank.
    missingId: {
      id = R.id.textRank;
      TextView textRank = ViewBindings.findChildViewById(rootView, id);
      if (textRank == null) {
        break missingId;
      }

      id = R.id.textScore;
      TextView textScore = ViewBindings.findChildViewById(rootView, id);
      if (textScore == null) {
        break missingId;
      }

      id = R.id.textStats;
      TextView textStats = ViewBindings.findChildViewById(rootView, id);
      if (textStats == null) {
        break missingId;
      }

      id = R.id.textTopic;
      TextView textTopic = ViewBindings.findChildViewById(rootView, id);
      if (textTopic == null) {
        break missingId;
      }

      return new ItemTopicBinding((MaterialCardView) rootView, textRank, textScore, textStats,
          textTopic);
    }
    // id holds the ID of the failed lookup. It is converted to its resource name so the exception
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
