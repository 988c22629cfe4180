/*
 * RecyclerView adapter that shows the effects of one online group, reading them straight from the
 * group's material list on each count and bind.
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
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.WBEMaterialRes;

/**
 * The effects of one store group, each with its icon and name.
 */
public class EffectDetailAdapter extends RecyclerView.Adapter<EffectDetailAdapter.EffectHolder> {

    /**
     * The group is held as given, not copied.
     */
    private final EffectGroupRes group;

    public EffectDetailAdapter(EffectGroupRes group) {
        this.group = group;
    }

    @Override
    public int getItemCount() {
        // The size is read live, so items added to the group later need a notify call before they
        // appear.
        return group.getResList().size();
    }

    @NonNull
    @Override
    public EffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_ols_effect_detail_item, parent, false);
        return new EffectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EffectHolder holder, int position) {
        WBEMaterialRes material = group.getResList().get(position);
        holder.nameText.setText(material.getShowText());
        // Glide loads the icon URL into the holder's view and shows the placeholder until it
        // arrives; a rebind replaces the earlier request for that view.
        Glide.with(holder.itemView.getContext()).load(material.getIcon()).placeholder(R.drawable.material_glide_load_default_60).into(holder.iconImage);
    }

    /**
     * Static, because the holder only caches the two views found in the item layout.
     */
    static class EffectHolder extends RecyclerView.ViewHolder {
        final ImageView iconImage;
        final TextView nameText;

        EffectHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.img_main);
            nameText = itemView.findViewById(R.id.text_name);
        }
    }
}
