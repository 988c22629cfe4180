/*
 * Robolectric tests for the GalleryActivity photo picker, backed by a TestMediaProvider that holds
 * four photos in a "Camera" album and a "Screenshots" album. The static helpers are public so that
 * other tests can start the picker with the same extras, tap photos, press buttons and read the
 * intent it starts next. The order of use is startGallery or open, which waits for the first album
 * page, then tapPhoto and click, then clickNext, which returns the started intent or null.
 */
package com.melralin.stylefxcollageeditor.gallery.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miribex.magcollagemaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * These class names are set on the next-activity intent with setClassName, and the picker
     * forwards the picks to that screen.
     */
    static final String PKG = "com.miribex.magcollagemaker";
    public static final String EDITOR = "com.melralin.stylefxcollageeditor.editor.view.EditorActivity";
    static final String COLLAGE = "com.melralin.stylefxcollageeditor.fotocollage.activity.TemplateCollageActivity";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private TestMediaProvider media;
    private Uri camera1, camera2, camera3, screenshot;

    @Before
    public void setUp() throws Exception {
        // Registered before any activity starts, so the picker's album scan reads these rows.
        media = TestMediaProvider.register();
        screenshot = media.addPhoto(folder.getRoot(), "Screenshots", Color.BLUE, Color.BLUE);
        camera3 = media.addPhoto(folder.getRoot(), "Camera", Color.RED, Color.RED);
        camera2 = media.addPhoto(folder.getRoot(), "Camera", Color.GREEN, Color.GREEN);
        // camera1 is added last, and the first test expects it at position 0 of the album shown.
        camera1 = media.addPhoto(folder.getRoot(), "Camera", Color.YELLOW, Color.YELLOW);
    }

    /** Starts the picker with the extras HomeActivity puts. */
    public static Activity startGallery(int max, String next, String flag) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        intent.putExtra("max_select_pic_number_key", max);
        intent.putExtra("show_people_tip_key", false);
        // The picker is given the screen to start next as an intent extra, together with a flag
        // string passed on under next_activity_flag.
        intent.putExtra("next_activity_intent", new Intent().setClassName(PKG, next));
        intent.putExtra("next_activity_flag", flag);
        return open(intent);
    }

    /** Starts the picker with this intent and waits for the album scan. */
    public static Activity open(Intent intent) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // At most 500 rounds of a 10 ms sleep and an idle, until the pager has its first page.
        for (int i = 0; i < 500 && pager.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    /** Taps the photo at this position of the album page shown. */
    public static void tapPhoto(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Assumes the pager's child index matches its current page index.
        RecyclerView grid = (RecyclerView) pager.getChildAt(pager.getCurrentItem());
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Presses a button; idling lets the binding's debounce take the next press. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static Intent clickNext(Activity activity) {
        click(activity, R.id.gallery_next);
        // getNextStartedActivity removes the intent it returns, and gives null when nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pickPastTheMaximumAddsNothingAndClearEmptiesThePicks() throws Exception {
        Activity activity = startGallery(1, EDITOR, "edit");
        tapPhoto(activity, 0);
        // With a maximum of 1, the second tap is ignored; the counter stays at 1/1 and the next
        // intent carries only camera1.
        tapPhoto(activity, 1);
        TextView count = activity.findViewById(R.id.gallery_num);
        assertEquals("1/1", count.getText().toString());
        assertEquals(camera1, clickNext(activity).getData());

        // Clearing the picks sets the counter back to 0/1, and Next then starts nothing.
        click(activity, R.id.gallery_delete);
        assertEquals("0/1", count.getText().toString());
        assertNull(clickNext(activity));
    }

    @Test
    public void systemPickerAndCameraResultsArePickedAndACancelledCaptureLeavesNoEntry() throws Exception {
        Activity activity = startGallery(9, COLLAGE, "collage");
        click(activity, R.id.btn_gallery);
        Intent pickRequest = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pickRequest.getAction());
        // The system picker's result delivers the screenshot URI, which becomes the first pick.
        shadowOf(activity).receiveResult(pickRequest, Activity.RESULT_OK, new Intent().setData(screenshot));

        click(activity, R.id.btn_gallery_camera);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Starting a capture inserts a media row for the photo to be taken (4 rows become 5), and
        // a cancelled result deletes it again.
        assertEquals(5, media.rows.size());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals(4, media.rows.size());

        click(activity, R.id.btn_gallery_camera);
        capture = shadowOf(activity).getNextStartedActivity();
        // The photo's URI comes from the request's EXTRA_OUTPUT, since the successful result
        // carries no data.
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        // The picks reach the collage screen in the order they were made, as strings under "uris".
        assertEquals(Arrays.asList(screenshot.toString(), photo.toString()),
                clickNext(activity).getStringArrayListExtra("uris"));
    }
}
