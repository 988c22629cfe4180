package com.melralin.stylefxcollageeditor.editor.view.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.aurona.lib.j.a.a;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A text sticker opens again for typing on a double tap, and Done draws it anew. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaTextView2Test {

    private StickerCanvasView canvasView;
    private InstaTextView2 textView;
    private long time = 1000;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        canvasView = new StickerCanvasView(activity);
        textView = new InstaTextView2(activity);
        root.addView(canvasView, new FrameLayout.LayoutParams(600, 600));
        root.addView(textView, new FrameLayout.LayoutParams(600, 600));
        activity.setContentView(root, new ViewGroup.LayoutParams(600, 600));
        root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 600, 600);
        canvasView.l();
        canvasView.i();
        assertTrue(textView.getShowTextView() instanceof ISShowTextStickerView);
        textView.getShowTextView().setStickerCanvasView(canvasView);
    }

    private EditTextView typing() {
        shadowOf(Looper.getMainLooper()).idle();
        return findEditor(textView);
    }

    private static EditTextView findEditor(View v) {
        if (v instanceof EditTextView) return (EditTextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditTextView e = findEditor(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private void tap(float x, float y) {
        canvasView.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        canvasView.onTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
        time += 100;
    }

    @Test
    public void doubleTapOpensTheTextAgainAndDoneRedrawsIt() {
        textView.addNewText();
        EditTextView editor = typing();
        editor.editText.setText("Hi");
        editor.doneButton.performClick();
        assertEquals(1, canvasView.getStickersCount());
        a sticker = canvasView.getStickers().get(0);
        int narrowWidth = sticker.h();

        float[] c = sticker.center();
        tap(c[0], c[1]);
        tap(c[0], c[1]);
        editor = typing();
        assertNotNull(editor);
        assertEquals("Hi", editor.editText.getText().toString());
        editor.editText.setText("Hi there, again");
        editor.doneButton.performClick();

        assertEquals(1, canvasView.getStickersCount());
        assertTrue(sticker.h() > narrowWidth);
        assertNull(findEditor(textView));
        assertEquals(View.VISIBLE, canvasView.getVisibility());
    }
}
