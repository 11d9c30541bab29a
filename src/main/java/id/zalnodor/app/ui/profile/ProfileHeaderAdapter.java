/*
 * Renders the profile header as the first row of the list: no row until setProfile is called, then
 * exactly one. setProfile swaps the held Profile and rebinds it. The holder fills names, badge,
 * bio, details, counters and two buttons whose labels and meaning depend on canEdit. Clicks hand
 * the bound Profile back through Listener, so the fragment mutates that same object and passes it
 * to setProfile again.
 */
package id.zalnodor.app.ui.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import id.zalnodor.app.R;
import id.zalnodor.app.databinding.ItemProfileHeaderBinding;
import id.zalnodor.app.model.Profile;
import id.zalnodor.app.model.User;
import id.zalnodor.app.util.UiUtils;

class ProfileHeaderAdapter extends RecyclerView.Adapter<ProfileHeaderAdapter.Holder> {
    interface Listener { void onAction(Profile profile); void onMessage(Profile profile); void onVerification(Profile profile); }
    private final Listener listener;
    private Profile profile;
    ProfileHeaderAdapter(Listener listener){ this.listener=listener; }
    /**
     * notifyDataSetChanged covers both the item count changing from 0 to 1 and a full rebind of
     * the existing row.
     */
    void setProfile(Profile profile){ this.profile=profile; notifyDataSetChanged(); }
    Profile getProfile(){ return profile; }
    @Override public Holder onCreateViewHolder(ViewGroup parent,int type){ return new Holder(ItemProfileHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)); }
    @Override public void onBindViewHolder(Holder holder,int position){ holder.bind(profile); }
    /**
     * Returns 0 before any profile is set, so the list shows posts without an empty header.
     */
    @Override public int getItemCount(){ return profile==null?0:1; }

    class Holder extends RecyclerView.ViewHolder {
        final ItemProfileHeaderBinding binding;
        Holder(ItemProfileHeaderBinding binding){ super(binding.getRoot()); this.binding=binding; }
        void bind(Profile p){
            // UiUtils.bindAvatar takes a User, so the profile's avatar fields are copied into a
            // new one.
            User u=new User(); u.id=p.id; u.name=p.name; u.username=p.username; u.avatarColor=p.avatarColor; u.avatarPath=p.avatarPath;
            UiUtils.bindAvatar(itemView.getContext(), binding.avatarImage, binding.avatarInitial, u);
            binding.textName.setText(p.name);
            // A resource id of 0 clears the badge when a rebound profile is not verified.
            binding.textName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, p.premiumVerified ? R.drawable.ic_verified_blue : 0, 0);
            binding.textName.setCompoundDrawablePadding(7);
            binding.textUsername.setText("@"+p.username);
            binding.textBio.setVisibility(p.bio.isEmpty()?View.GONE:View.VISIBLE); binding.textBio.setText(p.bio);
            // Location gets a marker prefix, and the website is joined with a separator only when
            // both exist. For example, location "Bandung" alone gives "⌖ Bandung"; with both empty
            // the line is hidden.
            String details=""; if(!p.location.isEmpty()) details+="⌖ "+p.location; if(!p.website.isEmpty()) details+=(details.isEmpty()?"":"  ·  ")+p.website;
            binding.textLocationWebsite.setText(details); binding.textLocationWebsite.setVisibility(details.isEmpty()?View.GONE:View.VISIBLE);
            binding.textPosts.setText(p.posts+"\nCoretan"); binding.textFollowers.setText(p.followers+"\nPengikut"); binding.textFollowing.setText(p.following+"\nMengikuti");
            // The visit count is shown only on one's own profile.
            binding.textVisits.setVisibility(p.canEdit?View.VISIBLE:View.GONE); binding.textVisits.setText(p.visits+"\nKunjungan");
            binding.btnAction.setText(p.canEdit?"Pengaturan Profil":p.isFollowing?"Mengikuti":"Ikuti");
            binding.btnMessage.setVisibility(View.VISIBLE);
            // On one's own profile this button becomes the verification entry and is disabled once
            // verified; on others it sends a message.
            binding.btnMessage.setText(p.canEdit ? (p.premiumVerified ? "Terverifikasi" : "Centang Biru") : "Pesan");
            binding.btnMessage.setEnabled(!p.canEdit || !p.premiumVerified);
            binding.btnAction.setOnClickListener(v->listener.onAction(p));
            binding.btnMessage.setOnClickListener(v->{ if(p.canEdit) listener.onVerification(p); else listener.onMessage(p); });
        }
    }
}
