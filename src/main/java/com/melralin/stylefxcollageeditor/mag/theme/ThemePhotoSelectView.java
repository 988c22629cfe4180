/*
 * Photo picker view that scans the device's images into albums, shows one album at a time in an
 * ImageGridFragment, and keeps the chosen photos as numbered slots. Three parallel lists,
 * selectedNames, selectedUris and bitmaps, hold one entry per slot, and null marks an empty slot.
 * setPhotosCount sizes these lists and sets how many photos may be picked. A pick writes the name
 * and uri into slots; loadSelectedPhoto then decodes the image off the main thread and places the
 * bitmap in the slot whose uri matches, and notifyChanged reports the lists to the
 * PhotoSelectListener. A photo taken with the camera app goes through onActivityResult, a
 * media-scanner broadcast and a second scan that selects the first item of the Camera album.
 */
package com.melralin.stylefxcollageeditor.mag.theme;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.application.StyleFxCollageEditorApplication;
import com.melralin.stylefxcollageeditor.application.UserEventLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.service.ImageMediaItem;
import org.aurona.lib.service.ImageMediaScanner;
import org.aurona.lib.service.ScanThread;
import org.aurona.lib.service.ScanResult;

public class ThemePhotoSelectView extends FrameLayout {
    /**
     * Decoded bitmap for each slot, at the same index as selectedUris; null means the slot is
     * empty or its photo is still loading.
     */
    List<Bitmap> bitmaps = new ArrayList<>();
    LinearLayout selectAlbumLayout;
    private Context context;
    ImageView albumImage;
    private ListView listView;
    private ImageGridFragment albumFragment;
    private String maxHintText;
    private PhotoSelectListener photoSelectListener;
    /**
     * With 1, a new pick replaces the current photo; with more, picks fill empty slots until every
     * slot is used.
     */
    private int maxCount = 1;
    private OkClickListener selectOkClickListener;
    private View selectedView = null;
    /**
     * Slot of the last bitmap placed, or -1 when no slot is current; it is sent with each
     * notifyChanged.
     */
    private int selectedIndex = -1;
    private ImageView cleanButton;
    private org.aurona.lib.view.AlbumListAdapter adapter;
    /**
     * Album that showAlbum opens; each scan moves it to the Camera album when one exists.
     */
    private int currentAlbumIndex = 0;
    TextView titleView;
    FrameLayout cameraLayout;
    private String cameraFileName;
    private FragmentActivity activity;
    /**
     * Public DCIM/Camera folder where takePhoto writes new captures.
     */
    private final String cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .toString()
            + "/Camera";
    Handler handler = new Handler();

    /**
     * Target file of the last capture; notifyMediaScan reads it, so takePhoto must have run first.
     */
    File cameraFile;

    public ThemePhotoSelectView(@NonNull Context context) {
        super(context);

        // Paired with the close in release.
        ScanThread.open();

        this.init();
    }

    /**
     * The clean button only forwards to the OK listener; nothing is cleared here.
     */
    private void onCleanClick(View v) {
        if (this.selectOkClickListener != null) {
            this.selectOkClickListener.onOkClick();
        }
    }

    private void scanCamera() {
        this.startScan(SCANTYPE.CAREMA_SCAN);
    }

