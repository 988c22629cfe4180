/*
 * Scans the device's pictures, groups them into albums and shows one album at a time in a grid. An
 * optional camera cell at position 0 shifts every photo by one. The folder button toggles an album
 * list; picking an album shows it, hides the list and resets the button icon. Subclasses receive
 * the camera click and picked items through the abstract methods. ScanThread is opened in onCreate
 * before the first scan and closed in onDestroy.
 */
package com.miribex.libadphotoselect.photoselect;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miribex.square.R;

import org.aurona.lib.service.ImageMediaItem;
import org.aurona.lib.service.ImageMediaScanner;
import org.aurona.lib.service.ScanThread;
import org.aurona.lib.service.ScanResult;
import org.aurona.lib.service.ScanConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base screen of a one-photo picker: the photos of one album from MediaStore in a grid (with a
 * camera cell first when setShowCamera(true)), and a folder list opened from the title bar
 * (selectDoc). The subclass decides what a picked photo, the camera cell and a back press do.
 */
public abstract class SinglePhotoSelectorActivityNew extends Activity {
    /**
     * Tracks whether the album list is open; the selectDoc icon is swapped along with it.
     */
    protected boolean folderListShown = false;
    private boolean showCamera = false;
    private GridView gridView;
    private ListView folderListView;
    private TextView titleView;
    /**
     * Each inner list is one album; photos points at one of them, not a copy.
     */
    private List<List<ImageMediaItem>> albums = new ArrayList<>();
    private List<ImageMediaItem> photos = new ArrayList<>();
    private final PhotoAdapter photoAdapter = new PhotoAdapter();
    private org.aurona.lib.view.AlbumListAdapter folderAdapter;

    public abstract void onCameraClick();

    public abstract void onCameraError(String info);

    public abstract void onCameraPhoto(Uri uri);

    public abstract void onPickError(String info);

    public abstract void onPickPhoto(Uri uri);

    public abstract void onPhotoItemSelected(ImageMediaItem item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_activity_select);
        gridView = findViewById(R.id.ps_grid);
        folderListView = findViewById(R.id.ps_folder_list);
        titleView = findViewById(R.id.ps_title);
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // With the camera cell, grid position 3 maps to photos index 2.
            if (showCamera && position == 0) {
                onCameraClick();
            } else {
                onPhotoItemSelected(photos.get(showCamera ? position - 1 : position));
            }
        });
        folderAdapter = new org.aurona.lib.view.AlbumListAdapter(this);
        folderAdapter.setListView(folderListView);
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnItemClickListener((parent, view, position, id) -> {
            showAlbum(position);
            hideFolderList();
            // Kept in step with the list's visibility; without it the next button press would
            // treat the list as open and only hide it.
            folderListShown = false;
            ((ImageView) findViewById(R.id.selectDoc)).setImageResource(R.drawable.ps_ic_select_dir);
        });
        findViewById(R.id.ps_folder_button).setOnClickListener(v -> {
            if (folderListShown) {
                hideFolderList();
                folderListShown = false;
                ((ImageView) findViewById(R.id.selectDoc)).setImageResource(R.drawable.ps_ic_select_dir);
            } else {
                folderListView.setVisibility(View.VISIBLE);
                folderListShown = true;
                ((ImageView) findViewById(R.id.selectDoc)).setImageResource(R.drawable.album_gb);
            }
        });
        // Opened before the first scan and closed in onDestroy.
        ScanThread.open();
        refreshPhotos();
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        // Both the count and cell 0 change, so the grid redraws.
        photoAdapter.notifyDataSetChanged();
    }

    public void hideFolderList() {
        folderListView.setVisibility(View.GONE);
    }

    /**
     * Scans MediaStore again and shows the first album.
     */
    public void refreshPhotos() {
        // A new scanner on each call, released again in onScanned once the result arrives.
        ImageMediaScanner.init(this, new ScanConfig());
        ImageMediaScanner.getInstance().setOnScanListener(result -> onScanned(result));
        ImageMediaScanner.getInstance().startScan();
    }

    private void onScanned(ScanResult result) {
        // Released before the finishing check, so a scan that ends after the screen closes still
        // frees it.
        ImageMediaScanner.release();
        if (isFinishing()) {
            return;
        }
        albums = result.getAlbums();
        folderAdapter.setAlbums(result, albums);
        // With no albums the grid empties and the title clears, instead of showAlbum(0) failing on
        // an empty list.
        if (albums.isEmpty()) {
            photos = new ArrayList<>();
            titleView.setText("");
            photoAdapter.notifyDataSetChanged();
        } else {
            showAlbum(0);
        }
    }

    private void showAlbum(int index) {
        // There is no bounds check, so index must be within albums.
        photos = albums.get(index);
        titleView.setText(folderAdapter.getAlbumName(index));
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The album adapter is released before ScanThread is closed.
        folderAdapter.release();
        ScanThread.close();
        super.onDestroy();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell for the camera; e.g. 10 photos with the camera gives 11.
            return photos.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = (ImageView) LayoutInflater.from(SinglePhotoSelectorActivityNew.this)
                        .inflate(R.layout.ps_photo_item, parent, false);
            }
            if (showCamera && position == 0) {
                // The cell may be reused from a photo; clearing it stops a pending load from
                // overwriting the camera icon.
                Glide.with(SinglePhotoSelectorActivityNew.this).clear(view);
                view.setImageResource(R.drawable.img_camera);
            } else {
                ImageMediaItem item = photos.get(showCamera ? position - 1 : position);
                Glide.with(SinglePhotoSelectorActivityNew.this).load(new File(item.getPath())).centerCrop().into(view);
            }
            return view;
        }
    }
}
