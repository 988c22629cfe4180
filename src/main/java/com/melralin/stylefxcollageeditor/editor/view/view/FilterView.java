/*
 * A bottom panel with two tabs, Filter and Adjust, that hosts a FilterPageView and an
 * AdjustPageView. The header holds the tab titles, a hidden Color title and a hidden seek bar.
 * Three fields hold the current filter type, GPU filter and color filter. Previews from either
 * page update only those fields. Applies also rebuild a FilterState from all three fields and pass
 * it to selectValue at position 0, so applying one page keeps the other page's current effect.
 * setCurrentItem seeds the fields and both pages. onClose and onOk first back out of the adjust
 * page's color list.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.model.data.FilterState;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.screen.ScreenInfoUtil;

public class FilterView extends BaseBottomView<FilterState> {
    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private TextView filterTitle;
    private TextView adjustTitle;
    /**
     * Title colors for the active and inactive tab. setFilterSelected applies them to both titles
     * together.
     */
    private static final int textColorSelected = Color.parseColor("#3F3F5F");
    private static final int textColorUnselected = Color.parseColor("#A2A2B2");
    private FilterPageView filterPage;
    private AdjustPageView adjustPage;
    /**
     * 0 means the Filter tab and 1 means the Adjust tab. It picks the page height in
     * getTargetHeight and decides whether onClose and onOk stop at the color list.
     */
    private int selectedPosition;

    private void selectAdjustTab() {
        selectedPosition = 1;
        setFilterSelected(false);
    }

    private void selectFilterTab() {
        selectedPosition = 0;
        setFilterSelected(true);
    }

    /**
     * Left empty because tabs are switched through selectFilterTab and selectAdjustTab, not by
     * item position.
     */
    @Override
    protected void selectItem(int position) {

    }

    /**
     * Builds a new FilterState on each call. The filter page's type is combined with the adjust
     * page's GPU and color filters as they currently stand.
     */
    private FilterState buildFilterSettings() {
        FilterState filterSettings = new FilterState();
        filterSettings.setFilterType(filterType);
        filterSettings.setGpuFilter(gpuFilter);
        filterSettings.setColorFilter(colorFilter);

        return filterSettings;
    }

    /**
     * Titles, colors, selected states and page visibility switch together, so exactly one page is
     * visible.
     */
    private void setFilterSelected(boolean selected) {
        filterTitle.setTextColor(selected ? textColorSelected : textColorUnselected);
        adjustTitle.setTextColor(selected ? textColorUnselected : textColorSelected);

        filterTitle.setSelected(selected);
        adjustTitle.setSelected(!selected);

        filterPage.setVisibility(selected ? VISIBLE : GONE);
        adjustPage.setVisibility(selected ? GONE : VISIBLE);
    }

    private void onFilterTabClick(View view) {
        selectFilterTab();
    }

    private void onAdjustTabClick(View view) {
        selectAdjustTab();
    }

    /**
     * Starts as NOFILTER until a filter is previewed or applied, or setCurrentItem replaces it.
     */
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private GPUImageFilter gpuFilter;
    private ColorMatrixColorFilter colorFilter;

    @Override
    public int getRootTargetHeight() {
        // The 54dp header plus the taller of the two pages, so the root is tall enough for either
        // tab.
        return ScreenInfoUtil.dip2px(getContext(), 54f) + Math.max(filterPage.getTargetHeight(), adjustPage.getTargetHeight());
    }

    @Override
    public int getTargetHeight() {
        // The 54dp header plus only the current page. On the Filter tab that is 54dp + 117dp =
        // 171dp.
        return ScreenInfoUtil.dip2px(getContext(), 54f) + (selectedPosition == 0 ? filterPage.getTargetHeight() : adjustPage.getTargetHeight());
    }

    /**
     * The panel commits first, then the adjust page, then the filter page.
     */
    @Override
    protected void commit() {
        super.commit();
        adjustPage.commit();
        filterPage.commit();
    }

    private void notifyFilterPoint(String name) {
        if (pointEventListener != null) {
            pointEventListener.onFilterPoint(name);
        }
    }

    private void notifyAdjustPoint(String name) {
        if (pointEventListener != null) {
            pointEventListener.onAdjustPoint(name);
        }
    }

    public interface PointEventListener {
        void onFilterPoint(String filterName);

        void onAdjustPoint(String actionName);
    }

    private PointEventListener pointEventListener;

    public void setPointEventListener(PointEventListener listener) {
        this.pointEventListener = listener;
    }

    @Override
    protected void setupViews(Context context, FrameLayout topView, FrameLayout contentView) {
        super.setupViews(context, topView, contentView);
        // The header gets a 54dp height. If it has no layout params yet, new ones are created and
        // attached, and the height is set in both cases.
        ViewGroup.LayoutParams topParams = topView.getLayoutParams();
        if (topParams == null) {
            topParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(context, 54f));
            topView.setLayoutParams(topParams);
        }
        topParams.height = ScreenInfoUtil.dip2px(context, 54f);

        // add layout
        LinearLayout tabLayout = new LinearLayout(context);
        FrameLayout.LayoutParams tabLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 80dp margins on each side keep the two tab titles inside a centred strip.
        tabLayoutParams.leftMargin = tabLayoutParams.rightMargin = ScreenInfoUtil.dip2px(context, 80f);
        tabLayout.setLayoutParams(tabLayoutParams);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER);
        topView.addView(tabLayout);

        filterTitle = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_bottom_view_title, tabLayout, false);
        LinearLayout.LayoutParams filterParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        filterParams.weight = 1;
        filterParams.leftMargin = ScreenInfoUtil.dip2px(context, 20f);
        filterTitle.setLayoutParams(filterParams);
        filterTitle.setText("Filter");
        filterTitle.setOnClickListener(this::onFilterTabClick);
        tabLayout.addView(filterTitle);

        adjustTitle = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_bottom_view_title, tabLayout, false);

        LinearLayout.LayoutParams adjustParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        adjustParams.weight = 1;
        adjustParams.rightMargin = ScreenInfoUtil.dip2px(context, 20f);
        adjustTitle.setLayoutParams(adjustParams);
        adjustTitle.setText("Adjust");
        adjustTitle.setOnClickListener(this::onAdjustTabClick);

        tabLayout.addView(adjustTitle);

        // Stays hidden until the adjust page reports that its color list is shown. It then takes
        // the place of both tab titles.
        final TextView colorTitle = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_bottom_view_title, topView, false);
        FrameLayout.LayoutParams colorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        colorParams.gravity = Gravity.CENTER;

        colorTitle.setVisibility(View.GONE);
        colorTitle.setLayoutParams(colorParams);
        colorTitle.setText("Color");
        tabLayout.addView(colorTitle);

        contentView.addView(filterPage = new FilterPageView(context));
        // A preview only records the filter type. An apply records it and then selects the
        // combined state at position 0. Close and OK from the page are ignored here.
        filterPage.setOnCloseListener(new BottomViewCallback<GPUFilterType>() {
            @Override
            public void onApply(GPUFilterType data) {
                filterType = data;
                selectValue(buildFilterSettings(), 0);
            }

            @Override
            public void onPreview(GPUFilterType data) {
                filterType = data;
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onOk() {

            }
        });
        contentView.addView(adjustPage = new AdjustPageView(context));
        // Swaps the header between the tab titles and the Color title as the adjust page moves
        // between its main list and its color list.
        adjustPage.setColorShowListener(new AdjustPageView.ColorShowListener() {
            @Override
            public void onMainListShown() {
                colorTitle.setVisibility(View.GONE);
                filterTitle.setVisibility(View.VISIBLE);
                adjustTitle.setVisibility(VISIBLE);
            }

            @Override
            public void onColorListShown() {
                colorTitle.setVisibility(View.VISIBLE);
                filterTitle.setVisibility(View.GONE);
                adjustTitle.setVisibility(GONE);
            }
        });
        // Null data clears both the GPU filter and the color filter. As with the filter page, only
        // onApply goes on to select the combined state.
        adjustPage.setOnCloseListener(new BottomViewCallback<FilterState>() {
            @Override
            public void onApply(FilterState data) {
                if (data != null) {
                    gpuFilter = data.getGpuFilter();
                    colorFilter = data.getColorFilter();
                } else {
                    gpuFilter = null;
                    colorFilter = null;
                }
                selectValue(buildFilterSettings(), 0);
            }

            @Override
            public void onPreview(FilterState data) {
                if (data != null) {
                    gpuFilter = data.getGpuFilter();
                    colorFilter = data.getColorFilter();
                } else {
                    gpuFilter = null;
                    colorFilter = null;
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onOk() {

            }
        });
        // Both pages' point events are passed on through this view's own PointEventListener, if
        // one is set.
        filterPage.setFilterPointEventListener(new FilterPageView.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(String name) {
                notifyFilterPoint(name);
            }
        });

        adjustPage.setAdjustPointEventListener(new AdjustPageView.AdjustPointEventListener() {
            @Override
            public void onAdjustPoint(String name) {
                notifyAdjustPoint(name);
            }
        });
        // Starts on the Filter tab, which matches the default selectedPosition of 0.
        setFilterSelected(true);

        // The seek bar overlay is added to the header hidden. Its views are handed to the adjust
        // page, which controls it from then on.
        seekBarView = LayoutInflater.from(context).inflate(R.layout.view_adjust_seekbar_view, topView, false);
        seekBarView.setVisibility(View.GONE);
        topView.addView(seekBarView);

        seekBar = (SeekBar) seekBarView.findViewById(R.id.seekbar);
        View btnClose = seekBarView.findViewById(R.id.btn_close);
        TextView textView = (TextView) seekBarView.findViewById(R.id.progress);

        adjustPage.setupSeekBar(seekBarView, seekBar, textView, btnClose);
    }

    private View seekBarView;
    private SeekBar seekBar;

    @Override
    public void onClose() {
        // While the color list is open, close first returns to the main list. On the Adjust tab it
        // stops there; on the Filter tab the close continues to the base class.
        if (adjustPage.isColorListVisible()) {
            adjustPage.showMainList(true);
            if (selectedPosition == 1) {
                return;
            }
        }
        super.onClose();
    }

    @Override
    public void onOk() {
        // Same flow as onClose, except that false is passed to showMainList before the color list
        // is dismissed.
        if (adjustPage.isColorListVisible()) {
            adjustPage.showMainList(false);
            if (selectedPosition == 1) {
                return;
            }
        }
        super.onOk();
    }

    @Override
    public void setCurrentItem(FilterState currentItem) {
        super.setCurrentItem(currentItem);
        // The next filter or adjustment starts from the restored state.
        filterType = currentItem == null ? GPUFilterType.NOFILTER : currentItem.getFilterType();
        gpuFilter = currentItem == null ? null : currentItem.getGpuFilter();
        colorFilter = currentItem == null ? null : currentItem.getColorFilter();

        // The filter page receives only the filter type, or null when there is no item. The adjust
        // page receives the whole state.
        filterPage.setCurrentItem(currentItem == null ? null : currentItem.getFilterType());
        adjustPage.setCurrentItem(currentItem);
    }

    /**
     * 0 opens the Filter tab and any other value opens the Adjust tab. selectAdjustTab then sets
     * the field to 1, so setSelectedPosition(2) ends with 1.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        if (position == 0) {
            selectFilterTab();
        } else {
            selectAdjustTab();
        }
    }

    @Override
    public void refresh() {
        // The base view refreshes first, then the adjust page, then the filter page.
        super.refresh();
        adjustPage.refresh();
        filterPage.refresh();
    }
}
