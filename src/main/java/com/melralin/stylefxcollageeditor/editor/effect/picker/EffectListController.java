/*
 * Links a TabLayout, with one tab per top-level resource, to a horizontal RecyclerView of the
 * flattened EffectAdapter items and keeps the two in step both ways. Scrolling the list selects
 * the tab of the group at the first visible item, and picking a tab smoothly scrolls until that
 * group's first item reaches the start. The flags userScrolling and tabSelectingFromUser stop
 * these two paths from triggering each other. setup must run before any other method, because it
 * creates the layout manager and the adapter they use; item picks are passed on to an
 * EffectSelectionListener.
 */
package com.melralin.stylefxcollageeditor.editor.effect.picker;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.EffectGroupRes;
import com.melralin.stylefxcollageeditor.editor.effect.res.EffectRes;

import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.screen.ScreenInfoUtil;

public class EffectListController {
    private Context context;
    /**
     * The same list is handed to the adapter, and tab i always stands for resources.get(i).
     */
    private List<WBRes> resources;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EffectAdapter adapter;

    /**
     * userScrolling is true whenever the list is not idle, and while refresh rebuilds the tabs.
     * tabSelectingFromUser lasts from a tab-driven scroll until the list goes idle.
     */
    private boolean userScrolling = false;
    private boolean tabSelectingFromUser = false;
    private EffectSelectionListener listener;

    /**
     * Each tab's text comes from the resource's show text, and its tag is the resource index.
     */
    private void populateTabs() {
        tabLayout.removeAllTabs();
        int groupSize = resources.size();
        for (int i = 0; i < groupSize; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(resources.get(i).getShowText()).setTag(i));
        }
    }

    public void setup(final Context context, final TabLayout tabs, final RecyclerView listView, final List<WBRes> groups) {
        this.context = context;
        this.tabLayout = tabs;
        this.recyclerView = listView;
        this.resources = groups;
        layoutManager = new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false);
        listView.setLayoutManager(layoutManager);
        adapter = new EffectAdapter(groups, this.context);
        listView.setAdapter(adapter);
        // Adds 10 dp of padding after every item and before the first one only.
        int padding = ScreenInfoUtil.dip2px(this.context, 10.0F);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = padding;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = padding;
                }
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This flag is true while the list is dragging or settling, whether a finger or a
                // smooth scroll moves it.
                userScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                Log.e("ExpListView", "onScrollStateChanged: " + newState);
                tabSelectingFromUser &= userScrolling;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When there are no children, the first visible position is negative, and
                // groupForPosition maps it to group 0.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int group = adapter.groupForPosition(firstVisibleItem);
                // This check is skipped during a tab-driven scroll, so the groups that pass by do
                // not reselect tabs on the way to the target.
                if (!tabSelectingFromUser) {
                    if (tabs.getSelectedTabPosition() != group) {
                        // The listener runs for this selection too. While the list is moving,
                        // userScrolling is true and tabSelectingFromUser is false, so that call
                        // does not start a scroll back.
                        tabs.selectTab(tabs.getTabAt(group));
                        Log.e("ExpListView", "onScrolled: pos = " + firstVisibleItem + "  index = " + group);
                    }
                }
            }
        });
        // The tabs are built before the tab listener is added, so the first tab that addTab
        // selects does not scroll the list.
        populateTabs();

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A scroll starts only when the list is idle or a tab-driven scroll is already
                // running, and the flag then holds until the list goes idle. With starts [0, 2,
                // 3], tab 2 scrolls until item 3 reaches the left edge.
                if (!userScrolling || tabSelectingFromUser) {
                    tabSelectingFromUser = true;
                    int index = tab.getPosition();
                    int pos = adapter.positionForGroup(index);
                    Log.e("ExpListView", "onTabSelected: pos = " + pos + "  index = " + index);
                    RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(context);
                    smoothScroller.setTargetPosition(pos);
                    layoutManager.startSmoothScroll(smoothScroller);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        adapter.setOnItemClickListener(new EffectAdapter.AdapterItemClickListener() {
            @Override
            public void onItemSelected(int position, int category, EffectRes res) {
                if (listener != null) {
                    listener.onEffectSelected(position, category, res);
                }
            }
        });
        listView.addOnScrollListener(new SyncScrollListener());
        listView.setItemAnimator(new EffectItemAnimator());
    }

    public void refresh() {
        // Set while the tabs are rebuilt, so the first tab that addTab selects and the tab of the
        // shown group selected after it do not make onTabSelected scroll the list.
        boolean scrolling = userScrolling;
        userScrolling = true;
        populateTabs();
        // The adapter is rebuilt before the tab is chosen, so groupForPosition works with the new
        // group starts.
        adapter.updateData(resources);
        tabLayout.selectTab(tabLayout.getTabAt(adapter.groupForPosition(layoutManager.findFirstVisibleItemPosition())));
        userScrolling = scrolling;
    }

    public void scrollToGroup(EffectGroupRes groupRes) {
        Log.e("ExpListView", "notifyItemChange: " + groupRes);
        // Setting this flag makes the tab selection at the end skip its own scroll. The scroll
        // listener resets the flag once the smooth scroll changes the scroll state.
        userScrolling = true;
        // An unknown group gives -1, which positionForGroup turns into position 0.
        int index = adapter.findGroupIndex(groupRes);
        int pos = adapter.positionForGroup(index);
        int len = groupRes.getResList().size();
        // The redraw length comes from the given group's own list, starting at the adapter's start
        // for that group.
        adapter.notifyItemRangeChanged(pos, len);
        RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(context);
        smoothScroller.setTargetPosition(pos);
        layoutManager.startSmoothScroll(smoothScroller);
        tabLayout.selectTab(tabLayout.getTabAt(index));
    }

    public void setSelectedPosition(int position) {
        adapter.setSelectedPosition(position);
    }

    public void setOnEffectSelectedListener(EffectSelectionListener listener) {
        this.listener = listener;
    }

    // Scrolls the target item to the start of the visible area
    private static class TopSmoothScroller extends LinearSmoothScroller {
        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // The view's start is always aligned with the box start, whatever the snap preference.
            // A view starting at 120 in a box starting at 0 gives -120.
            return (boxStart - viewStart);
        }
    }

    private boolean pendingScroll = false;
    private int pendingPosition = 0;
    private int scrolledDistance = 0;
    private boolean tracking = false;

    class SyncScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (pendingScroll && RecyclerView.SCROLL_STATE_IDLE == newState) {
                pendingScroll = false;
                // The code turns the adapter position into a child index. With pendingPosition 7
                // and first visible 5, n is 2, and the list scrolls by that child's left offset so
                // that it lands at the start. A child outside the visible range is ignored.
                int n = pendingPosition - layoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getLeft();
                    recyclerView.smoothScrollBy(top, 0);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (tracking) {
                scrolledDistance += dx;
            }
        }
    }


    public interface EffectSelectionListener {
        void onEffectSelected(int position, int category, EffectRes res);
    }
}
