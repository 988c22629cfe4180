package org.aurona.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.LinkedList;
import java.util.List;

/** Makes the text layer ready: loads the app's font list into InstaTextView if it is not loaded yet. */
public class TextViewInitializer {

    public static void init(Context context) {
        List<Typeface> list = InstaTextView.getTfList();
        if (list != null && !list.isEmpty()) {
            return;
        }
        List<Typeface> tfList = new LinkedList<>();
        org.aurona.instatextview.a.d.b fonts = new org.aurona.instatextview.a.d.b(context);
        for (int i = 0; i < fonts.getCount(); i++) {
            Typeface tf = fonts.a(i).b(context.getApplicationContext());
            if (tf != null) {
                tfList.add(tf);
            }
        }
        InstaTextView.setTfList(tfList);
    }
}
