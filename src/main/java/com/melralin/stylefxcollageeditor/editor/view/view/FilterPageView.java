/*
 * Shows a horizontal strip of filter previews, each drawn by running one sample image through that
 * item's filter. setupViews creates the recycler and the item provider and starts a worker thread
 * that loads the sample image. initContent then attaches an item source that reads both of those
 * fields, so it relies on setupViews having run first. Picking an item reports its name to the
 * optional listener, then passes its filter type and position to selectValue. selectItem passes
 * the type and position to updateSelection instead.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.model.BitmapDecoder;
import com.melralin.stylefxcollageeditor.editor.model.FilterItemProvider;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.screen.ScreenInfoUtil;

public class FilterPageView extends BaseBottomView<GPUFilterType> {
    public FilterPageView(Context context) {
        super(context);
    }

    public FilterPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stays null until loadFilterImage finishes on the worker thread. It is the shared source
     * image for every preview in the list.
     */
    private Bitmap filterImage;

    /**
     * Runs on the worker thread started in setupViews, so this field is written off the UI thread
     * and read later by item binding. Items bound before it is loaded are bound again on the UI
     * thread once it is.
     */
    private void loadFilterImage() {
        filterImage = BitmapDecoder.decodeAssetBitmap(getResources(), "filter/filter_image.png");
        post(() -> recyclerView.refresh());
    }

    private SimpleRecyclerView recyclerView;
    private FilterItemProvider filterAdapter;

    @Override
    protected void initContent() {
        super.initContent();
        // Item count and item data both come from filterAdapter, so the list always mirrors the
        // provider.
        recyclerView.setItemSource(new SimpleRecyclerView.ItemHolder.ItemSource() {
            @Override
            public int getItemCount() {
                return filterAdapter.getCount();
            }

            @Override
            public SimpleRecyclerView.ItemHolder createHolder(View view) {
                // Each holder looks up its four views once in findViews, and every later bind
                // reuses them.
                return new SimpleRecyclerView.ItemHolder(view) {
                    private ImageView selectedIcon;
                    private ImageView selectedTopIcon;
                    private ImageView imageView;
                    private TextView titleView;

                    @Override
                    protected void findViews() {
                        selectedIcon = itemView.findViewById(R.id.selected);
                        selectedTopIcon = itemView.findViewById(R.id.selectedTop);
                        imageView = itemView.findViewById(R.id.imageView);
                        titleView = itemView.findViewById(butterknife.R.id.title);
                    }

                    @Override
                    public void bindItem(int position) {
                        // Every item from filterAdapter is cast to this type, so the provider must
                        // hold only org.aurona.instafilter.res.InstaFilterRes items.
                        org.aurona.instafilter.res.InstaFilterRes actionItem = (org.aurona.instafilter.res.InstaFilterRes) filterAdapter.getItem(position);
                        titleView.setText(actionItem.getShowText());
                        try {
                            // The filtered preview comes back through bitmapCallback rather than
                            // as a return value. Any exception while creating or applying the
                            // filter is caught, and the preview is cleared instead of the bind
                            // failing.
                            org.aurona.instafilter.FilterUtils.filterBitmap(filterImage,
                                    org.aurona.instafilter.FilterUtils.createFilter(itemView.getContext(), actionItem.getFilterType()), bitmapCallback);
                        } catch (Exception e) {
                            imageView.setImageBitmap(null);
                        }
                    }

                    // This callback belongs to one holder, so each result is written into that
                    // holder's own image view.
                    private final org.aurona.lib.c.a.BitmapCallback bitmapCallback = new org.aurona.lib.c.a.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                        }
                    };

                    @Override
                    public void onItemSelected(int position) {
                        // The listener is optional. When it is set, it hears the provider's item
                        // name before the selection is passed on.
                        if (pointListener != null) {
                            pointListener.onFilterSelected(filterAdapter.getItem(position).getName());
                        }

                        // Uses the same cast as bindItem. The base class receives the item's
                        // filter type, not its name.
                        selectValue(((org.aurona.instafilter.res.InstaFilterRes) filterAdapter.getItem(position)).getFilterType(), position);
                    }

                    @Override
                    protected void onSelectedVisual() {
                        // The opposite of onDeselectedVisual: both markers become visible, and the
                        // selected state is set on the image and the title.
                        selectedIcon.setVisibility(View.VISIBLE);
                        selectedTopIcon.setVisibility(View.VISIBLE);
                        imageView.setSelected(true);
                        titleView.setSelected(true);
                    }

                    @Override
                    protected void onDeselectedVisual() {
                        selectedIcon.setVisibility(View.GONE);
                        selectedTopIcon.setVisibility(View.GONE);
                        imageView.setSelected(false);
                        titleView.setSelected(false);
                    }
                };
            }

            @Override
            protected int getLayoutRes() {
                return R.layout.view_bottom_filter_item;
            }
        });
    }

    @Override
    public int getTargetHeight() {
        // 117dp, the same height that setupViews gives the recycler.
        return ScreenInfoUtil.dip2px(getContext(), 117f);
    }

    @Override
    protected void selectItem(int position) {
        // The recycler highlight is applied only once the recycler exists. updateSelection then
        // receives the item's filter type and position, with false as its third argument.
        if (recyclerView != null) {
            recyclerView.selectItem(position);
        }
        updateSelection(((org.aurona.instafilter.res.InstaFilterRes) filterAdapter.getItem(position)).getFilterType(), position, false);
    }

    @Override
    protected void setupViews(Context context, FrameLayout topView, FrameLayout contentView) {
        super.setupViews(context, topView, contentView);
        // Only the content area is used, so the top strip is hidden.
        topView.setVisibility(View.GONE);
        // Sample image for the filter previews, loaded off the UI thread
        new Thread(() -> loadFilterImage()).start();

        recyclerView = new SimpleRecyclerView(context);
        contentView.addView(recyclerView);
        filterAdapter = new FilterItemProvider(context);
        recyclerView.setSpace(0, ScreenInfoUtil.dip2px(context, 10f));
        recyclerView.setOrientation(RecyclerView.HORIZONTAL);
        // Full width and 117dp tall, which matches getTargetHeight.
        recyclerView.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(context, 117f));
    }

    public interface OnFilterSelectListener {
        void onFilterSelected(String name);
    }

    /**
     * Optional. When it is null, onItemSelected skips the name report.
     */
    private OnFilterSelectListener pointListener;

    public void setFilterPointEventListener(OnFilterSelectListener pointListener) {
        this.pointListener = pointListener;
    }
}
