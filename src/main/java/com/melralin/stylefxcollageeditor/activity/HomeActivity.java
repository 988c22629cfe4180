/*
 * Home screen that runs each button tap through a storage-and-camera permission check before it
 * opens the collage picker, the single-photo editor, the material library or one material's theme.
 * A tap only records a request code: checkPermissionsThen either dispatches it at once or lets
 * PermissionHelper ask, and the helper's grant callback dispatches the same code. The activity
 * observes MagDataWrapper, so each time the home material list is delivered, two random materials
 * are bound to the left and right thumbnails. Tapping a material that is neither stored nor
 * bundled starts a download, which reports back through EventBus messages and then opens the theme
 * screen.
 */
package com.melralin.stylefxcollageeditor.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.miribex.magcollagemaker.R;
import com.miribex.permissionsdispatcher.PermissionHelper;
import com.miribex.square.mag.res.mag.MagRes;
import com.bumptech.glide.Glide;
import com.melralin.stylefxcollageeditor.application.UserEventLogger;
import com.melralin.stylefxcollageeditor.editor.view.EditorActivity;
import com.melralin.stylefxcollageeditor.fotocollage.activity.TemplateCollageActivity;
import com.melralin.stylefxcollageeditor.gallery.view.GalleryActivity;
import com.melralin.stylefxcollageeditor.mag.material.store.mag.MagDataWrapper;
import com.melralin.stylefxcollageeditor.mag.material.store.mag.MagStore;
import com.melralin.stylefxcollageeditor.mag.material.ui.MagMaterialLib;
import com.melralin.stylefxcollageeditor.mag.theme.ThemeActivity;
import com.melralin.stylefxcollageeditor.rate.RateManager;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.resource.WBRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends FragmentActivityTemplate implements Observer {
    private MagStore magStore;
    private ImageView leftItemView;
    private ImageView rightItemView;
    /**
     * Material picked by the last thumbnail tap. dispatchRequest reads it for code 244, possibly
     * later from the permission callback, because that callback only carries the code.
     */
    private MagRes selectedRes;
    /**
     * Material whose download this screen started. Once it is set, onDownloadMessage ignores
     * messages about any other material.
     */
    private MagRes downloadingRes;
    private PermissionHelper permissionHelper;

    /**
     * The code is handed to the helper together with the permission list. If a dialog is needed,
     * the grant listener set in setupPermissionHelper receives the same code and resumes the
     * action.
     */
    private void checkPermissionsThen(int requestCode) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};

        permissionHelper.setPermissions(permissions, requestCode);

        if (permissionHelper.hasPermissions()) dispatchRequest(requestCode);
        else permissionHelper.requestPermissions();
    }

    /**
     * Maps the click handlers' codes to actions: 241 opens the collage gallery, 242 the material
     * library, 243 the editor gallery and 244 the selected material. Any other code does nothing.
     */
    private void dispatchRequest(int requestCode) {
        switch (requestCode) {
            case 241:
                openCollage();
                return;
            case 242:
                openMagLibrary();
                return;
            case 243:
                openEdit();
                return;
            case 244:
                // Materials that are neither downloaded nor bundled as assets have to be fetched first
                if (magStore.isMagExist(selectedRes) || selectedRes.getResType() == WBRes.LocationType.ASSERT) {
                    openTheme(selectedRes);
                } else {
                    downloadMag(selectedRes);
                }
                return;
        }
    }

    private void setupPermissionHelper() {
        permissionHelper = new PermissionHelper(this);
        // Resumes the stored action once the user grants the request made in checkPermissionsThen.
        permissionHelper.setOnPermissionGrantedListener(requestCode -> dispatchRequest(requestCode));
    }

    private void onCollageClicked(View view) {
        checkPermissionsThen(241);
    }

    private void onMagClicked(View view) {
        checkPermissionsThen(242);
    }

    private void onEditClicked(View view) {
        checkPermissionsThen(243);
    }

    private void onSeeAllClicked(View view) {
        // Uses the same code as the material button, so both open the library, but this one logs
        // its own event.
        checkPermissionsThen(242);

        UserEventLogger.logNewUserEvent("home_see all");
    }

    /**
     * Both thumbnails go through code 244 and differ only in which material they store first.
     */
    private void onLeftItemClicked(MagRes magRes, View view) {
        selectedRes = magRes;

        checkPermissionsThen(244);
    }

    private void onRightItemClicked(MagRes magRes, View view) {
        selectedRes = magRes;

        checkPermissionsThen(244);
    }

    /**
     * Binds two different entries of the home list to the thumbnails. With fewer than two entries
     * nothing is bound, and the views keep their previous image and listener.
     */
    private void bindHomeItems() {
        List<MagRes> resList = MagDataWrapper.getInstance().getHomeMagResList();
        if (resList.size() >= 2) {
            Random random = new Random();
            // nextInt(size - 1) yields 0..size-2. When both draws match, index2 moves one step
            // forward modulo size. For example, with size 5 and both draws 3, index2 becomes 4.
            // With size 2 both draws are 0 and index2 becomes 1, so the two slots always differ.
            int index1 = random.nextInt(resList.size() - 1);
            int index2 = random.nextInt(resList.size() - 1);
            if (index1 == index2) {
                index2 = (index2 + 1) % resList.size();
            }

            {
                MagRes res = resList.get(index1);
                String magThumbnailPath = res.getImage();
                if (res.getResType() == WBRes.LocationType.ASSERT) {
                    magThumbnailPath = "file:///android_asset/" + res.getResAddr() + "thumbnail.post";
                }
                Glide.with(this).load(magThumbnailPath).into(leftItemView);
                // The lambda captures this block's res, so a later rebind replaces the listener
                // along with the image.
                leftItemView.setOnClickListener(v -> onLeftItemClicked(res, v));
            }

            {
                MagRes res = resList.get(index2);
                String magThumbnailPath = res.getImage();
                if (res.getResType() == WBRes.LocationType.ASSERT) {
                    magThumbnailPath = "file:///android_asset/" + res.getResAddr() + "thumbnail.post";
                }
                Glide.with(this).load(magThumbnailPath).into(rightItemView);
                rightItemView.setOnClickListener(v -> onRightItemClicked(res, v));
            }
        }
    }

    private void openCollage() {
        Intent collageIntent = new Intent(this, GalleryActivity.class);
        // The gallery accepts up to 9 pictures and then forwards to the screen given in
        // next_activity_intent, tagged "collage".
        collageIntent.putExtra("max_select_pic_number_key", 9);
        collageIntent.putExtra("show_people_tip_key", false);
        collageIntent.putExtra("next_activity_intent", new Intent(this, TemplateCollageActivity.class));
        collageIntent.putExtra("next_activity_flag", "collage");
        startActivity(collageIntent);

        UserEventLogger.logNewUserEvent("home_collage");
    }

    /**
     * Shows the progress overlay reset to 0 before the save starts. onDownloadMessage later checks
     * the overlay's visibility before it opens the theme. The final 1 is the same value
     * onDownloadMessage requires in message.arg2.
     */
    private void downloadMag(MagRes res) {
        downloadingRes = res;

        findViewById(R.id.download_progressBar).setVisibility(View.VISIBLE);
        ((RingProgressBar) findViewById(R.id.progress_bar_dl)).setProgress(0);
        new MagStore(this).save(this, res, null, 1);
    }

    private void openEdit() {
        Intent editIntent = new Intent(this, GalleryActivity.class);
        // A limit of one picture, forwarded to the editor and tagged "edit".
        editIntent.putExtra("max_select_pic_number_key", 1);
        editIntent.putExtra("show_people_tip_key", false);
        editIntent.putExtra("next_activity_intent", new Intent(this, EditorActivity.class));
        editIntent.putExtra("next_activity_flag", "edit");
        startActivity(editIntent);

        UserEventLogger.logNewUserEvent("home_edit");
    }

    private void openMagLibrary() {
        // Observation is dropped here and in openTheme, and it is not added back on return, since
        // addObserver runs only in onCreate. The thumbnails then keep their current binding.
        MagDataWrapper.getInstance().deleteObserver(this);
        startActivity(new Intent(this, MagMaterialLib.class));

        UserEventLogger.logNewUserEvent("home_mag");
    }

    private void openTheme(MagRes res) {
        MagDataWrapper.getInstance().deleteObserver(this);

        Intent themeIntent = new Intent(this, ThemeActivity.class);
        themeIntent.putExtra("magres", res);
        // CLEAR_TOP reuses an existing ThemeActivity in the task and closes activities above it,
        // instead of stacking another copy.
        themeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(themeIntent);

        UserEventLogger.logUserTypeEvent("home_material_name", res.getResName());
    }

    public void initViews() {
        findViewById(R.id.btn_home_collage).setOnClickListener(v -> onCollageClicked(v));
        findViewById(R.id.btn_home_mag).setOnClickListener(v -> onMagClicked(v));
        findViewById(R.id.btn_home_edit).setOnClickListener(v -> onEditClicked(v));
        findViewById(R.id.btn_see_all).setOnClickListener(v -> onSeeAllClicked(v));
        leftItemView = (ImageView) findViewById(R.id.item_left);
        rightItemView = (ImageView) findViewById(R.id.item_right);

        // Used only to check whether a selected material is already stored; each download creates
        // its own MagStore.
        magStore = new MagStore(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the layout extend under the system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_home_new);

        initViews();
        setupPermissionHelper();

        // Registered before getData, so the notification produced by this fetch reaches update().
        MagDataWrapper.getInstance().addObserver(this);
        MagDataWrapper.getInstance().getData();

        // Paired with unregister in onDestroy; without it, download messages would not reach
        // onDownloadMessage.
        EventBus.getDefault().register(this);
        UserEventLogger.logNewUserEvent("home_page");

        new RateManager(true).tryShow(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MagDataWrapper.getInstance().deleteObserver(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadMessage(Message message) {
        // Only messages with arg2 equal to 1 that carry a MagRes pass. Once this screen has
        // started a download, the material must also equal downloadingRes. For progress messages,
        // arg1 is the value shown on the ring.
        if (message.arg2 != 1) return;
        if (!(message.obj instanceof MagRes)) return;
        if (downloadingRes != null) {
            MagRes res = (MagRes) message.obj;
            if (!downloadingRes.equals(res)) return;
        }

        switch (((MagRes) message.obj).getDownloadMessage()) {
            case "DownloadFinish":
                View progressBarParent = findViewById(R.id.download_progressBar);
                // The theme opens only while the overlay is still showing. After an error has
                // hidden it, or after a first finish has already hidden it and opened the theme, a
                // later finish does nothing.
                if (progressBarParent.getVisibility() == View.VISIBLE) {
                    progressBarParent.setVisibility(View.GONE);
                    openTheme((MagRes) message.obj);
                }

                break;
            case "DownloadError":
                findViewById(R.id.download_progressBar).setVisibility(View.GONE);
                break;
            case "DownloadProgress":
                ((RingProgressBar) findViewById(R.id.progress_bar_dl)).setProgress(message.arg1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UserEventLogger.logNewUserEvent("home_no_click");
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result so the helper can call the grant listener with the stored request
        // code.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observable notifications arrive on whichever thread called notifyObservers, so binding
        // the views is moved to the UI thread.
        this.runOnUiThread(() -> bindHomeItems());
    }
}
