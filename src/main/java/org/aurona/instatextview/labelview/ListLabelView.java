/*
 * The constructor builds one square swatch per entry of TextDrawer.COLORS, in a horizontal row
 * anchored at the bottom centre. Tapping swatch i calls editLabelView.onLabelPicked(i).
 */
package org.aurona.instatextview.labelview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.instatextview.textview.ShowTextStickerView;
import org.aurona.lib.text.TextDrawer;

/** The list of labels (one swatch per text colour) that EditLabelView opens. */
public class ListLabelView extends FrameLayout {

    private InstaTextView instaTextView;
    private EditLabelView editLabelView;
    private ShowTextStickerView showTextStickerView;

    public ListLabelView(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 40 dp in pixels: at density 2.0 each swatch is 80 px, with 10 px margins on every side.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < TextDrawer.COLORS.length; i++) {
            final int index = i;
            View swatch = new View(context);
            swatch.setBackgroundColor(TextDrawer.COLORS[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setLayoutParams(lp);
            // editLabelView is read at tap time, so setEditLabelView must be called before any
            // swatch is tapped. index is a copy of i because the lambda needs an effectively final
            // value.
            swatch.setOnClickListener(v -> editLabelView.onLabelPicked(index));
            row.addView(swatch);
        }
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public void setEditLabelView(EditLabelView editLabelView) {
        this.editLabelView = editLabelView;
    }

    public void setShowTextStickerView(ShowTextStickerView showTextStickerView) {
        this.showTextStickerView = showTextStickerView;
    }
}
