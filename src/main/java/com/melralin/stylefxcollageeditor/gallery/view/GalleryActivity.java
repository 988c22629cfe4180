/*
 * Picker screen that scans the device's images into albums and shows each album as a tab with a
 * four-column grid page. It collects tapped photos, camera shots and system-picker results into
 * one ordered list, capped by the max_select_pic_number_key extra (default 1). The scan result
 * replaces albums and forces every page to be rebuilt. Every change to the picks goes through
 * updatePicks, which refreshes the counter, the bottom strip and every live grid so selection
 * marks stay current. onNextBtnClick copies the incoming next intent and starts it with the picks.
 */
package com.melralin.stylefxcollageeditor.gallery.view;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.miribex.magcollagemaker.R;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.service.ImageMediaItem;
import org.aurona.lib.service.ImageMediaScanner;
import org.aurona.lib.service.ScanThread;
import org.aurona.lib.service.ScanResult;
import org.aurona.lib.service.ScanConfig;

/**
 * Photo picker. Lists the device's photos by album (one tab and page each), keeps the picks in the
 * bottom list, and on Next starts the "next_activity_intent" extra with them: for the "edit" flag
 * the first pick as the intent data, otherwise all picks as the "uris" string list.
 */
public class GalleryActivity extends FragmentActivityTemplate {
    /**
     * Separate request codes let onActivityResult tell the camera result from the picker result.
     */
    private static final int REQUEST_CAMERA = 0xff05;
    private static final int REQUEST_GALLERY = 0xff06;

    ImageView cover_img;
    LinearLayout cover_ll;
    View okButton;
    RecyclerView recyclerView;
    TextView selectImageNum;
    TextView tv_selected;
    TabLayout tab;
    ViewPager pager;
    View gallery_bottom_bar;

    private int maxCount;
    private Intent nextIntent;
    private String nextFlag;
    /**
     * The picks in the order they were made. PickAdapter lists them, and PhotoAdapter checks them
     * to mark thumbnails.
     */
    private final ArrayList<Uri> picks = new ArrayList<>();
    /**
     * One list per album. Each album's first item supplies the tab title.
     */
    private List<List<ImageMediaItem>> albums = new ArrayList<>();
    /**
     * Adapters of the pages the pager currently holds, kept so updatePicks can refresh their
     * marks. Pages add their adapter when created and remove it when destroyed.
     */
    private final List<PhotoAdapter> pageAdapters = new ArrayList<>();
    private PickAdapter pickAdapter;
    /**
     * MediaStore entry made for the pending camera shot. It is held until the result arrives, then
     * kept as a pick or deleted.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        maxCount = getIntent().getIntExtra("max_select_pic_number_key", 1);
        nextIntent = getIntent().getParcelableExtra("next_activity_intent");
        nextFlag = getIntent().getStringExtra("next_activity_flag");

        tv_selected.setText(getString(R.string.gallery_selected, maxCount));
        pickAdapter = new PickAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(pickAdapter);
        pager.setAdapter(new AlbumPagerAdapter());
        tab.setupWithViewPager(pager);
        // Runs once before any scan, so the counter shows 0 of the maximum from the start.
        updatePicks();

        ScanThread.open();
        startScan();
    }

    @Override
    protected void onDestroy() {
        ScanThread.close();
        super.onDestroy();
    }

    private void startScan() {
        ImageMediaScanner.init(this, new ScanConfig());
        ImageMediaScanner scanner = ImageMediaScanner.getInstance();
        scanner.setOnScanListener(result -> onScanned(result));
        scanner.startScan();
    }

    private void onScanned(ScanResult result) {
        // The scanner is released as soon as a result arrives, before the finishing check.
        ImageMediaScanner.release();
        if (isFinishing() || isDestroyed()) {
            return;
        }
        albums = result.getAlbums();
        // Old page adapters are dropped. Because getItemPosition returns POSITION_NONE,
        // notifyDataSetChanged destroys and recreates every page, and each recreated page
        // registers again.
        pageAdapters.clear();
        pager.getAdapter().notifyDataSetChanged();
        cover_ll.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Adds one pick; past the maximum nothing is added and the limit is shown. */
    private void addPick(Uri uri) {
        // With 9 allowed and 9 already picked, a tenth pick only shows the hint.
        if (picks.size() >= maxCount) {
            showMaxHint();
            return;
        }
        picks.add(uri);
        updatePicks();
    }

