/*
 * Feeds ImageMediaItem entries to a GridView as PhotoItemGradView cells and keeps a list of
 * selected item names for those cells. getView binds each cell to its item, shows how many times
 * the item's name appears in the selection, and wires the cell's remove button to removeSelected
 * and then to the OnPhotoRemovedListener. Every cell it returns is remembered in viewMap, and the
 * selection methods walk that map to set removable, cleared or refreshed state on all cells at
 * once. getView reads the items, cell size and grid set through setItems, setItemSize and
 * setGridView.
 */
package com.melralin.stylefxcollageeditor.mag.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.miribex.magcollagemaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.aurona.lib.service.ImageMediaItem;

public class PhotoGridAdapter extends BaseAdapter {
    /**
     * Used as a set: each PhotoItemGradView that getView has returned maps to itself, so a
     * recycled cell is stored once.
     */
    HashMap<PhotoItemGradView, PhotoItemGradView> viewMap = new HashMap<PhotoItemGradView, PhotoItemGradView>();
    private final Context context;
    private GridView gridView = null;
    private OnPhotoRemovedListener listener;
    private int itemWidth = 0;
    private int itemHeight = 0;
    List<ImageMediaItem> items;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);

    }

    /**
     * Removes only the first matching entry; with [a, b, a], removing a leaves [b, a], so a still
     * counts once.
     */
    private void removeSelected(String path) {
        for (int i = 0; i < selectedNames.size(); i++) {
            if (path.equals(selectedNames.get(i))) {
                selectedNames.remove(i);
                break;
            }
        }
        updateRemovable();
    }

    /**
     * Sets every cell in viewMap to removable; both branches do the same, so the result does not
     * depend on the selection size.
     */
    private void updateRemovable() {

        boolean firstView = false;
        Iterator iter = viewMap.keySet().iterator();
        if (selectedNames.size() == 1) {
            while (iter.hasNext()) {
                PhotoItemGradView itemView = (PhotoItemGradView) iter.next();
                if (!firstView) {
                    firstView = true;
                    itemView.setIsCanRemover(true);
                } else {
                    itemView.setIsCanRemover(true);
                }
            }
        } else {
            while (iter.hasNext()) {
                PhotoItemGradView itemView = (PhotoItemGradView) iter.next();
                if (!firstView) {
                    firstView = true;
                    itemView.setIsCanRemover(true);
                } else {
                    itemView.setIsCanRemover(true);
                }
            }
        }
    }

    public void addSelected(String path) {
        selectedNames.add(path);

        updateRemovable();
    }

    /**
     * HashMap order is unspecified, so the cell marked first is whichever one the map yields
     * first, not necessarily the cell at grid position 0.
     */
    public void refreshViews() {
        boolean firstView = false;
        Iterator iter = viewMap.keySet().iterator();
        while (iter.hasNext()) {
            PhotoItemGradView itemView = (PhotoItemGradView) iter.next();
            itemView.refresh();
            if (!firstView) {
                firstView = true;
                itemView.markAsFirst();
            }
        }
    }

    /**
     * Acts only when exactly one name is selected; then it clears every tracked cell, even when
     * path was not in the selection.
     */
    public void deselect(String path) {
        if (selectedNames.size() == 1) {
            int index = selectedNames.indexOf(path);
            if (index != -1) {
                selectedNames.remove(path);
            }
            Iterator iter = viewMap.keySet().iterator();
            while (iter.hasNext()) {
                PhotoItemGradView itemView = (PhotoItemGradView) iter.next();

                    itemView.clearSelection();

            }
        }
    }

    /**
     * Copies the names into this adapter's own list; cells show the new selection only when the
     * grid calls getView again.
     */
    public void setSelectedNames(List<String> names) {
        selectedNames.clear();
        for (String name : names) {
            selectedNames.add(name);
        }
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Selected item names in order; a name can appear more than once, and getView shows its count.
     */
    private List<String> selectedNames = new ArrayList<String>();

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageMediaItem item = items.get(position);
        // A reused cell gets its listener replaced on every call, so the remove callback refers to
        // the item bound now, not the one bound before.
        if (convertView == null) {
            convertView = new PhotoItemGradView(context);
        }
        final View view = convertView;

        ((PhotoItemGradView) convertView).setOnPhotoGradviewItemListener(new PhotoItemGradView.OnPhotoGradviewItemListener() {
            @Override
            public void onRemoveClick() {
                removeSelected(item.getName());
                if (listener != null) {
                    listener.onRemoved(item, (PhotoItemGradView) view);
                }
            }
        });
        if (viewMap.get(view) == null) {
            viewMap.put((PhotoItemGradView) view, (PhotoItemGradView) view);
        }
        // Only with a grid set does the image view get a per-item tag: the fixed prefix followed
        // directly by the name, e.g. a.jpg gives GridViewImageViewa.jpg.
        if (gridView != null) {
            view.findViewById(R.id.imgView).setTag("GridViewImageView" + item.getName());
            ((PhotoItemGradView) view).setGridView(gridView);
        }
        ((PhotoItemGradView) view).setDataItem(item, itemWidth, itemHeight);
        // Passes how many times the name is selected, e.g. 2 for item a with [a, b, a]; an
        // unselected item passes 0.
        if (selectedNames.contains(item.getName())) {
            ((PhotoItemGradView) view).setSelectBgVisible(Collections.frequency(selectedNames, item.getName()));
            if (selectedNames.size() == 1) {
                ((PhotoItemGradView) view).setIsCanRemover(true);
            }
        } else {
            ((PhotoItemGradView) view).setSelectBgVisible(0);
        }

        ImageView imgView = view.findViewById(R.id.imgView);
        // Only position 0, and only when item.isCamera() is true, shows the camera icon instead of
        // the thumbnail.
        if (position == 0) {
            if (imgView != null && item.isCamera()) {
                imgView.setImageResource(R.drawable.img_camera);
            }
        }

        return convertView;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setOnPhotoRemovedListener(OnPhotoRemovedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ImageMediaItem> items) {
        this.items = items;
    }

    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    public interface OnPhotoRemovedListener {
        void onRemoved(ImageMediaItem item, PhotoItemGradView view);
    }

}
