/*
 * Robolectric tests that drive the chat screen, the conversation list and the main screen's badge
 * against the Portal helper, which is reset before every test. member() and Portal.signUp create
 * accounts, and signIn or logoutLocal decides who is acting. send() seeds messages as the
 * signed-in account without going through the UI. Each test first builds the data it needs, then
 * opens a screen and uses Portal.await to wait until the asynchronous load shows the expected rows
 * or text. Only after that wait does it assert anything.
 */
package id.zalnodor.app.ui.message;

import static id.zalnodor.app.Portal.call;
import static id.zalnodor.app.Portal.createPost;
import static id.zalnodor.app.Portal.row;
import static id.zalnodor.app.Portal.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import id.zalnodor.app.Portal;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityChatBinding;
import id.zalnodor.app.databinding.ActivityMainBinding;
import id.zalnodor.app.databinding.ActivityMessagesBinding;
import id.zalnodor.app.databinding.ItemConversationBinding;
import id.zalnodor.app.databinding.ItemDirectMessageBinding;
import id.zalnodor.app.ui.feed.PostDetailActivity;
import id.zalnodor.app.ui.main.MainActivity;

/**
 * Direct messages: the chat screen, the conversation list and the unread badge of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() {
        // Runs before every test, so exact counts such as conversations(1) or a badge of "3" see
        // only the accounts and messages made in that test.
        Portal.fresh();
    }

    /** Registers an account and signs out again; gives its id. */
    private static int member(String username) {
        Portal.signUp(username);
        // The id is read before logoutLocal, while the session still belongs to the account that
        // was just created.
        int id = ApiClient.get().session().getUserId();
        // Only the local session is dropped; the account stays on the portal for a later signIn or
        // as a message recipient.
        ApiClient.get().logoutLocal();
        return id;
    }

    private static void send(int recipientId, String body) {
        // Seeds a message as whoever is signed in, straight through the endpoint. The name/value
        // pairs after the path are the request's fields.
        call(true, "api/messages.php?action=send", "recipient_id", String.valueOf(recipientId), "body", body);
    }

    /**
     * Carries only the recipient; callers chain EXTRA_POST_ID onto the returned intent when a post
     * should be attached.
     */
    private static Intent chatWith(int recipientId) {
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_RECIPIENT_ID, recipientId);
    }

    /**
     * Opens a chat. Its binding is taken before the first layout: once message rows are laid out,
     * a row's postContext would be found before the screen's own.
     */
    private static ActivityChatBinding chat(Intent intent) {
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, intent).create();
        ActivityChatBinding b = ActivityChatBinding.bind(Portal.content(screen.get()));
        screen.start().postCreate(null).resume().visible();
        return b;
    }

    private static ActivityMessagesBinding conversations(int n) {
        ActivityMessagesBinding m = ActivityMessagesBinding.bind(Portal.content(
                Robolectric.buildActivity(MessagesActivity.class).setup().get()));
        // The list fills asynchronously after setup(), so rows are read only once the adapter
        // holds exactly n conversations.
        Portal.await(() -> count(m.recyclerConversations) == n);
        return m;
    }

    private static int count(RecyclerView list) {
        // Counts adapter items, not laid-out children, so it also covers rows that are scrolled
        // off screen.
        return list.getAdapter().getItemCount();
    }

    private static String text(View view) {
        // Callers pass TextViews or EditTexts, which are TextViews, so the cast holds.
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void messageSentInChatIsListedUnreadForTheRecipient() {
        // The recipient is created and signed out first, so pb_dodi is the sender when the chat
        // opens.
        int rani = member("pb_rani");
        Portal.signUp("pb_dodi");
        ActivityChatBinding c = chat(chatWith(rani));
        // The recipient's handle appearing shows the load has finished; with no messages yet, the
        // empty text is visible.
        Portal.await(() -> text(c.textRecipient).equals("@pb_rani"));
        assertEquals(View.VISIBLE, c.textEmpty.getVisibility());

        c.inputMessage.setText("Halo Rani, apa kabar?");
        c.btnSend.performClick();
        Portal.await(() -> count(c.recyclerMessages) == 1);
        // A successful send clears the input and adds the message as the only row.
        assertEquals("", text(c.inputMessage));
        assertEquals("Halo Rani, apa kabar?", text(ItemDirectMessageBinding.bind(row(c.recyclerMessages, 0)).textBody));

        // Switching to the recipient makes the conversation list show the thread from her side.
        signIn("pb_rani");
        ItemConversationBinding r = ItemConversationBinding.bind(row(conversations(1).recyclerConversations, 0));
        assertEquals("Pengguna pb_dodi", text(r.textName));
        assertEquals("Halo Rani, apa kabar?", text(r.textPreview));
        // One message she has not read gives an unread count of "1".
        assertEquals("1", text(r.textUnread));
        assertEquals(View.VISIBLE, r.textUnread.getVisibility());
    }

    @Test
    public void mainBadgeSumsTheUnreadOfEveryConversation() {
        // pb_eko sends 2 messages and pb_fani sends 1, so pb_sari has two conversations. The badge
        // must show the sum 2 + 1 = 3, not the conversation count 2.
        int sari = member("pb_sari");
        Portal.signUp("pb_eko");
        send(sari, "Pesan pertama");
        send(sari, "Pesan kedua");
        Portal.signUp("pb_fani");
        send(sari, "Halo dari Fani");

        signIn("pb_sari");
        ActivityMainBinding main = ActivityMainBinding.bind(Portal.content(
                Robolectric.buildActivity(MainActivity.class).setup().get()));
        // The badge stays hidden until the unread total arrives, so its becoming visible marks the
        // load.
        Portal.await(() -> main.textMessageBadge.getVisibility() == View.VISIBLE);
        assertEquals("3", text(main.textMessageBadge));
    }

    @Test
    public void openingAThreadMarksItRead() {
        int tia = member("pb_tia");
        Portal.signUp("pb_umar");
        send(tia, "Sudah lihat coretanku?");

        signIn("pb_tia");
        ActivityMessagesBinding m = conversations(1);
        row(m.recyclerConversations, 0).performClick();
        // Robolectric records the started intent instead of launching it, so the test opens the
        // chat itself from that intent.
        Intent open = shadowOf((MessagesActivity) m.getRoot().getContext()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ActivityChatBinding c = chat(open);
        // Waiting for the thread to load ensures it has been fetched, and so marked read, before
        // the list is opened again.
        Portal.await(() -> count(c.recyclerMessages) == 1);
        assertEquals("@pb_umar", text(c.textRecipient));
        // A new MessagesActivity reloads from the portal, so the hidden unread count reflects what
        // the portal now holds.
        ActivityMessagesBinding again = conversations(1);
        assertEquals(View.GONE, ItemConversationBinding.bind(row(again.recyclerConversations, 0)).textUnread.getVisibility());

        // The sender sees the read mark on the message.
        signIn("pb_umar");
        ActivityChatBinding mine = chat(chatWith(tia));
        Portal.await(() -> count(mine.recyclerMessages) == 1);
        // On the sender's side, the time line of a message the recipient has opened ends with the
        // read suffix.
        assertTrue(text(ItemDirectMessageBinding.bind(row(mine.recyclerMessages, 0)).textTime).endsWith(" · Dibaca"));
    }

    @Test
    public void postAttachedToAChatTravelsWithTheFirstMessageOnly() {
        Portal.signUp("pb_gita");
        // The id is read while pb_gita is still signed in, before she creates the post and signs
        // out.
        int gita = ApiClient.get().session().getUserId();
        int postId = createPost("pbsenja", "Senja di pantai");
        ApiClient.get().logoutLocal();

        Portal.signUp("pb_hadi");
        ActivityChatBinding c = chat(chatWith(gita).putExtra(ChatActivity.EXTRA_POST_ID, postId));
        // The post header appears only because EXTRA_POST_ID was given; its topic and caption load
        // asynchronously.
        Portal.await(() -> c.postContext.getVisibility() == View.VISIBLE);
        assertEquals("# pbsenja", text(c.textPostTopic));
        assertEquals("Senja di pantai", text(c.textPostCaption));

        c.inputMessage.setText("Suka sekali coretan ini!");
        c.btnSend.performClick();
        Portal.await(() -> count(c.recyclerMessages) == 1);
        // After the first send, the screen's post header is gone, so the second message is sent
        // without the post.
        assertEquals(View.GONE, c.postContext.getVisibility());
        c.inputMessage.setText("Boleh belajar caranya?");
        c.btnSend.performClick();
        Portal.await(() -> count(c.recyclerMessages) == 2);

        ItemDirectMessageBinding first = ItemDirectMessageBinding.bind(row(c.recyclerMessages, 0));
        assertEquals(View.VISIBLE, first.postContext.getVisibility());
        assertEquals("# pbsenja", text(first.postTopic));
        // Only the first message row carries the post context; the second row hides it.
        assertEquals(View.GONE, ItemDirectMessageBinding.bind(row(c.recyclerMessages, 1)).postContext.getVisibility());
        first.postContext.performClick();
        // Tapping the post in the message starts PostDetailActivity with a non-empty "post_uuid"
        // string extra rather than the int post_id.
        Intent open = shadowOf((ChatActivity) c.getRoot().getContext()).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("post_uuid").length() > 0);
    }

    @Test
    public void pollLeavesOlderMessagesBeingReadInView() {
        int rosa = member("pb_rosa");
        Portal.signUp("pb_joko");
        // All 30 messages exist before the chat opens, so they arrive in one load.
        for (int i = 1; i <= 30; i++) send(rosa, "Pesan ke-" + i);
        ActivityChatBinding c = chat(chatWith(rosa));
        Portal.await(() -> count(c.recyclerMessages) == 30);
        LinearLayoutManager rows = (LinearLayoutManager) c.recyclerMessages.getLayoutManager();
        // After loading, the list shows its newest end: the last visible position is 29, the last
        // index of 30 rows.
        assertEquals(29, rows.findLastVisibleItemPosition());

        c.recyclerMessages.scrollToPosition(0);
        // Advancing the main looper clock by five seconds lets timed work due in that span run,
        // and settle() lets its results land. The first visible row must still be 0, so a refresh
        // does not pull the list back to the bottom.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Portal.settle();
        assertEquals(0, rows.findFirstVisibleItemPosition());
    }

    @Test
    public void threadLandingAfterTheChatClosedIsDropped() {
        Portal.signUp("pb_kiki");
        int kiki = ApiClient.get().session().getUserId();
        int postId = createPost("pbkopi", "Kopi pagi");
        Portal.signUp("pb_lia");
        // The chat is set up and torn down between hold(true) and hold(false). Whatever the screen
        // asked for on opening can therefore complete only after it is destroyed.
        Portal.hold(true);
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class,
                chatWith(kiki).putExtra(ChatActivity.EXTRA_POST_ID, postId)).setup();
        screen.pause().stop().destroy();
        Portal.hold(false);
        Portal.settle();
        // settle() must deliver the late result without throwing, and the activity must remain
        // destroyed.
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void chatRefusesAMissingRecipientAnEmptyMessageAndOneself() {
        // Without EXTRA_RECIPIENT_ID the chat finishes at once and shows an invalid-recipient
        // toast.
        ChatActivity nobody = Robolectric.buildActivity(ChatActivity.class).setup().get();
        assertTrue(nobody.isFinishing());
        assertEquals("Pengguna tujuan tidak valid.", ShadowToast.getTextOfLatestToast());

        Portal.signUp("pb_indah");
        ActivityChatBinding c = chat(chatWith(ApiClient.get().session().getUserId()));
        // For the signed-in account's own id, the refusal toast comes asynchronously after
        // opening, so it is awaited.
        Portal.await(() -> "Anda tidak dapat mengirim pesan ke diri sendiri.".equals(ShadowToast.getTextOfLatestToast()));
        // Whitespace-only text is rejected on the spot, so the toast is asserted without waiting.
        c.inputMessage.setText("   ");
        c.btnSend.performClick();
        assertEquals("Pesan tidak boleh kosong.", ShadowToast.getTextOfLatestToast());

        // Resetting toasts keeps the final check from passing on the toast shown when the chat
        // opened.
        ShadowToast.reset();
        c.inputMessage.setText("Catatan untuk diri sendiri");
        c.btnSend.performClick();
        // The send button being enabled again marks the portal's reply as handled. The refused
        // text stays in the input and no row is added.
        Portal.await(() -> c.btnSend.isEnabled());
        assertEquals("Anda tidak dapat mengirim pesan ke diri sendiri.", ShadowToast.getTextOfLatestToast());
        assertEquals("Catatan untuk diri sendiri", text(c.inputMessage));
        assertEquals(0, count(c.recyclerMessages));
    }
}
