/*
 * Shows sticker categories as swipeable pages, each a four-column grid, with a tab strip of
 * category icons. setData defers to populateTabs, which rebuilds the pageViews list that
 * StickerPagerAdapter reads, notifies the pager, then gives each tab its category's selected
 * image. A pick in any grid records that grid's adapter for refresh and passes the sticker to the
 * listener. The close button reaches the same listener through onClose. setupViews must run after
 * binding, because it uses the bound pager and tabs.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miribex.magcollagemaker.R;
import com.google.android.material.tabs.TabLayout;
import com.melralin.stylefxcollageeditor.editor.model.data.ImageResSelection;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;
import com.melralin.stylefxcollageeditor.editor.view.adapter.StickerAdapter;

import org.aurona.lib.screen.ScreenInfoUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StickerView extends CloseableFrameLayout {

    /**
     * The same list instance is handed to pagerAdapter, so clearing or adding here changes the
     * pages the adapter reports.
     */
    private CopyOnWriteArrayList<View> pageViews;
    private StickerPagerAdapter pagerAdapter;

    @BindView(R.id.view_pager)
    public ViewPager viewPager;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    private StickerListener closeListener;

    /**
     * Adapter of the grid the last sticker came from; refresh redraws only that grid, and does
     * nothing before the first pick.
     */
    private StickerAdapter currentAdapter;

    public StickerView(Context context) {
        super(context);
        initView(context);
    }

    public StickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // An empty click listener makes the panel clickable, so taps on its blank areas are
        // consumed instead of reaching views behind it.
        StickerView.this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Inflate first so ButterKnife can find the views, then bind so setupViews can use
        // viewPager and tabLayout.
        inflate(context, R.layout.view_bottom_sticker, this);
        ButterKnife.bind(this);
        setupViews();
    }

    private void onStickerSelected(StickerAdapter parent, ImageRes item) {
        currentAdapter = parent;
        if (closeListener != null) {
            closeListener.onStickerSelected(item);
        }
    }

    private void populateTabs(List<ImageResSelection> data) {
        // Each setData replaces every page; pages from an earlier call leave the pager through
        // getItemPosition.
        pageViews.clear();

        final int padding = ScreenInfoUtil.dip2px(getContext(), 10);
        // Gap for each side of a cell: the screen width, less 10dp padding on both sides and four
        // 71dp cells, split into eight gaps. If dip2px gives 30px and 213px on a 1080px screen,
        // the gap is (1080 - 60 - 852) / 8 = 21px, floored by integer division.
        final int gap = (ScreenInfoUtil.getScreenWidth(getContext()) - padding * 2 - ScreenInfoUtil.dip2px(getContext(), 71) * 4) / 8;

        for (ImageResSelection tab : data) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (Exception e) {
                    }
                }
            });
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int adapterPos = parent.getChildAdapterPosition(view);

                    // Every cell gets the bottom padding and the side gaps; only positions 0 to 3,
                    // the first row of four, also get top padding.
                    outRect.bottom = padding;
                    outRect.left = gap;
                    outRect.right = gap;

                    if (adapterPos < 4) {
                        outRect.top = padding;
                    }
                }
            });

            StickerAdapter adapter = new StickerAdapter(getContext(), tab);
            // The lambda captures this page's adapter, so a selection records which grid it came
            // from.
            adapter.setListener(value -> onStickerSelected(adapter, value));
            recyclerView.setAdapter(adapter);

            pageViews.add(recyclerView);
        }

        // Because tabLayout was set up with this pager, the notification rebuilds its tabs from
        // the new page count. The loop then gives each tab an icon, adding a tab only where none
        // exists at that index.
        pagerAdapter.notifyDataSetChanged();
        for (int i = 0; i < data.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                tab = tabLayout.newTab();
                tabLayout.addTab(tab);
            }
            tab.setCustomView(R.layout.tab_imageview);
            View tabView = tab.view;
            // Padding is cleared so the custom icon layout fills the whole tab.
            tabView.setPadding(0, 0, 0, 0);
            ImageView imageView = tabView.findViewById(R.id.imageView);
            ImageResSelection imageRes = data.get(i);
            imageRes.getSelectedImage().loadInto(getContext(), imageView);
        }
    }

    /**
     * The page list is created before it is handed to the adapter; pages stay empty until setData
     * runs.
     */
    protected void setupViews() {
        pagerAdapter = new StickerPagerAdapter();
        pageViews = new CopyOnWriteArrayList<>();
        tabLayout.setupWithViewPager(viewPager);

        pagerAdapter.setPages(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPadding(ScreenInfoUtil.dip2px(getContext(), 10), 0, ScreenInfoUtil.dip2px(getContext(), 10), 0);
    }

    @Override
    public int getTargetHeight() {
        // Fixed 250dp panel height converted to pixels and returned as the target height.
        return ScreenInfoUtil.dip2px(getContext(), 250);
    }

    public void refresh() {
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }

    }

    @Override
    @OnClick
    public void onClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Population is posted, so it runs later from the UI thread's queue rather than during this
     * call; each call rebuilds every page from the given list.
     */
    public void setData(List<ImageResSelection> data) {
        post(() -> populateTabs(data));
    }

    public void setOnCloseListener(StickerListener listener) {
        closeListener = listener;
    }

    /**
     * Receives both sticker picks and close requests from the panel.
     */
    public interface StickerListener {
        void onStickerSelected(ImageRes res);

        void onClose();
    }

    /**
     * Serves page views that are built beforehand and held in the list it shares with StickerView.
     */
    static class StickerPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public void setPages(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The stored view is attached and also returned as the page's key object.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // A page of an earlier setData is no longer in the list and is dropped.
            return pages.contains(object) ? pages.indexOf(object) : POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // The view is only detached and stays in pages, so swiping back re-attaches the same
            // grid.
            container.removeView((View) object);
        }
    }
}
