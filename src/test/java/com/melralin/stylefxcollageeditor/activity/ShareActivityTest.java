/*
 * Runs ShareActivity under Robolectric against a real picture. writePicture saves a 40x30 red PNG
 * in the cache, and start opens the activity with that file as its data. startLoaded then waits
 * for the save toast, so each check begins after both the load and the save have finished. saved
 * lists what reached Pictures/Photo Grid. The remaining checks cover the preview, the rate dialog,
 * the share buttons and the home and back buttons.
 */
package com.melralin.stylefxcollageeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.magcollagemaker.R;

import org.aurona.lib.preference.PreferenceStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    private Uri writePicture() throws Exception {
        // The odd size lets the preview check tell that the shown bitmap is this picture at its
        // own size.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "result.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private ShareActivity start(Uri data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.setData(data);
        intent.putExtra("intent_action_flag", "edit");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (work on the loader/saver threads). */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Tries up to 100 times at 50 ms each, about 5 s. The sleep lets the worker threads
        // finish, and idle delivers what they posted. The final assert fails if the condition
        // never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private File[] saved() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Grid");
        File[] files = dir.listFiles();
        // listFiles returns null when the folder does not exist. Mapping that to an empty array
        // lets "nothing saved" show up as a length of 0.
        return files == null ? new File[0] : files;
    }

    private ShareActivity startLoaded() throws Exception {
        ShareActivity activity = start(writePicture());
        // The success toast only appears once the picture has been both loaded and saved.
        waitFor(() -> "Photo saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    @Test
    public void showsSavesAndOffersTheRatePrompt() throws Exception {
        ShareActivity activity = startLoaded();

        ImageView preview = activity.findViewById(R.id.img_preview);
        assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        File[] files = saved();
        assertEquals(1, files.length);
        // A saved file is named "img", then digits, then ".png".
        assertTrue(files[0].getName().matches("img\\d+\\.png"));
        assertTrue(files[0].length() > 0);

        // tap enlarges, tap again hides
        View enlarged = activity.findViewById(R.id.img_repreview);
        preview.performClick();
        assertEquals(View.VISIBLE, enlarged.getVisibility());
        enlarged.performClick();
        assertEquals(View.GONE, enlarged.getVisibility());

        // the native ad slot stays empty: no ad can load
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_ad)).getChildCount());

        // first start of the app: the rate prompt comes after 200 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Advancing the clock 250 ms passes the 200 ms delay, so the dialog has been added by
        // then.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LoveItDialog"));
    }

    @Test
    public void unreadablePictureIsNotSaved() throws Exception {
        start(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png")));
        waitFor(() -> "The image does not exist!".equals(ShadowToast.getTextOfLatestToast()));
        // Gives any late save work time to finish and post its toast before the folder and the
        // last toast are checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, saved().length);
        // no save is tried on nothing
        assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToInstalledAppHighlightsAndRemembersIt() throws Exception {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Registers the package so the activity finds Instagram installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        ShareActivity activity = startLoaded();

        View instagramButton = activity.findViewById(R.id.layout1);
        assertEquals("Instagram", instagramButton.getTag());
        instagramButton.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream points to a non-empty file, so the picture was written out for
        // sharing.
        assertTrue(new File(stream.getPath()).length() > 0);
        // The chosen button is highlighted with share_selected and recorded under
        // Setting/ImgShareApp.
        assertEquals(activity.getResources().getColor(R.color.share_selected),
                ((ColorDrawable) instagramButton.getBackground()).getColor());
        assertEquals("Instagram", PreferenceStore.get(activity, "Setting", "ImgShareApp"));

        // not installed: a hint, no intent
        activity.findViewById(R.id.layout4).performClick();
        // WhatsApp was never installed, so the click only shows a hint toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Need Install WhatsApp!", ShadowToast.getTextOfLatestToast());

        // More: the system chooser
        activity.findViewById(R.id.layout5).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void homeReturnsToHomeAndBackCloses() throws Exception {
        ShareActivity activity = startLoaded();
        activity.findViewById(R.id.vHome).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP brings back the existing Home instead of stacking a new one, and the share
        // screen is not finished by this.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.vBack).performClick();
        // Back, by contrast, finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
