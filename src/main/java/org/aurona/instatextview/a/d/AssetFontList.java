/*
 * Lists the assets folder once, in the constructor, and wraps each entry as an AssetFont; the list
 * never changes after that.
 */
package org.aurona.instatextview.a.d;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of fonts of the text tool: every file in the assets folder "fonts".
 */
public class AssetFontList {
    private static final String FONT_DIR = "fonts";
    private final List<AssetFont> fonts = new ArrayList<>();

    public AssetFontList(Context context) {
        try {
            String[] names = context.getAssets().list(FONT_DIR);
            if (names != null) {
                for (String name : names) {
                    fonts.add(new AssetFont(FONT_DIR + "/" + name));
                }
            }
        } catch (IOException e) {
            // A listing error leaves the list empty, so getCount returns 0.
            e.printStackTrace();
        }
    }

    public int getCount() {
        return fonts.size();
    }

    public AssetFont getFont(int index) {
        // The index must be in 0..getCount() - 1; List.get throws otherwise.
        return fonts.get(index);
    }
}
