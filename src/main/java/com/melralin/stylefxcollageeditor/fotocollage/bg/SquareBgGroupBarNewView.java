/*
 * Bottom panel for picking a collage background, either a colour or an image, and reporting the
 * choice through GroupItemClickListener. initContentView adds a titled horizontal list of
 * background groups. A tap either reports white or black at once, opens a colour gallery, opens an
 * image strip for a group, or loads a single image as a drawable. The gallery and the image strip
 * are laid over the list. panelShown records that one of them is open, so OK or Back first closes
 * it and restores the title, and only then reaches the base class's onOk.
 */
package com.melralin.stylefxcollageeditor.fotocollage.bg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.view.view.BaseBottomView;

import org.aurona.lib.screen.ScreenInfoUtil;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.widget.colorgallery.ColorGalleryView;

public class SquareBgGroupBarNewView extends BaseBottomView<WBRes> {

    private WBHorizontalListView listView;
    private GroupBgAdapter groupAdapter;
    /**
     * This is the adapter the list displays, built from groupAdapter's items. onItemClicked reads
     * resources from groupAdapter by the same position, so the two must share their order.
     */
    private com.miribex.libcollage.widget.background.a bgAdapter;
    private ImageBgBarView imageBgBar;
    private TextView titleView;
    private ColorGalleryView colorGallery;

    public interface GroupItemClickListener {
        void onColorPicked(int color);

        void onImagePicked(Drawable drawable);
    }

    private GroupItemClickListener listener;

    public SquareBgGroupBarNewView(Context context) {
        super(context);
    }

