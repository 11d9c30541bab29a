/*
 * Shows one direct-message thread and sends replies, optionally with a post attached as context.
 * onCreate reads the target from the intent extras, and loadThread fetches the thread and fills
 * DirectMessageAdapter. A handler-driven poll repeats that fetch every five seconds between
 * onStart and onStop. Loading and sending share conversationId, recipientId and pendingPostId,
 * which are refreshed from each server reply. The loading flag keeps at most one thread request in
 * flight, and a pending post stays above the input until a send succeeds or the user removes it.
 */
package id.zalnodor.app.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityChatBinding;
import id.zalnodor.app.model.DirectMessage;
import id.zalnodor.app.model.MessagePost;
import id.zalnodor.app.model.User;
import id.zalnodor.app.ui.feed.PostDetailActivity;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {
    public static final String EXTRA_RECIPIENT_ID = "recipient_id";
    public static final String EXTRA_RECIPIENT_NAME = "recipient_name";
    public static final String EXTRA_CONVERSATION_ID = "conversation_id";
    public static final String EXTRA_POST_ID = "post_id";

    private ActivityChatBinding binding;
    private DirectMessageAdapter adapter;
    /**
     * Zero means unknown. Either this or recipientId must be positive for the screen to stay open,
     * and the server's conversation_id replaces it after a load or send.
     */
    private int conversationId;
    private int recipientId;
    /**
     * Id of the post to attach to the next message, with zero meaning none; clearContext resets it
     * so later loads and sends omit post_id.
     */
    private int pendingPostId;
    private MessagePost pendingPost;
    private boolean loading;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Refreshes the thread every five seconds while the screen is visible.
    private final Runnable poll = new Runnable() {
        @Override public void run() {
            loadThread(false);
            handler.postDelayed(this, 5000);
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        conversationId = getIntent().getIntExtra(EXTRA_CONVERSATION_ID, 0);
        recipientId = getIntent().getIntExtra(EXTRA_RECIPIENT_ID, 0);
        pendingPostId = getIntent().getIntExtra(EXTRA_POST_ID, 0);
        String name = getIntent().getStringExtra(EXTRA_RECIPIENT_NAME);
        binding.toolbar.setTitle(name == null || name.isEmpty() ? "Pesan Langsung" : name);
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short thread against the input at the bottom, as in a
        // chat.
        layoutManager.setStackFromEnd(true);
        adapter = new DirectMessageAdapter(this::openPost);
        binding.recyclerMessages.setLayoutManager(layoutManager);
        binding.recyclerMessages.setAdapter(adapter);
        binding.btnSend.setOnClickListener(v -> sendMessage());
        binding.btnRemoveContext.setOnClickListener(v -> clearContext());
        binding.postContext.setOnClickListener(v -> {
            if (pendingPost != null) openPost(pendingPost);
        });

        // The listeners are already attached, but finishing here skips the first load, since with
        // both ids at zero the thread request has nothing to name.
        if (recipientId < 1 && conversationId < 1) {
            UiUtils.toast(this, "Pengguna tujuan tidak valid.");
            finish();
            return;
        }
        loadThread(true);
    }

    @Override protected void onStart() {
        super.onStart();
        // Removing first keeps a repeated onStart from starting a second polling chain. The first
        // poll runs five seconds after start because onCreate has already loaded.
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, 5000);
    }

    @Override protected void onStop() {
        handler.removeCallbacks(poll);
        super.onStop();
    }

    private void loadThread(boolean visible) {
        // A poll or post-send reload that arrives while a request is pending is dropped rather
        // than queued, so only the pending reply updates the screen.
        if (loading) return;
        loading = true;
        if (visible) binding.progress.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("action", "thread");
        // An existing conversation is addressed by its id, and the recipient id is sent only while
        // no conversation id is known.
        if (conversationId > 0) params.put("conversation_id", String.valueOf(conversationId));
        else params.put("recipient_id", String.valueOf(recipientId));
        if (pendingPostId > 0) params.put("post_id", String.valueOf(pendingPostId));
        ApiClient.get().get("api/messages.php", params, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                loading = false;
                // The answer can land after the screen is destroyed, when Glide refuses to load
                // into it.
                if (isDestroyed()) return;
                binding.progress.setVisibility(View.GONE);
                // Each value falls back to the current one, so a reply with no conversation id or
                // a recipient id of zero does not erase what the intent gave.
                conversationId = data.optInt("conversation_id", conversationId);
                User recipient = User.from(data.optJSONObject("recipient"));
                recipientId = recipient.id > 0 ? recipient.id : recipientId;
                binding.toolbar.setTitle(recipient.name == null || recipient.name.isEmpty() ? "Pesan Langsung" : recipient.name);
                binding.textRecipient.setText("@" + (recipient.username == null ? "" : recipient.username));
                JSONArray rows = data.optJSONArray("messages");
                List<DirectMessage> messages = new ArrayList<>();
                if (rows != null) {
                    for (int i = 0; i < rows.length(); i++) messages.add(DirectMessage.from(rows.optJSONObject(i)));
                }
                // Only a load with the spinner, or a poll while the newest message is in view,
                // moves to the end, so older messages being read stay in view.
                boolean toEnd = visible || !binding.recyclerMessages.canScrollVertically(1);
                adapter.replace(messages);
                binding.textEmpty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                MessagePost post = MessagePost.from(data.optJSONObject("context_post"));
                // The preview appears only while a post is still pending, so after clearContext
                // any context_post in a later poll is ignored.
                if (post != null && pendingPostId > 0) showContext(post);
                // Posting defers the scroll until the RecyclerView has laid out the replaced list
                // and the last index exists; toEnd was read before replace, so it reflects the old
                // scroll position.
                binding.recyclerMessages.post(() -> {
                    if (toEnd && adapter.getItemCount() > 0) binding.recyclerMessages.scrollToPosition(adapter.getItemCount() - 1);
                });
            }

            @Override public void onError(String message, int statusCode) {
                loading = false;
                binding.progress.setVisibility(View.GONE);
                UiUtils.toast(ChatActivity.this, message);
            }
        });
    }

    private void sendMessage() {
        // Trimming makes a body of only spaces count as empty, so it is rejected with a toast.
        String body = binding.inputMessage.getText() == null ? "" : binding.inputMessage.getText().toString().trim();
        if (body.isEmpty()) {
            UiUtils.toast(this, "Pesan tidak boleh kosong.");
            return;
        }
        // The button stays disabled until the reply arrives, so repeated taps cannot send the same
        // text twice; both callbacks enable it again.
        binding.btnSend.setEnabled(false);
        Map<String, String> fields = new HashMap<>();
        // Sending always addresses the recipient id, which loadThread keeps updated from each
        // reply.
        fields.put("recipient_id", String.valueOf(recipientId));
        fields.put("body", body);
        if (pendingPostId > 0) fields.put("post_id", String.valueOf(pendingPostId));
        ApiClient.get().post("api/messages.php?action=send", fields, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                binding.btnSend.setEnabled(true);
                binding.inputMessage.setText("");
                conversationId = data.optInt("conversation_id", conversationId);
                // The post goes with this message only. Clearing it first means the reload below
                // neither sends post_id nor shows the preview again, and its spinner flag scrolls
                // to the newest message.
                clearContext();
                loadThread(true);
            }

            @Override public void onError(String message, int statusCode) {
                binding.btnSend.setEnabled(true);
                UiUtils.toast(ChatActivity.this, message);
            }
        });
    }

    private void showContext(MessagePost post) {
        pendingPost = post;
        pendingPostId = post.id;
        binding.postContext.setVisibility(View.VISIBLE);
        binding.textPostTopic.setText("# " + post.topic);
        binding.textPostCaption.setText(post.caption == null || post.caption.isEmpty() ? "Lihat coretan" : post.caption);
        Glide.with(this).load(ApiClient.get().absoluteUrl(post.drawingPath)).centerCrop().into(binding.imagePost);
    }

    private void clearContext() {
        pendingPost = null;
        pendingPostId = 0;
        binding.postContext.setVisibility(View.GONE);
    }

    private void openPost(MessagePost post) {
        if (post == null) return;
        Intent intent = new Intent(this, PostDetailActivity.class);
        // The uuid is preferred, and the numeric id is used only when the post has no uuid.
        if (post.uuid == null || post.uuid.isEmpty()) intent.putExtra(PostDetailActivity.EXTRA_POST_ID, post.id);
        else intent.putExtra(PostDetailActivity.EXTRA_POST_UUID, post.uuid);
        startActivity(intent);
    }
}
