package com.melralin.stylefxcollageeditor.editor.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melralin.stylefxcollageeditor.editor.view.view.SimpleRecyclerView;
import com.miribex.magcollagemaker.R;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the editor on a photo file, as the gallery does, and drives its bottom bar and panels. */
abstract class EditorTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    EditorActivity editor;

    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the editor on the photo, saved as a file, and waits until it shows. */
    void open(Bitmap photo) throws Exception {
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.setData(Uri.fromFile(file));
        editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().visible().get();
        waitFor(() -> editor.captureBitmap() != null && editor.getBitmap() != null);
    }

    void tool(String name) {
        RecyclerView bar = editor.findViewById(R.id.editor_bottomBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View item = bar.getChildAt(i);
            if (name.contentEquals(((TextView) item.findViewById(R.id.bottomtv)).getText())) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no tool " + name);
    }

    ViewGroup panel() {
        return (ViewGroup) editor.bottomMenu.getChildAt(0);
    }

    private static void lists(View view, List<SimpleRecyclerView> out) {
        if (view instanceof SimpleRecyclerView) out.add((SimpleRecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps item {@code position} of the panel's list number {@code which}. */
    void pick(int which, int position) {
        List<SimpleRecyclerView> found = new ArrayList<>();
        lists(panel(), found);
        SimpleRecyclerView list = found.get(which);
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " not laid out", holder);
        holder.itemView.performClick();
        idle();
    }
}
