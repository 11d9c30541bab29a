/*
 * Shows one user's profile as a single scrolling list: a header row followed by that user's posts,
 * fetched page by page. onCreateView resolves the username from the arguments or the session. It
 * stacks the header and post adapters in a ConcatAdapter and starts reload, which requests the
 * profile and the first page together. Header buttons and post actions call back here, post to the
 * API, then patch the shown Profile or Post in place and rebind it. onDestroyView clears binding,
 * the adapters and the loading flag, and the async callbacks check these before touching the UI.
 */
package id.zalnodor.app.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.FragmentProfileBinding;
import id.zalnodor.app.model.Post;
import id.zalnodor.app.model.Profile;
import id.zalnodor.app.ui.adapter.PostAdapter;
import id.zalnodor.app.ui.feed.PostDetailActivity;
import id.zalnodor.app.ui.main.MainActivity;
import id.zalnodor.app.ui.message.ChatActivity;
import id.zalnodor.app.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements PostAdapter.Listener {
    private static final String ARG_USERNAME = "username";
    private static final String ARG_OPEN_EDIT = "open_edit";
    private FragmentProfileBinding binding;
    private ProfileHeaderAdapter headerAdapter;
    private PostAdapter postAdapter;
    private String username = "";
    /**
     * Number of the next page to request; it is reset to 1 on every reset load.
     */
    private int page = 1;
    /**
     * loading blocks overlapping page requests, hasMore set to false stops paging, and openEdit
     * asks for the editor to open once, after the profile comes back editable.
     */
    private boolean loading, hasMore = true, openEdit;
    /**
     * Reloads only when the editor returns RESULT_OK and the view still exists, because binding is
     * null after onDestroyView. The editor opens only on one's own profile, so the reload asks for
     * the session's username, which the save may have changed.
     */
    private final ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { if (result.getResultCode()==Activity.RESULT_OK && binding!=null) { username=ApiClient.get().session().getUsername(); reload(); } });
    /**
     * Whatever result code the detail screen returns, the post list reloads from page 1, as long
     * as the view still exists.
     */
    private final ActivityResultLauncher<Intent> detailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { if (binding!=null) loadPosts(true); });

    /**
     * A null username is stored as "", and onCreateView treats "" as the signed-in user's own
     * profile.
     */
    public static ProfileFragment newInstance(String username, boolean edit) {
        ProfileFragment f=new ProfileFragment(); Bundle b=new Bundle(); b.putString(ARG_USERNAME, username==null?"":username); b.putBoolean(ARG_OPEN_EDIT, edit); f.setArguments(b); return f;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding=FragmentProfileBinding.inflate(inflater, container, false);
        // A missing arguments bundle gives "" and false; the username is trimmed so a blank name
        // counts as empty.
        Bundle b=getArguments(); username=b==null?"":b.getString(ARG_USERNAME, "").trim(); openEdit=b!=null&&b.getBoolean(ARG_OPEN_EDIT, false);
        // Falls back to the session's username; if that is null or blank too, username stays empty
        // and nothing is loaded.
        if(username.isEmpty()){ String u=ApiClient.get().session().getUsername(); username=u==null?"":u.trim(); }
        headerAdapter=new ProfileHeaderAdapter(new ProfileHeaderAdapter.Listener(){
            @Override public void onAction(Profile p){ profileAction(p); }
            @Override public void onMessage(Profile p){ openProfileMessage(p); }
            // Passes reload to the dialog so it can refresh the header and posts afterwards.
            @Override public void onVerification(Profile p){ PremiumVerificationDialog.show(requireActivity(), ProfileFragment.this::reload); }
        });
        postAdapter=new PostAdapter(this);
        // The header adapter has zero or one item, so adapter positions and the total count
        // include the header row once the profile is loaded.
        binding.recyclerProfile.setAdapter(new ConcatAdapter(headerAdapter, postAdapter));
        LinearLayoutManager lm=new LinearLayoutManager(requireContext()); binding.recyclerProfile.setLayoutManager(lm);
        binding.swipeRefresh.setOnRefreshListener(this::reload);
        // Loads the next page when scrolling down and the last visible position is within the
        // final three items. For example, a header plus 20 posts gives 21 items, so loading starts
        // once position 18 is visible.
        binding.recyclerProfile.addOnScrollListener(new RecyclerView.OnScrollListener(){ @Override public void onScrolled(RecyclerView rv,int dx,int dy){ if(dy>0&&hasMore&&!loading&&rv.getAdapter()!=null&&lm.findLastVisibleItemPosition()>=rv.getAdapter().getItemCount()-3) loadPosts(false); }});
        // With no username at all, no request is made; the refresh indicator is switched off and
        // the user is told to sign in again.
        if(username.isEmpty()){ binding.swipeRefresh.setRefreshing(false); UiUtils.toast(requireContext(), "Profil belum dapat dimuat. Silakan masuk kembali."); }
        else reload();
        return binding.getRoot();
    }

    /**
     * The profile and the first page are requested in parallel, and neither waits for the other.
     */
    private void reload(){ loadProfile(); loadPosts(true); }
    /**
     * Only this request drives the swipe indicator; pages load without it. On success the header
     * is filled and the title becomes "@" plus the username when hosted by MainActivity. A visit
     * is recorded only when signed in and the session's user id differs from the profile's.
     * openEdit is cleared before the editor launches, so later reloads never reopen it. Results
     * arriving after the view is destroyed or the fragment is detached are dropped.
     */
    private void loadProfile(){ if(binding==null||username.isEmpty()) return; binding.swipeRefresh.setRefreshing(true); Map<String,String> q=new HashMap<>(); q.put("action","view"); q.put("username",username); ApiClient.get().get("api/profiles.php", q, new ApiCallback(){ @Override public void onSuccess(JSONObject d,String m){ if(binding==null||!isAdded()) return; Profile p=Profile.from(d.optJSONObject("profile")); headerAdapter.setProfile(p); binding.swipeRefresh.setRefreshing(false); if(requireActivity() instanceof MainActivity) ((MainActivity)requireActivity()).setPageTitle("@"+p.username); if(ApiClient.get().session().isLoggedIn()&&ApiClient.get().session().getUserId()!=p.id) recordVisit(p.id); if(openEdit&&p.canEdit){ openEdit=false; editLauncher.launch(new Intent(requireContext(), EditProfileActivity.class)); } } @Override public void onError(String msg,int status){ if(binding==null||!isAdded()) return; binding.swipeRefresh.setRefreshing(false); UiUtils.toast(requireContext(), msg); } }); }
    /**
     * A reset arriving while a page is in flight is dropped by the loading guard. onDestroyView
     * clears loading, and an answer meant for the list of a view that is gone is dropped, so a new
     * view starts again from page 1. page advances only on success, so a failed page is retried
     * with the same number. A missing "pagination" object ends paging.
     */
    private void loadPosts(boolean reset){ if(binding==null||loading||username.isEmpty()) return; if(reset){page=1;hasMore=true;} if(!hasMore) return; loading=true; PostAdapter target=postAdapter; Map<String,String>q=new HashMap<>(); q.put("action","user_posts"); q.put("username",username); q.put("page",String.valueOf(page)); ApiClient.get().get("api/posts.php", q, new ApiCallback(){ @Override public void onSuccess(JSONObject d,String m){ if(target!=postAdapter) return; loading=false; if(binding==null)return; JSONArray arr=d.optJSONArray("posts"); List<Post>items=new ArrayList<>(); if(arr!=null)for(int i=0;i<arr.length();i++)items.add(Post.from(arr.optJSONObject(i))); if(reset)postAdapter.replace(items); else postAdapter.append(items); JSONObject pg=d.optJSONObject("pagination"); hasMore=pg!=null&&pg.optBoolean("has_more"); if(hasMore)page++; } @Override public void onError(String msg,int status){ if(target==postAdapter) loading=false; if(isAdded()) UiUtils.toast(requireContext(), msg); } }); }
    /**
     * The outcome is ignored either way.
     */
    private void recordVisit(int id){ Map<String,String>b=new HashMap<>(); b.put("user_id",String.valueOf(id)); ApiClient.get().post("api/profiles.php?action=visit", b, new SilentCallback()); }
    /**
     * requireLogin returning false stops here; otherwise the chat opens with the profile's id and
     * name as recipient.
     */
    private void openProfileMessage(Profile p){ if(!UiUtils.requireLogin(requireActivity()))return; Intent i=new Intent(requireContext(), ChatActivity.class); i.putExtra(ChatActivity.EXTRA_RECIPIENT_ID,p.id); i.putExtra(ChatActivity.EXTRA_RECIPIENT_NAME,p.name); startActivity(i); }
    /**
     * On one's own profile the action opens the editor. Otherwise it toggles following, with no
     * optimistic change: the server's is_following and followers_count are written into the same
     * Profile, which is then rebound. The null check skips the rebind once the view is gone.
     */
    private void profileAction(Profile p){ if(p.canEdit){ editLauncher.launch(new Intent(requireContext(), EditProfileActivity.class)); return; } if(!UiUtils.requireLogin(requireActivity())) return; Map<String,String>b=new HashMap<>(); b.put("user_id",String.valueOf(p.id)); ApiClient.get().post("api/follows.php?action=toggle", b, new ApiCallback(){ @Override public void onSuccess(JSONObject d,String m){ p.isFollowing=d.optBoolean("is_following"); p.followers=d.optInt("followers_count"); if(headerAdapter!=null) headerAdapter.setProfile(p); } @Override public void onError(String msg,int status){ if(isAdded()) UiUtils.toast(requireContext(), msg); } }); }

    /**
     * Launched through detailLauncher so that returning from the detail screen reloads the posts.
     */
    @Override public void onOpen(Post post){ Intent i=new Intent(requireContext(), PostDetailActivity.class); i.putExtra(PostDetailActivity.EXTRA_POST_ID, post.id); detailLauncher.launch(i); }
    /**
     * A JSON null my_reaction becomes "", meaning no reaction. Like and dislike counts change only
     * when a "counts" object is present; otherwise the old counts stay.
     */
    @Override public void onReaction(Post post,String reaction){ if(!UiUtils.requireLogin(requireActivity()))return; Map<String,String>b=new HashMap<>(); b.put("post_id",String.valueOf(post.id)); b.put("reaction",reaction); ApiClient.get().post("api/reactions.php", b, new ApiCallback(){ @Override public void onSuccess(JSONObject d,String m){ post.myReaction=d.isNull("my_reaction")?"":d.optString("my_reaction"); JSONObject c=d.optJSONObject("counts"); if(c!=null){post.likes=c.optInt("like");post.dislikes=c.optInt("dislike");} if(postAdapter!=null)postAdapter.updatePost(post); } @Override public void onError(String msg,int status){ if(isAdded()) UiUtils.toast(requireContext(), msg); } }); }
    /**
     * On a profile page the follow action of any post targets the profile owner shown in the
     * header, and it does nothing until the profile has loaded.
     */
    @Override public void onFollow(Post post){ Profile p=headerAdapter==null?null:headerAdapter.getProfile(); if(p!=null) profileAction(p); }
    /**
     * The share count falls back to the old count plus one when shares_count is missing, and it is
     * updated before the isAdded check, so the model changes even if the chooser is skipped.
     * Without a share_url, a fallback address is built from publicUuid, or from the numeric id
     * when publicUuid is null or blank (for example, id 42 gives post=42).
     */
    @Override public void onShare(Post post){ if(!UiUtils.requireLogin(requireActivity()))return; Map<String,String>b=new HashMap<>(); b.put("post_id",String.valueOf(post.id)); ApiClient.get().post("api/shares.php", b, new ApiCallback(){ @Override public void onSuccess(JSONObject d,String m){ post.shares=d.optInt("shares_count",post.shares+1); if(postAdapter!=null)postAdapter.updatePost(post); if(!isAdded()) return; Intent i=new Intent(Intent.ACTION_SEND); i.setType("text/plain"); String shareUrl=d.isNull("share_url")?"":d.optString("share_url",""); if(shareUrl.trim().isEmpty()){ String shareKey=(post.publicUuid!=null&&!post.publicUuid.trim().isEmpty())?post.publicUuid:String.valueOf(post.id); shareUrl="https://share.example/?post="+shareKey; } i.putExtra(Intent.EXTRA_TEXT,shareUrl); startActivity(Intent.createChooser(i,"Bagikan coretan")); } @Override public void onError(String msg,int status){ if(isAdded()) UiUtils.toast(requireContext(), msg); } }); }
    /**
     * Opens a chat with the post's author and carries the post id along.
     */
    @Override public void onMessage(Post post){ if(!UiUtils.requireLogin(requireActivity()))return; Intent i=new Intent(requireContext(), ChatActivity.class); i.putExtra(ChatActivity.EXTRA_RECIPIENT_ID,post.author.id); i.putExtra(ChatActivity.EXTRA_RECIPIENT_NAME,post.author.name); i.putExtra(ChatActivity.EXTRA_POST_ID,post.id); startActivity(i); }
    /**
     * Navigates only when hosted by MainActivity; in any other host nothing happens.
     */
    @Override public void onProfile(Post post){ if(requireActivity() instanceof MainActivity) ((MainActivity)requireActivity()).showUserProfile(post.author.username); }
    @Override public void onTopic(Post post){ if(requireActivity() instanceof MainActivity) ((MainActivity)requireActivity()).showTopic(post.topic); }
    /**
     * After the server confirms, the post is removed locally and the profile is reloaded so the
     * header's post counter refreshes.
     */
    @Override public void onDelete(Post post){ new AlertDialog.Builder(requireContext()).setTitle("Hapus coretan?").setNegativeButton("Batal",null).setPositiveButton("Hapus",(d,w)->{ Map<String,String>b=new HashMap<>(); b.put("id",String.valueOf(post.id)); ApiClient.get().post("api/posts.php?action=delete", b, new ApiCallback(){ @Override public void onSuccess(JSONObject data,String msg){ if(postAdapter!=null)postAdapter.removePost(post.id); loadProfile(); } @Override public void onError(String msg,int status){ if(isAdded()) UiUtils.toast(requireContext(), msg); } }); }).show(); }
    /**
     * Clearing these makes late callbacks see null and skip UI work; a page still in flight no
     * longer holds back the next view's first load.
     */
    @Override public void onDestroyView(){ binding=null; headerAdapter=null; postAdapter=null; loading=false; super.onDestroyView(); }
    /**
     * No-op callback for requests whose result the screen does not use.
     */
    private static class SilentCallback implements ApiCallback { @Override public void onSuccess(JSONObject data,String message){} @Override public void onError(String message,int statusCode){} }
}
