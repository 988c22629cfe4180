/*
 * Inflates the slot tool bar into itself and sends each of its six buttons to the matching
 * listener method. Each click reads the listener at the moment of the tap. So
 * setOnMagToolItemClickListener must run before the user can tap a button.
 */
package com.miribex.square.mag.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.miribex.square.R;

/**
 * The tool bar shown for a selected slot of MagView: cancel, edit, mirror, filter, rotate and
 * replace.
 */
public class MagToolView extends FrameLayout {

    public interface OnToolItemClickListener {
        void onCancelClick();

        void onEditClick();

        void onMirrorClick();

        void onFilterClick();

        void onRotateClick();

        void onReplaceClick();
    }

    private OnToolItemClickListener listener;

    public MagToolView(Context context) {
        super(context);
        // With attachToRoot set to true the layout is added under this view, so the findViewById
        // calls below find the buttons inside it.
        LayoutInflater.from(context).inflate(R.layout.mag_tool_view, this, true);
        findViewById(R.id.mag_tool_cancel).setOnClickListener(v -> listener.onCancelClick());
        findViewById(R.id.mag_tool_edit).setOnClickListener(v -> listener.onEditClick());
        findViewById(R.id.mag_tool_mirror).setOnClickListener(v -> listener.onMirrorClick());
        findViewById(R.id.mag_tool_filter).setOnClickListener(v -> listener.onFilterClick());
        findViewById(R.id.mag_tool_rotate).setOnClickListener(v -> listener.onRotateClick());
        findViewById(R.id.mag_tool_replace).setOnClickListener(v -> listener.onReplaceClick());
    }

    public void setOnMagToolItemClickListener(OnToolItemClickListener listener) {
        this.listener = listener;
    }
}