    private void showMaxHint() {
        Toast.makeText(this, getString(R.string.gallery_max_hint, maxCount), Toast.LENGTH_SHORT).show();
    }

    private void updatePicks() {
        selectImageNum.setText(getString(R.string.gallery_num, picks.size(), maxCount));
        pickAdapter.notifyDataSetChanged();
        for (PhotoAdapter adapter : pageAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    void onNextBtnClick() {
        if (picks.isEmpty()) {
            Toast.makeText(this, R.string.gallery_pick_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // Works on a copy, so the incoming intent stays unchanged and Next can be pressed again
        // with other picks.
        Intent intent = new Intent(nextIntent);
        // For "edit", only the first pick is passed even if more were made. Any other flag,
        // including null, sends every pick as a string in pick order.
        if ("edit".equals(nextFlag)) {
            intent.setData(picks.get(0));
        } else {
            ArrayList<String> uris = new ArrayList<>();
            for (Uri uri : picks) {
                uris.add(uri.toString());
            }
            intent.putStringArrayListExtra("uris", uris);
        }
        startActivity(intent);
    }

    /** Takes a photo with the camera app into a new MediaStore entry, which becomes a pick. */
    void onCameraClick() {
        // Checked before the MediaStore entry is created, so no entry is made once the limit is
        // reached.
        if (picks.size() >= maxCount) {
            showMaxHint();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The camera app writes the photo into this new entry through EXTRA_OUTPUT. insert can
        // return null, which onActivityResult treats like a failed shot.
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            dropCameraEntry();
            Toast.makeText(this, "no camera", Toast.LENGTH_SHORT).show();
        }
    }

    /** Picks one photo through the system picker. */
    void onGalleryClick() {
        if (picks.size() >= maxCount) {
            showMaxHint();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "no gallery", Toast.LENGTH_SHORT).show();
        }
    }

    /** Clears the picks. */
    void onDeleteClick() {
        picks.clear();
        updatePicks();
    }

    /**
     * Deletes the entry made for a camera shot and forgets it. It does nothing when no shot is
     * pending.
     */
    private void dropCameraEntry() {
        if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // A successful shot becomes a pick and the scan runs again so the new photo appears in
            // its album. A cancelled or failed shot deletes the entry.
            if (resultCode == RESULT_OK && cameraUri != null) {
                addPick(cameraUri);
                cameraUri = null;
                startScan();
            } else {
                dropCameraEntry();
            }
        } else if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            addPick(data.getData());
        }
    }

    /** One page of thumbnails for each album; the tab shows the album name. */
    private class AlbumPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes the pager treat every page as gone on notifyDataSetChanged, so a new scan
            // rebuilds all pages.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes every album holds at least one photo, since the first photo's bucket name is
            // the title.
            return albums.get(position).get(0).getBucketName();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RecyclerView grid = new RecyclerView(GalleryActivity.this);
            grid.setLayoutManager(new GridLayoutManager(GalleryActivity.this, 4));
            PhotoAdapter adapter = new PhotoAdapter(albums.get(position));
            pageAdapters.add(adapter);
            grid.setAdapter(adapter);
            // The adapter is stored as the page's tag so destroyItem can find it and unregister
            // it.
            grid.setTag(adapter);
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            pageAdapters.remove(((View) object).getTag());
            container.removeView((View) object);
        }
    }

    /** Thumbnails of one album; a tap picks the photo, and picked ones are marked. */
    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ImageMediaItem> items;

        PhotoAdapter(List<ImageMediaItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_photo, parent, false);
            // Each cell is a quarter of the screen width high, which makes it square when the
            // four-column grid spans the screen.
            view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 4;
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageMediaItem item = items.get(position);
            ImageView view = (ImageView) holder.itemView;
            // The selected state marks photos whose uri is among the picks. updatePicks refreshes
            // it by notifying this adapter.
            view.setSelected(picks.contains(item.getUri()));
            Glide.with(GalleryActivity.this).load(item.getUri()).placeholder(R.drawable.gallery_thumb_placeholder).into(view);
            view.setOnClickListener(v -> addPick(item.getUri()));
        }
    }

    /** The picks, in the order they were made. */
    private class PickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return picks.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_pick, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Glide.with(GalleryActivity.this).load(picks.get(position)).placeholder(R.drawable.gallery_thumb_placeholder).into((ImageView) holder.itemView);
        }
    }
}
