/*
 * init does nothing and changes no state, so calling it or not makes no difference.
 */
package org.aurona.instatextview.textview;

import android.content.Context;

/**
 * Makes the text layer ready. Its font list is loaded once at application start
 * (StyleFxCollageEditorApplication fills InstaTextView.setTfList), so nothing is left to do here.
 */
public class TextViewInitializer {

    public static void init(Context context) {
    }
}
