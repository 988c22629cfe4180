/*
 * Provides a shared harness that starts the editor under Robolectric and drives it as a user
 * would. open writes a photo to a temporary PNG, registers it with a test media provider, walks
 * the gallery picker to obtain the editor's intent, and builds EditorActivity from it. Static
 * helpers advance the main looper, poll for conditions, and search the view tree. Instance helpers
 * send touches through the decor view so that they pass through real hit-testing. tool, panel and
 * pick read the editor field that open sets, so open must run first.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melralin.stylefxcollageeditor.editor.view.view.SimpleRecyclerView;
import com.melralin.stylefxcollageeditor.editor.view.view.StickerView;
import com.melralin.stylefxcollageeditor.gallery.view.GalleryActivityTest;
import com.melralin.stylefxcollageeditor.gallery.view.TestMediaProvider;
import com.miribex.magcollagemaker.R;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the editor from the picker on a photo and drives its bottom bar and panels by taps through the window. */
public abstract class EditorTestBase {
    /**
     * Gives each test a fresh directory that is deleted after the test. open and the subclasses
     * write photos and server data here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected EditorActivity editor;

    /**
     * Moves the main looper's clock 300 ms forward and runs every task due in that span, including
     * delayed posts and animations.
     */
    public static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Polls up to 300 times. Each round idles the looper and then sleeps 20 ms of real time so
     * background threads can progress. A final idle runs anything they posted before the condition
     * is checked one last time.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The first view of that type in the tree. */
    public static <T> T find(View v, Class<T> type) {
        // Searches depth first in tree order, and the root itself counts as a match.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the first button with that label in the tree. */
    public static boolean clickButton(View root, String label) {
        // contentEquals compares the label with the button's CharSequence text directly.
        if (root instanceof Button && label.contentEquals(((Button) root).getText())) {
            root.performClick();
            idle();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickButton(((ViewGroup) root).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    /** The sticker grid of tab {@code tab} in an open sticker panel, holding {@code count} stickers. */
    public static RecyclerView page(StickerView stickers, int tab, int count) throws InterruptedException {
        // Tabs are filled asynchronously, so the tab must exist before the pager is moved to it.
        waitFor(() -> stickers.tabLayout.getTabCount() > tab);
        stickers.viewPager.setCurrentItem(tab, false);
        // A one-element array lets the polling lambda hand its match back.
        RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            for (int i = 0; i < stickers.viewPager.getChildCount(); i++) {
                View child = stickers.viewPager.getChildAt(i);
                // Pages are told apart by adapter size, and having children proves the page is
                // laid out, so getChildAt works on it. If two pages hold the same count, the first
                // laid out wins.
                if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter().getItemCount() == count
                        && ((RecyclerView) child).getChildCount() > 0) {
                    found[0] = (RecyclerView) child;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Lists the photo in the media store, picks it for Edit, starts the picker's intent and waits until it shows. */
    protected void open(Bitmap photo) throws Exception {
        // newFile refuses a name that already exists, so open can run only once per test.
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestMediaProvider.register().addFile(file, "Camera");
        Activity picker = GalleryActivityTest.startGallery(1, GalleryActivityTest.EDITOR, "edit");
        GalleryActivityTest.tapPhoto(picker, 0);
        Intent intent = GalleryActivityTest.clickNext(picker);
        // setup runs the activity through create, start and resume, and visible attaches its
        // window, so views get sizes and window positions for the tap helpers.
        editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().visible().get();
        // Both bitmaps are prepared asynchronously after launch, and the tools need them.
        waitFor(() -> editor.getCurrentBitmap() != null && editor.getBlurBitmap() != null);
    }

    /** A finger down and up at this place of the window. */
    protected void tapAt(float x, float y) {
        // Dispatching at the decor view lets the window route the touch to whatever view is on top
        // at that point.
        View window = editor.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one time stamp, so they form a zero-length tap.
            MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** Taps the place on the screen where the view's middle is drawn. */
    protected void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the view's top-left corner in window coordinates; half the
        // size is added to reach its middle.
        tapAt(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** Taps the slider at the place of this value (of 100). */
    protected void slideTo(SeekBar seekBar, int value) {
        int[] at = new int[2];
        seekBar.getLocationInWindow(at);
        // The usable track excludes the paddings. For example, a width of 300 with paddings of 20
        // gives a track of 260, and a value of 50 taps at x = left + 20 + 130.
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        tapAt(at[0] + seekBar.getPaddingLeft() + track * value / 100f, at[1] + seekBar.getHeight() / 2f);
    }

    protected void tool(String name) {
        RecyclerView bar = editor.findViewById(R.id.editor_bottomBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View item = bar.getChildAt(i);
            // Only laid-out bar items are children, so a tool scrolled off the bar is reported as
            // missing.
            if (name.contentEquals(((TextView) item.findViewById(R.id.bottomtv)).getText())) {
                tap(item);
                return;
            }
        }
        throw new AssertionError("no tool " + name);
    }

    protected ViewGroup panel() {
        // The open panel is the first child of the bottom menu; this is valid only while a tool is
        // shown.
        return (ViewGroup) editor.bottomMenu.getChildAt(0);
    }

    /**
     * Collects lists in tree order, which fixes the index that pick's which refers to.
     */
    private static void lists(View view, List<SimpleRecyclerView> out) {
        if (view instanceof SimpleRecyclerView) out.add((SimpleRecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps item {@code position} of the panel's list number {@code which}. */
    protected void pick(int which, int position) {
        List<SimpleRecyclerView> found = new ArrayList<>();
        lists(panel(), found);
        SimpleRecyclerView list = found.get(which);
        // Scrolls and idles so that the holder for the position is laid out; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " not laid out", holder);
        tap(holder.itemView);
    }
}
