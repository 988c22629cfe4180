/*
 * Keeps the settings of one text overlay and renders them on demand. The setters only store
 * content, typeface, colour index and dp size, and createBitmap reads all of them at call time to
 * build a new ARGB bitmap. Nothing is cached, so a change shows only on the next createBitmap
 * call.
 */
package org.aurona.lib.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/** Holds one text (content, typeface, colour, size) and draws it into a bitmap. */
public class TextDrawer {

    /** The colours a text can take; setColorIndex picks one by index. */
    public static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.BLUE, Color.MAGENTA};

    private final Context context;
    private String text;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Defaults to 0, which picks white. An index outside COLORS makes createBitmap throw
     * ArrayIndexOutOfBoundsException.
     */
    private int colorIndex;
    private int textSizeDp = 33;

    public TextDrawer(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** Sets the typeface. */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    /** Sets the colour, as an index into COLORS. */
    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    /** Sets the text size in dp. */
    public void setTextSizeDp(int textSizeDp) {
        this.textSizeDp = textSizeDp;
    }

    /** Draws the text, one line per line of content, into a bitmap just big enough for it. */
    public Bitmap createBitmap() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(COLORS[colorIndex]);
        // Converts dp to pixels with the screen density: 33 dp at density 2.0 gives a 66 px text
        // size.
        paint.setTextSize(textSizeDp * context.getResources().getDisplayMetrics().density);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is the full glyph height: ascent -50 and descent 13 give a
        // 63 px line.
        float lineHeight = fm.descent - fm.ascent;
        // The limit of -1 keeps trailing empty strings, so "a\n" gives two lines and the bitmap
        // keeps room for the empty last line. An empty text gives one empty line.
        String[] lines = text.split("\n", -1);
        // Starts at 1 so that an empty text still yields a bitmap 1 px wide, because
        // Bitmap.createBitmap rejects a width of 0.
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width),
                (int) Math.ceil(lineHeight * lines.length), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // Drawing at i * lineHeight - ascent puts the top of line i at i * lineHeight, so the
            // lines stack with no gap and the first one touches the top edge.
            canvas.drawText(lines[i], 0, i * lineHeight - fm.ascent, paint);
        }
        return bitmap;
    }
}
