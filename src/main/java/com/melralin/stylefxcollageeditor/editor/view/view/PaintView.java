/*
 * A bottom panel for choosing a stroke: a seek bar sets the width, a type list picks one of five
 * brush kinds, and an item list shows the resources of that kind. setupViews builds the views, and
 * initContent, which uses them, fills both lists and publishes the starting StrokeStyle. Every
 * change rebuilds the style through buildConfig from the shared fields currentWidth, paintType,
 * selectedRes and subItems, then passes it to selectValue. Choosing a type swaps currentItems and
 * either picks a default item or restores the last chosen one, then refreshes the item list.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.model.ImageResRepository;
import com.melralin.stylefxcollageeditor.editor.model.data.StrokeStyle;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;

import org.aurona.lib.screen.ScreenInfoUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PaintView extends BaseBottomView<StrokeStyle> {
    /**
     * One icon per brush type. The array length sets how many types the type list shows, and a
     * type's index is its paintType value, 0 to 4.
     */
    private static final int[] brushIcons = new int[]{
            R.drawable.btn_paint1,
            R.drawable.btn_paint2,
            R.drawable.btn_paint3,
            R.drawable.btn_paint4,
            R.drawable.btn_paint5

    };
    private SimpleRecyclerView itemList;
    private SimpleRecyclerView typeList;
    /**
     * Resource the current stroke uses. itemList highlights a row only when the row's resource is
     * this same object.
     */
    private ImageRes selectedRes;
    private List<ImageRes> currentItems;
    /**
     * The item last chosen in the item list, restored when the user returns to lastType.
     */
    private ImageRes defaultRes;
    /**
     * The paintType in effect when an item was last chosen. It starts at 0, matching the initial
     * type.
     */
    private int lastType;
    /**
     * Stroke width, which the seek bar mapping keeps inside minWidth..maxWidth.
     */
    private int currentWidth = 35;
    private SeekBar seekBar;
    /**
     * Bounds used to map seek bar progress 0..100 to currentWidth. The setters below change them
     * only for later conversions.
     */
    private int minWidth = 5;
    private int maxWidth = 105;
    private int paintType;
    /**
     * Sticker group sent with the style for type 3, and null for every other type.
     */
    private List<ImageRes> subItems;
    /**
     * Sticker group of the last type-3 item chosen, restored when the user returns to type 3.
     */
    private List<ImageRes> savedSubItems;
    /**
     * Types chosen since the last commit or refresh; both of those clear it.
     */
    private final Set<Integer> usedTypes = new HashSet<>();

    public PaintView(Context context) {
        super(context);
    }

    /**
     * Snapshot of the current selection. It is rebuilt after each change so that selectValue
     * receives the current width, type, resource and group.
     */
    private StrokeStyle buildConfig() {
        return new StrokeStyle(currentWidth, paintType, selectedRes, subItems);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Starts on type 0's list, where index 2 is the default, so the main-image list must hold
        // at least three entries.
        currentItems = ImageResRepository.getInstance().getMainImages();
        defaultRes = currentItems.get(2);
        selectedRes = defaultRes;
        itemList.setItemSource(new SimpleRecyclerView.ItemHolder.ItemSource() {
            @Override
            protected int getLayoutRes() {
                return R.layout.view_bottom_brush_item;
            }

            @Override
            public int getItemCount() {
                return currentItems != null ? currentItems.size() : 0;
            }

            @Override
            public SimpleRecyclerView.ItemHolder createHolder(View view) {
                return new SimpleRecyclerView.ItemHolder(view) {
                    private ImageView imageView;
                    private ImageView selectedIcon;

                    @Override
                    protected void findViews() {
                        imageView = itemView.findViewById(R.id.imageView);
                        selectedIcon = itemView.findViewById(R.id.selectedIcon);
                    }

                    @Override
                    public void bindItem(int pos) {
                        if (currentItems != null && currentItems.size() > pos) {
                            ImageRes imageRes = currentItems.get(pos);
                            imageRes.loadInto(getContext(), imageView);
                        }
                    }

                    @Override
                    public void onItemSelected(int pos) {
                        if (currentItems != null && currentItems.size() > pos) {
                            // Choosing an item stores it as the default together with its type, so
                            // switching away and back restores it.
                            selectedRes = currentItems.get(pos);
                            defaultRes = selectedRes;
                            lastType = paintType;
                            // For type 3 the sticker group at the same index as the chosen item
                            // goes with it, so the sticker-group list must be at least as long as
                            // the new-pick list.
                            if (paintType == 3) {
                                subItems = ImageResRepository.getInstance().getStickerGroups().get(pos);
                                savedSubItems = subItems;
                            } else {
                                subItems = null;
                            }
                            selectValue(buildConfig(), 0);
                        }
                    }

                    @Override
                    protected void onSelectedVisual() {
                        selectedIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onDeselectedVisual() {
                        selectedIcon.setVisibility(View.GONE);
                    }
                };
            }
        });
        typeList.setItemSource(new SimpleRecyclerView.ItemHolder.ItemSource() {
            @Override
            protected int getLayoutRes() {
                return R.layout.view_bottom_paint_item;
            }

            @Override
            public int getItemCount() {
                return brushIcons.length;
            }

            @Override
            public SimpleRecyclerView.ItemHolder createHolder(View view) {
                return new SimpleRecyclerView.ItemHolder(view) {
                    private ImageView imageView;

                    @Override
                    protected void findViews() {
                        imageView = (ImageView) itemView.findViewById(R.id.imageView);
                    }

                    @Override
                    public void bindItem(int pos) {
                        imageView.setImageResource(brushIcons[pos]);
                    }

                    @Override
                    public void onItemSelected(int pos) {
                        // Records the type, then swaps currentItems to that type's list.
                        usedTypes.add(pos);
                        paintType = pos;
                        switch (paintType) {
                            case 0:
                                currentItems = ImageResRepository.getInstance().getMainImages();
                                itemList.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                itemList.setVisibility(View.VISIBLE);
                                currentItems = ImageResRepository.getInstance().getBgColorImages();
                                break;
                            case 2:
                                itemList.setVisibility(View.VISIBLE);
                                currentItems = ImageResRepository.getInstance().getTextureImages();
                                break;
                            case 3:
                                currentItems = ImageResRepository.getInstance().getNewPickImages();
                                itemList.setVisibility(View.VISIBLE);
                                break;
                            // Type 4 hides the item list and leaves currentItems holding the
                            // previous type's list, so the fallback below reads that list. For
                            // example, moving from type 2 to type 4 with lastType 2 sets
                            // selectedRes to texture index 0.
                            case 4:
                                itemList.setVisibility(View.GONE);
                                break;
                        }
                        // Returning to the type of the last chosen item restores that item and, for
                        // type 3, its sticker group. Any other type gets its default: index 2 for
                        // type 0, index 0 otherwise.
                        if (lastType == paintType) {
                            selectedRes = defaultRes;
                            subItems = paintType == 3 ? savedSubItems : null;
                        } else {
                            if (paintType == 0) {
                                selectedRes = currentItems.get(2);
                            } else {
                                selectedRes = currentItems.get(0);
                            }
                            if (paintType == 3) {
                                subItems = ImageResRepository.getInstance().getStickerGroups().get(0);
                            } else {
                                subItems = null;
                            }
                        }
                        // Publishes with the new type, then rebinds every item row so the
                        // highlights follow the new currentItems through isSelectedPosition.
                        selectValue(buildConfig(), paintType);
                        itemList.refresh();
                    }

                    @Override
                    protected void onSelectedVisual() {
                        imageView.setSelected(true);
                        imageView.setScaleX(1.5f);
                        imageView.setScaleY(1.5f);
                    }

                    @Override
                    protected void onDeselectedVisual() {
                        imageView.setSelected(false);
                        imageView.setScaleX(1.0f);
                        imageView.setScaleY(1.0f);
                    }
                };
            }
        });
        // Converts the width to 0..100 progress. With the defaults, (35 - 5) * 100 / (105 - 5) =
        // 30.
        seekBar.setProgress((int) ((currentWidth - minWidth) * 100.0f / (maxWidth - minWidth)));
        // Publishes the initial style: type 0, width 35, main image index 2, no sticker group.
        selectValue(buildConfig(), paintType);
    }

    @Override
    public void refresh() {
        // Does the same as commit: it commits through the base class and clears the used types.
        super.commit();
        usedTypes.clear();
    }

    @Override
    public int getTargetHeight() {
        // Base height plus the 150dp of paintLayout built in setupViews.
        return super.getTargetHeight() + ScreenInfoUtil.dip2px(getContext(), 150);
    }

    @Override
    protected void commit() {
        super.commit();
        usedTypes.clear();
    }

    @Override
    protected void selectItem(int pos) {

    }

    @Override
    protected void setupViews(final Context context, final FrameLayout titleLayout, FrameLayout contentLayout) {
        super.setupViews(context, titleLayout, contentLayout);
        // Inflated against titleLayout only to get its layout params; it is then centered and
        // added by hand.
        final TextView titleView = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_bottom_view_title, titleLayout, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleView.setLayoutParams(params);
        titleLayout.addView(titleView);
        titleView.setText("Paint");
        LinearLayout paintLayout = new LinearLayout(context);
        paintLayout.setOrientation(LinearLayout.VERTICAL);
        // Full width and a fixed 150dp height.
        paintLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(context, 150)));
        paintLayout.setGravity(Gravity.CENTER);
        contentLayout.addView(paintLayout);
        // Inflated against this view only for its layout params; it goes into paintLayout with the
        // params built below.
        seekBar = (SeekBar) LayoutInflater.from(context).inflate(R.layout.seekbar, this, false);
        // MATCH_PARENT width and WRAP_CONTENT height, with 20dp top, 15dp bottom and 25dp side
        // margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = ScreenInfoUtil.dip2px(context, 20);
        layoutParams.bottomMargin = ScreenInfoUtil.dip2px(context, 15);
        layoutParams.leftMargin = layoutParams.rightMargin = ScreenInfoUtil.dip2px(context, 25);
        seekBar.setLayoutParams(layoutParams);
        paintLayout.addView(seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the mapping in initContent: progress 30 gives 100 * 30 / 100 + 5 =
                // 35, and progress 100 gives maxWidth.
                currentWidth = (int) ((maxWidth - minWidth) * progress / 100.0f + minWidth);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Publishes once, when the drag ends, with the final width, rather than on every
                // progress change.
                selectValue(buildConfig(), 0);
            }
        });
        itemList = new SimpleRecyclerView(context) {
            @Override
            protected boolean isSelectedPosition(int pos) {
                if (currentItems != null) {
                    // Highlights by object identity, so after a type change the row holding the
                    // same resource object, if there is one, stays highlighted.
                    return selectedRes == currentItems.get(pos);
                } else {
                    return super.isSelectedPosition(pos);
                }
            }
        };
        // A zero height with weight 1 gives the item list whatever part of the 150dp the seek bar
        // and type list leave.
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(-1, 0);
        bottomParams.weight = 1;
        bottomParams.gravity = Gravity.CENTER_VERTICAL;
        itemList.setLayoutParams(bottomParams);
        itemList.setOrientation(LinearLayout.HORIZONTAL);
        // An edge of 10dp and a gap of 0 give no space between items and 10dp at each end.
        itemList.setSpace(0, ScreenInfoUtil.dip2px(context, 10), 0);
        paintLayout.addView(itemList);

        typeList = new SimpleRecyclerView(context) {
            @Override
            protected boolean isSelectedPosition(int pos) {
                // The type row's highlight comes only from paintType, so it follows every type
                // change once the row is rebound.
                return paintType == pos;
            }
        };
        // Wraps its width and is 50dp tall.
        typeList.setSize(-2, ScreenInfoUtil.dip2px(context, 50));
        typeList.setOrientation(LinearLayout.HORIZONTAL);
        paintLayout.addView(typeList);
    }

    public void setMaxStockWidth(int max) {
        this.maxWidth = max;
    }

    public void setMinStockWidth(int min) {
        this.minWidth = min;
    }

    public PaintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
