/*
 * RecyclerView adapter for the online template grid. Each card shows a Glide-loaded thumbnail, the
 * name, and a state label worked out from the MagRes flags. The list is held by reference, so
 * setDownloading and setDownloaded change the shared MagRes objects themselves and then redraw
 * every card. setData swaps the list without redrawing, so the caller must notify the adapter
 * afterwards.
 */
package com.miribex.square.mag.res.mag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.miribex.square.R;

import java.util.List;

/**
 * MagLibraryActivity's grid of online templates. A tapped card reports itself with its position
 * (a String) as the view's tag.
 */
public class MagAdapter extends RecyclerView.Adapter<MagAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View v);
    }

    private final Context context;
    private List<MagRes> data;
    private OnItemClickListener listener;

    public MagAdapter(Context context, List<MagRes> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<MagRes> data) {
        this.data = data;
    }

    /**
     * Clears the downloading flag and marks the content present, so the card then reads
     * Downloaded.
     */
    public void setDownloaded(int position) {
        data.get(position).setDownloading(false);
        data.get(position).setContentExist(true);
        notifyDataSetChanged();
    }

    public void setDownloading(int position, boolean downloading) {
        data.get(position).setDownloading(downloading);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.mag_lib_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MagRes res = data.get(position);
        Glide.with(context).load(res.getImage()).placeholder(R.drawable.place_holder_img).into(holder.icon);
        holder.name.setText(res.getResName());
        // Content being present is checked first, so a finished item reads Downloaded even if its
        // downloading flag is still set.
        holder.state.setText(res.isContentExist() ? "Downloaded" : res.getDownloading() ? "Downloading" : "Download");
        // The tag is set again on every bind, so a recycled view always reports its current
        // position. The listener receives it as a String and must parse it.
        holder.itemView.setTag(String.valueOf(position));
        // The listener is read when the click happens, so a listener set after binding still takes
        // effect.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mag_lib_icon);
            name = itemView.findViewById(R.id.mag_lib_name);
            state = itemView.findViewById(R.id.mag_lib_state);
        }
    }
}
