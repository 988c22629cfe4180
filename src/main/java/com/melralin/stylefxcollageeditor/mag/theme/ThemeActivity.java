/*
 * Loads the template's layout from PuzzleInfo.xml, either from the assets or from its downloaded
 * folder, and hands it to MagView. It also sizes the photo picker to the template's photo slots.
 * Each time the picker's choice changes, the whole set of bitmaps and uris goes to MagView. OK
 * renders MagView to a bitmap, saves it and starts ShareActivity with its file uri. Activity and
 * permission results are forwarded to the picker.
 */
package com.melralin.stylefxcollageeditor.mag.theme;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.melralin.stylefxcollageeditor.activity.ShareActivity;
import com.melralin.stylefxcollageeditor.mag.material.store.mag.MagStore;
import com.miribex.magcollagemaker.R;
import com.miribex.square.mag.res.mag.MagRes;
import com.miribex.square.mag.view.MagView;
import com.miribex.square.support.puzzle.Puzzle;
import com.miribex.square.support.puzzle.PuzzleInfoParser;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.io.BitmapIoUtils;
import org.aurona.lib.io.FileLocation;
import org.aurona.lib.resource.WBRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Fills a magazine template (extra "magres") with photos: the template with its photos is drawn by
 * MagView above the photo picker (ThemePhotoSelectView), whose slots are the template's photo
 * slots. OK saves the page and opens ShareActivity on it.
 */
public class ThemeActivity extends FragmentActivityTemplate {
    private MagView magView;
    private ThemePhotoSelectView photoSelectView;
    private Puzzle puzzle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        MagRes res = (MagRes) getIntent().getSerializableExtra("magres");
        puzzle = loadPuzzle(res);
        // A missing extra or an unreadable template closes the screen before any view is bound, so
        // photoSelectView stays null; onDestroy checks for that.
        if (puzzle == null) {
            finish();
            return;
        }
        magView = findViewById(R.id.theme_mag_view);
        magView.setPuzzle(puzzle);
        findViewById(R.id.theme_back).setOnClickListener(v -> finish());

        photoSelectView = new ThemePhotoSelectView(this);
        ((FrameLayout) findViewById(R.id.theme_photo_container)).addView(photoSelectView);
        // The listener replaces all photos of MagView, not only the slot that changed.
        photoSelectView.setOnPhotoSelectListener((uris, bitmaps, view, index) -> magView.setPhotos(bitmaps, uris));
        photoSelectView.setOnOkClickListener(() -> onOkClick());
        // One picker slot for each photo rect of the template.
        photoSelectView.setPhotosCount(puzzle.getPhotoRects().size());
    }

    /**
     * Reads the template's PuzzleInfo.xml from the assets or from its downloaded folder.
     */
    private Puzzle loadPuzzle(MagRes res) {
        if (res == null) {
            return null;
        }
        boolean asset = res.getResType() == WBRes.LocationType.ASSERT;
        // A downloaded template with no known folder gets one from isMagExist, which sets resAddr;
        // if it is not on the device the screen closes. A resAddr that is already set is used as
        // it is.
        if (!asset && res.getResAddr() == null && !new MagStore(this).isMagExist(res)) {
            return null;
        }
        // The asset path is joined as a string, so resAddr for built-in templates must end with a
        // separator; the downloaded path uses File and needs none.
        try (InputStream in = asset ? getAssets().open(res.getResAddr() + "PuzzleInfo.xml")
                : new FileInputStream(new File(res.getResAddr(), "PuzzleInfo.xml"))) {
            Puzzle p = PuzzleInfoParser.parse(in);
            if (p != null) {
                // The puzzle is given the same folder and location kind the XML was read from.
                p.setResAddr(res.getResAddr());
                p.setFileLocation(asset ? FileLocation.ASSERT : FileLocation.SDCARD);
            }
            return p;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void onOkClick() {
        Bitmap bitmap = magView.getResultBitmap();
        String path = BitmapIoUtils.saveBitmap("share", bitmap);
        // An empty or null path means the save failed, and the screen then stays as it is.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent(this, ShareActivity.class);
        intent.setData(uri);
        // The uri goes both as the intent data and as a string extra, and "mag" is given as its
        // source in two extras.
        intent.putExtra("uri", uri.toString());
        intent.putExtra("from", "mag");
        intent.putExtra("intent_action_flag", "mag");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are not forwarded to the picker.
        if (requestCode == 0xff05 && photoSelectView != null) {
            photoSelectView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, so the camera opens when the first requested
        // permission is granted.
        if (requestCode == 13 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            photoSelectView.takePhoto();
        }
    }

    @Override
    protected void onDestroy() {
        if (photoSelectView != null) {
            // Null when onCreate closed the screen early.
            photoSelectView.release();
        }
        super.onDestroy();
    }
}
