/*
 * Robolectric tests that open TemplateCollageActivity on two plain dark grey photos, put a sticker
 * or a text item on the collage's StickerCanvasView, then render the collage with getOutputBitmap
 * and check the pixel colour under that item. Every test must call open() first. It writes the
 * photos, starts the activity, waits for the photos to load and forces a 480×800 layout, so that
 * the views have a size before layer is read. The online-sticker test also starts a MaterialServer
 * before open(), and tearDown stops it. The EditorTestBase helpers drive the looper and find
 * views.
 */
package com.melralin.stylefxcollageeditor.fotocollage.activity;

import static com.melralin.stylefxcollageeditor.editor.view.EditorTestBase.clickButton;
import static com.melralin.stylefxcollageeditor.editor.view.EditorTestBase.find;
import static com.melralin.stylefxcollageeditor.editor.view.EditorTestBase.idle;
import static com.melralin.stylefxcollageeditor.editor.view.EditorTestBase.page;
import static com.melralin.stylefxcollageeditor.editor.view.EditorTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melralin.stylefxcollageeditor.editor.model.StickerLoader;
import com.melralin.stylefxcollageeditor.editor.model.res.OnlineImageRes;
import com.melralin.stylefxcollageeditor.editor.view.view.InstaTextView2;
import com.melralin.stylefxcollageeditor.editor.view.view.StickerView;
import com.miribex.libcollage.view.TemplateView;
import com.miribex.magcollagemaker.R;

import org.aurona.lib.j.a.StickerItem;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import materialserver.MaterialServer;

