/*
 * Shows conversations in a RecyclerView and reports a tapped row to the Listener given at
 * construction. The adapter keeps its own list, which changes only through replace. Each row's
 * Holder binds a Conversation to an ItemConversationBinding: avatar, name, last message, relative
 * time and unread count.
 */
package id.zalnodor.app.ui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import id.zalnodor.app.databinding.ItemConversationBinding;
import id.zalnodor.app.model.Conversation;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation rows of MessagesActivity; a tap opens the conversation.
 */
class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.Holder> {
    interface Listener { void onOpen(Conversation conversation); }
    private final List<Conversation> items = new ArrayList<>();
    private final Listener listener;
    ConversationAdapter(Listener listener) { this.listener = listener; }

    /**
     * The elements are copied into items, so changes to the caller's list later do not reach the
     * adapter. notifyDataSetChanged rebinds every visible row.
     */
    void replace(List<Conversation> incoming) { items.clear(); items.addAll(incoming); notifyDataSetChanged(); }

    @NonNull @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // attachToParent is false because the RecyclerView attaches item views itself.
        return new Holder(ItemConversationBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) { holder.bind(items.get(position)); }

    @Override
    public int getItemCount() { return items.size(); }

    class Holder extends RecyclerView.ViewHolder {
        final ItemConversationBinding b;
        Holder(ItemConversationBinding binding) { super(binding.getRoot()); b = binding; }
        void bind(Conversation item) {
            UiUtils.bindAvatar(itemView.getContext(), b.avatarImage, b.avatarInitial, item.recipient);
            b.textName.setText(item.recipient.name);
            // When the last message is the user's own, the preview gets a prefix before the body.
            b.textPreview.setText(item.lastMine ? "Anda: " + item.lastBody : item.lastBody);
            b.textTime.setText(UiUtils.relativeTime(item.lastMessageAt));
            b.textUnread.setText(String.valueOf(item.unreadCount));
            // A count of 0 hides the badge view. Any positive count shows it.
            b.textUnread.setVisibility(item.unreadCount > 0 ? View.VISIBLE : View.GONE);
            // Holders are reused for other positions, so the click listener is set on each bind.
            // It captures that bind's item, and a tap opens the conversation currently shown.
            b.getRoot().setOnClickListener(v -> listener.onOpen(item));
        }
    }
}
