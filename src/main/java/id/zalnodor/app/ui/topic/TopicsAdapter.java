/*
 * Shows the topic screen's list as one flat list that mixes section titles with topics. setData
 * fills it with a title string, up to ten trending topics, a second title, and up to ten popular
 * topics. Each row's view type depends on whether the item is a String, so the type chosen in
 * getItemViewType picks the holder class created in onCreateViewHolder. Topic rows work out their
 * rank from their place in the list and pass taps on to the Listener given at construction.
 */
package id.zalnodor.app.ui.topic;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import id.zalnodor.app.databinding.ItemTopicBinding;
import id.zalnodor.app.databinding.ItemTopicHeaderBinding;
import id.zalnodor.app.model.Topic;

import java.util.ArrayList;
import java.util.List;

class TopicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0;
    private static final int TOPIC = 1;
    /**
     * Holds String entries as section titles and Topic entries as rows, with no other kinds of
     * entry.
     */
    private final List<Object> items = new ArrayList<>();
    private final Listener listener;

    interface Listener { void onTopic(Topic topic); }

    TopicsAdapter(Listener listener) { this.listener = listener; }

    void setData(List<Topic> trending, List<Topic> popular) {
        items.clear();
        items.add("Sedang Trending");
        // The length is capped at ten, so 25 trending topics add only the first ten and 3 add all
        // three; an empty list leaves the title with no rows under it.
        items.addAll(trending.subList(0, Math.min(10, trending.size())));
        items.add("Topik Populer");
        items.addAll(popular.subList(0, Math.min(10, popular.size())));
        // The whole list is replaced, so the full-refresh notification is used rather than
        // per-item ones.
        notifyDataSetChanged();
    }

    @Override public int getItemViewType(int position) {
        // Any item that is not a String is treated as a Topic, and onBindViewHolder casts it on
        // that basis.
        return items.get(position) instanceof String ? HEADER : TOPIC;
    }

    @Override public int getItemCount() { return items.size(); }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        if (type == HEADER) {
            return new HeaderHolder(ItemTopicHeaderBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }
        return new TopicHolder(ItemTopicBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class follows the view type from getItemViewType, so each cast matches the
        // kind of item at that position.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).b.textTitle.setText((String) items.get(position));
        } else {
            ((TopicHolder) holder).bind((Topic) items.get(position), position);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final ItemTopicHeaderBinding b;
        HeaderHolder(ItemTopicHeaderBinding b) { super(b.getRoot()); this.b = b; }
    }

    /**
     * Not static, so bind can read the adapter's items and listener.
     */
    class TopicHolder extends RecyclerView.ViewHolder {
        final ItemTopicBinding b;
        TopicHolder(ItemTopicBinding b) { super(b.getRoot()); this.b = b; }

        void bind(Topic t, int position) {
            // Rank is the position within the section, counted back to the nearest header.
            int rank = 1;
            // For items [title, A, B, title, C], B at position 2 passes A and stops at the title,
            // giving rank 2, while C at position 4 stops at once and stays rank 1.
            for (int i = position - 1; i >= 0; i--) {
                if (items.get(i) instanceof String) break;
                rank++;
            }
            b.textRank.setText(String.valueOf(rank));
            b.textTopic.setText("# " + t.name);
            b.textStats.setText(t.posts + " kiriman · " + t.comments + " komentar · " + t.likes + " suka");
            b.textScore.setText(String.valueOf(t.score));
            // Set on every bind because holders are reused, so the listener always receives the
            // topic currently shown.
            b.getRoot().setOnClickListener(v -> listener.onTopic(t));
        }
    }
}
