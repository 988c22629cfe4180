/*
 * Drives HomeActivity under Robolectric and follows each button to the activity it starts. setUp
 * gives every test a fresh template store: it clears the MagDataWrapper singleton, points
 * MagPaths.MAG_DIR at a temporary folder and registers a TestMediaProvider that the tests fill
 * with photos. startHome optionally grants PERMISSIONS and creates Home. press clicks a view, runs
 * the main looper and takes the next started intent, which GalleryActivityTest helpers then follow
 * into later screens.
 */
package com.melralin.stylefxcollageeditor.activity;

import static com.melralin.stylefxcollageeditor.gallery.view.TestMediaProvider.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.melralin.stylefxcollageeditor.editor.view.EditorActivity;
import com.melralin.stylefxcollageeditor.fotocollage.activity.TemplateCollageActivity;
import com.melralin.stylefxcollageeditor.gallery.view.GalleryActivity;
import com.melralin.stylefxcollageeditor.gallery.view.GalleryActivityTest;
import com.melralin.stylefxcollageeditor.gallery.view.TestMediaProvider;
import com.melralin.stylefxcollageeditor.mag.material.store.mag.MagDataWrapper;
import com.melralin.stylefxcollageeditor.mag.material.ui.MagMaterialLib;
import com.melralin.stylefxcollageeditor.mag.theme.ThemeActivity;
import com.miribex.magcollagemaker.R;
import com.miribex.square.mag.res.mag.MagPaths;
import com.miribex.square.mag.res.mag.MagRes;

import org.aurona.lib.resource.WBRes;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;

import materialserver.MaterialServer;