    /**
     * The rescan waits 600 ms after the broadcast, so the new file has time to be indexed before
     * the Camera album is read again.
     */
    private void notifyMediaScan() {
        try {
            Uri mUri = Uri.fromFile(new File(cameraFile.getAbsolutePath()));
            Intent mMediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri);
            getContext().sendBroadcast(mMediaScanIntent);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanCamera();
                }
            }, 600);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes one photo on a worker thread and puts it into the slot that holds its uri.
     */
    private void loadSelectedPhoto(Uri uri) {

        List<Uri> uris = new ArrayList<>();
        uris.add(uri);

        // The size depends on the slot count, empty slots included; e.g. four slots on a device
        // not marked lowMemory gives 600.
        int maxSize = getMaxSize(960, selectedUris.size());

        PhotoBitmapLoader.load(this.context, uris, maxSize, new PhotoBitmapLoader.LoadCallback() {
            // Called on the loader's worker thread, before any decode.
            @Override
            public void onStart() {
                ((FragmentActivityTemplate) context).showProcessDialog();
            }

            @Override
            public void onLoaded(List<Bitmap> data) {
                if (data == null || data.size() == 0) {
                    ((FragmentActivityTemplate) context).dismissProcessDialog();
                    return;
                }
                try {
                    // Fills the first slot that holds this uri and no bitmap yet. A photo that was
                    // replaced or removed while it loaded has no such slot and is dropped.
                    int slot = -1;
                    for (int i = 0; i < selectedUris.size() && slot == -1; i++) {
                        if (uri.equals(selectedUris.get(i)) && bitmaps.get(i) == null) {
                            slot = i;
                        }
                    }
                    if (slot == -1) {
                        data.get(0).recycle();
                    } else {
                        bitmaps.set(slot, data.get(0));
                        selectedIndex = slot;
                    }
                } catch (Exception e) {
                }

                // Any exception in the slot search is swallowed, so this still runs. When slots
                // exist it notifies and closes the dialog; with an empty bitmaps list it shows a
                // toast and leaves the dialog up.
                if (bitmaps != null && bitmaps.size() >= 1) {
                    notifyChanged();
                    ((FragmentActivityTemplate) context).dismissProcessDialog();
                } else {
                    Toast.makeText(context, "Image is not exist!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError() {
                ((FragmentActivityTemplate) context).dismissProcessDialog();
            }
        });

    }

    private void showAlbum(int index) {

        // adapter is set only by onScanFinished and cleared by release; without it this does
        // nothing.
        if (adapter == null) {
            return;
        }


        List<ImageMediaItem> items = (List<ImageMediaItem>) adapter.getItem(index);
        // The fragment is created once and added to R.id.container; later calls reuse it, replace
        // its image list and show it again.
        if (albumFragment == null) {
            albumFragment = ImageGridFragment.newInstance(org.aurona.lib.screen.ScreenInfoUtil.getScreenWidth(context) / 2);
            albumFragment.setContext(context);
            albumFragment.setListener(new ImageGridFragment.ItemActionListener() {
                @Override
                public void onItemRemoved(ImageMediaItem item, PhotoItemGradView view) {
                    onPhotoRemoved(item, view);
                }

                @Override
                public void onItemClicked(ImageMediaItem item, View view) {
                    selectedView = view;

                    // Single-photo mode: picking the photo already chosen only shows the hint.
                    // Otherwise slot 0 is overwritten, or a slot is appended, e.g. when no slots
                    // exist yet.
                    if (maxCount == 1) {
                        if (selectedUris.contains(item.getUri())) {
                            Toast.makeText(context, maxHintText, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (selectedUris.size() == maxCount) {
                            albumFragment.deselectPath(selectedNames.get(0));
                            selectedUris.set(0, item.getUri());
                            selectedNames.set(0, item.getName());
                            uriByName.put(item.getName(), item.getUri());

                            Bitmap bitmap = bitmaps.get(0);
                            // Slot 0 is nulled so that onLoaded puts the new bitmap back at index
                            // 0.
                            bitmaps.set(0, null);

                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }

                        } else {
                            selectedUris.add(item.getUri());
                            selectedNames.add(item.getName());
                            uriByName.put(item.getName(), item.getUri());
                        }

                        loadSelectedPhoto(item.getUri());

                        albumFragment.onPicClick(item, view);
                        return;
                    }

                    // Multi-photo mode counts filled slots by non-null names; e.g. four slots
                    // holding [a, null, c, null] give a count of 2, so the pick is allowed.
                    if (item != null) {
                        int count = 0;
                        for (int i = 0; i < selectedNames.size(); i++) {
                            if (selectedNames.get(i) != null) {
                                count++;
                            }
                        }
                        if (count >= maxCount) {
                            Toast.makeText(context, maxHintText, Toast.LENGTH_SHORT).show();

                        } else {
                            selectPhoto(item, view);

                            albumFragment.onPicClick(item, view);
                        }
                    }
                }
            });
            albumFragment.setImageList(items, false);
            FragmentActivity activity = (FragmentActivity) context;
            activity.getSupportFragmentManager().beginTransaction().add(R.id.container, albumFragment).commit();
        } else {
            albumFragment.releaseAdapter();
            albumFragment.setContext(context);
            albumFragment.setImageList(items, true);
            FragmentActivity activity = (FragmentActivity) context;
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.show(albumFragment);
            transaction.commit();

        }
        albumFragment.setPaths(selectedNames);
        String albumName = adapter.getAlbumName(index);
        titleView.setText(albumName);

        // Showing an album hides the album list; the selectAlbumLayout toggle switches back.
        listView.setVisibility(View.INVISIBLE);
        albumImage.setImageResource(R.drawable.album_zk);
    }

    /**
     * Frees one slot's bitmap but keeps the slot, so the list length and the other indices stay
     * the same.
     */
    private void removeBitmap(int idx) {
        Bitmap bitmap = bitmaps.get(idx);
        bitmaps.set(idx, null);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        selectedIndex = -1;
        selectedView = null;
        notifyChanged();
    }

    /**
     * Both scan types rebuild the album list and show currentAlbumIndex; only CAREMA_SCAN also
     * selects a photo. Every album needs at least one item, because items.get(0) reads its bucket
     * name.
     */
    private void onScanFinished(ScanResult scanResult, SCANTYPE type) {

        if (scanResult == null) {
            return;
        }

        List<List<ImageMediaItem>> groups = scanResult.getAlbums();
        if (groups == null || groups.size() == 0) {
            findViewById(R.id.tv_no_pictures).setVisibility(VISIBLE);
            return;
        }


        int index = 0;
        ImageMediaItem imgItem = null;
        // Stops at the first album whose bucket is named Camera, and imgItem becomes that album's
        // first item in the scanner's order. With no Camera album, currentAlbumIndex keeps its old
        // value.
        for (List<ImageMediaItem> items : groups) {
            if (TextUtils.equals("Camera", items.get(0).getBucketName())) {
                imgItem = items.get(0);
                currentAlbumIndex = index;
                break;
            }
            index++;
        }

        if (type == SCANTYPE.CAREMA_SCAN) {
            if (imgItem != null) {
                selectedView = null;
                // Same slot rules as a grid tap, but with no view to remember and without the
                // fragment's click handling.
                if (maxCount == 1) {
                    if (selectedUris.size() == maxCount) {
                        albumFragment.deselectPath(selectedNames.get(0));
                        selectedUris.set(0, imgItem.getUri());
                        selectedNames.set(0, imgItem.getName());
                        uriByName.put(imgItem.getName(), imgItem.getUri());

                        Bitmap bitmap = bitmaps.get(0);
                        bitmaps.set(0, null);

                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                    } else {
                        selectedUris.add(imgItem.getUri());
                        selectedNames.add(imgItem.getName());
                        uriByName.put(imgItem.getName(), imgItem.getUri());
                    }

                    loadSelectedPhoto(imgItem.getUri());
                } else if (imgItem != null) {
                    int count = 0;
                    for (int i = 0; i < selectedNames.size(); i++) {
                        if (selectedNames.get(i) != null) {
                            count++;
                        }
                    }
                    if (count >= maxCount) {
                        Toast.makeText(context, maxHintText, Toast.LENGTH_SHORT).show();

                    } else {
                        selectPhoto(imgItem, null);

                    }
                }

            }
        }

        // The old adapter is released before a new one takes the fresh scan result, so each scan
        // replaces the album list instead of adding to it.
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        adapter = new org.aurona.lib.view.AlbumListAdapter(context);
        if (listView != null) {
            adapter.setListView(listView);
        }

        adapter.setAlbums(scanResult, groups);

        listView.setAdapter(adapter);

        showAlbum(currentAlbumIndex);

    }

    /**
     * The name and the uri are each cleared at their own first match. The uri's index decides
     * which bitmap is freed, and uriByName keeps the name with a null value.
     */
    private void onPhotoRemoved(ImageMediaItem item, View view) {
        int index = selectedNames.indexOf(item.getName());
        if (index != -1) {
            selectedNames.set(index, null);

        }

        index = selectedUris.indexOf(item.getUri());
        if (index != -1) {
            selectedUris.set(index, null);
            uriByName.put(item.getName(), null);

            removeBitmap(index);

        }
    }

    /**
     * Fills the first null entry or appends; [a, null, c] plus d gives [a, d, c], and [a, b] plus
     * d gives [a, b, d].
     */
    private <V> void addToFirstEmpty(List list, V v) {
        int index;
        boolean found = false;

        for (index = 0; index < list.size(); index++) {
            if (list.get(index) == null) {
                list.set(index, v);
                found = true;
                break;
            }
        }
        if (!found) {
            list.add(v);
        }
    }

    /**
     * Passes the live lists, not copies, so the listener sees later slot changes.
     * photoSelectListener must be set before any selection, load or setPhotosCount reaches here.
     */
    private void notifyChanged() {
        photoSelectListener.onPhotosChanged(selectedUris, bitmaps, selectedView, selectedIndex);
    }

    /**
     * The scanner is initialised afresh each time. The listener captures the scan type so
     * onScanFinished knows whether to auto-select, and onScanResult releases the scanner after
     * use.
     */
    private void startScan(SCANTYPE type) {
        org.aurona.lib.service.ScanConfig scanCfg = new org.aurona.lib.service.ScanConfig();
        ImageMediaScanner.init(context, scanCfg);

        ImageMediaScanner instance = ImageMediaScanner.getInstance();
        instance.setOnScanListener(result -> onScanResult(type, result));

        instance.startScan();

    }

    /**
     * The context must be a FragmentActivity, as the casts here and in showAlbum require.
     * initViews fills titleView and albumImage, which showAlbum uses once a scan result arrives.
     */
    private void init() {
        this.context = this.getContext();
        this.activity = (FragmentActivity) context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.theme_photo_view, this, true);

        this.listView = findViewById(R.id.listView1);
        startScan(SCANTYPE.INIT_SCAN);
        this.initViews(listView);
        this.bindButtons();
    }

    private void bindButtons() {
        ImageView cameraButton = findViewById(R.id.iv_take_cream);
        cameraButton.setOnClickListener(v -> onCameraClick(v));

        cleanButton = findViewById(R.id.iv_clean);
        cleanButton.setOnClickListener(v -> onCleanClick(v));

    }

    private void initViews(final ListView listView) {

        titleView = findViewById(R.id.tx_title);
        selectAlbumLayout = findViewById(R.id.ll_select_alb);
        albumImage = findViewById(R.id.iv_alb_img);
        cameraLayout = findViewById(R.id.fl_select_cream);
        cameraLayout.setVisibility(VISIBLE);

        // Choosing an album shows it and stores its position, so a later rescan reopens it unless
        // a Camera album exists.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                currentAlbumIndex = position;
                showAlbum(position);


            }
        });
        selectAlbumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                if (albumFragment == null) {
                    return;
                }
                // Toggles between the photo grid and the album list and swaps albumImage's
                // drawable to match. commitAllowingStateLoss lets the toggle commit even after
                // state was saved.
                if (!albumFragment.isHidden()) {
                    transaction.hide(albumFragment);
                    transaction.commitAllowingStateLoss();
                    listView.setVisibility(VISIBLE);
                    albumImage.setImageResource(R.drawable.album_gb);
                } else {
                    transaction.show(albumFragment);
                    transaction.commitAllowingStateLoss();

                    listView.setVisibility(GONE);
                    albumImage.setImageResource(R.drawable.album_zk);
                }
            }
        });
    }

    /**
     * The scanner is released after each result, so startScan must init it again for the next
     * scan.
     */
    private void onScanResult(SCANTYPE type, ScanResult scanResult) {

        this.onScanFinished(scanResult, type);
        ImageMediaScanner.release();
    }

    private void onCameraClick(View v) {
        UserEventLogger.logNewUserEvent("mag_gallery_page_camera");
        // Without camera permission this only asks for it with request code 13; no capture starts
        // in this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                this.context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ((ThemeActivity) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 13);
        } else {
            this.takePhoto();
        }
    }


    /**
     * Runs for a finished capture only. The broadcast is sent from a new thread, while the delayed
     * rescan runs on the handler's thread.
     */
    public void onActivityResult(int requestCode, int resultcode, Intent data) {
        // requestCode is not checked, so any successful result delivered here triggers the camera
        // rescan.
        if (resultcode != Activity.RESULT_OK) {
            return;
        }
        try {
            // 通知系统刷新系统相册
            new Thread(new Runnable() {
                public void run() {
                    notifyMediaScan();

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(cameraDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraFileName = "IMG" + System.currentTimeMillis() + ".jpg";
                cameraFile = new File(dir, cameraFileName);

                int currentapiVersion = Build.VERSION.SDK_INT;
                Log.e("currentapiVersion", "currentapiVersion====>" + currentapiVersion);
                // Below Android N the camera gets a file uri. From N on, handing a file uri to
                // another app can throw FileUriExposedException, so a MediaStore row is inserted
                // with the file path and its content uri is passed instead.
                if (currentapiVersion < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    ((Activity) context).startActivityForResult(intent, 0xff05);
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());
                    Uri uri = getContext().getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    ((Activity) context).startActivityForResult(intent, 0xff05);
                }
            } catch (ActivityNotFoundException exception) {
                // Shown when no app handles ACTION_IMAGE_CAPTURE.
                Toast.makeText(context, "no file", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "no SdCard", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The name and the uri each go to their own first empty slot; they land in the same slot only
     * while both lists have nulls in the same places. The bitmap slot is left null so
     * loadSelectedPhoto can find it by uri.
     */
    public void selectPhoto(ImageMediaItem item, View view) {
        addToFirstEmpty(selectedNames, item.getName());
        addToFirstEmpty(selectedUris, item.getUri());
        uriByName.put(item.getName(), item.getUri());

        loadSelectedPhoto(item.getUri());
    }

    /**
     * Frees the scan thread and both adapters; after this showAlbum does nothing until a new scan
     * sets an adapter.
     */
    public void release() {

        ScanThread.close();
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        if (albumFragment != null) {
            albumFragment.releaseAdapter();
        }
        albumFragment = null;
    }

    public void setOnOkClickListener(OkClickListener okClickListener) {
        this.selectOkClickListener = okClickListener;
    }

    public void setOnPhotoSelectListener(PhotoSelectListener listener) {
        this.photoSelectListener = listener;
    }

    ArrayList<Uri> selectedUris = new ArrayList<>();
    private List<String> selectedNames = new ArrayList<String>();
    /**
     * Maps each name to its uri and is written on each pick; a removal stores null instead of
     * dropping the key.
     */
    private HashMap<String, Uri> uriByName = new HashMap<String, Uri>();

    /**
     * Trims slots from the end and frees their bitmaps, or pads with nulls until there are count
     * slots; e.g. going from 3 to 5 adds two empty slots. The trim loop treats all three lists as
     * the same length.
     */
    public void setPhotosCount(int count) {

        while (selectedNames.size() > count) {
            selectedNames.remove(selectedNames.size() - 1);
            selectedUris.remove(selectedUris.size() - 1);

            Bitmap bitmap = this.bitmaps.remove(this.bitmaps.size() - 1);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        if (selectedNames.size() < count) {
            int n = count - selectedNames.size();
            for (int i = 0; i < n; i++) {
                selectedNames.add(null);

                selectedUris.add(null);
                this.bitmaps.add(null);
            }
        }

        this.maxCount = count;
        String s = getResources().getString(R.string.mult_pics);
        // The count replaces the first 4 in the mult_pics text: a text such as "up to 4 photos"
        // with count 6 becomes "up to 6 photos".
        String ss[] = s.split("4");
        maxHintText = ss[0] + count + ss[1];

        // Refreshes the fragment's selection, then reports the resized lists with no current slot.
        showAlbum(currentAlbumIndex);


        selectedIndex = -1;
        selectedView = null;
        notifyChanged();
    }

    /**
     * Only names and uris are swapped; bitmaps keep their order here. Any failure, such as an
     * index out of range, is ignored.
     */
    public void setSwapSelectIndex(int first, int second) {
        try {
            Collections.swap(selectedNames, first, second);
            Collections.swap(selectedUris, first, second);
        } catch (Throwable t) {

        }
    }

    // Decode size shrinks as more photos are used and on low-memory devices
    public int getMaxSize(int maxSize, int count) {
        // The maxSize argument is overwritten in every case, so the caller's value has no effect.
        // For example, count 3 gives 700, or 500 when lowMemory is set, and count 0 or 10 gives
        // 612 on any device.
        boolean isHighLevel = !StyleFxCollageEditorApplication.lowMemory;

        switch (count) {
            case 1:
                maxSize = isHighLevel ? 960 : 800;
                break;
            case 2:
                maxSize = isHighLevel ? 800 : 600;
                break;
            case 3:
                maxSize = isHighLevel ? 700 : 500;
                break;
            case 4:
                maxSize = isHighLevel ? 600 : 400;
                break;
            case 5:
                maxSize = isHighLevel ? 520 : 340;
                break;
            case 6:
                maxSize = isHighLevel ? 460 : 300;
                break;
            case 7:
                maxSize = isHighLevel ? 450 : 300;
                break;
            case 8:
                maxSize = isHighLevel ? 430 : 280;
                break;
            case 9:
                maxSize = isHighLevel ? 400 : 260;
                break;
            default:
                maxSize = 612;
                break;
        }

        return maxSize;
    }


    /**
     * selectedIndex is -1 when no slot is current; selectedView is null after removals, resizes
     * and camera picks.
     */
    public interface PhotoSelectListener {

        void onPhotosChanged(List<Uri> selectedUris, List<Bitmap> bitmaps, View selectedView, int selectedIndex);
    }

    /**
     * Fired by the clean button.
     */
    public interface OkClickListener {
        void onOkClick();
    }

    /**
     * INIT_SCAN only builds the album list; CAREMA_SCAN also selects the first photo of the Camera
     * album.
     */
    enum SCANTYPE {
        INIT_SCAN,
        CAREMA_SCAN
    }
}
