/*
 * A bottom panel that offers twenty aspect ratio presets as a list of icon and title items and
 * reports the one picked. Three parallel lists hold the icon, the ratio string and the label for
 * each preset, matched by index. The item source built in initContent reads them through the
 * getters to count, draw and select items. Picking an item passes the ratio string and its
 * position to selectValue. The header is hidden and the list gets full width and a fixed height.
 */
package com.melralin.stylefxcollageeditor.fotocollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.view.view.SimpleBottomView;
import com.melralin.stylefxcollageeditor.editor.view.view.SimpleRecyclerView;

import java.util.Arrays;
import java.util.List;

import org.aurona.lib.screen.ScreenInfoUtil;

public class RatioView extends SimpleBottomView<String> {

    public RatioView(Context context) {
        super(context);
    }

    public RatioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One icon per preset; its size sets the item count, so ratios and titles must keep exactly
     * the same length and order.
     */
    private final List<Integer> icons = Arrays.asList(
            R.drawable.btn_collage_ratio_1_1,
            R.drawable.btn_collage_ratio_4_5,
            R.drawable.btn_collage_ins_story,
            R.drawable.btn_collage_movie,
            R.drawable.btn_collage_ratio_5_4,
            R.drawable.btn_collage_ratio_3_4,
            R.drawable.btn_collage_ratio_4_3,
            R.drawable.btn_collage_post_f,
            R.drawable.btn_collage_cover_f,
            R.drawable.btn_collage_post,
            R.drawable.btn_collage_ratio_3_2,
            R.drawable.btn_collage_ratio_2_3,
            R.drawable.btn_collage_ratio_9_16,
            R.drawable.btn_collage_ratio_16_9,
            R.drawable.btn_collage_ratio_1_2,
            R.drawable.btn_collage_cover,
            R.drawable.btn_collage_post_t,
            R.drawable.btn_collage_header,
            R.drawable.btn_collage_ratio_a4,
            R.drawable.btn_collage_ratio_a5);

    /**
     * Ratio strings matched by index to icons and titles; for example, index 2 pairs the Ins Story
     * icon and title with 9:16. Some values appear twice, such as 3:2 at indices 7 and 10, and
     * 9:16 at indices 2 and 12.
     */
    private final List<String> ratios = Arrays.asList(
            "1:1", "4:5", "9:16", "16:9", "5:4", "3:4", "4:3", "3:2", "283:130", "284:325",
            "3:2", "2:3", "9:16", "16:9", "1:2", "283:170", "283:177", "283:140", "210:297", "148:210");

    /**
     * Labels shown under each icon; Post and Cover each appear more than once, so a title alone
     * does not identify a preset.
     */
    private final List<String> titles = Arrays.asList(
            "IG 1:1", "IG 4:5", "Ins Story", "Movie", "5:4", "3:4", "4:3", "Post",
            "Cover", "Post", "3:2", "2:3", "9:16", "16:9", "1:2", "Cover",
            "Post", "Header", "A4", "A5");

    public List<Integer> getData() {
        return icons;
    }

    public List<String> getRatios() {
        return ratios;
    }

    public List<String> getTitles() {
        return titles;
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitle("Ratio");
        // 20 dp is converted to pixels for the current screen density before it is used as list
        // spacing.
        int space = ScreenInfoUtil.dip2px(getContext(), 20.0F);
        list.setSpace(0, space);
        // The source calls getData, getTitles and getRatios on each request rather than keeping
        // copies, so every lookup for a position reads the same three lists.
        list.setItemSource(new SimpleRecyclerView.ItemHolder.ItemSource() {

            @Override
            public int getItemCount() {
                return getData().size();
            }

            @Override
            protected int getLayoutRes() {
                return R.layout.view_collage_ratio_item;
            }

            @Override
            public SimpleRecyclerView.ItemHolder createHolder(View itemView) {
                return new SimpleRecyclerView.ItemHolder(itemView) {

                    private ImageView imageView;
                    private TextView titleText;

                    @Override
                    protected void findViews() {
                        imageView = itemView.findViewById(R.id.imageView);
                        titleText = itemView.findViewById(butterknife.R.id.title);
                    }

                    @Override
                    public void bindItem(int position) {
                        imageView.setImageResource(getData().get(position));
                        titleText.setText(getTitles().get(position));
                    }

                    @Override
                    public void onItemSelected(int position) {
                        // Hands on the ratio string together with its position, not the title or
                        // icon; tapping index 9 reports 284:325.
                        selectValue(getRatios().get(position), position);
                    }

                    @Override
                    protected void onSelectedVisual() {
                        imageView.setSelected(true);
                        titleText.setSelected(true);
                    }

                    @Override
                    protected void onDeselectedVisual() {
                        imageView.setSelected(false);
                        titleText.setSelected(false);
                    }
                };
            }
        });
    }

    @Override
    protected void setupViews(Context context, FrameLayout headerLayout, FrameLayout listLayout) {
        super.setupViews(context, headerLayout, listLayout);
        // The base view's header is hidden, and the list gets the full width and 110 dp of height,
        // converted to pixels.
        headerLayout.setVisibility(GONE);
        list.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(context, 110.0F));
    }

}
