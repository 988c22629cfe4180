/*
 * Shows a horizontal strip of background images built from a file path and reports taps on it.
 * init inflates the layout, creates an image adapter from the path, finds the list and copies that
 * adapter's items into a second adapter, which the list displays. A tap looks up the resource at
 * the tapped position in the first adapter and passes it, with the position, to the listener. The
 * same position is then handed to the displayed adapter, so both adapters must keep their items in
 * the same order.
 */
package com.melralin.stylefxcollageeditor.fotocollage.bg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.magcollagemaker.R;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class ImageBgBarView extends FrameLayout {

    private ResourceBgAdapter adapter;
    private com.miribex.libcollage.widget.background.a bgAdapter;

    public interface BgItemClickListener {
        void onBgItemClick(WBRes resource, int position);
    }

    private BgItemClickListener bgItemClickListener;
    private WBHorizontalListView listView;

    public ImageBgBarView(Context context, String filePath) {
        super(context);
        init(filePath);
    }

    private void init(String filePath) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_square_bg_new_bar, this, true);
        adapter = new ImageBgAdapter(getContext(), filePath);
        // The list must be found before setAdapter runs, because setAdapter calls
        // listView.setAdapter and would fail on a null list.
        listView = (WBHorizontalListView) findViewById(R.id.horizontalListView1);

        setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            onItemClicked(parent, view, position, id);
        });
    }

    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        if (adapter == null) return;

        if (bgItemClickListener != null)
            bgItemClickListener.onBgItemClick(adapter.a(position), position);

        if (bgAdapter != null)
            bgAdapter.i(position);
    }

    private void setAdapter(org.aurona.lib.resource.d.a resAdapter) {
        // The displayed adapter is built only while bgAdapter is null, so later calls keep the
        // first one. Items are copied in index order, so list position i is item i of resAdapter.
        if (bgAdapter == null) {
            int nCount = resAdapter.getCount();
            WBRes[] resItems = new WBRes[nCount];
            for (int i = 0; i < nCount; i++) {
                resItems[i] = resAdapter.a(i);
            }
            bgAdapter = new com.miribex.libcollage.widget.background.a(getContext(), resItems);
            bgAdapter.e(85, 70, 70);
            bgAdapter.f(ImageView.ScaleType.CENTER_CROP);
            bgAdapter.j(-1);
            bgAdapter.h(getContext().getColor(R.color.colorAccent));
            listView.setAdapter(bgAdapter);
        }
    }

    public void setOnBgItemClickListener(BgItemClickListener listener) {
        bgItemClickListener = listener;
    }

}
