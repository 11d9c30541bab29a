/*
 * Binds the views of the activity_chat layout into final fields that are typed and non-null.
 * inflate creates the tree from R.layout.activity_chat, optionally adds it to a parent, and then
 * delegates to bind. bind resolves each id in turn, stops at the first absent one, and either
 * builds the object or throws NullPointerException naming that id. After construction the object
 * holds fixed references only: it never looks anything up again and never swaps a view.
 */
package id.zalnodor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import id.zalnodor.app.R;

/**
 * Ids such as toolbar and progress also appear in other layouts, but every lookup here searches
 * only under this binding's own root, so the shared names do not clash.
 */
public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnRemoveContext;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final ImageView imagePost;

  @NonNull
  public final TextInputEditText inputMessage;

  @NonNull
  public final MaterialCardView postContext;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerMessages;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textPostCaption;

  @NonNull
  public final TextView textPostTopic;

  @NonNull
  public final TextView textRecipient;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Reachable only from bind, after every argument has been checked for null.
   */
  private ActivityChatBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnRemoveContext, @NonNull MaterialButton btnSend,
      @NonNull ImageView imagePost, @NonNull TextInputEditText inputMessage,
      @NonNull MaterialCardView postContext, @NonNull ProgressBar progress,
      @NonNull RecyclerView recyclerMessages, @NonNull TextView textEmpty,
      @NonNull TextView textPostCaption, @NonNull TextView textPostTopic,
      @NonNull TextView textRecipient, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnRemoveContext = btnRemoveContext;
    this.btnSend = btnSend;
    this.imagePost = imagePost;
    this.inputMessage = inputMessage;
    this.postContext = postContext;
    this.progress = progress;
    this.recyclerMessages = recyclerMessages;
    this.textEmpty = textEmpty;
    this.textPostCaption = textPostCaption;
    this.textPostTopic = textPostTopic;
    this.textRecipient = textRecipient;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout parameters from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false always returns the layout's own root, not the parent,
    // which is why the result can be handed to bind directly.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    // When attachToParent is true the parent must not be null, or this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each found view is held in a typed local, so a view whose class differs from the declared one
   * throws ClassCastException at its assignment. The id variable is set before each lookup so that
   * it always holds the id that failed.
   */
  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnRemoveContext;
      MaterialButton btnRemoveContext = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveContext == null) {
        break missingId;
      }

      id = R.id.btnSend;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.imagePost;
      ImageView imagePost = ViewBindings.findChildViewById(rootView, id);
      if (imagePost == null) {
        break missingId;
      }

      id = R.id.inputMessage;
      TextInputEditText inputMessage = ViewBindings.findChildViewById(rootView, id);
      if (inputMessage == null) {
        break missingId;
      }

      id = R.id.postContext;
      MaterialCardView postContext = ViewBindings.findChildViewById(rootView, id);
      if (postContext == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerMessages;
      RecyclerView recyclerMessages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMessages == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.textPostCaption;
      TextView textPostCaption = ViewBindings.findChildViewById(rootView, id);
      if (textPostCaption == null) {
        break missingId;
      }

      id = R.id.textPostTopic;
      TextView textPostTopic = ViewBindings.findChildViewById(rootView, id);
      if (textPostTopic == null) {
        break missingId;
      }

      id = R.id.textRecipient;
      TextView textRecipient = ViewBindings.findChildViewById(rootView, id);
      if (textRecipient == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all twelve child lookups have succeeded, so a
      // wrong root type surfaces here and not as a missing-view error.
      return new ActivityChatBinding((LinearLayout) rootView, btnRemoveContext, btnSend, imagePost,
          inputMessage, postContext, progress, recyclerMessages, textEmpty, textPostCaption,
          textPostTopic, textRecipient, toolbar);
    }
    // getResourceName gives a readable name such as one ending in id/textEmpty. For example, if
    // recyclerMessages is present but textEmpty is absent, id holds R.id.textEmpty at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
