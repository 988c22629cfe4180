/*
 * Builds a bottom panel of eight image adjustments whose strength is set with a seek bar the host
 * passes in through setupSeekBar. Each Adjustment holds an int and an AdjustHandler that turns it
 * into a ColorMatrix, a GPUImageFilter or null. buildFilterResult folds all of them into one
 * FilterState, joining the matrices into a single ColorMatrixColorFilter and gathering the filters
 * in a GPUImageFilterGroup. Picking an entry in the top list points the seek bar at it; picking
 * the colour entry swaps in a list of three swatches that set its mode.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.application.StyleFxCollageEditorApplication;
import com.melralin.stylefxcollageeditor.editor.model.data.Adjustment;
import com.melralin.stylefxcollageeditor.editor.model.data.FilterState;

import java.util.ArrayList;
import java.util.List;

import core.design.adjust.api.base.AdjustHandler;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilterGroup;
import org.aurona.lib.screen.ScreenInfoUtil;

public class AdjustPageView extends BaseBottomView<FilterState> {
    private SimpleRecyclerView topList;
    /**
     * Three colour swatches; visible only while the colour entry is being edited, in place of
     * topList.
     */
    private SimpleRecyclerView colorList;
    /**
     * The adjustment the seek bar writes into; null until the first selection, so seek bar moves
     * before that only update the value text.
     */
    private Adjustment<?> selectedItem;
    /**
     * Also stored in items; the code tells it apart from the other entries by reference
     * comparison.
     */
    private Adjustment.ColorAdjustment colorItem;
    /**
     * Order matters: buildFilterResult concatenates matrices and adds GPU filters in this order.
     */
    private List<Adjustment<?>> items;
    /**
     * A swatch's index is passed to colorItem.setMode and compared with getMode to draw the
     * selection.
     */
    private static final int[] COLOR_VALUES = {
            0xffff0000,  // 红色
            0xff00ff00,  // 绿色
            0xff0000ff,  // 蓝色
    };
    private ColorMatrix colorMatrix;
    private View panelRoot;
    private SeekBar seekBar;
    private AdjustPointEventListener pointListener;
    private ColorShowListener colorShowListener;
    /**
     * Entry i is the icon of the i-th adjustment added in initContent; the colour entry uses index
     * 4.
     */
    private static final int[] ADJUST_ICONS = new int[]{
            R.drawable.btn_adjust1,
            R.drawable.btn_adjust2,
            R.drawable.btn_adjust3,
            R.drawable.btn_adjust4,
            R.drawable.btn_adjust5,
            R.drawable.btn_adjust6,
            R.drawable.btn_adjust7,
            R.drawable.btn_adjust8,
    };

    public interface AdjustPointEventListener {
        void onAdjustPoint(String name);
    }

    public AdjustPageView(@NonNull Context context) {
        super(context);
    }

    public AdjustPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Base handler for the adjustments: provide reads args[0] as an int and returns null for zero,
     * so buildFilterResult leaves that adjustment out; any other value goes to createValue. For
     * example, Contrast at 25 yields Adjustment.contrastMatrix(25), while Contrast at 0
     * contributes nothing.
     */
    private abstract static class ColorValueProvider<T> implements AdjustHandler<T> {
        @Override
        public T provide(Object... args) {
            int value = (int) args[0];
            // a value of 0 leaves the adjustment off
            if (value-0==0) return null;
            return createValue(value);
        }

        abstract T createValue(int value);
    }

    /**
     * Hides the seek bar panel and clears the top list selection with -1; if the colour entry was
     * being edited, it also returns to the main list without reverting, so the chosen channel
     * values are kept.
     */
    private void onCloseClicked(View panel, View v) {
        panel.setVisibility(View.GONE);
        topList.selectItem(-1);
        if (selectedItem == colorItem) {
            showMainList(false);
        }
    }

    private void showColorList() {
        colorList.setVisibility(View.VISIBLE);
        topList.setVisibility(View.GONE);
        if (null != colorShowListener) {
            colorShowListener.onColorListShown();
        }
    }

    /**
     * With needRevert true, the colour entry's changes are dropped before the seek bar is reset to
     * its value; in both cases the rebuilt result is previewed and applied under the colour
     * entry's index in items.
     */
    public void showMainList(boolean needRevert) {
        colorList.setVisibility(View.GONE);
        topList.setVisibility(View.VISIBLE);
        if (needRevert) {
            colorItem.revert();
        }
        seekBar.setProgress(colorItem.getValue());
        selectValue(buildFilterResult(), items.indexOf(colorItem));
        if (null != colorShowListener) {
            colorShowListener.onMainListShown();
        }
    }

    public boolean isColorListVisible() {
        return colorList.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs every adjustment's handler on its current value. postConcat makes each later matrix act
     * on the output of the earlier ones, and filters join the group in list order. For example,
     * Brightness 20, Contrast 0 and Vignette 40 give a colour filter from the brightness matrix
     * alone plus a group holding only the vignette filter. Each part is set on the FilterState
     * only when it has content, so with every GPU adjustment at 0 no GPU filter is set.
     */
    private FilterState buildFilterResult() {
        GPUImageFilterGroup chain = new GPUImageFilterGroup(new ArrayList<>());
        FilterState result = new FilterState();
        boolean hasColor = false;
        colorMatrix.reset();
        for (Adjustment<?> item : items) {
            Object value = item.getResource().provide(item.getValue());
            if (value instanceof ColorMatrix) {
                colorMatrix.postConcat((ColorMatrix) value);
                hasColor = true;
            } else if (value instanceof GPUImageFilter) {
                chain.addFilter((GPUImageFilter) value);
            }
        }
        if (!chain.getFilters().isEmpty()) {
            result.setGpuFilter(chain);
        }
        if (hasColor) {
            result.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
        return result;
    }

    /**
     * Runs from a post issued in the BaseBottomView constructor, after setupViews has created both
     * lists; the refreshCommitted that super.initContent posts runs only after items and
     * colorMatrix below exist.
     */
    @Override
    protected void initContent() {
        super.initContent();

        items = new ArrayList<>();
        items.add(new Adjustment<>(ADJUST_ICONS[0], "Brightness", new ColorValueProvider<ColorMatrix>() {
            @Override
            ColorMatrix createValue(int value) {
                return Adjustment.offsetMatrix(value);
            }
        }));
        items.add(new Adjustment<>(ADJUST_ICONS[1], "Contrast", new ColorValueProvider<ColorMatrix>() {
            @Override
            ColorMatrix createValue(int value) {
                return Adjustment.contrastMatrix(value);
            }
        }));
        items.add(new Adjustment<>(ADJUST_ICONS[2], "Warmth", new ColorValueProvider<ColorMatrix>() {
            @Override
            ColorMatrix createValue(int value) {
                return Adjustment.temperatureMatrix(value, StyleFxCollageEditorApplication.getAppContext());
            }
        }));
        items.add(new Adjustment<>(ADJUST_ICONS[3], "Saturation", new ColorValueProvider<ColorMatrix>() {
            @Override
            ColorMatrix createValue(int value) {
                return Adjustment.saturationMatrix(value);
            }
        }));

        // Channel values are read as fractions of 100, e.g. 120, 100 and 80 give scales 1.2, 1.0
        // and 0.8. Because provide is overridden, this entry skips the zero check, and every build
        // concatenates whatever scaleMatrix returns.
        colorItem = new Adjustment.ColorAdjustment(ADJUST_ICONS[4], new ColorValueProvider<ColorMatrix>() {
            @Override
            ColorMatrix createValue(int value) {
                return Adjustment.scaleMatrix(colorItem.getValueA() / 100.0F,
                        colorItem.getValueB() / 100.0F, colorItem.getValueC() / 100.0F);
            }

            // always built from the three channel values, whatever the value passed
            @Override
            public ColorMatrix provide(Object... args) {
                return createValue(0);
            }
        });
        items.add(colorItem);

        items.add(new Adjustment<>(ADJUST_ICONS[5], "Highlight", new ColorValueProvider<ColorMatrix>() {
            @Override
            ColorMatrix createValue(int value) {
                return Adjustment.intensityMatrix(value);
            }
        }));

        items.add(new Adjustment<>(ADJUST_ICONS[6], "Sharpen", new ColorValueProvider<GPUImageFilter>() {
            @Override
            GPUImageFilter createValue(int value) {
                return Adjustment.createFilter(value);
            }
        }));

        items.add(new Adjustment<>(ADJUST_ICONS[7], "Vignette", new ColorValueProvider<GPUImageFilter>() {
            @Override
            GPUImageFilter createValue(int value) {
                return Adjustment.createVignetteFilter(value);
            }
        }));

        // Must exist before the first buildFilterResult, which comes from the posted
        // refreshCommitted after this method returns.
        colorMatrix = new ColorMatrix();
        topList.setItemSource(new SimpleRecyclerView.ItemHolder.ItemSource() {
            @Override
            protected int getLayoutRes() {
                return R.layout.view_bottom_adjust_item;
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public SimpleRecyclerView.ItemHolder createHolder(View v) {
                return new SimpleRecyclerView.ItemHolder(v) {
                    private ImageView icon;
                    private TextView title;

                    @Override
                    protected void findViews() {
                        icon = itemView.findViewById(R.id.imageView);
                        title = itemView.findViewById(butterknife.R.id.title);
                    }

                    @Override
                    protected void onSelectedVisual() {
                        icon.setSelected(true);
                        title.setSelected(true);
                    }

                    @Override
                    protected void onDeselectedVisual() {
                        icon.setSelected(false);
                        title.setSelected(false);
                    }

                    @Override
                    public void bindItem(int position) {
                        Adjustment<?> item = items.get(position);
                        icon.setImageResource(item.getType());
                        title.setText(item.getName());
                    }

                    @Override
                    public void onItemSelected(int position) {
                        // selectedItem changes before setProgress because setProgress fires
                        // onProgressChanged, which writes the progress into selectedItem; in the
                        // other order, the new entry's value would be written into the previous
                        // one.
                        selectedItem = items.get(position);
                        if (selectedItem == colorItem) {
                            showColorList();
                        }

                        if (null != pointListener) {
                            pointListener.onAdjustPoint(selectedItem.getName());
                        }

                        // This handler and the swatch handler use seekBar and panelRoot without
                        // null checks, so setupSeekBar has to run before the user can pick an
                        // entry.
                        seekBar.setProgress(selectedItem.getValue());
                        // The position becomes getSelectedPosition, which onStopTrackingTouch uses
                        // when it rebuilds after a drag.
                        selectValue(buildFilterResult(), position);
                        panelRoot.setVisibility(View.VISIBLE);

                    }
                };
            }
        });

        colorList.setItemSource(new SimpleRecyclerView.ItemHolder.ItemSource() {

            @Override
            protected int getLayoutRes() {
                return R.layout.view_bottom_brush_item;
            }

            @Override
            public int getItemCount() {
                return COLOR_VALUES.length;
            }

            @Override
            public SimpleRecyclerView.ItemHolder createHolder(View v) {
                return new SimpleRecyclerView.ItemHolder(v) {
                    private ImageView selected;
                    private ImageView colorView;

                    @Override
                    protected void findViews() {
                        colorView = itemView.findViewById(R.id.imageView);
                        selected = itemView.findViewById(R.id.selectedIcon);
                    }

                    @Override
                    protected void onSelectedVisual() {
                        selected.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onDeselectedVisual() {
                        selected.setVisibility(View.GONE);
                    }

                    @Override
                    public void bindItem(int position) {
                        colorView.setBackgroundColor(COLOR_VALUES[position]);
                    }

                    @Override
                    public void onItemSelected(int position) {
                        // The swatch index (0 to 2) becomes the colour entry's mode; the seek bar
                        // then shows colorItem.getValue() read after that change.
                        colorItem.setMode(position);
                        seekBar.setProgress(colorItem.getValue());
                        // The position passed on is the colour item's place in the top list; the swatch is its mode.
                        selectValue(buildFilterResult(), items.indexOf(colorItem));
                    }
                };
            }
        });
    }

    @Override
    public int getTargetHeight() {
        return ScreenInfoUtil.dip2px(getContext(), 117);
    }

    @Override
    public void refresh() {
        // Reverting first means the selectItem that super.refresh triggers builds its result from
        // the reverted values.
        for (Adjustment<?> item : items) {
            item.revert();
        }
        super.refresh();
    }

    @Override
    protected void commit() {
        // super.commit records the current result and applies it only if setCurrentItem left a
        // pending change; each adjustment then applies its own value.
        super.commit();
        for (Adjustment<?> item : items) {
            item.apply();
        }
    }

    /**
     * Reached through refresh and the posted refreshCommitted. The seek bar shows the saved value
     * rather than the working one, and needCommit is false, so the result is previewed but not
     * applied. With the default committed position 0, Brightness is selected first.
     */
    @Override
    protected void selectItem(int position) {
        if (items != null)
            selectedItem = items.get(position);
        if (selectedItem != null && seekBar != null)
            seekBar.setProgress(selectedItem.getSavedValue());
        updateSelection(buildFilterResult(), position, false);
    }

    /**
     * Runs inside the BaseBottomView constructor, before this class's instance initializers;
     * topList and colorList have no initializers, so the views assigned here survive.
     */
    @Override
    protected void setupViews(Context context, FrameLayout title, FrameLayout content) {
        super.setupViews(context, title, content);
        title.setVisibility(View.GONE);
        content.addView(topList = new SimpleRecyclerView(context));
        topList.setSpace(ScreenInfoUtil.dip2px(context, 3.4f), ScreenInfoUtil.dip2px(context, 15));
        topList.setOrientation(LinearLayout.HORIZONTAL);
        topList.setSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        content.addView(colorList = new SimpleRecyclerView(context) {
            @Override
            protected boolean isSelectedPosition(int position) {
                return colorItem.getMode() == position;
            }
        });

        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, ScreenInfoUtil.dip2px(context, 117));
        lp.gravity = Gravity.CENTER;
        colorList.setLayoutParams(lp);
        colorList.setSpace(ScreenInfoUtil.dip2px(context, 35), 0, ScreenInfoUtil.dip2px(context, 30));
        colorList.setOrientation(LinearLayout.HORIZONTAL);
        colorList.setVisibility(View.GONE);
    }

    public void setAdjustPointEventListener(AdjustPointEventListener l) {
        this.pointListener = l;
    }

    public void setColorShowListener(ColorShowListener l) {
        this.colorShowListener = l;
    }

    /**
     * Every progress change, including those made by setProgress, goes into selectedItem and
     * valueText, but the result is rebuilt, previewed and applied only when the user releases the
     * seek bar.
     */
    public void setupSeekBar(View panel, SeekBar seekBar, TextView valueText, View closeBtn) {
        panelRoot = panel;
        this.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedItem != null) {
                    selectedItem.setValue(progress);
                }
                valueText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                selectValue(buildFilterResult(), getSelectedPosition());
            }
        });
        // An empty click listener makes the panel consume taps so they do not reach views beneath
        // it.
        panel.setOnClickListener(v -> { });
        closeBtn.setOnClickListener(v -> onCloseClicked(panel, v));
    }

    public interface ColorShowListener {
        void onColorListShown();
        void onMainListShown();
    }
}
