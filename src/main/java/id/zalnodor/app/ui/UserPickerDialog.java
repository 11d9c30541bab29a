/*
 * Shows a dialog for searching users and picking one. Typing schedules a search on a main-thread
 * handler after a 300 ms pause. The search calls the users endpoint and turns each returned object
 * into a User with User.from, and the adapter then replaces its rows with the results. Tapping a
 * row hands that User to the listener and dismisses the dialog. The listener lives only in a
 * field, so a recreated dialog needs reattach before selections reach anyone.
 */
package id.zalnodor.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.DialogUserPickerBinding;
import id.zalnodor.app.databinding.ItemUserPickerBinding;
import id.zalnodor.app.model.User;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPickerDialog extends DialogFragment {
    public interface Listener {
        void onUserSelected(User user);
    }

    /**
     * Bound to the main looper so that debounced searches run on the UI thread, where the binding
     * is touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UserAdapter adapter = new UserAdapter();
    /**
     * Not kept in saved state: it is null after the fragment manager recreates the dialog, until
     * reattach sets it.
     */
    private Listener listener;
    /**
     * Created in onCreateDialog. search reads it, so no search may run before that point.
     */
    private DialogUserPickerBinding binding;
    /**
     * Holds the last scheduled search so the next keystroke can cancel it.
     */
    private Runnable pendingSearch;

    /**
     * Sets the listener directly on the instance rather than through arguments, which is why
     * reattach exists.
     */
    public static UserPickerDialog create(Listener listener) {
        UserPickerDialog dialog = new UserPickerDialog();
        dialog.listener = listener;
        return dialog;
    }

    /**
     * A dialog that the fragment manager made anew (after a rotation, say) has no listener: the
     * screen that shows it hands its listener again under the same tag.
     */
    public static void reattach(FragmentManager manager, String tag, Listener listener) {
        // When nothing is found under the tag, or the fragment is of another type, the call does
        // nothing.
        Fragment restored = manager.findFragmentByTag(tag);
        if (restored instanceof UserPickerDialog) ((UserPickerDialog) restored).listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated before the AlertDialog is built, because the dialog uses its root as the custom
        // view.
        binding = DialogUserPickerBinding.inflate(getLayoutInflater());
        binding.recyclerUsers.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerUsers.setAdapter(adapter);
        binding.inputSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: only search once typing pauses
                if (pendingSearch != null) handler.removeCallbacks(pendingSearch);
                // Example: typing "a" then "b" 100 ms apart cancels the first runnable, so only
                // one request is sent, about 300 ms after the "b".
                pendingSearch = () -> search(s.toString());
                handler.postDelayed(pendingSearch, 300);
            }
            @Override public void afterTextChanged(Editable s) { }
        });
        // Runs an empty query at once so the list has entries before anything is typed.
        search("");
        // A null click handler on the negative button just closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle("Colek Pengguna")
                .setView(binding.getRoot())
                .setNegativeButton("Tutup", null)
                .create();
    }

    /**
     * Shows the progress view, and both the success and error callbacks hide it again.
     */
    private void search(String query) {
        binding.progress.setVisibility(View.VISIBLE);
        Map<String, String> q = new HashMap<>();
        q.put("action", "search");
        q.put("q", query);
        ApiClient.get().get("api/users.php", q, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                binding.progress.setVisibility(View.GONE);
                // A response without a users array produces an empty list, which clears the rows
                // shown before.
                JSONArray array = data.optJSONArray("users");
                List<User> users = new ArrayList<>();
                if (array != null) {
                    // Each element is read with optJSONObject, so a non-object entry becomes a
                    // blank User rather than an exception.
                    for (int i = 0; i < array.length(); i++) users.add(User.from(array.optJSONObject(i)));
                }
                // Replaces the whole list instead of appending, so each search result stands
                // alone.
                adapter.setItems(users);
            }
            @Override public void onError(String message, int statusCode) {
                binding.progress.setVisibility(View.GONE);
                // The dialog may be closed by now, and then has no context to show it in.
                if (isAdded()) UiUtils.toast(requireContext(), message);
            }
        });
    }

    private class UserAdapter extends RecyclerView.Adapter<UserAdapter.Holder> {
        /**
         * The adapter keeps its own list and copies incoming users into it, so the caller's list
         * is not shared.
         */
        private final List<User> items = new ArrayList<>();
        void setItems(List<User> users) {
            items.clear();
            items.addAll(users);
            // Every row is redrawn, since the new results may differ at any position.
            notifyDataSetChanged();
        }
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ItemUserPickerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.bind(items.get(position));
        }
        @Override
        public int getItemCount() { return items.size(); }

        class Holder extends RecyclerView.ViewHolder {
            final ItemUserPickerBinding binding;
            Holder(ItemUserPickerBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
            void bind(User user) {
                // Uses the dialog fragment's context, so binding must happen while the fragment is
                // attached.
                UiUtils.bindAvatar(requireContext(), binding.avatarImage, binding.avatarInitial, user);
                binding.textName.setText(user.name);
                binding.textUsername.setText("@" + user.username);
                // The click handler is set anew on each bind, so a recycled row always selects the
                // user it currently shows.
                binding.getRoot().setOnClickListener(v -> {
                    // The listener is checked for null because a recreated dialog may not have
                    // been reattached. The dialog is dismissed either way.
                    if (listener != null) listener.onUserSelected(user);
                    dismiss();
                });
            }
        }
    }
}
