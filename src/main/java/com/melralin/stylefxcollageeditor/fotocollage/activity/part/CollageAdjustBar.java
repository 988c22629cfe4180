/*
 * A bar with three seek bars, each tied to an AdjustMode. Any progress change updates that bar's
 * number label and reports the value, with its mode, to the listener. setSeekBarValue moves the
 * bars from code, which also runs through onProgressChanged whenever a value changes. The bar
 * consumes every touch, stops its parents from intercepting, and setInnerChangeModel shows or
 * hides rows.
 */
package com.melralin.stylefxcollageeditor.fotocollage.activity.part;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.magcollagemaker.R;

import org.aurona.lib.screen.ScreenInfoUtil;

public class CollageAdjustBar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Tells the listener which of the three seek bars produced a value.
     */
    public enum AdjustMode{
        INNER,
        OUTER,
        CORNER
    }

    public interface AdjustListener{
        void onAdjust(int value, AdjustMode mode);
    }

    private SeekBar innerSeekBar;
    private SeekBar outerSeekBar;
    private SeekBar cornerSeekBar;

    private TextView innerText;
    private TextView outerText;
    private TextView cornerText;

    private AdjustListener listener;


    /**
     * Only the XML constructor exists, so the bar is built from a layout with its attributes.
     */
    public CollageAdjustBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflated with attachToRoot true, so the rows become children of this layout and the lookups
     * below find them. All three bars share this class as their listener.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bar_collage_adjust, this, true);

        innerSeekBar = findViewById(R.id.collage_inner_seekbar);
        innerSeekBar.setOnSeekBarChangeListener(this);

        outerSeekBar = findViewById(R.id.collage_outer_seekbar);
        outerSeekBar.setOnSeekBarChangeListener(this);

        cornerSeekBar = findViewById(R.id.collage_corner_seekbar);
        cornerSeekBar.setOnSeekBarChangeListener(this);

        innerText = findViewById(R.id.txt_inner);
        outerText = findViewById(R.id.txt_outer);
        cornerText = findViewById(R.id.txt_corner);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // keep parent views from intercepting the touch events
        requestDisallowInterceptTouchEvent(true);
        // Interception itself is left to the default, so the seek bars still receive the gesture.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Runs for user drags and for setProgress calls alike, since fromUser is not checked. With no
     * listener set, even the labels stay unchanged.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(listener != null) {
            if (seekBar == innerSeekBar) {
                innerText.setText(String.valueOf(progress));
                listener.onAdjust(progress, AdjustMode.INNER);
            } else if (seekBar == outerSeekBar) {
                outerText.setText(String.valueOf(progress));
                listener.onAdjust(progress, AdjustMode.OUTER);
            } else if (seekBar == cornerSeekBar) {
                cornerText.setText(String.valueOf(progress));
                listener.onAdjust(progress, AdjustMode.CORNER);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(seekBar == innerSeekBar) {

        } else if(seekBar == outerSeekBar) {

        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        /* Consume every touch so it does not reach the views below */
        return true;
    }

    /**
     * When innerVisible is false, both inner and corner rows are hidden whatever hideCorner says,
     * and the outer row is padded 45dp on each side. When it is true, hideCorner=true hides the
     * corner row.
     */
    public void setInnerChangeModel(boolean innerVisible, boolean hideCorner) {
        if (!innerVisible) {
            findViewById(R.id.layout_inner).setVisibility(View.GONE);
            findViewById(R.id.layout_cornor_container).setVisibility(View.GONE);
            int horPadding = ScreenInfoUtil.dip2px(getContext(), 45);
            findViewById(R.id.layout_outer).setPadding(horPadding, 0, horPadding, 0);
        }
        else {
            findViewById(R.id.layout_inner).setVisibility(View.VISIBLE);
            if (hideCorner) {
                findViewById(R.id.layout_cornor_container).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_cornor_container).setVisibility(View.VISIBLE);
            }
            // Padding is reset so the 45dp from an earlier hidden-inner call does not remain.
            findViewById(R.id.layout_outer).setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The listener is read at each change, so it can be set or replaced at any time; values set
     * before it are not replayed.
     */
    public void setListener(AdjustListener listener) {
        this.listener = listener;
    }

    /**
     * Values go through setProgress, so each bar clamps to its own range, and any change reports
     * to the listener just as a drag would.
     */
    public void setSeekBarValue(int inner, int outer, int corner){
        innerSeekBar.setProgress(inner);
        outerSeekBar.setProgress(outer);
        cornerSeekBar.setProgress(corner);
    }
}
