/*
 * RecyclerView adapter for the store's group list; each row binds from one EffectGroupRes, and
 * clicks go to an optional listener with the row's current position and group.
 */
package com.melralin.stylefxcollageeditor.editor.effect.onlinestore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.EffectGroupRes;

import java.util.List;

/**
 * Rows of the effect store: each group's banner, name, number of effects and whether it is on
 * disk. A tap is reported with the group.
 */
public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.GroupHolder> {

    public interface EffectClickListener {
        void onItemClick(View view, int position, EffectGroupRes effectGroupRes);
    }

    /**
     * The caller's list is held as given, so changes to it must be followed by a notify call.
     */
    private final List<EffectGroupRes> groups;
    /**
     * May be null or set after rows exist; it is checked at click time.
     */
    private EffectClickListener clickListener;

    public EffectListAdapter(List<EffectGroupRes> groups) {
        this.groups = groups;
    }

    public void setEffectClickListener(EffectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_ols_effect_group_item, parent, false);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        EffectGroupRes group = groups.get(position);
        holder.nameText.setText(group.getShowText());
        // The effect_group_count string is formatted with the number of effects in the group.
        holder.countText.setText(holder.itemView.getContext().getString(R.string.effect_group_count, group.getResList().size()));
        // EffectGroupRes.isContentExist needs every effect unpacked, so a partly unpacked group
        // shows no state.
        holder.stateText.setVisibility(group.isContentExist() ? View.VISIBLE : View.GONE);
        Glide.with(holder.itemView.getContext()).load(group.getBanner()).placeholder(R.drawable.material_glide_load_default_340).into(holder.bannerImage);
    }

    /**
     * Inner rather than static, so the click handler can read groups and clickListener.
     */
    class GroupHolder extends RecyclerView.ViewHolder {
        final ImageView bannerImage;
        final TextView nameText;
        final TextView countText;
        final TextView stateText;

        GroupHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.img_banner);
            nameText = itemView.findViewById(R.id.text_name);
            countText = itemView.findViewById(R.id.text_count);
            stateText = itemView.findViewById(R.id.text_state);
            // Set once per holder; the position is looked up at click time because the holder is
            // rebound to other rows. getAdapterPosition returns -1 while a change is pending, and
            // the range check skips such clicks.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0 && position < groups.size() && clickListener != null) {
                    clickListener.onItemClick(v, position, groups.get(position));
                }
            });
        }
    }
}
