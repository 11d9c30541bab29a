/*
 * Holds an in-memory list of posts for a RecyclerView, binds each post into a recycled row and
 * turns taps on that row into callbacks on a Listener supplied by the hosting screen. The four
 * list-changing methods (replace, append, updatePost, removePost) each edit the backing list and
 * then send the matching RecyclerView notification, so the list and what is on screen stay in
 * step. The report button is the one action that skips the Listener and opens PostReportDialog
 * directly.
 */
package id.zalnodor.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import id.zalnodor.app.R;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ItemPostBinding;
import id.zalnodor.app.model.Post;
import id.zalnodor.app.ui.moderation.PostReportDialog;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.Holder> {
    /**
     * Callbacks the host implements; each one receives the post bound to the row that was tapped.
     */
    public interface Listener {
        void onOpen(Post post);
        void onProfile(Post post);
        void onTopic(Post post);
        void onReaction(Post post, String reaction);
        void onFollow(Post post);
        void onShare(Post post);
        void onMessage(Post post);
        void onDelete(Post post);
    }

    private final List<Post> items = new ArrayList<>();
    private final Listener listener;

    public PostAdapter(Listener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given posts into the adapter's own list, then redraws every row, because no
     * per-item change is worked out.
     */
    public void replace(List<Post> posts) {
        items.clear();
        items.addAll(posts);
        notifyDataSetChanged();
    }

    public void append(List<Post> posts) {
        // The start index is read before adding, so the inserted range begins at the old end. For
        // example, 10 rows plus 5 new posts notify range (10, 5).
        int start = items.size();
        items.addAll(posts);
        notifyItemRangeInserted(start, posts.size());
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it are not announced to the
     * RecyclerView.
     */
    public List<Post> getItems() {
        return items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(ItemPostBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updatePost(Post updated) {
        // Replaces only the first row whose id matches and refreshes just that row. If no row
        // matches, nothing changes.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == updated.id) {
                items.set(i, updated);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void removePost(int postId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == postId) {
                items.remove(i);
                // Notified after removing, so the RecyclerView shifts the later rows up by one.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    class Holder extends RecyclerView.ViewHolder {
        final ItemPostBinding binding;

        Holder(ItemPostBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Rows are recycled, so every view state is set on both branches here. Otherwise a row
         * would keep the caption, badge or button visibility of the post it showed before.
         */
        void bind(Post post) {
            UiUtils.bindAvatar(itemView.getContext(), binding.avatarImage, binding.avatarInitial, post.author);
            binding.textName.setText(post.author.name);
            // A resource id of 0 clears the end drawable, which removes a badge left over from a
            // previous post.
            binding.textName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, post.author.premiumVerified ? R.drawable.ic_verified_blue : 0, 0);
            binding.textName.setCompoundDrawablePadding(6);
            binding.textMeta.setText("@" + post.author.username + " · " + UiUtils.relativeTime(post.createdAt));
            binding.textTopic.setText("# " + post.topic);

            if (post.caption == null || post.caption.isEmpty()) {
                binding.textCaption.setVisibility(View.GONE);
            } else {
                binding.textCaption.setVisibility(View.VISIBLE);
                UiUtils.setMentionText(binding.textCaption, post.caption);
            }

            // The drawing path is turned into an absolute URL by ApiClient before Glide loads it
            // into the image view.
            Glide.with(itemView.getContext()).load(ApiClient.get().absoluteUrl(post.drawingPath)).fitCenter().into(binding.imageDrawing);
            binding.btnLike.setText(("like".equals(post.myReaction) ? "♥ " : "♡ ") + post.likes);
            binding.btnDislike.setText("☹ " + post.dislikes);
            binding.btnComments.setText("Komentar\n" + post.comments);
            binding.btnShare.setText("Bagikan\n" + post.shares);
            // Follow, message and report buttons all appear or disappear together, driven by the
            // single canFollow flag.
            binding.btnFollow.setVisibility(post.author.canFollow ? View.VISIBLE : View.GONE);
            binding.btnMessage.setVisibility(post.author.canFollow ? View.VISIBLE : View.GONE);
            binding.btnReport.setVisibility(post.author.canFollow ? View.VISIBLE : View.GONE);
            binding.btnFollow.setText(post.author.following ? "Mengikuti" : "Ikuti");

            // Listeners are set again on every bind so that they capture the current post, not the
            // one the recycled row showed earlier.
            View.OnClickListener open = v -> listener.onOpen(post);
            binding.imageDrawing.setOnClickListener(open);
            binding.btnComments.setOnClickListener(open);
            binding.textName.setOnClickListener(v -> listener.onProfile(post));
            binding.avatarImage.setOnClickListener(v -> listener.onProfile(post));
            binding.avatarInitial.setOnClickListener(v -> listener.onProfile(post));
            binding.textTopic.setOnClickListener(v -> listener.onTopic(post));
            binding.btnLike.setOnClickListener(v -> listener.onReaction(post, "like"));
            binding.btnDislike.setOnClickListener(v -> listener.onReaction(post, "dislike"));
            binding.btnFollow.setOnClickListener(v -> listener.onFollow(post));
            binding.btnShare.setOnClickListener(v -> listener.onShare(post));
            binding.btnMessage.setOnClickListener(v -> listener.onMessage(post));
            binding.btnReport.setOnClickListener(v -> PostReportDialog.show(itemView.getContext(), post));
            binding.getRoot().setOnLongClickListener(v -> {
                if (post.canDelete) listener.onDelete(post);
                // Returning canDelete consumes the long press only when a delete was offered.
                // Otherwise the event is left unhandled.
                return post.canDelete;
            });
        }
    }
}
