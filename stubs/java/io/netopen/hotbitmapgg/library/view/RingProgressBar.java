// Stand-in for RingProgressBar (com.github.HotBitmapGG:RingProgressBar, JitPack only), not served here.
// A plain view that draws its progress as a ring.
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RingProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private static final int MAX = 100;
    private int progress;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Only View receives attrs; ring colours, stroke width and the maximum are fixed here, unlike
     * the library bar, which reads them from XML.
     */
    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, MAX));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(255, 87, 34));
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
