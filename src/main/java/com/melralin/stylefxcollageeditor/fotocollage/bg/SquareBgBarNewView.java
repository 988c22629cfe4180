/*
 * Hosts a horizontal list of square backgrounds plus an OK control, and forwards both to one
 * listener. The list starts without an adapter, so nothing is shown and item taps are ignored
 * until setBgAdapter installs one. An item tap passes the adapter's item at that position, cast to
 * WBRes, together with the position. A tap on the OK container calls onOkClick.
 */
package com.melralin.stylefxcollageeditor.fotocollage.bg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.magcollagemaker.R;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class SquareBgBarNewView extends FrameLayout {

    private WBHorizontalListView listView;
    private SquareBgAdapter adapter;
    /**
     * setBgAdapter builds each new adapter from this field after construction, and every
     * constructor sets it before calling init.
     */
    private Context context;

    public interface BgItemListener {
        void onBgItemClick(WBRes resource, int position);

        void onOkClick();
    }

    private BgItemListener listener;

    public SquareBgBarNewView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public SquareBgBarNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public SquareBgBarNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater factory = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.view_square_bg_view,
                this, true);

        listView = (WBHorizontalListView) findViewById(R.id.horizontalListView1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // Both must be set, so a tap before setBgAdapter or setOnNewBgItemClickListener
                // does nothing.
                if (listener != null && adapter != null)
                    listener.onBgItemClick((WBRes) adapter.getItem(position),
                            position);
            }
        });

        findViewById(R.id.square_bg_ok_container).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onOkClick();
            }
        });
    }

    /**
     * Each call replaces the list's adapter with a fresh one for the given selected position. Any
     * previous adapter has a() called on it before it is dropped.
     */
    public void setBgAdapter(int selctedPos) {
        if (adapter != null) {
            adapter.a();
        }
        adapter = new SquareBgAdapter(context);
        adapter.b(selctedPos);
        adapter.c(65, 48, 16);
        listView.setAdapter(adapter);
    }

    public void setOnNewBgItemClickListener(BgItemListener l) {
        listener = l;
    }
}
