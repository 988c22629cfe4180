/*
 * Horizontal adapter-backed row that builds one child per adapter item and lays the children left
 * to right from the left padding. It scrolls by changing its own scroll offset, not by moving the
 * children. A DataSetObserver and setAdapter raise dataChanged, and that makes the next onLayout
 * rebuild every child. A GestureDetector turns touches into drags, flings and taps: an
 * OverScroller runs each fling and computeScroll advances it, and each tap is mapped to a child.
 * Every scroll position passes through clamp, so the offset stays between 0 and the width by which
 * the content overflows.
 */
package org.aurona.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list that lays its adapter's items out side by side, scrolls sideways under the finger and
 * reports a tapped item through the OnItemClickListener.
 */
public class WBHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Starts true so the first layout builds the children even when the size has not changed.
     */
    private boolean dataChanged = true;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    /**
     * Both callbacks only mark the children stale. The rebuild itself waits for the layout pass
     * they request.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public WBHorizontalListView(Context context) {
        this(context, null);
    }

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling, so a new touch grabs the row where it is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so it is positive when the
                // finger moves left. Adding it to scrollX drags the content along with the finger.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a rightward fling must lower scrollX. The bounds
                // 0 and maxScroll() keep the fling inside the content, and the invalidate drives
                // computeScroll.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are placed in content coordinates, so the tap's x is shifted by the
                // scroll offset. For example, a tap at 50 with scrollX 300 tests 350 and hits the
                // child spanning 300 to 400.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        // The child index works as the adapter position because onLayout adds
                        // exactly one child per item, in order from position 0.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // Unregistering first stops the old adapter from triggering layouts on this view.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        dataChanged = true;
        // A new adapter starts at the left edge, and the layout request makes onLayout build its
        // children.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is derived only when it is not fixed: the first item's natural height plus
        // vertical padding, capped by an AT_MOST limit. For example, a 120 px item with 8 px
        // padding top and bottom under AT_MOST 100 gives 100.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            // This view is measured only for sizing and is never added as a child.
            View first = adapter.getView(0, null, this);
            first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are rebuilt only when the data or the size changes. Scrolling never lays them
        // out again.
        if (dataChanged || changed) {
            dataChanged = false;
            // The in-layout variant removes the children without requesting another layout from
            // inside this one.
            removeAllViewsInLayout();
            if (adapter == null) return;
            // Every child is measured at exactly the full inner height.
            int childHeight = bottom - top - getPaddingTop() - getPaddingBottom();
            int x = getPaddingLeft();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // An item without layout params defaults to its natural width and the full
                    // height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
                // Only a positive fixed width is honored exactly. WRAP_CONTENT, MATCH_PARENT and
                // zero all measure the child at its natural width.
                int widthSpec = lp.width > 0
                        ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(widthSpec, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + childHeight);
                x += child.getMeasuredWidth();
            }
            // After a rebuild the content may be narrower, so the old offset is pulled back into
            // range. For example, scrollX 900 with a new maxScroll of 400 becomes 400.
            scrollTo(clamp(getScrollX()), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The list handles every touch itself: taps pick an item, drags scroll the row.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall through to the base view handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The fling position is clamped again because the children may have been rebuilt since
            // the fling began. The next frame is scheduled until the scroller reports that it has
            // finished.
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    private int maxScroll() {
        if (getChildCount() == 0) return 0;
        // Children sit edge to edge from the left padding, so the last child's right edge plus the
        // right padding is the content width.
        int contentRight = getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
        // Content narrower than the view gives 0, so the row does not scroll. For example, content
        // 1000 px wide in a 720 px view allows 280.
        return Math.max(0, contentRight - getWidth());
    }

    private int clamp(int scrollX) {
        return Math.max(0, Math.min(scrollX, maxScroll()));
    }
}
