/*
 * Tests PhotoSelectorActivity under Robolectric with two photos registered in TestMediaProvider.
 * Its grid then shows three cells: the camera cell at position 0, with the photos after it.
 * Picking a photo finishes the activity with result code 1001 and the photo's file URI in the uri
 * extra. Picking the camera cell starts an image-capture intent with a file output URI, and once a
 * RESULT_OK arrives, that file's URI comes back the same way.
 */
package com.miribex.square.mag.activity;

import static com.melralin.stylefxcollageeditor.gallery.view.TestMediaProvider.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.melralin.stylefxcollageeditor.gallery.view.TestMediaProvider;
import com.miribex.square.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void picksAPhotoOrTakesOneAndReturnsItsUri() throws Exception {
        TestMediaProvider media = TestMediaProvider.register();
        // Both photos go into the Camera bucket under the temporary folder; the second one is the
        // p2.png that the first pick expects.
        media.addPhoto(folder.getRoot(), "Camera", Color.RED, Color.RED);
        media.addPhoto(folder.getRoot(), "Camera", Color.BLUE, Color.BLUE);
        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.ps_grid);
        // Three cells: the camera cell plus the two photos. The grid fills after setup returns,
        // hence the wait.
        waitFor(() -> grid.getChildCount() == 3);

        // Position 1 is the first photo cell, which holds p2.png, the later of the two photos
        // added.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(1001, shadow.getResultCode());
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "p2.png")).toString(), shadow.getResultIntent().getStringExtra("uri"));

        // the camera cell: the capture writes into a file, and that file comes back
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // A second activity is needed because the first has already set its result; it is built
        // after storage is marked mounted, so it sees that state.
        PhotoSelectorActivity again = Robolectric.buildActivity(PhotoSelectorActivity.class).setup().get();
        GridView grid2 = again.findViewById(R.id.ps_grid);
        waitFor(() -> grid2.getChildCount() == 3);
        // Position 0 is the camera cell.
        grid2.performItemClick(grid2.getChildAt(0), 0, 0);
        // Robolectric records the started-for-result intent instead of running a camera.
        ShadowActivity.IntentForResult capture = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("file", output.getScheme());
        // Creating the file plays the camera's part. The result intent passed back is null, so the
        // URI returned must be the one the activity itself put in EXTRA_OUTPUT.
        new File(output.getPath()).createNewFile();
        shadowOf(again).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(1001, shadowOf(again).getResultCode());
        // Only the file name is compared; the folder part comes from wherever the activity placed
        // the capture.
        assertEquals("SquareMaker_Capture.jpg", Uri.parse(shadowOf(again).getResultIntent().getStringExtra("uri")).getLastPathSegment());
    }
}
