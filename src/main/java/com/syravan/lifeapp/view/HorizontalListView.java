/*
 * Lays adapter items out left to right and scrolls them by tracking the first shown position and
 * its left edge. Drags and flings move that edge, and each layout pass rebuilds the children from
 * it. fill recycles every child, steps over items that left or entered on the left side, and adds
 * items until the width is covered. Removed views go into a recycle queue and come back as convert
 * views. A data change triggers a relayout, an invalidation or a new adapter returns to the start,
 * and overscrolling past the end is pulled back so the last item meets the right edge.
 */
package com.syravan.lifeapp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/** A list that lays its adapter's views out left to right and scrolls sideways. */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int first; // adapter position of the first child
    private int firstLeft; // left edge of the first child
    /**
     * The scroller's previous x, so that each frame moves only by the change since the last frame.
     */
    private int lastFlingX;
    private Scroller scroller;
    private GestureDetector gesture;
    /**
     * Views handed back to the adapter as convertView, in first-in first-out order.
     */
    private final LinkedList<View> recycled = new LinkedList<View>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // When the data is invalidated, the list restarts from its beginning.
            first = 0;
            firstLeft = 0;
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling, so the finger takes over at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // dx is the previous x minus the current x, so dragging left gives a positive dx,
                // which lowers firstLeft and moves the content left.
                moveBy((int) dx);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                lastFlingX = 0;
                // The velocity is negated so that a leftward fling makes x grow, matching the sign
                // moveBy expects. The range is unlimited because fill does the clamping.
                scroller.fling(0, 0, (int) -vx, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // The hit test uses x alone; a tap in a gap or past the last child returns
                    // false.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Child i shows adapter position first + i.
                        performItemClick(child, first + i, adapter.getItemId(first + i));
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
    public void setAdapter(ListAdapter adapter) {
        // Stops the old adapter from calling back into this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        first = 0;
        firstLeft = 0;
        // The queued views came from the old adapter, so they are not reused.
        recycled.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void moveBy(int dx) {
        firstLeft -= dx;
        // The layout pass applies the new offset. invalidate also keeps computeScroll being called
        // while a fling runs.
        requestLayout();
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while the fling is running; each frame moves the content by the change in x.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            moveBy(x - lastFlingX);
            lastFlingX = x;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = gesture.onTouchEvent(ev);
        // The gesture detector sees every event first, and the event counts as handled if either
        // the detector or the children handled it.
        return super.dispatchTouchEvent(ev) || handled;
    }

    private View obtain(int position) {
        // poll gives null when the queue is empty, so the adapter then creates a new view.
        View child = adapter.getView(position, recycled.poll(), this);
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            child.setLayoutParams(lp);
        }
        int h = getHeight();
        // A fixed positive width is measured exactly, otherwise the width is unconstrained. The
        // height is capped at this view's height, or unconstrained before that height is known.
        child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(h, h > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED));
        return child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the height is not exact, the first item's height decides this view's height, and
        // the measured view goes into the queue for reuse.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View child = obtain(0);
            recycled.add(child);
            setMeasuredDimension(getMeasuredWidth(), resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A positive gap means the end of the list sits left of the right edge. Shifting by the
        // gap and filling again lines the last item up with that edge; e.g. width 500 with the end
        // at 420 gives a gap of 80, which moves everything 80 right.
        int gap = fill();
        if (gap > 0) {
            firstLeft += gap;
            scroller.forceFinished(true);
            fill();
        }
    }

    /** Lays out the visible children; returns the empty space left after the last item when scrolled too far. */
    private int fill() {
        // Every layout pass rebuilds from scratch, so all children go back to the queue first.
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        // If the data shrank below the first position, the list starts over at item 0.
        if (first >= count) {
            first = 0;
            firstLeft = 0;
        }
        // When the view is scrolled right past the first item's left edge, earlier items are
        // brought in; e.g. first 3 at firstLeft 30, with item 2 100 wide, gives first 2 at -70.
        while (firstLeft > 0 && first > 0) {
            first--;
            View child = obtain(first);
            firstLeft -= child.getMeasuredWidth();
            recycled.add(child);
        }
        // The start cannot move right of the left edge, and a running fling stops there.
        if (first == 0 && firstLeft > 0) {
            firstLeft = 0;
            scroller.forceFinished(true);
        }
        int x = firstLeft;
        int i = first;
        for (; i < count && x < getWidth(); i++) {
            View child = obtain(i);
            int w = child.getMeasuredWidth();
            // Items wholly left of the view are skipped and advance first, so first and firstLeft
            // keep tracking the leftmost visible item.
            if (x + w <= 0) {
                recycled.add(child);
                first++;
                firstLeft += w;
            } else {
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                child.layout(x, 0, x + w, child.getMeasuredHeight());
            }
            x += w;
        }
        // A gap is reported only when every item is laid out, space is left over and the list is
        // scrolled; a short list that fits without scrolling returns 0.
        return i == count && x < getWidth() && (first > 0 || firstLeft < 0) ? getWidth() - x : 0;
    }
}