/** Each Home button's route, behind the permission gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    /**
     * The order matters: the permission results passed back later are matched to these entries by
     * index.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private TestMediaProvider media;
    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the private static instance so that getInstance builds a new wrapper reading the
        // fresh MAG_DIR, instead of reusing data loaded in an earlier test.
        Field instance = MagDataWrapper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MagPaths.MAG_DIR = tmp.newFolder("mag").getAbsolutePath() + "/";
        media = TestMediaProvider.register();
    }

    @After
    public void tearDown() {
        // Only the online-template test starts the server. Stopping it here ends it even when that
        // test fails.
        if (server != null) server.stop();
    }

    static Activity startHome(boolean granted) {
        // With granted false nothing is granted, so Home has to go through its permission request.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the work Home posted while it was being created, so its views and data are ready.
        shadowOf(getMainLooper()).idle();
        return home;
    }

    /**
     * Returns null when the click started nothing. Because getNextStartedActivity removes the
     * intent it returns, a later call sees only newer starts.
     */
    static Intent press(Activity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void editLeadsThroughThePickerToTheEditorHoldingThePhoto() throws Exception {
        media.addPhoto(tmp.getRoot(), "Camera", Color.BLUE, Color.BLUE);
        // Red is added last. The later assertion that the first tap gives red shows that the
        // picker lists the last-added photo at position 0.
        Uri red = media.addPhoto(tmp.getRoot(), "Camera", Color.RED, Color.RED);
        Intent toGallery = press(startHome(true), R.id.btn_home_edit);
        assertEquals(GalleryActivity.class.getName(), toGallery.getComponent().getClassName());

        Activity gallery = GalleryActivityTest.open(toGallery);
        GalleryActivityTest.tapPhoto(gallery, 0);
        // The second pick is refused, so the editor receives only the red photo's Uri.
        GalleryActivityTest.tapPhoto(gallery, 1); // past Edit's maximum of one: not added
        Intent toEditor = GalleryActivityTest.clickNext(gallery);
        assertEquals(EditorActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(red, toEditor.getData());

        Activity editor = Robolectric.buildActivity(EditorActivity.class, toEditor).setup().get();
        ImageView photo = editor.findViewById(R.id.contentSrc);
        // The photo decodes off the main thread, so the check polls. Reading a red pixel
        // afterwards proves the shown bitmap is the picked photo.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(2, 2));
    }

    @Test
    public void collageWithThreePicksSendsTheirUris() throws Exception {
        // Three photos go into Camera and one into Screenshots. With the last-added photo first,
        // positions 0, 1 and 2 hold a, b and c.
        media.addPhoto(tmp.getRoot(), "Screenshots", Color.BLUE, Color.BLUE);
        Uri c = media.addPhoto(tmp.getRoot(), "Camera", Color.BLUE, Color.BLUE);
        Uri b = media.addPhoto(tmp.getRoot(), "Camera", Color.GREEN, Color.GREEN);
        Uri a = media.addPhoto(tmp.getRoot(), "Camera", Color.RED, Color.RED);
        Activity gallery = GalleryActivityTest.open(press(startHome(true), R.id.btn_home_collage));
        TabLayout tabs = gallery.findViewById(R.id.indicator);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Camera", tabs.getTabAt(0).getText().toString());
        assertEquals("Screenshots", tabs.getTabAt(1).getText().toString());
        // Taps positions 2, 0 and 1, which pick c, a and b. The expected Uri list follows this tap
        // order, not the order of the grid.
        GalleryActivityTest.tapPhoto(gallery, 2);
        GalleryActivityTest.tapPhoto(gallery, 0);
        GalleryActivityTest.tapPhoto(gallery, 1);
        // Counts the picks against Collage's maximum of 9.
        assertEquals("3/9", ((TextView) gallery.findViewById(R.id.gallery_num)).getText().toString());

        Intent toCollage = GalleryActivityTest.clickNext(gallery);
        assertEquals(TemplateCollageActivity.class.getName(), toCollage.getComponent().getClassName());
        assertEquals(Arrays.asList(c.toString(), a.toString(), b.toString()), toCollage.getStringArrayListExtra("uris"));
    }

    @Test
    public void magAndSeeAllOpenTheTemplateLibrary() {
        Activity home = startHome(true);
        assertEquals(MagMaterialLib.class.getName(), press(home, R.id.btn_home_mag).getComponent().getClassName());
        assertEquals(MagMaterialLib.class.getName(), press(home, R.id.btn_see_all).getComponent().getClassName());
    }

    @Test
    public void featuredTemplatesOpenTheThemeScreenAnOnlineOneAfterItsDownload() throws Exception {
        server = MaterialServer.start();
        Activity home = startHome(true);
        // The Home list comes from MaterialServer in the background. The check waits until both
        // entries are loaded and the second one is the online template.
        waitFor(() -> MagDataWrapper.getInstance().getHomeMagResList().size() == 2
                && MagDataWrapper.getInstance().getHomeMagResList().get(1).getResType() == WBRes.LocationType.ONLINE);

        // The right item is an online template: the overlay shows while it downloads, then the theme opens.
        assertNull(press(home, R.id.item_right));
        // The press started nothing because the template still had to be downloaded, so the
        // progress overlay must show at this point.
        View overlay = home.findViewById(R.id.download_progressBar);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity returns the same intent.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent theme = shadowOf(home).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
        // isContentExist being true shows that the download put the template's files in place
        // before the theme screen opened.
        assertTrue(((MagRes) theme.getSerializableExtra("magres")).isContentExist());
        assertEquals(View.GONE, overlay.getVisibility());

        // Once on the device it opens at once.
        theme = press(home, R.id.item_right);
        // Now the content exists, so this press starts the theme screen directly and the overlay
        // never appears.
        assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void deniedPermissionsStartNothingAndALaterGrantRunsTheAction() {
        Activity home = startHome(false);
        Intent request = press(home, R.id.btn_home_collage);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(241, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(home).getNextStartedActivity());

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Answers with the same request code and with the results in PERMISSIONS order. When all
        // are denied nothing starts, yet the click stays pending, as the grant that follows shows.
        home.onRequestPermissionsResult(241, PERMISSIONS, denied);
        assertNull(shadowOf(home).getNextStartedActivity());

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        home.onRequestPermissionsResult(241, PERMISSIONS, granted);
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The Collage route passes its limit of 9 picks to the gallery.
        assertEquals(9, gallery.getIntExtra("max_select_pic_number_key", 0));
    }
}
