/*
 * A RecyclerView with a pluggable data source and single selection. setItemSource wraps an
 * ItemSource in DataAdapter, which inflates rows from the source's layout and asks the source for
 * holders and the count. On every bind it applies the selected or deselected visual from
 * isSelectedPosition before the holder binds its data. Selection lives in selectedPosition and
 * selectedHolder, which both the view's selectItem and a holder's own click handler (through
 * markSelected) write. SpaceDecoration adds spacing between rows and at the ends.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.aurona.lib.screen.ScreenInfoUtil;

public class SimpleRecyclerView extends RecyclerView {
    /**
     * Adapter position of the selected row, NO_POSITION until something is chosen. Subclasses may
     * ignore it by overriding isSelectedPosition.
     */
    private int selectedPosition = NO_POSITION;
    /**
     * The holder currently showing the selected visual, kept so the next selection can switch that
     * visual off directly.
     */
    private ItemHolder selectedHolder;
    /**
     * Screen width, read once at construction and used to spread items evenly when the source sets
     * a width limit.
     */
    private final int totalWidth;
    
    public SimpleRecyclerView(@NonNull Context context) {
        this(context, null);
    }
    
    public SimpleRecyclerView(@NonNull final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SimpleRecyclerView(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        totalWidth = ScreenInfoUtil.getScreenWidth(context);
    }
    
    public void setItemSource(ItemHolder.ItemSource source) {
        // Each call installs a new adapter, but the layout manager is created only once.
        setAdapter(new DataAdapter(source));
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext()) {
                // Exceptions thrown during layout are printed and swallowed, so they do not
                // propagate out of layout.
                public void onLayoutChildren(Recycler recycler, State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * vertical becomes top and bottom space, gap is the gap between items, and edge is the
     * total outer space at each end. For example (0, 20, 8) gives 4 per side, an 8 gap, and 4 + 16
     * = 20 at the ends.
     */
    public void setSpace(int vertical, int edge, final int gap) {
        addItemDecoration(new SpaceDecoration(vertical, edge - (gap / 2), gap / 2));
    }
    
    /**
     * gap 10 gives 5 per side, a gap of 10 between items, and 5 + 5 = 10 at each end.
     */
    public void setSpace(int vertical, final int gap) {
        addItemDecoration(new SpaceDecoration(vertical, gap / 2, gap / 2));
    }
    
    /**
     * Hook that lets subclasses decide highlighting from their own state, as PaintView does.
     */
    protected boolean isSelectedPosition(int pos) {
        return selectedPosition == pos;
    }
    
    public void refresh() {
        Adapter<?> adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    public void notifyItemAt(int pos) {
        Adapter<?> adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(pos);
        }
    }
    
    /**
     * Programmatic selection. It turns off the old highlight and rebinds only the new row, where
     * onBindViewHolder applies the selected visual; it does not call onItemSelected.
     */
    public void selectItem(int pos) {
        if (selectedHolder != null) {
            selectedHolder.deselect();
        }
        selectedPosition = pos;
        notifyItemAt(pos);
    }
    
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    public void setOrientation(int orientation) {
        // The cast requires any existing layout manager to be a LinearLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        if (manager == null) {
            // With no manager yet, one is created that drops layout exceptions without printing
            // them.
            manager = new LinearLayoutManager(getContext()) {
                public void onLayoutChildren(Recycler recycler, State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (Exception e) {
                    
                    }
                }
            };
            setLayoutManager(manager);
        }
        manager.setOrientation(orientation);
    }
    
    public void setSize(int width, int height) {
        // A view not yet added to a parent may have no layout params, so new ones are created;
        // otherwise the existing params are edited in place.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
        } else {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }
    }
    
    public abstract static class ItemHolder extends RecyclerView.ViewHolder {
        
        /**
         * The order matters: markSelected clears the old highlight and records this row, select
         * shows the new highlight, and then the subclass reacts.
         */
        private void onItemClick(View view) {
            markSelected();
            select();
            onItemSelected(getAdapterPosition());
        }
        
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener((v)-> {
                onItemClick(v);
            });
            // This runs from the base constructor, before the subclass's constructor body and
            // field initializers. Fields set in findViews must therefore have no initializer, and
            // fields the subclass assigns in its constructor, such as an item source, are still
            // null here.
            findViews();
        }
        
        private void markSelected() {
            ViewParent parent = itemView.getParent();
            // Acts only when the row is attached directly to a SimpleRecyclerView; otherwise only
            // the visuals change.
            if (parent instanceof SimpleRecyclerView) {
                SimpleRecyclerView simpleRecyclerView = ((SimpleRecyclerView) parent);
                if (simpleRecyclerView.selectedHolder != null) {
                    simpleRecyclerView.selectedHolder.deselect();
                }
                simpleRecyclerView.selectedPosition = getAdapterPosition();
                simpleRecyclerView.selectedHolder = this;
            }
        }
        
        protected abstract void findViews();
        protected void bindPosition(int position) {
            bindItem(position);
        }
        public abstract void bindItem(int position);
        public abstract void onItemSelected(int position);
        protected void select() {
            onSelectedVisual();
        }
        protected void deselect() {
            onDeselectedVisual();
        }
        protected abstract void onSelectedVisual();
        protected abstract void onDeselectedVisual();
        
        public abstract static class ItemSource {
            
            /**
             * Returning 0 turns off the even-width rule in onBindViewHolder.
             */
            public int getItemWidthLimit() {
                return 0;
            }
            protected abstract int getLayoutRes();
            public abstract ItemHolder createHolder(View itemView);
            public abstract int getItemCount();
        }
    }
    
    private class DataAdapter extends RecyclerView.Adapter<ItemHolder> {
        
        private final ItemHolder.ItemSource itemSource;
        
        public DataAdapter(ItemHolder.ItemSource itemSource) {
            this.itemSource = itemSource;
        }
        
        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            // When the limit is set and the screen width divided by the count exceeds it, each row
            // is stretched to that share. For example, 1080 px and 4 items give 270, which is
            // above a limit of 200, so each row is 270 wide. A bind only happens for an existing
            // position, so the count here is at least 1.
            if (itemSource.getItemWidthLimit() > 0) {
                int itemLen = totalWidth / getItemCount();
                if (itemLen > itemSource.getItemWidthLimit()) {
                    holder.itemView.getLayoutParams().width = totalWidth / getItemCount();
                }
            }
            // Holders are recycled, so the selected or deselected visual is reset on every bind; a
            // selected holder becomes selectedHolder.
            if (isSelectedPosition(position)) {
                if (selectedHolder != null) {
                    selectedHolder.deselect();
                }
                holder.select();
                selectedHolder = holder;
            } else {
                holder.deselect();
            }
            holder.bindPosition(position);
        }
        
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(itemSource.getLayoutRes(), parent, false);
            return itemSource.createHolder(itemView);
        }
        
        @Override
        public int getItemCount() {
            return itemSource.getItemCount();
        }
    }
    
    private static class SpaceDecoration extends RecyclerView.ItemDecoration {
        
        private final int vertical;
        private final int edge;
        private final int horizontal;
        
        SpaceDecoration(int vertical, int edge, int horizontal) {
            this.vertical = vertical;
            this.edge = edge;
            this.horizontal = horizontal;
        }
    
        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row gets vertical space above and below and horizontal space on the left and
            // right, whatever the orientation.
            outRect.top = outRect.bottom = vertical;
            outRect.left = outRect.right = horizontal;
            int pos = parent.getChildAdapterPosition(view);
            // The first row adds edge on its left and the last row adds it on its right. With a
            // single row, pos 0 matches the first branch, so only the left side gets edge.
            if (pos == 0) {
                outRect.left += edge;
            } else if (pos == state.getItemCount() - 1) {
                outRect.right += edge;
            }
        }
    }
}
