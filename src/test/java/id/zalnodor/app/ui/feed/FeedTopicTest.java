/*
 * Checks that tapping a post's topic in the feed narrows the list to that topic, and that the
 * topic chip clears the filter again. The test reads the PostAdapter's items directly and waits
 * with Portal.await until they match.
 */
package id.zalnodor.app.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.zalnodor.app.Portal;
import id.zalnodor.app.databinding.FragmentFeedBinding;
import id.zalnodor.app.databinding.ItemPostBinding;
import id.zalnodor.app.model.Post;
import id.zalnodor.app.ui.adapter.PostAdapter;
import id.zalnodor.app.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedTopicTest {

    @Before
    public void setUp() {
        Portal.fresh();
    }

    /**
     * The helper returns true only for a non-empty list in which every post has the topic. An
     * empty adapter gives false, so a wait on a list that was cleared and has not yet reloaded
     * does not pass early.
     */
    private static boolean allOfTopic(PostAdapter adapter, String topic) {
        for (Post post : adapter.getItems()) if (!topic.equals(post.topic)) return false;
        return !adapter.getItems().isEmpty();
    }

    @Test
    public void postTopicFiltersTheFeedAndTheChipClearsIt() {
        Portal.signUp("topik_tari");
        Portal.createPost("chiplain", "Coretan lain");
        Portal.createPost("chipkucing", "Coretan kucing");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentFeedBinding feed = FragmentFeedBinding.bind(Portal.shown(main).requireView());
        RecyclerView list = feed.recyclerPosts;
        PostAdapter adapter = (PostAdapter) list.getAdapter();
        // The test waits for two items and for row 0 to be laid out, because its view holder is
        // clicked next.
        Portal.await(() -> adapter.getItemCount() >= 2 && list.findViewHolderForAdapterPosition(0) != null);
        // The newest post is first, so the post created last, with the topic "chipkucing", is at
        // position 0.
        assertEquals("chipkucing", adapter.getItems().get(0).topic);

        ItemPostBinding.bind(list.findViewHolderForAdapterPosition(0).itemView).textTopic.performClick();
        Portal.await(() -> allOfTopic(adapter, "chipkucing"));
        assertEquals(View.VISIBLE, feed.chipTopic.getVisibility());
        // The chip is shown only while a topic filter is active; its label is the topic between "#
        // " and "×".
        assertEquals("# chipkucing ×", feed.chipTopic.getText().toString());

        feed.chipTopic.performClick();
        Portal.await(() -> !allOfTopic(adapter, "chipkucing"));
        assertEquals(View.GONE, feed.chipTopic.getVisibility());
        // With the filter cleared, the full newest-first list returns, so the older "chiplain"
        // post is back at position 1.
        assertEquals("chiplain", adapter.getItems().get(1).topic);
        assertTrue(adapter.getItemCount() >= 2);
    }
}