    public SquareBgGroupBarNewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareBgGroupBarNewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Positions 0 and 1 are fixed colors, 2 opens the color gallery,
    // 3 to 9 open an image group bar, the rest are single images.
    private void onItemClicked(Context context, AdapterView parent, View view, int position, long id) {
        if (groupAdapter == null) return;

        switch (position) {
            case 0:
                notifyColorPicked(Color.WHITE);
                break;
            case 1:
                notifyColorPicked(Color.BLACK);
                break;
            case 2:
                showColorGallery();
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                showImageBar(groupAdapter.a(position).getShowText());
                break;
            default:
                // For example, a tap at position 12 lands here. The resource must be a WBImageRes,
                // or the casts throw ClassCastException.
                final WBRes resource = groupAdapter.a(position);
                com.miribex.libcollage.b.a.a ld = new com.miribex.libcollage.b.a.a();
                ld.setContext(context);
                ld.setImageFileName(((WBImageRes) resource).getImageFileName());
                // Only the ASSERT and CACHE locations and the TITLE and SCALE fit types are copied
                // to the loader. Any other value leaves that loader setting untouched.
                if (((WBImageRes) resource).getImageType() == WBRes.LocationType.ASSERT)
                    ld.setImageType(WBRes.LocationType.ASSERT);
                else if (((WBImageRes) resource).getImageType() == WBRes.LocationType.CACHE)
                    ld.setImageType(WBRes.LocationType.CACHE);

                if (((WBImageRes) resource).getFitType() == WBImageRes.FitType.TITLE)
                    ld.setScaleType(WBImageRes.FitType.TITLE);
                else if (((WBImageRes) resource).getFitType() == WBImageRes.FitType.SCALE)
                    ld.setScaleType(WBImageRes.FitType.SCALE);

                // The bitmap is read from the loader only when a listener is set.
                if (listener != null) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), ld.getLocalImageBitmap());
                    listener.onImagePicked(drawable);
                }
                break;
        }

        // This runs for every position, including those that open the gallery or a group strip.
        if (bgAdapter != null)
            bgAdapter.i(position);
    }

    private void notifyColorPicked(int color) {
        if (listener != null)
            listener.onColorPicked(color);
    }

    /**
     * Applies the same loading steps as the default branch of onItemClicked, but for taps inside
     * the image strip.
     */
    private void notifyImagePicked(WBRes resource, int position) {
        final WBRes resource2 = resource;
        com.miribex.libcollage.b.a.a ld = new com.miribex.libcollage.b.a.a();
        ld.setContext(getContext());
        ld.setImageFileName(((WBImageRes) resource2).getImageFileName());
        if (((WBImageRes) resource2).getImageType() == WBRes.LocationType.ASSERT)
            ld.setImageType(WBRes.LocationType.ASSERT);
        else if (((WBImageRes) resource2).getImageType() == WBRes.LocationType.CACHE)
            ld.setImageType(WBRes.LocationType.CACHE);

        if (((WBImageRes) resource2).getFitType() == WBImageRes.FitType.TITLE)
            ld.setScaleType(WBImageRes.FitType.TITLE);
        else if (((WBImageRes) resource2).getFitType() == WBImageRes.FitType.SCALE)
            ld.setScaleType(WBImageRes.FitType.SCALE);

        if (listener != null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), ld.getLocalImageBitmap());
            listener.onImagePicked(drawable);
        }
    }

    /**
     * Runs only while bgAdapter is null. Since initContentView is the only caller, the list
     * adapter is built once, with the items copied in index order.
     */
    private void setGroupAdapter(org.aurona.lib.resource.d.a resAdapter) {
        if (bgAdapter == null) {
            int nCount = resAdapter.getCount();
            WBRes[] resItems = new WBRes[nCount];
            for (int i = 0; i < nCount; i++) {
                resItems[i] = resAdapter.a(i);
            }
            bgAdapter = new com.miribex.libcollage.widget.background.a(getContext(), resItems);
            bgAdapter.e(110, 66, 66);
            bgAdapter.f(ImageView.ScaleType.CENTER_CROP);
            bgAdapter.j(-1);
            bgAdapter.g(0);
            bgAdapter.h(getContext().getColor(R.color.colorAccent));
            listView.setAdapter(bgAdapter);
        }
    }

    /**
     * True while the colour gallery or an image strip is open. showColorGallery and showImageBar
     * set it, and onOk clears it.
     */
    private boolean panelShown;

    @Override
    protected void onItemSelected(int groupIndex) {
    }

    @Override
    public int getTargetHeight() {
        // 160 dp, converted to pixels for the current screen density.
        return ScreenInfoUtil.dip2px(getContext(), 160.0F);
    }

    @Override
    protected void initContentView(Context context, FrameLayout titlePanel, FrameLayout content) {
        super.initContentView(context, titlePanel, content);
        btnClose.setVisibility(View.GONE);

        titleView = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_bottom_view_title, titlePanel, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        titleView.setLayoutParams(lp);
        titlePanel.addView(titleView);
        titleView.setText("Background");

        LayoutInflater factory = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.view_square_bg_new_bar,
                content, true);

        groupAdapter = new GroupBgAdapter(context);
        // The list is looked up inside content, and this must happen before setGroupAdapter, which
        // sets the adapter on it.
        listView = (WBHorizontalListView) content.findViewById(R.id.horizontalListView1);

        setGroupAdapter(groupAdapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            onItemClicked(context, parent, view, position, id);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open gallery or strip and consumes the key. With nothing open, the key
        // goes to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && panelShown) {
            onOk();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onOk() {
        // For example, with the gallery open, the first onOk hides it and sets the title back to
        // "Background". A second onOk, with panelShown now false, goes to super.onOk.
        if (panelShown) {
            panelShown = false;
            if (colorGallery != null)
                colorGallery.setVisibility(GONE);
            if (imageBgBar != null)
                imageBgBar.setVisibility(GONE);
            titleView.setText("Background");
        } else {
            super.onOk();
        }
    }

    public void setItemClickedListener(GroupItemClickListener listener) {
        this.listener = listener;
    }

    private void showColorGallery() {
        panelShown = true;
        // The gallery is created on the first call and then reused, so its layout and listener are
        // set only once. Later calls just show it again.
        if (colorGallery == null) {
            colorGallery = new ColorGalleryView(getContext(), null);
            colorGallery.setBackgroundResource(R.color.white);

            colorGallery.setFocusable(true);
            // An empty click listener makes the gallery clickable, so taps on it are consumed
            // instead of reaching the list beneath.
            colorGallery.setOnClickListener(v -> {
            });

            colorGallery.setGalleryItemSize(36, 60, 6, true);
            colorGallery.setListener(color -> {
                notifyColorPicked(color);
            });

            content.addView(colorGallery);
            // The gallery is 110 dp high with 20 dp of padding at top and bottom, which leaves 70
            // dp for the swatches.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(getContext(), 110.0F));
            colorGallery.setPadding(0, ScreenInfoUtil.dip2px(getContext(), 20.0F), 0, ScreenInfoUtil.dip2px(getContext(), 20.0F));
            colorGallery.setLayoutParams(lp);
        }

        colorGallery.setVisibility(VISIBLE);
        titleView.setText("Color");
    }

    private void showImageBar(String filePath) {
        panelShown = true;
        // Unlike the gallery, a new strip is built for every group tap. It replaces the previous
        // strip, so content holds at most one.
        if (imageBgBar != null)
            content.removeView(imageBgBar);
        imageBgBar = new ImageBgBarView(getContext(), filePath);
        // Taps in the strip load the picked image and report it through onImagePicked.
        imageBgBar.setOnBgItemClickListener((resource, position) -> {
            notifyImagePicked(resource, position);
        });
        content.addView(imageBgBar);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(getContext(), 110.0F));
        imageBgBar.setLayoutParams(lp);
        imageBgBar.setVisibility(VISIBLE);
        imageBgBar.setOnClickListener(v -> {
        });
        // The title shows the group's show text, which is also the file path the strip was built
        // from.
        titleView.setText(filePath);
    }

}
