/*
 * Shows a grid of image media items through a PhotoGridAdapter. The layout and item-size formula
 * depend on singleMode, and the thumbnail width comes from newInstance arguments. onCreateView
 * makes an adapter only if none exists. setImageList replaces the adapter and attaches it to the
 * grid only if the view already exists; otherwise onCreateView attaches and sizes it later.
 * Selection state lives in the adapter, and selectPath, deselectPath and setPaths forward to it.
 * They therefore need onCreateView or setImageList to have run first, or they hit a null adapter.
 */
package com.melralin.stylefxcollageeditor.mag.theme;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.miribex.magcollagemaker.R;

import java.util.List;

import org.aurona.lib.screen.ScreenInfoUtil;
import org.aurona.lib.service.ImageMediaItem;

/**
 * Grid of image thumbnails. Item clicks and remove taps are passed on to the
 * ItemActionListener, and nothing is passed on while no listener is set.
 */
public class ImageGridFragment extends Fragment implements OnItemClickListener {
    private List<ImageMediaItem> imageList;
    private PhotoGridAdapter adapter;
    private GridView gridView;
    private ItemActionListener listener;
    private Context context;

    /**
     * Chooses between the single and multiple grid layouts and between their two size formulas.
     */
    private boolean singleMode = false;

    //standard pic width
    private int thumbWidth = 0;

    private void selectPath(String path) {
        adapter.addSelected(path);
    }

    /**
     * The width is stored under the "thumbPicWidth" key, which onCreate reads back.
     */
    public static ImageGridFragment newInstance(int width) {
        ImageGridFragment f = new ImageGridFragment();
        Bundle b = new Bundle();
        b.putInt("thumbPicWidth", width);
        f.setArguments(b);
        return f;
    }

    /**
     * The view must be a PhotoItemGradView, or the cast throws ClassCastException.
     */
    public void onPicClick(ImageMediaItem item, View v) {
        selectPath(item.getPath());
        ((PhotoItemGradView) v).setSelectPic();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        try {
            // If there is no arguments Bundle, the NullPointerException is caught and logged,
            // thumbWidth stays 0, and the sizing code later raises it to 90.
            thumbWidth = getArguments().getInt("thumbPicWidth");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater flater, ViewGroup container, Bundle savedInstanceState) {
        // A context given earlier through setContext takes precedence over the activity.
        if (context == null) {
            context = getActivity();
        }
        View root = null;
        if (singleMode) {
            root = flater.inflate(R.layout.single_image_grid_fragment, container, false);
        } else {
            root = flater.inflate(R.layout.mult_image_grid_fragment, container, false);
        }
        gridView = root.findViewById(R.id.gridView);
        // This anonymous listener is the one attached to the grid, and it forwards only when a
        // listener is set.
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    ImageMediaItem item = (ImageMediaItem) adapter.getItem(position);
                    listener.onItemClicked(item, view);
                }
            }
        });

        // An adapter already built by setImageList is kept, so its items survive the view being
        // recreated.
        if (adapter == null) {
            adapter = new PhotoGridAdapter(getActivity());
            adapter.registerDataSetObserver(new EmptyDataObserver());
        }
        adapter.setGridView(gridView);
        if (singleMode) {
            // Three columns with 15 px margins. For example, on a 1080x1920 screen the width is
            // (1080 - 30) / 3 = 350, and the height is (1920 / 350 + 2) * 3 + 3 = (5 + 2) * 3 + 3
            // = 24.
            int itemWidth = (ScreenInfoUtil.getScreenWidth(context) - 15 * 2) / 3;
            int itemHeight = ((ScreenInfoUtil.getScreenHeight(context) / itemWidth) + 2) * 3 + 3;
            adapter.setItemSize(itemWidth, itemHeight);
        } else {
            int itemWidth = thumbWidth;
            // The thumbnail width never drops below 90.
            if (itemWidth < 90) {
                itemWidth = 90;
            }
            // For example, on a 1080x1920 screen this is (13 + 1) * (24 + 1) = 350.
            int itemHeight = ((ScreenInfoUtil.getScreenWidth(context) / 80) + 1) * ((ScreenInfoUtil.getScreenHeight(context) / 80) + 1);
            adapter.setItemSize(itemWidth, itemHeight);
        }

        adapter.setOnPhotoRemovedListener(new ItemRemoveListener());
        gridView.setAdapter(adapter);


        return root;
    }

    @Override
    public void onDestroy() {
        // Lets the adapter refresh its views before the fragment is torn down.
        releaseAdapter();
        super.onDestroy();
    }

    public void releaseAdapter() {
        if (adapter != null) {
            adapter.refreshViews();
        }

    }

    public void deselectPath(String path) {
        adapter.deselect(path);
    }

    public void setPaths(List<String> paths) {
        adapter.setSelectedNames(paths);
    }

    /**
     * Registered on each adapter, but it reacts to neither callback.
     */
    class EmptyDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {

        }

        @Override
        public void onInvalidated() {

        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    class ItemRemoveListener implements PhotoGridAdapter.OnPhotoRemovedListener {

        @Override
        public void onRemoved(ImageMediaItem item, PhotoItemGradView photoItemGradView) {
            if (listener != null) {
                listener.onItemRemoved(item, photoItemGradView);
            }
        }

    }


    public interface ItemActionListener {
        public void onItemClicked(ImageMediaItem item, View view);

        public void onItemRemoved(ImageMediaItem item, PhotoItemGradView photoItemGradView);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setImageList(List<ImageMediaItem> imageList, boolean singal) {
        // The old adapter is released before being replaced. The new one is built with the current
        // context, which is null if neither setContext nor onCreateView has run.
        releaseAdapter();
        this.imageList = imageList;
        adapter = new PhotoGridAdapter(context);
        adapter.setGridView(gridView);
        adapter.registerDataSetObserver(new EmptyDataObserver());
        adapter.setItems(imageList);
        // With no view yet, the adapter is only stored, and onCreateView attaches it and sets its
        // size later.
        if (gridView != null) {
            gridView.setAdapter(adapter);
            int itemWidth;
            int itemHeight;
            if (singleMode) {
                itemWidth = (ScreenInfoUtil.getScreenWidth(context) - 15 * 2) / 3;
                itemHeight = ((ScreenInfoUtil.getScreenHeight(context) / itemWidth) + 2) * 3 + 3;
                adapter.setItemSize(itemWidth, itemHeight);
            } else {
                itemWidth = thumbWidth;
                if (itemWidth < 90) {
                    itemWidth = 90;
                }
                itemHeight = ((ScreenInfoUtil.getScreenWidth(context) / 80) + 1) * ((ScreenInfoUtil.getScreenHeight(context) / 80) + 1);
            }
            adapter.setItemSize(itemWidth, itemHeight);

        }
        // The remove listener must be attached again because a fresh adapter is built on every
        // call.
        adapter.setOnPhotoRemovedListener(new ItemRemoveListener());
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
