/*
 * Renders direct messages as chat bubbles. The current user's messages sit at the end in blue with
 * white text, and the other side's sit at the start in white. A message with an attached post gets
 * a tappable preview that reports the post through Listener, and the activity hands over each full
 * list through replace, which redraws every row.
 */
package id.zalnodor.app.ui.message;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ItemDirectMessageBinding;
import id.zalnodor.app.model.DirectMessage;
import id.zalnodor.app.model.MessagePost;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

class DirectMessageAdapter extends RecyclerView.Adapter<DirectMessageAdapter.Holder> {
    interface Listener {
        void onOpenPost(MessagePost post);
    }

    private final List<DirectMessage> items = new ArrayList<>();
    private final Listener listener;

    DirectMessageAdapter(Listener listener) {
        this.listener = listener;
    }

    /**
     * Clearing and copying into the adapter's own list keeps later changes to the caller's list
     * from reaching the rows; notifyDataSetChanged redraws every row, with no per-item animation.
     */
    void replace(List<DirectMessage> values) {
        items.clear();
        items.addAll(values);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(ItemDirectMessageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int index) {
        holder.bind(items.get(index));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final ItemDirectMessageBinding binding;

        Holder(ItemDirectMessageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Every view property is set in both cases because holders are recycled; otherwise a row
         * last used for the other side's message would keep its alignment, colours or preview.
         */
        void bind(DirectMessage message) {
            binding.messageRow.setGravity(message.mine ? Gravity.END : Gravity.START);
            int bg = Color.parseColor(message.mine ? "#155EEF" : "#FFFFFF");
            int fg = Color.parseColor(message.mine ? "#FFFFFF" : "#14213D");
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bg);
            drawable.setCornerRadius(dp(18));
            binding.messageBubble.setBackground(drawable);
            binding.textBody.setTextColor(fg);
            binding.textTime.setTextColor(message.mine ? Color.parseColor("#DCE8FF") : Color.parseColor("#64748B"));
            binding.textBody.setText(message.body);
            // The read marker is added only to the current user's own messages.
            binding.textTime.setText(UiUtils.relativeTime(message.createdAt) + (message.mine && message.read ? " · Dibaca" : ""));

            MessagePost post = message.post;
            binding.postContext.setVisibility(post == null ? View.GONE : View.VISIBLE);
            if (post != null) {
                Glide.with(itemView.getContext()).load(ApiClient.get().absoluteUrl(post.drawingPath)).centerCrop().into(binding.postImage);
                binding.postTopic.setText("# " + post.topic);
                binding.postCaption.setText(post.caption == null || post.caption.isEmpty() ? "Lihat coretan" : post.caption);
                binding.postContext.setOnClickListener(v -> listener.onOpenPost(post));
            } else binding.postContext.setOnClickListener(null);
        }

        /**
         * Converts dp to pixels by screen density, so 18 dp at density 2.0 gives 36 px.
         */
        private float dp(int value) {
            return value * itemView.getResources().getDisplayMetrics().density;
        }
    }
}
