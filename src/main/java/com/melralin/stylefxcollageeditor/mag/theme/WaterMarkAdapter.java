/*
 * Lists watermark choices loaded from assets. The first entry has no mask, and the rest pair an
 * image with a mask. Each getView frees the bitmap its holder showed before and loads a fresh one,
 * so only visible rows hold bitmaps. Every holder created is tracked, so recycleHolders can free
 * all bitmaps at once. selectedIndex marks one row, and changing it frees every bitmap and then
 * rebinds the rows.
 */
package com.melralin.stylefxcollageeditor.mag.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.magcollagemaker.R;
import com.miribex.square.mag.res.mag.WaterMarkItem;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.bitmap.BitmapUtil;

public class WaterMarkAdapter extends BaseAdapter {
    private Context context;
    private List<WaterMarkItem> items;
    private int selectedIndex = 0;

    public WaterMarkAdapter(Context context) {
        this.context = context;
        items = new ArrayList<WaterMarkItem>();
        items.add(new WaterMarkItem("water_mark/img_color_none.png", null));
        // i runs from 1 to 13 with 4 skipped, which adds 12 entries for 13 items in total.
        // Position 0 is the no-watermark entry.
        for (int i = 1; i < 14; i++) {
            if (i == 4) {
                continue;
            }
            items.add(new WaterMarkItem("water_mark/img" + i + ".png", "water_mark/mask/m" + i + ".png"));
        }
    }

    /**
     * Every holder created by getView, so their bitmaps can be freed together.
     */
    private List<WaterMarkHolder> holders = new ArrayList<>();

    private static class WaterMarkHolder {

        public ImageView icon;
        public View selectMark;
        public View background;

        private void recycleImage(ImageView icon) {
            if (icon != null) {
                Drawable d = icon.getDrawable();
                // The view is cleared first so it never draws a bitmap after that bitmap has been
                // recycled.
                icon.setImageBitmap(null);
                if (d != null) {
                    ((BitmapDrawable) d).setCallback(null);
                    // The cast holds because icons are only set through setImageBitmap, which
                    // wraps the bitmap in a BitmapDrawable.
                    Bitmap b = ((BitmapDrawable) d).getBitmap();
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
            }
        }

        public void recycle() {
            recycleImage(icon);
        }

    }

    public void recycleHolders() {
        if (holders != null && holders.size() > 0) {
            for (int i = 0; i < holders.size(); i++) {
                holders.get(i).recycle();
            }
            // Once every bitmap is freed, the list is emptied.
            holders.clear();
        }
    }


    @Override
    public WaterMarkItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Bitmaps are freed before notifyDataSetChanged, which makes each visible row load its
        // bitmap again.
        recycleHolders();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaterMarkHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_watermark, parent, false);
            holder = new WaterMarkHolder();
            holder.icon = convertView.findViewById(R.id.iv_img);
            holder.selectMark = convertView.findViewById(R.id.iv_select);
            holder.background = convertView.findViewById(R.id.root_bg);
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (WaterMarkHolder) convertView.getTag();
        }
        // This happens when a convertView arrives without a tag.
        if (holder == null) {
            return (null);
        }

        // Frees the bitmap from the row's previous binding before loading this position's image.
        holder.recycle();


        holder.icon.setImageBitmap(BitmapUtil.loadAssetBitmap(context.getResources(), items.get(position).getImagePath()));

        // Only the selected row shows the select mark on a dark background. The others hide the
        // mark and use a transparent background.
        if (position == selectedIndex) {
            holder.selectMark.setVisibility(View.VISIBLE);
            holder.background.setBackgroundColor(Color.parseColor("#ff131212"));
        } else {
            holder.selectMark.setVisibility(View.GONE);
            holder.background.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }
}
