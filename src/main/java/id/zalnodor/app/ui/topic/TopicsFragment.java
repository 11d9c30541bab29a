/*
 * Shows the trending and popular topics from the topics endpoint in a pull-to-refresh list.
 * onCreateView inflates the binding, attaches a TopicsAdapter whose taps open the topic through
 * MainActivity, and starts the first load. Each load turns the refresh spinner on and asks
 * ApiClient for the data. Its callback either turns the two JSON arrays into Topic lists for the
 * adapter or shows the error message. onDestroyView clears the binding, and both callbacks check
 * for that before they touch the views.
 */
package id.zalnodor.app.ui.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.FragmentTopicsBinding;
import id.zalnodor.app.model.Topic;
import id.zalnodor.app.ui.main.MainActivity;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicsFragment extends Fragment {
    private FragmentTopicsBinding binding;
    private TopicsAdapter adapter;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTopicsBinding.inflate(inflater, container, false);
        adapter = new TopicsAdapter(topic -> {
            // When the host activity is not a MainActivity, a tap does nothing.
            if (requireActivity() instanceof MainActivity) ((MainActivity) requireActivity()).showTopic(topic.name);
        });
        binding.recyclerTopics.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerTopics.setAdapter(adapter);
        binding.swipeRefresh.setOnRefreshListener(this::load);
        // Called after the adapter is attached, because the success callback fills that adapter.
        load();
        return binding.getRoot();
    }

    private void load() {
        // Turned on for the first load as well as for pulls, and each callback turns it off again.
        binding.swipeRefresh.setRefreshing(true);
        ApiClient.get().get("api/topics.php", null, new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) {
                // The answer can land after onDestroyView has cleared binding.
                if (binding == null) return;
                binding.swipeRefresh.setRefreshing(false);
                // A missing array gives an empty list, so that section shows only its title.
                adapter.setData(parse(data.optJSONArray("trending")), parse(data.optJSONArray("popular")));
            }
            @Override public void onError(String message, int statusCode) {
                if (binding == null) return;
                binding.swipeRefresh.setRefreshing(false);
                UiUtils.toast(requireContext(), message);
            }
        });
    }

    @Override public void onDestroyView() {
        // Cleared before super so that late callbacks see null and return early.
        binding = null;
        super.onDestroyView();
    }

    private List<Topic> parse(JSONArray array) {
        List<Topic> topics = new ArrayList<>();
        // A missing array gives an empty list rather than null, so setData can always read its
        // size.
        if (array == null) return topics;
        for (int i = 0; i < array.length(); i++) topics.add(Topic.from(array.optJSONObject(i)));
        return topics;
    }
}