/** Stickers (built-in and online) and text on the collage, drawn into its output. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageStickerTextTest {

    private TemplateCollageActivity activity;
    private TemplateView templateView;
    /**
     * Sticker canvas taken from templateView after layout; every sticker count, position and
     * matrix in the tests is read from it.
     */
    private StickerCanvasView layer;
    /**
     * Stays null unless a test starts a server, which is why tearDown checks it before stopping.
     */
    private MaterialServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private void open() throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        for (int p = 0; p < 2; p++) {
            Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            // A flat dark fill makes any brightly coloured sticker or white text stand out in the
            // rendered output.
            b.eraseColor(Color.DKGRAY);
            // Files are named by index in the app cache dir, so a rerun overwrites the same two
            // files.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + p + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uris.add(Uri.fromFile(f).toString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        // setup() takes the activity through create, start and resume, and the intent carries the
        // photo URIs under the "uris" extra.
        activity = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
        templateView = activity.findViewById(R.id.templateView);
        // The photos load asynchronously, so poll until imageBitmaps is set; rendering earlier
        // would have no photos to draw.
        waitFor(() -> templateView.imageBitmaps != null);
        View root = activity.getWindow().getDecorView();
        // A fixed exact measure and layout gives templateView a nonzero width, which output()
        // passes as the render width.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();
        // Read only after layout, because the sticker canvas is used in view coordinates that
        // exist only once templateView has a size.
        layer = templateView.getStickerCanvasView();
    }

    /** Opens the Sticker bar item and returns the grid holding {@code count} stickers of tab {@code tab}. */
    private RecyclerView stickerPage(int tab, int count) throws InterruptedException {
        RecyclerView bar = activity.findViewById(R.id.bartemplate);
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so this
        // depends on the layout done in open().
        bar.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        StickerView stickers = find(activity.getWindow().getDecorView(), StickerView.class);
        assertNotNull(stickers);
        return page(stickers, tab, count);
    }

    private Bitmap output() {
        final Bitmap[] out = new Bitmap[1];
        // The result comes through a callback; the one-element array lets the lambda store it, and
        // out[0] stays null if the callback has not run by the time the call returns.
        templateView.getOutputBitmap(templateView.getWidth(), bitmap -> out[0] = bitmap);
        return out[0];
    }

    /**
     * Compares red, green and blue with a tolerance of 10 each and ignores alpha. For example,
     * 0xFFFFCC00 and 0xFFF5C805 differ by 10, 4 and 5, so they count as near.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 10
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 10
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 10;
    }

    private int outputUnder(StickerItem sticker) {
        // center() gives x and y in layer coordinates, truncated here to ints and used directly as
        // output pixel coordinates; this only lines up because output() renders at templateView's
        // own width.
        float[] c = sticker.center();
        return output().getPixel((int) c[0], (int) c[1]);
    }

    @Test
    public void builtInStickerLandsOnTheCollageOutput() throws Exception {
        open();
        // Taps the first of the 12 items in tab 0.
        stickerPage(0, 12).getChildAt(0).findViewById(R.id.imageView).performClick();
        // Adding the sticker may not finish within the click, so wait until the canvas holds
        // exactly one.
        waitFor(() -> layer.getStickersCount() == 1);
        int pixel = outputUnder(layer.getStickers().get(0));
        // The hex form of the pixel is the failure message, so a miss shows the colour actually
        // found.
        assertTrue(Integer.toHexString(pixel), near(Color.rgb(255, 204, 0), pixel));
    }

    @Test
    public void onlineStickerDownloadsThenLandsOnTheCollage() throws Exception {
        // The server starts before open(), because the next wait expects the sticker loader to
        // reach three groups once the screen is up.
        server = MaterialServer.start();
        open();
        waitFor(() -> StickerLoader.getInstance().getStickerGroups().size() == 3);
        // Image 1 of group 1 is the same item that the click below hits, as child 1 of tab 1.
        OnlineImageRes res = (OnlineImageRes) StickerLoader.getInstance().getStickerGroups().get(1).getImage(1);
        File pack = new File(res.getFolderPath(activity));
        File[] files = pack.listFiles();
        // Clearing the pack folder forces a fresh download on the click; listFiles returns null
        // when the folder does not exist, and then there is nothing to delete.
        if (files != null) for (File f : files) f.delete();
        stickerPage(1, 3).getChildAt(1).findViewById(R.id.imageView).performClick();
        waitFor(() -> layer.getStickersCount() == 1);
        // The data file exists only if the click downloaded it, which proves the sticker came from
        // the server and not from a leftover file.
        assertTrue(new File(res.getDataPath(activity)).isFile());
        int pixel = outputUnder(layer.getStickers().get(0));
        assertTrue(Integer.toHexString(pixel), near(Color.rgb(0, 200, 0), pixel));
    }

    @Test
    public void typedTextLandsOnTheCollageOutputAndOpensAgainOnDoubleTapToBeRedrawn() throws Exception {
        open();
        InstaTextView2 textView = activity.findViewById(R.id.instaTextView);
        // Opens the text editor inside InstaTextView2; idle() lets the EditText appear before
        // find() looks for it.
        textView.addNewText();
        idle();
        find(textView, EditText.class).setText("Hello");
        // clickButton returns false when no button with that label is found, so the assert also
        // checks that the editor showed a Done button.
        assertTrue(clickButton(textView, "Done"));
        // Checked at once without waiting, so Done must add the text sticker before it returns.
        assertTrue(layer.getStickersCount() == 1);

        Bitmap out = output();
        StickerItem sticker = layer.getStickers().get(0);
        // The box uses the sticker's own width and its bitmap's height in the sticker's local
        // coordinates; mapRect then moves it through the sticker matrix into layer coordinates.
        RectF box = new RectF(0, 0, sticker.getWidth(), sticker.getBitmap().getHeight());
        sticker.matrix.mapRect(box);
        boolean white = false;
        // Both loops stop at the first near-white pixel, so a single white pixel inside the mapped
        // box is enough to pass.
        for (int x = (int) box.left; x < box.right && !white; x++) {
            for (int y = (int) box.top; y < box.bottom && !white; y++) {
                white = near(Color.WHITE, out.getPixel(x, y));
            }
        }
        assertTrue(white);

        // a double tap on the text opens it again for typing
        float[] c = layer.getStickers().get(0).center();
        // Two down/up pairs 100 ms apart, each up 10 ms after its down, at the sticker centre;
        // this makes the double tap on the text.
        for (int i = 0; i < 2; i++) {
            long t = android.os.SystemClock.uptimeMillis() + i * 100;
            layer.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, c[0], c[1], 0));
            layer.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, c[0], c[1], 0));
        }
        idle();
        EditText field = find(textView, EditText.class);
        // getText returns an Editable, so contentEquals is needed to compare its contents with a
        // String.
        assertTrue("Hello".contentEquals(field.getText()));

        // Done on the edited text draws the same sticker anew
        StickerItem text = layer.getStickers().get(0);
        int narrowWidth = text.getWidth();
        field.setText("Hello there, again");
        assertTrue(clickButton(textView, "Done"));
        assertEquals(1, layer.getStickersCount());
        // The count is still 1 and the same object got wider with the longer text, so Done updated
        // the existing sticker.
        assertTrue(text.getWidth() > narrowWidth);
        // The editor's EditText is gone, meaning the editor closed, and the sticker layer is shown
        // again.
        assertNull(find(textView, EditText.class));
        assertEquals(View.VISIBLE, layer.getVisibility());
    }
}
