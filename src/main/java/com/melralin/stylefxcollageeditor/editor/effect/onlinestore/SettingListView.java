/*
 * FrameLayout that shows the settings list of effect groups, with drag-to-reorder and an empty
 * placeholder. It builds a SettingListAdapter on the shared items list. The adapter's listener
 * forwards clicks, refreshes the empty view and starts drags. An ItemTouchHelper's onMove swaps
 * items in that same list. saveOrder writes each group's current index to preferences under the
 * resource manager's order key, and nothing is stored until a caller invokes it.
 */
package com.melralin.stylefxcollageeditor.editor.effect.onlinestore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.EffectGroupRes;
import com.melralin.stylefxcollageeditor.editor.effect.res.ResManagerInterface;

import java.util.Collections;
import java.util.List;

import org.aurona.lib.preference.PreferenceStore;
import org.aurona.lib.resource.WBRes;

public class SettingListView extends FrameLayout {
    private Context context;
    private SettingListAdapter adapter;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    private List<EffectGroupRes> items;
    private ResManagerInterface resManager;

    private View emptyView;

    public SettingListView(Context context, List<EffectGroupRes> items, ResManagerInterface resManager) {
        super(context);
        this.context = context;
        this.items = items;
        this.resManager = resManager;
        initViews();
    }

    private void initViews() {
        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_list_setting, this, true);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.manager_empty);

        // Checked once here and again in onItemsChanged after each delete.
        if(items.isEmpty()) {
            emptyView.setVisibility(VISIBLE);
        }else{
            emptyView.setVisibility(GONE);
        }

        adapter = new SettingListAdapter(context, items, resManager);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        adapter.setListener(new SettingListAdapter.ItemListener() {
            @Override
            public void onItemClick(int pos, WBRes res) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(pos, res);
                }
            }

            @Override
            public void onItemsChanged() {
                if(items.isEmpty()) {
                    emptyView.setVisibility(VISIBLE);
                }else{
                    emptyView.setVisibility(GONE);
                }
            }

            @Override
            public void onDragStart(boolean down, SettingListAdapter.ItemViewHolder holder) {
                // touchHelper is assigned later in this method, before any row can be touched.
                if (down) {
                    touchHelper.startDrag(holder);
                }
            }
        });

        // Only up and down drags are allowed; the swipe flags are 0, so no swipe is started.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Swaps neighbours one step at a time while a row is dragged. Dragging A past B in
                // [A, B, C], for example, gives [B, A, C] and moves the row view to match.
                Collections.swap(items, viewHolder.getAdapterPosition(),
                        target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(),
                        target.getAdapterPosition());
                return false;
            }

            // Besides the drag handle, a long press anywhere on a row also starts a drag.
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Items [A, B, C], for example, store A as "0", B as "1" and C as "2". Deleted groups are no
     * longer in the list, so their entries stay as the adapter left them.
     */
    public void saveOrder() {
        for (int i = 0; i < items.size(); ++i) {
            String name = items.get(i).getName();
            PreferenceStore.put(context, resManager.getOrderKey(), name, i + "");
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, WBRes res);
    }

    /**
     * Optional; clicks are dropped while it is null.
     */
    private OnItemClickListener itemClickListener;

    public void setOnListItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
