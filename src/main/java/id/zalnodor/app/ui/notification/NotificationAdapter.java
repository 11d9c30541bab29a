/*
 * Holds the notification list for a RecyclerView and binds each item to a row showing the actor's
 * avatar, the message, a relative time and the read state. replace swaps the whole list for a
 * refresh, append adds a further page at the end, and markAllRead marks every item read in place.
 * The owner's Listener receives row taps.
 */
package id.zalnodor.app.ui.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import id.zalnodor.app.databinding.ItemNotificationBinding;
import id.zalnodor.app.model.NotificationItem;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {
    interface Listener { void onClick(NotificationItem item); }
    private final List<NotificationItem> items = new ArrayList<>();
    private final Listener listener;
    NotificationAdapter(Listener listener) { this.listener = listener; }

    void replace(List<NotificationItem> incoming) { items.clear(); items.addAll(incoming); notifyDataSetChanged(); }
    /**
     * start is read before adding so the notified range begins at the old end; for example, 20
     * items plus 10 incoming notifies positions 20 to 29.
     */
    void append(List<NotificationItem> incoming) { int start = items.size(); items.addAll(incoming); notifyItemRangeInserted(start, incoming.size()); }
    int size() { return items.size(); }
    /**
     * Sets the flag on the NotificationItem objects themselves, so any other holder of those
     * objects sees the change.
     */
    void markAllRead() { for (NotificationItem item : items) item.read = true; notifyDataSetChanged(); }

    @NonNull @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        return new Holder(ItemNotificationBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) { holder.bind(items.get(position)); }

    @Override
    public int getItemCount() { return items.size(); }

    class Holder extends RecyclerView.ViewHolder {
        final ItemNotificationBinding b;
        Holder(ItemNotificationBinding binding) { super(binding.getRoot()); b = binding; }
        void bind(NotificationItem item) {
            UiUtils.bindAvatar(itemView.getContext(), b.avatarImage, b.avatarInitial, item.actor);
            b.textMessage.setText(item.actor.name + " " + item.message);
            b.textTime.setText(UiUtils.relativeTime(item.createdAt));
            // Read rows hide the dot and are dimmed to 72% opacity; unread rows show the dot at
            // full opacity.
            b.unreadDot.setVisibility(item.read ? View.GONE : View.VISIBLE);
            b.root.setAlpha(item.read ? 0.72f : 1f);
            b.getRoot().setOnClickListener(v -> listener.onClick(item));
        }
    }
}
