/*
 * BaseAdapter for the template row in the editor. It keeps its own copy of the list it is given,
 * and its mutators change the MagRes objects inside that copy, then redraw. The thumbnail path is
 * chosen by location type. The selected card gets a pink background, and a state mark shows until
 * the template's files exist.
 */
package com.miribex.square.mag.res.mag;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miribex.square.R;

import org.aurona.lib.resource.WBRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * MagActivity's row of templates: each thumbnail with its state (selected, downloading, or still
 * to download).
 */
public class MagResAdapter extends BaseAdapter {
    private final Context context;
    private List<MagRes> resList;

    public MagResAdapter(Context context, List<MagRes> resList) {
        this.context = context;
        // The copy means later changes to the caller's list do not reach the row. The MagRes
        // objects themselves are still shared with the caller.
        this.resList = new ArrayList<>(resList);
    }

    public void setResList(List<MagRes> resList) {
        this.resList = new ArrayList<>(resList);
        notifyDataSetChanged();
    }

    /**
     * The template at index is now unpacked in filePath.
     */
    public void setDownloaded(int index, String filePath) {
        // index is a position in this adapter's copy of the list.
        MagRes res = resList.get(index);
        res.setResAddr(filePath);
        // The thumbnail now comes from the unpacked folder instead of the server URL, the same way
        // MagPaths.loadDownloadedMags builds it.
        res.setImage(new File(filePath, "thumbnail.post").getAbsolutePath());
        res.setContentExist(true);
        res.setDownloading(false);
        notifyDataSetChanged();
    }

    public void setDownloading(int index, boolean downloading) {
        resList.get(index).setDownloading(downloading);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // With position in range, exactly one item ends up selected. A position of -1 clears every
        // selection.
        for (int i = 0; i < resList.size(); i++) {
            resList.get(i).setIsSelected(i == position);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the row by dropping the list. The adapter stays usable and can be refilled with
     * setResList.
     */
    public void release() {
        resList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public MagRes getItem(int position) {
        return resList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row view. Every field below is set again on each call, so nothing
        // from the row's previous item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mag_res_item, parent, false);
        }
        MagRes res = resList.get(position);
        String path = res.getResType() == WBRes.LocationType.ASSERT
                ? "file:///android_asset/" + res.getResAddr() + "thumbnail.post" : res.getImage();
        Glide.with(context).load(path).placeholder(R.drawable.place_holder_img)
                .into((ImageView) convertView.findViewById(R.id.mag_res_icon));
        convertView.setBackgroundColor(res.getIsSelected() ? 0xffff4081 : Color.TRANSPARENT);
        TextView state = convertView.findViewById(R.id.mag_res_state);
        // Downloading is checked first, so an item still downloading shows "..." rather than the
        // download arrow.
        if (res.getDownloading()) {
            state.setVisibility(View.VISIBLE);
            state.setText("...");
        } else if (!res.isContentExist()) {
            state.setVisibility(View.VISIBLE);
            state.setText("\u2193");
        } else {
            state.setVisibility(View.GONE);
        }
        return convertView;
    }
}
