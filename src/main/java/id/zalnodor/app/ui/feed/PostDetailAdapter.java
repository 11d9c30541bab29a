/*
 * Backs the detail list with one post header at position 0 and comments at positions 1 to n. The
 * activity feeds it with setPost, replaceComments, appendComments and removeComment, and each
 * sends the matching RecyclerView notification. The holders send taps back through Listener,
 * except the report button, which opens PostReportDialog directly. Nothing is listed until a post
 * is set, because getItemCount is 0 while post is null, even if comments are already stored.
 */
package id.zalnodor.app.ui.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import id.zalnodor.app.R;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ItemCommentBinding;
import id.zalnodor.app.databinding.ItemPostBinding;
import id.zalnodor.app.model.Comment;
import id.zalnodor.app.model.Post;
import id.zalnodor.app.ui.moderation.PostReportDialog;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

class PostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Implemented by PostDetailActivity; each method matches a tap on the header or on a comment
     * row.
     */
    interface Listener {
        void onReaction(String reaction);
        void onFollow();
        void onShare();
        void onMessage();
        void onProfile(String username);
        void onMention(String username);
        void onDeleteComment(Comment comment);
    }

    private static final int TYPE_POST = 0;
    private static final int TYPE_COMMENT = 1;
    private final Listener listener;
    /**
     * Null until the first setPost, and while null the list has no rows.
     */
    private Post post;
    private final List<Comment> comments = new ArrayList<>();

    PostDetailAdapter(Listener listener) { this.listener = listener; }

    void setPost(Post post) {
        // The first post inserts row 0 and the rows of any comments loaded before it; later posts
        // redraw row 0 in place.
        boolean insert = this.post == null;
        // Assigned before notifying so getItemCount already counts the header. For example, with 5
        // comments stored it inserts 6 rows.
        this.post = post;
        if (insert) notifyItemRangeInserted(0, getItemCount()); else notifyItemChanged(0);
    }

    Post getPost() { return post; }

    void replaceComments(List<Comment> list) {
        comments.clear();
        comments.addAll(list);
        // A full refresh, since the new list can differ in size and content from the old one.
        notifyDataSetChanged();
    }

    void appendComments(List<Comment> list) {
        // Position 0 is the post header, so comment positions are shifted by one
        int start = comments.size() + 1;
        comments.addAll(list);
        // For example, with 20 comments already shown, appending 10 inserts positions 21 to 30.
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Only position 0 is the header; every later position is a comment.
     */
    @Override public int getItemViewType(int position) { return position == 0 ? TYPE_POST : TYPE_COMMENT; }

    @Override public int getItemCount() { return post == null ? 0 : comments.size() + 1; }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_POST) return new PostHolder(ItemPostBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        return new CommentHolder(ItemCommentBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Comment rows are offset by the header, so position 1 reads comments.get(0).
        if (holder instanceof PostHolder) ((PostHolder) holder).bind(post);
        else ((CommentHolder) holder).bind(comments.get(position - 1));
    }

    void removeComment(int commentId) {
        for (int i = 0; i < comments.size(); i++) {
            // Only the first matching comment is removed, at adapter position i + 1 because of the
            // header. An unknown id changes nothing.
            if (comments.get(i).id == commentId) { comments.remove(i); notifyItemRemoved(i + 1); return; }
        }
    }

    class PostHolder extends RecyclerView.ViewHolder {
        final ItemPostBinding binding;
        PostHolder(ItemPostBinding binding) { super(binding.getRoot()); this.binding = binding; }
        void bind(Post post) {
            UiUtils.bindAvatar(itemView.getContext(), binding.avatarImage, binding.avatarInitial, post.author);
            binding.textName.setText(post.author.name);
            // Shows the verified icon at the end of the name only for premium-verified authors; a
            // 0 resource clears it.
            binding.textName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, post.author.premiumVerified ? R.drawable.ic_verified_blue : 0, 0);
            binding.textName.setCompoundDrawablePadding(6);
            binding.textMeta.setText("@" + post.author.username + " · " + UiUtils.relativeTime(post.createdAt));
            binding.textTopic.setText("# " + post.topic);
            // A null or empty caption hides the caption view; otherwise the caption is shown with
            // mentions formatted.
            if (post.caption == null || post.caption.isEmpty()) binding.textCaption.setVisibility(View.GONE);
            else { binding.textCaption.setVisibility(View.VISIBLE); UiUtils.setMentionText(binding.textCaption, post.caption); }
            Glide.with(itemView.getContext())
                .load(ApiClient.get().absoluteUrl(post.drawingPath))
                .fitCenter().into(binding.imageDrawing);
            // The heart is filled only when myReaction is exactly "like".
            binding.btnLike.setText(("like".equals(post.myReaction) ? "♥ " : "♡ ") + post.likes);
            binding.btnDislike.setText("☹ " + post.dislikes);
            binding.btnComments.setText("Komentar\n" + post.comments);
            binding.btnShare.setText("Bagikan\n" + post.shares);
            // Follow, message and report are shown or hidden together, all driven by canFollow.
            binding.btnFollow.setVisibility(post.author.canFollow ? View.VISIBLE : View.GONE);
            binding.btnMessage.setVisibility(post.author.canFollow ? View.VISIBLE : View.GONE);
            binding.btnReport.setVisibility(post.author.canFollow ? View.VISIBLE : View.GONE);
            binding.btnFollow.setText(post.author.following ? "Mengikuti" : "Ikuti");
            // Listeners are set on every bind, so they act on the post bound last.
            binding.btnLike.setOnClickListener(view -> listener.onReaction("like"));
            binding.btnDislike.setOnClickListener(view -> listener.onReaction("dislike"));
            binding.btnFollow.setOnClickListener(view -> listener.onFollow());
            binding.btnShare.setOnClickListener(view -> listener.onShare());
            binding.btnMessage.setOnClickListener(view -> listener.onMessage());
            binding.btnReport.setOnClickListener(view -> PostReportDialog.show(itemView.getContext(), post));
            View.OnClickListener profile = view -> listener.onProfile(post.author.username);
            binding.textName.setOnClickListener(profile);
            binding.avatarImage.setOnClickListener(profile);
            binding.avatarInitial.setOnClickListener(profile);
            // The comment count is shown but the button can't be tapped on this screen.
            binding.btnComments.setEnabled(false);
        }
    }

    class CommentHolder extends RecyclerView.ViewHolder {
        final ItemCommentBinding binding;
        CommentHolder(ItemCommentBinding binding) { super(binding.getRoot()); this.binding = binding; }
        void bind(Comment comment) {
            UiUtils.bindAvatar(itemView.getContext(), binding.avatarImage, binding.avatarInitial, comment.author);
            binding.textName.setText(comment.author.name + "  @" + comment.author.username);
            binding.textName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, comment.author.premiumVerified ? R.drawable.ic_verified_blue : 0, 0);
            binding.textName.setCompoundDrawablePadding(5);
            binding.textTime.setText(UiUtils.relativeTime(comment.createdAt));
            // Only the "drawing" type shows an image. Any other type, including null, shows the
            // body text with mentions formatted.
            if ("drawing".equals(comment.type)) {
                binding.textBody.setVisibility(View.GONE);
                binding.imageDrawing.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext()).load(ApiClient.get().absoluteUrl(comment.drawingPath)).fitCenter().into(binding.imageDrawing);
            } else {
                binding.imageDrawing.setVisibility(View.GONE);
                binding.textBody.setVisibility(View.VISIBLE);
                UiUtils.setMentionText(binding.textBody, comment.body);
            }
            binding.btnMention.setOnClickListener(view -> listener.onMention(comment.author.username));
            // The delete button shows only when canDelete is true. Its listener is still set, but
            // a hidden button takes no taps.
            binding.btnDelete.setVisibility(comment.canDelete ? View.VISIBLE : View.GONE);
            binding.btnDelete.setOnClickListener(view -> listener.onDeleteComment(comment));
            View.OnClickListener profile = view -> listener.onProfile(comment.author.username);
            binding.textName.setOnClickListener(profile);
            binding.avatarImage.setOnClickListener(profile);
            binding.avatarInitial.setOnClickListener(profile);
        }
    }
}
