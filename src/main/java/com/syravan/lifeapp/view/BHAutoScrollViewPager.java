/*
 * Drives page changes with a Handler message that reschedules itself. startAutoScroll queues
 * message 0 after the interval, and each delivery moves one page and queues the next. The chain
 * ends when auto scroll is off, when the adapter has fewer than two pages, or when the last page
 * is reached without cycling. A touch stops a running chain on finger down and restarts it on
 * release.
 */
package com.syravan.lifeapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that moves to the next page every interval; paused while touched. */
public class BHAutoScrollViewPager extends ViewPager {

    /**
     * Milliseconds between moves; a new value takes effect from the next scheduled message.
     */
    private long interval = 3000;
    private boolean cycle = true;
    private boolean autoScroll;
    private boolean pausedByTouch;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PagerAdapter adapter = getAdapter();
            // Returning without re-posting ends the chain until startAutoScroll runs again.
            if (!autoScroll || adapter == null || adapter.getCount() < 2) {
                return;
            }
            int next = getCurrentItem() + 1;
            // E.g. with 4 pages and page 3 showing, next is 4, which wraps to 0 when cycling.
            if (next >= adapter.getCount()) {
                if (!cycle) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, true);
            sendEmptyMessageDelayed(0, interval);
        }
    };

    public BHAutoScrollViewPager(Context context) {
        super(context);
    }

    public BHAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Clearing first keeps repeated starts from running two chains at once.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeMessages(0);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /** Border behaviour is not needed: the banner adapter is endless, so no border is reached. */
    public void setSlideBorderMode(int slideBorderMode) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Pauses only if scrolling was on, so a touch never restarts scrolling that code had
        // stopped.
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            pausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startAutoScroll();
        }
        // The event still reaches ViewPager for manual paging.
        return super.dispatchTouchEvent(ev);
    }
}
