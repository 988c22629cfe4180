/*
 * One grid cell holds a thumbnail, a cover with the pick count, and a remove button. The button
 * shows only when the count is above zero and removing is allowed. setSelectBgVisible and
 * setIsCanRemover both recompute the button from these two stored values, so either may be called
 * first. A remove click is passed to the listener without the cell changing its own count.
 */
package com.melralin.stylefxcollageeditor.mag.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miribex.magcollagemaker.R;

import org.aurona.lib.service.ImageMediaItem;

import java.io.File;

/**
 * One cell of the theme screen's photo grid: the thumbnail, a selection cover showing how many
 * times the photo is picked, and a remove button on the cover.
 */
public class PhotoItemGradView extends FrameLayout {

    public interface OnPhotoGradviewItemListener {
        void onRemoveClick();
    }

    private final ImageView imageView;
    private final View selectCover;
    private final TextView countView;
    private final View removeButton;
    private OnPhotoGradviewItemListener listener;
    private GridView gridView;
    private int selectCount;
    private boolean canRemove;

    public PhotoItemGradView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mag_photo_item, this, true);
        imageView = findViewById(R.id.imgView);
        selectCover = findViewById(R.id.mag_select_cover);
        countView = findViewById(R.id.mag_select_count);
        removeButton = findViewById(R.id.mag_remove);
        // Clicks are ignored when no listener is set.
        removeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRemoveClick();
            }
        });
    }

    public void setOnPhotoGradviewItemListener(OnPhotoGradviewItemListener listener) {
        this.listener = listener;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    /**
     * Shows the item's thumbnail in a square cell: as wide as the grid's columns once the grid is
     * laid out, else of the given width.
     */
    public void setDataItem(ImageMediaItem item, int width, int height) {
        // Column width is 0 until the grid is laid out, hence the fallback; e.g. column width 0
        // and width 200 gives a 200 by 200 cell.
        int size = gridView != null && gridView.getColumnWidth() > 0 ? gridView.getColumnWidth() : width;
        setLayoutParams(new GridView.LayoutParams(size, size));
        Glide.with(getContext()).load(new File(item.getPath())).centerCrop().into(imageView);
    }

    /**
     * count 0 hides the selection cover; otherwise it shows with the count.
     */
    public void setSelectBgVisible(int count) {
        selectCount = count;
        selectCover.setVisibility(count > 0 ? VISIBLE : GONE);
        // The text is set even for 0, while the cover hides it.
        countView.setText(String.valueOf(count));
        removeButton.setVisibility(count > 0 && canRemove ? VISIBLE : GONE);
    }

    public void setIsCanRemover(boolean canRemove) {
        this.canRemove = canRemove;
        removeButton.setVisibility(selectCount > 0 && canRemove ? VISIBLE : GONE);
    }

    /**
     * Drops the thumbnail, so its bitmap can be freed.
     */
    public void refresh() {
        // Also cancels any pending load, so a reused cell is not filled late with an old photo.
        Glide.with(getContext()).clear(imageView);
    }

    /**
     * The first cell of the grid may always remove its pick.
     */
    public void markAsFirst() {
        setIsCanRemover(true);
    }

    public void clearSelection() {
        // canRemove stays as it was; the next pick sets it again anyway.
        setSelectBgVisible(0);
    }

    /**
     * Marks one more pick of this photo.
     */
    public void setSelectPic() {
        // Removing is allowed before the count rises, so the first pick, from 0 to 1, shows the
        // cover with "1" and the remove button together.
        canRemove = true;
        setSelectBgVisible(selectCount + 1);
    }
}
