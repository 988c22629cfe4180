/*
 * The single method runs the steps in a fixed order: start the launcher activity, let queued work
 * settle, measure, lay out and draw the decor view into a bitmap, write the PNG, then dump the
 * view tree. print walks that tree recursively, and it relies on idName to turn view ids into
 * resource names.
 */
package com.melralin.stylefxcollageeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Robolectric is the Android host. It creates the Application named by the
 * manifest, starts the launcher activity that the manifest names, saves a PNG of the screen and prints its
 * path and the texts the screen holds. Not part of the test run (its name has no "Test").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // Takes the launcher from the manifest. If the package has no launcher activity, this
        // returns null and the next line throws NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = launch.getComponent().getClassName();
        System.out.println("Launcher activity: " + name);
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible before the
        // screen is captured.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Thirty rounds of 100 ms give about 3 s. The sleep lets background threads post their
        // results, and idle runs whatever they posted to the main looper.
        for (int i = 0; i < 30; i++) { // lets the screen's background loads (images) arrive
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        // Measures with EXACTLY at a fixed 1080x1920, so the PNG has that size whatever display
        // the environment emulates.
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The start.png system property overrides the path. The relative default is resolved
        // against the working directory.
        File png = new File(System.getProperty("start.png", "target/start/screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        System.out.println("The screen holds:");
        print(root, "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids are looked up. Any other id, or one whose lookup fails, counts as no
        // id.
        String id = view.getId() != View.NO_ID && view.getId() > 0 ? idName(view) : null;
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : null;
        // A view is printed only if it has a resource name or non-empty text. Its children are
        // still visited and indented one level deeper whether or not it was printed.
        if (id != null || (text != null && !text.isEmpty())) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && !text.isEmpty() ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
