/*
 * Supplies one colored circle cell for each palette entry. Each new cell is a FrameLayout that is
 * itemSize dp square. A BorderImageView is centered inside it, 8 dp smaller, and its background is
 * a CircleDrawable filled with the palette color for that position. A recycled cell is reused by
 * taking its first child, and every call builds a fresh drawable because the color depends on the
 * position.
 */
package com.melralin.stylefxcollageeditor.mag.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import org.aurona.lib.screen.ScreenInfoUtil;
import org.aurona.lib.view.image.BorderImageView;

public class CircleColorAdapter extends BaseAdapter {

    private Context context;

    /**
     * Size in dp of the outer cell. The circle and its image view use itemSize - 8, which is 32 dp
     * with the default value.
     */
    private int itemSize = 40;

    public CircleColorAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from ColorPalette, so every position here has a parsed color and never
        // reaches the black fallback.
        return ColorPalette.colorCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * An inner class rather than a static one because it reads the adapter's context and itemSize
     * to compute its pixel size.
     */
    public class CircleDrawable extends Drawable {

        private Paint paint = new Paint();
        private int size;

        public CircleDrawable(int color) {
            paint.setAntiAlias(true);
            paint.setColor(color);
            size = ScreenInfoUtil.dip2px(context, itemSize - 8);
        }

        @Override
        public void draw(Canvas canvas) {
            // Centre and radius are half of size, measured from the canvas origin rather than from
            // getBounds, so the circle exactly fills a size-by-size square at the top left.
            canvas.drawCircle(size / 2, size / 2, size / 2, paint);
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // The corners outside the circle are left unpainted, so the drawable is not opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        BorderImageView imgView = null;
        if (view == null) {
            FrameLayout frameLayout = new FrameLayout(context);
            view = frameLayout;
            imgView = new BorderImageView(context);
            int width, height;
            if (position == 0) {
                width = ScreenInfoUtil.dip2px(context, itemSize - 8);
                height = ScreenInfoUtil.dip2px(context, itemSize - 8);
            } else {
                width = ScreenInfoUtil.dip2px(context, itemSize - 8);
                height = ScreenInfoUtil.dip2px(context, itemSize - 8);
            }
            // The image view is the same itemSize - 8 dp as the CircleDrawable, so the circle
            // fills it with no scaling.
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                    width, height);

            imgParams.gravity = Gravity.CENTER;

            frameLayout.addView(imgView, imgParams);

            // The outer cell is the full itemSize, which leaves a 4 dp margin on each side around
            // the centered circle.
            ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
                    ScreenInfoUtil.dip2px(context, itemSize), ScreenInfoUtil.dip2px(context, itemSize));
            view.setLayoutParams(viewParams);
        } else {
            FrameLayout frameLayout = (FrameLayout) view;
            // This relies on every recycled view having been built by this method, with the image
            // view as child 0.
            imgView = (BorderImageView) frameLayout.getChildAt(0);
        }

        Drawable drawable = new CircleDrawable(ColorPalette.colorAt(position));

        imgView.setBackgroundDrawable(drawable);

        return view;
    }

}
