/*
 * Lists the user's conversations and opens a ChatActivity for the one tapped. loadConversations
 * fetches the first page and replaces the adapter's list. It runs at creation, on every resume and
 * on swipe-to-refresh, and the loading flag drops any call made while a request is pending.
 */
package id.zalnodor.app.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityMessagesBinding;
import id.zalnodor.app.model.Conversation;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesActivity extends AppCompatActivity {
    private ActivityMessagesBinding binding;
    private ConversationAdapter adapter;
    private boolean loading;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMessagesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        adapter = new ConversationAdapter(this::openConversation);
        binding.recyclerConversations.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerConversations.setAdapter(adapter);
        binding.swipeRefresh.setOnRefreshListener(this::loadConversations);
        loadConversations();
    }

    @Override protected void onResume() {
        super.onResume();
        // Right after onCreate, this call is dropped if the first request is still pending. On
        // later resumes it refreshes the list, for example after returning from a chat.
        if (binding != null) loadConversations();
    }

    private void loadConversations() {
        // A swipe during a pending load returns here with the spinner still showing, and the
        // pending reply turns it off.
        if (loading) return;
        loading = true;
        // The refresh spinner is shown for every load, including those not started by a swipe.
        binding.swipeRefresh.setRefreshing(true);
        Map<String, String> params = new HashMap<>();
        params.put("action", "conversations");
        // Only the first page is requested.
        params.put("page", "1");
        ApiClient.get().get("api/messages.php", params, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                loading = false;
                binding.swipeRefresh.setRefreshing(false);
                JSONArray rows = data.optJSONArray("conversations");
                List<Conversation> items = new ArrayList<>();
                if (rows != null) {
                    for (int i = 0; i < rows.length(); i++) items.add(Conversation.from(rows.optJSONObject(i)));
                }
                adapter.replace(items);
                binding.textEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override public void onError(String message, int statusCode) {
                loading = false;
                binding.swipeRefresh.setRefreshing(false);
                UiUtils.toast(MessagesActivity.this, message);
            }
        });
    }

    /**
     * Both ids are passed so ChatActivity can load by conversation and send to the recipient, and
     * the name titles the chat until the thread loads.
     */
    private void openConversation(Conversation conversation) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CONVERSATION_ID, conversation.id);
        intent.putExtra(ChatActivity.EXTRA_RECIPIENT_ID, conversation.recipient.id);
        intent.putExtra(ChatActivity.EXTRA_RECIPIENT_NAME, conversation.recipient.name);
        startActivity(intent);
    }
}
