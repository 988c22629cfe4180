/*
 * Robolectric tests for TemplateCollageActivity that check the rendered collage pixel by pixel
 * after template, adjust, ratio, per-photo tool, drag-swap, filter, share and back-key actions.
 * open(count) writes the photos, starts the screen through a controller kept in started, polls
 * until imageBitmaps loads, then lays the window out at 480×800. click, tap and layout each idle
 * the main looper so that posted work runs before output() renders a bitmap 300 pixels wide. at()
 * reads pixels at fractions of the size, so the checks hold whatever output height a template or
 * ratio gives.
 */
package com.melralin.stylefxcollageeditor.fotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.melralin.stylefxcollageeditor.activity.ShareActivity;
import com.miribex.libcollage.view.TemplateView;
import com.miribex.magcollagemaker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The collage screen started as the picker starts it (extra "uris" with photo file URIs). Each photo
 * is four quadrants of its own colours, so that a pixel tells which photo and which part of it
 * shows there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCollageActivityTest {
    // quadrant colours of photo p: top-left, top-right, bottom-left, bottom-right
    private static final int[][] PHOTO_COLOURS = {
            {0xFFFF0000, 0xFF800000, 0xFFFF8080, 0xFF400000},
            {0xFF00FF00, 0xFF008000, 0xFF80FF80, 0xFF004000},
            {0xFF0000FF, 0xFF000080, 0xFF8080FF, 0xFF000040},
            {0xFFFFFF00, 0xFF808000, 0xFFFFFF80, 0xFF404000},
            {0xFF00FFFF, 0xFF008080, 0xFF80FFFF, 0xFF004040},
            {0xFFFF00FF, 0xFF800080, 0xFFFF80FF, 0xFF400040},
            {0xFFFF8000, 0xFF804000, 0xFFFFC080, 0xFF402000},
            {0xFF8000FF, 0xFF400080, 0xFFC080FF, 0xFF200040},
            {0xFF00FF80, 0xFF008040, 0xFF80FFC0, 0xFF004020}};

    private TemplateCollageActivity activity;
    private TemplateView templateView;
    /**
     * Every controller opened in a test, so a test that opens several screens has all of them torn
     * down afterwards.
     */
    private final List<ActivityController<TemplateCollageActivity>> started = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<TemplateCollageActivity> c : started) {
            // Follows the lifecycle order pause, stop, destroy, so each screen is released as a
            // real one would be.
            c.pause().stop().destroy();
        }
    }

    private static Uri writePhoto(int p) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint paint = new Paint();
        // Quadrant q goes to column q % 2 and row q / 2. For example, q = 3 fills
        // (100,100)-(200,200), the bottom-right quarter, with colour index 3.
        for (int q = 0; q < 4; q++) {
            paint.setColor(PHOTO_COLOURS[p][q]);
            c.drawRect(q % 2 * 100, q / 2 * 100, q % 2 * 100 + 100, q / 2 * 100 + 100, paint);
        }
        // Named by photo index, so writing photo p again overwrites the same file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + p + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /**
     * Does not wait for the photos, so the unreadable-photo test can watch the loading dialog
     * itself.
     */
    private void open(ArrayList<String> uris) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        ActivityController<TemplateCollageActivity> controller = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup();
        started.add(controller);
        activity = controller.get();
        templateView = activity.findViewById(R.id.templateView);
        layout();
    }

    /** Opens the screen with photos 0..count-1 and waits until they are laid in. */
    private void open(int count) throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        for (int p = 0; p < count; p++) {
            uris.add(writePhoto(p).toString());
        }
        open(uris);
        // At most 500 rounds of idling plus a 10 ms sleep; the sleep gives time to any work off
        // the main thread, and idling runs whatever it posts back.
        for (int i = 0; i < 500 && templateView.imageBitmaps == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("photos loaded", templateView.imageBitmaps);
        // Lays the window out again, because loading the photos changes what the collage shows.
        layout();
    }

    private void layout() {
        // Idle first so that pending posts are applied before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private Bitmap output() {
        final Bitmap[] out = new Bitmap[1];
        // The width is fixed at 300 and the height follows the current ratio, as the 16:9 test's
        // 169 shows.
        templateView.getOutputBitmap(300, bitmap -> out[0] = bitmap);
        return out[0];
    }

    /** The pixel at a point given as a fraction of the output's width and height. */
    private static int at(Bitmap b, float fx, float fy) {
        // Fractions are scaled and truncated. For example, 0.9 on a width of 300 reads column 270.
        return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
    }

    private static void click(View parent, int position) {
        RecyclerView list = (RecyclerView) parent;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A holder that is not laid out is null, hence the message naming the position.
        assertNotNull("item " + position + " shown", holder);
        // Rows may put their click listener on an inner view, so the tap goes to whichever view
        // answers it.
        clickable(holder.itemView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view itself, or else its first descendant, that answers a tap. */
    private static View clickable(View v) {
        // Stops at a view with a listener or a leaf. Otherwise it searches the children
        // depth-first and falls back to the view itself when none answers.
        if (v.hasOnClickListeners() || !(v instanceof ViewGroup)) return v;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c.hasOnClickListeners()) return c;
        }
        return v;
    }

    /** A touch on the screen, over the point of the collage given as fractions of its size. */
    private void touch(int action, float fx, float fy) {
        int[] at = new int[2];
        // The collage's offset in the window turns the fractions into window coordinates, because
        // the event goes in through the decor view and must pass normal hit testing to reach
        // templateView.
        templateView.getLocationInWindow(at);
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at[0] + fx * templateView.getWidth(), at[1] + fy * templateView.getHeight(), 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        // The event is recycled once dispatch has returned.
        e.recycle();
    }

    private void tap(float fx, float fy) {
        touch(MotionEvent.ACTION_DOWN, fx, fy);
        touch(MotionEvent.ACTION_UP, fx, fy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean contains(Bitmap b, int color) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int p : px) {
            // Needs exact ARGB equality, which works because each quadrant is a solid colour; any
            // smoothing or blending at a pixel makes it not count.
            if (p == color) return true;
        }
        return false;
    }

    @Test
    public void opensWithThreePhotosInTheFirstTemplate() throws Exception {
        open(3);
        Bitmap out = output();
        // first 3-photo template: photo 0 on the left half, 1 top right, 2 bottom right
        assertEquals(PHOTO_COLOURS[0][0], at(out, 0.15f, 0.15f));
        // At (0.6, 0.1) the top-right cell shows the top-left quadrant of photo 1, and at (0.9,
        // 0.9) the bottom-right cell shows the bottom-right quadrant of photo 2.
        assertEquals(PHOTO_COLOURS[1][0], at(out, 0.6f, 0.1f));
        assertEquals(PHOTO_COLOURS[2][3], at(out, 0.9f, 0.9f));
    }

    @Test
    public void everyTemplateInTheListLaysOutEveryPhoto() throws Exception {
        open(3);
        // Bar position 0 opens the template list in the panel area ly_sub_function.
        click(activity.findViewById(R.id.bartemplate), 0);
        layout();
        // findList returns the first RecyclerView that is shown, which skips any hidden list
        // inside the panel.
        RecyclerView list = findList(activity.findViewById(R.id.ly_sub_function));
        // a tap on the third item lays out g3_8: photos 0 and 1 side by side on top, 2 below
        click(list, 2);
        Bitmap out = output();
        assertEquals(PHOTO_COLOURS[0][0], at(out, 0.1f, 0.1f));
        assertEquals(PHOTO_COLOURS[1][1], at(out, 0.9f, 0.1f));
        assertEquals(PHOTO_COLOURS[2][2], at(out, 0.1f, 0.9f));
        // every entry of the list applies and shows the three photos
        int count = list.getAdapter().getItemCount();
        // The list is expected to hold exactly 50 three-photo templates.
        assertEquals(50, count);
        for (int i = 0; i < count; i++) {
            // Scroll and lay out first so that the item's view holder exists before click() looks
            // it up.
            list.scrollToPosition(i);
            layout();
            click(list, i);
            out = output();
            for (int p = 0; p < 3; p++) {
                boolean shown = false;
                // A photo counts as shown if any one of its four quadrant colours appears, since a
                // template's crop may hide some quadrants.
                for (int q = 0; q < 4; q++) shown |= contains(out, PHOTO_COLOURS[p][q]);
                assertTrue("template " + i + " shows photo " + p, shown);
            }
        }
    }

    private static RecyclerView findList(View v) {
        // A RecyclerView that is not shown is skipped and the search goes on into its children.
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void adjustSlidersChangeSpacingBorderAndCorners() throws Exception {
        open(3);
        // Bar position 1 opens the adjust panel with the inner, outer and corner sliders.
        click(activity.findViewById(R.id.bartemplate), 1);
        layout();
        SeekBar inner = activity.findViewById(R.id.collage_inner_seekbar);
        SeekBar outer = activity.findViewById(R.id.collage_outer_seekbar);
        SeekBar corner = activity.findViewById(R.id.collage_corner_seekbar);
        // All three start at 0 to get a baseline with no gap, border or rounding.
        inner.setProgress(0);
        outer.setProgress(0);
        corner.setProgress(0);
        Bitmap out = output();
        // no spacing, no border: the divider line and the corner show photos
        assertEquals(PHOTO_COLOURS[0][1], at(out, 0.495f, 0.25f));
        assertEquals(PHOTO_COLOURS[0][0], at(out, 0.002f, 0.002f));
        inner.setProgress(30);
        // With inner spacing at 30, pixel (149, 75) of the 300-wide output sits at the split
        // between photo 0 and the right column and turns white.
        assertEquals(Color.WHITE, output().getPixel(149, 75));
        outer.setProgress(0);
        // With the outer border kept at 0 and the corner at 40, the rounded cell corner leaves the
        // extreme corner white, while (0.15, 0.15) is still photo.
        corner.setProgress(40);
        out = output();
        assertEquals(Color.WHITE, at(out, 0.002f, 0.002f));
        assertEquals(PHOTO_COLOURS[0][0], at(out, 0.15f, 0.15f));
    }

    @Test
    public void ratioSixteenByNineChangesTheOutputShape() throws Exception {
        open(3);
        // Bar position 2 opens the ratio list.
        click(activity.findViewById(R.id.bartemplate), 2);
        layout();
        RecyclerView ratios = findList(activity.findViewById(R.id.ly_sub_function));
        // The item must be scrolled into view and laid out, or its holder is null when clicked.
        ratios.scrollToPosition(13);
        layout();
        click(ratios, 13);
        layout();
        Bitmap out = output();
        assertEquals(300, out.getWidth());
        // 300 × 9 / 16 = 168.75, which gives 169 rows.
        assertEquals(169, out.getHeight());
        // The check at (0.9, 0.9) shows photo 2 still fills the bottom-right of the reshaped
        // output.
        assertEquals(PHOTO_COLOURS[2][3], at(out, 0.9f, 0.9f));
    }

    @Test
    public void photoToolsChangeOnlyTheTappedPhoto() throws Exception {
        open(3);
        assertEquals(PHOTO_COLOURS[1][0], at(output(), 0.6f, 0.1f));
        // The tap at (0.75, 0.25) lands on photo 1's cell and brings up the per-photo tool bar.
        tap(0.75f, 0.25f);
        View bar = activity.findViewById(R.id.item_rotate_left);
        assertNotNull("per-photo bar shown", bar);
        // rotate left: the top-right quadrant comes to the top left
        bar.performClick();
        Bitmap out = output();
        assertEquals(PHOTO_COLOURS[1][1], at(out, 0.6f, 0.1f));
        assertEquals(PHOTO_COLOURS[0][0], at(out, 0.15f, 0.15f));
        assertEquals(PHOTO_COLOURS[2][0], at(out, 0.6f, 0.6f));
        // Three more turns make four in all, so photo 1 is back upright before the mirror check.
        bar.performClick();
        bar.performClick();
        bar.performClick();
        // mirror, then flip up/down
        activity.findViewById(R.id.item_reversal).performClick();
        // After the mirror, photo 1's cell shows its top-right quadrant at the top-left.
        assertEquals(PHOTO_COLOURS[1][1], at(output(), 0.6f, 0.1f));
        // The second mirror undoes the first, so only the up/down flip applies and brings the
        // bottom-left quadrant to the top.
        activity.findViewById(R.id.item_reversal).performClick();
        activity.findViewById(R.id.item_updown).performClick();
        assertEquals(PHOTO_COLOURS[1][2], at(output(), 0.6f, 0.1f));
        // a filter for this photo only: black and white turns it grey
        activity.findViewById(R.id.item_filter).performClick();
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewSelectorFilter)).getChildAt(0);
        row.getChildAt(5).performClick();
        out = output();
        int c = at(out, 0.6f, 0.1f);
        // Equal red, green and blue mean a grey pixel; photo 2 keeps its own colour, which proves
        // the filter reached only the tapped photo.
        assertEquals(Color.red(c), Color.green(c));
        assertEquals(Color.green(c), Color.blue(c));
        assertEquals(PHOTO_COLOURS[2][0], at(out, 0.6f, 0.6f));
        // hide closes the bar and brings the template bar back
        activity.findViewById(R.id.hide_filter).performClick();
        assertNull(activity.findViewById(R.id.item_rotate_left));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bartemplate).getVisibility());
    }

    @Test
    public void draggingOnePhotoOntoAnotherSwapsThem() throws Exception {
        open(3);
        View message = activity.findViewById(R.id.txtmessage);
        // The press starts on photo 0 in the left half and the moves end over photo 2 in the
        // bottom right.
        touch(MotionEvent.ACTION_DOWN, 0.25f, 0.5f);
        touch(MotionEvent.ACTION_MOVE, 0.5f, 0.6f);
        touch(MotionEvent.ACTION_MOVE, 0.75f, 0.75f);
        // While dragging, the message view shows the exchange text.
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.exchangeimage), ((android.widget.TextView) message).getText().toString());
        touch(MotionEvent.ACTION_UP, 0.75f, 0.75f);
        // Releasing hides the message again.
        assertEquals(View.INVISIBLE, message.getVisibility());
        Bitmap out = output();
        // Photos 0 and 2 have traded cells and photo 1 is unchanged.
        assertEquals(PHOTO_COLOURS[2][0], at(out, 0.15f, 0.15f));
        assertEquals(PHOTO_COLOURS[0][3], at(out, 0.9f, 0.9f));
        assertEquals(PHOTO_COLOURS[1][0], at(out, 0.6f, 0.1f));
    }

    @Test
    public void shareSavesTheOutputAndOpensShareActivity() throws Exception {
        open(3);
        activity.findViewById(R.id.btn_share).performClick();
        // Advances the main looper clock by 300 ms so that posted and delayed work, including
        // starting ShareActivity, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("collage", next.getStringExtra("intent_action_flag"));
        // The saved file's path is taken from the started intent's data URI.
        File saved = new File(next.getData().getPath());
        assertTrue(saved.exists());
        Bitmap b;
        try (java.io.FileInputStream in = new java.io.FileInputStream(saved)) {
            b = BitmapFactory.decodeStream(in);
        }
        // The saved image is checked against ImageSizeUtil's output size for both width and
        // height, so it is expected to be square.
        int size = collage.common.display.util.ImageSizeUtil.getOutputSize(activity);
        assertEquals(size, b.getWidth());
        assertEquals(size, b.getHeight());
        assertEquals(PHOTO_COLOURS[2][3], at(b, 0.9f, 0.9f));
    }

    @Test
    public void oneFiveAndNinePhotosAreAllShown() throws Exception {
        // Opens a new screen for each count; each open replaces the activity and templateView
        // fields, and the earlier controllers stay in started for teardown.
        for (int n : new int[]{1, 5, 9}) {
            open(n);
            Bitmap out = output();
            for (int p = 0; p < n; p++) {
                boolean shown = false;
                for (int q = 0; q < 4; q++) shown |= contains(out, PHOTO_COLOURS[p][q]);
                assertTrue(n + " photos: photo " + p + " shown", shown);
            }
        }
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheDialogAndLaysOutNothing() throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        uris.add(writePhoto(0).toString());
        // This file is never written, so the second photo cannot be read.
        uris.add(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png")).toString());
        open(uris);
        android.app.Dialog dialog = null;
        // Loops until a dialog has appeared and has been dismissed, for at most 500 rounds of 10
        // ms.
        for (int i = 0; i < 500 && (dialog == null || dialog.isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        assertFalse(dialog.isShowing());
        // imageBitmaps stays null, so nothing is laid out when any photo fails.
        assertNull(templateView.imageBitmaps);
    }

    @Test
    public void backClosesTheOpenPanelThenTheScreen() throws Exception {
        open(2);
        click(activity.findViewById(R.id.bartemplate), 1);
        ViewGroup panels = activity.findViewById(R.id.ly_sub_function);
        // The adjust panel is the only child of ly_sub_function while it is open.
        assertEquals(1, panels.getChildCount());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press removes the panel and leaves the screen running; the second press
        // finishes it.
        assertEquals(0, panels.getChildCount());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filterPanelFiltersEveryPhoto() throws Exception {
        open(3);
        // Bar position 4 opens the filter list for all photos.
        click(activity.findViewById(R.id.bartemplate), 4);
        layout();
        // the fifth preset after "none" is black and white
        click(findList(activity.findViewById(R.id.ly_sub_function)), 5);
        Bitmap out = output();
        for (float[] p : new float[][]{{0.15f, 0.15f}, {0.6f, 0.1f}, {0.9f, 0.9f}}) {
            // Each sampled point lies on a different photo, and each must have equal red, green
            // and blue.
            int c = at(out, p[0], p[1]);
            assertEquals(Color.red(c), Color.green(c));
            assertEquals(Color.green(c), Color.blue(c));
        }
    }
}
