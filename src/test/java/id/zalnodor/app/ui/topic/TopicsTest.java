/*
 * Robolectric tests that seed posts through Portal, open the main screen's topics tab and read its
 * rendered rows back as text. Posts must be created before topicsTab() is called, because it
 * builds a new MainActivity and waits for that screen's list to load. lines() turns the adapter
 * into one string per row, and rank() finds a row's rank within one section. The first test checks
 * ranking in both sections, and the second clicks a topic row and checks that the feed tab opens
 * filtered to that topic.
 */
package id.zalnodor.app.ui.topic;

import static id.zalnodor.app.Portal.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.zalnodor.app.Portal;
import id.zalnodor.app.R;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityMainBinding;
import id.zalnodor.app.databinding.FragmentFeedBinding;
import id.zalnodor.app.databinding.FragmentTopicsBinding;
import id.zalnodor.app.databinding.ItemTopicBinding;
import id.zalnodor.app.databinding.ItemTopicHeaderBinding;
import id.zalnodor.app.ui.feed.FeedFragment;
import id.zalnodor.app.ui.main.MainActivity;

/**
 * The topics tab, computed by the portal from stored posts, and a topic's own feed.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    /**
     * Set only by topicsTab(), so shown() and the toolbar and bottom navigation checks must run
     * after it.
     */
    private MainActivity main;
    private ActivityMainBinding mainBinding;

    @Before
    public void setUp() {
        Portal.fresh();
    }

    private static int createPost(String topic) {
        // Returns the new post's id, which the first test passes as a string to the reaction and
        // comment calls.
        return Portal.createPost(topic, "Coretan " + topic);
    }

    private Fragment shown() {
        return Portal.shown(main);
    }

    /** Opens the topics tab of a new main screen once its list has loaded. */
    private RecyclerView topicsTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        mainBinding = ActivityMainBinding.bind(Portal.content(main));
        mainBinding.bottomNav.setSelectedItemId(R.id.nav_topics);
        RecyclerView list = FragmentTopicsBinding.bind(shown().requireView()).recyclerTopics;
        // More than two items means the two section headers plus at least one topic row have been
        // bound.
        Portal.await(() -> list.getAdapter().getItemCount() > 2);
        return list;
    }

    /** Each row as the user reads it: a section title, or "rank|topic|stats". */
    private static List<String> lines(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Portal.row(list, i);
            // View type 0 is read as a section header; any other type is read as a topic row,
            // giving for example "1|# pbkucing|3 kiriman · 0 komentar · 0 suka".
            if (list.getAdapter().getItemViewType(i) == 0) {
                out.add(ItemTopicHeaderBinding.bind(row).textTitle.getText().toString());
            } else {
                ItemTopicBinding t = ItemTopicBinding.bind(row);
                out.add(t.textRank.getText() + "|" + t.textTopic.getText() + "|" + t.textStats.getText());
            }
        }
        return out;
    }

    private static int rank(List<String> section, String topicAndStats) {
        for (String line : section) {
            // Matching the suffix after a pipe leaves the rank before the first pipe, so "2|#
            // pbikan|…" parses to 2.
            if (line.endsWith("|" + topicAndStats)) return Integer.parseInt(line.split("\\|")[0]);
        }
        // fail throws, so the return below only satisfies the compiler.
        fail(topicAndStats + " not in " + section);
        return 0;
    }

    @Test
    public void topicsTabRanksTheTopicsOfStoredPostsInBothSections() {
        Portal.signUp("pb_sinta");
        createPost("pbkucing");
        createPost("pbkucing");
        createPost("pbkucing");
        String ikan = String.valueOf(createPost("pbikan"));
        call(true, "api/reactions.php", "post_id", ikan, "reaction", "like");
        call(true, "api/comments.php?action=create", "post_id", ikan, "comment_type", "text", "body", "Ikannya lucu");

        List<String> rows = lines(topicsTab());
        int popular = rows.indexOf("Topik Populer");
        assertEquals("Sedang Trending", rows.get(0));
        // Headers sit at index 0 and at popular, so popular > 2 means the trending section holds
        // at least two topic rows.
        assertTrue(popular > 2);
        // The two subLists leave out both headers: trending rows lie between them, popular rows
        // follow the second.
        for (List<String> section : List.of(rows.subList(1, popular), rows.subList(popular + 1, rows.size()))) {
            // Each section counts its own ranks from 1.
            for (int i = 0; i < section.size(); i++) assertTrue(section.get(i).startsWith((i + 1) + "|"));
            int kucing = rank(section, "# pbkucing|3 kiriman · 0 komentar · 0 suka");
            int fish = rank(section, "# pbikan|1 kiriman · 1 komentar · 1 suka");
            // Three plain posts outrank one post with one comment and one like, in both sections.
            assertTrue(kucing < fish);
        }
    }

    @Test
    public void tappingATopicOpensThatTopicsFeedEvenForAGuest() {
        Portal.signUp("pb_tomi");
        createPost("pbhujan");
        createPost("pbhujan");
        createPost("pbpelangi");
        // Clearing the session after seeding makes the tab load as a guest.
        ApiClient.get().logoutLocal();

        RecyclerView list = topicsTab();
        List<String> rows = lines(list);
        int position = 0;
        while (!rows.get(position).contains("|# pbhujan|")) position++;
        Portal.row(list, position).performClick();

        Fragment feed = shown();
        assertTrue(feed instanceof FeedFragment);
        assertEquals("Zalnodor", mainBinding.toolbar.getTitle().toString());
        assertTrue(mainBinding.bottomNav.getMenu().findItem(R.id.nav_feed).isChecked());
        FragmentFeedBinding f = FragmentFeedBinding.bind(feed.requireView());
        assertEquals("# pbhujan ×", f.chipTopic.getText().toString());
        // Exactly two posts means only the pbhujan posts are listed and the pbpelangi post is
        // filtered out.
        Portal.await(() -> f.recyclerPosts.getAdapter().getItemCount() == 2);
    }
}
