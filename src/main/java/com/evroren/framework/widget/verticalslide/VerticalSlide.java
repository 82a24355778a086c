/*
 * Pages between two stacked full-size children by scrolling the container itself: scrollY 0 shows
 * the first child, and scrollY equal to the height shows the second. Both touch methods share the
 * down point, lastY and dragging, and they call checkStartDrag, which claims a vertical move only
 * when the content under the finger can't scroll further towards the other page. While dragging,
 * the scroll follows the finger. On release, distance or fling speed picks currentPage, and a
 * Scroller animates there through computeScroll.
 */
package com.evroren.framework.widget.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页的滑动容器：第一个子View占满一屏，第二个子View在它下面。
 * 第一页内容已滚到底部时继续上拉，滑到第二页；第二页内容在顶部时继续下拉，回到第一页。
 */
public class VerticalSlide extends ViewGroup {

    private static final int DURATION = 400;
    /**
     * Pixels per second, matching computeCurrentVelocity(1000) in onTouchEvent.
     */
    private static final int FLING_VELOCITY = 1000;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;

    /**
     * 0: first child shown, 1: second child shown
     */
    private int currentPage = 0;
    private float downX;
    private float downY;
    /**
     * The finger's y at the last applied move, so each move scrolls by its own change.
     */
    private float lastY;
    private boolean dragging;

    public VerticalSlide(Context context) {
        this(context, null);
    }

    public VerticalSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Only the first two children are placed: with height 1000, the first spans 0 to 1000 and
        // the second 1000 to 2000.
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            getChildAt(i).layout(0, i * height, width, (i + 1) * height);
        }
        // Snapping only when no animation runs keeps a relayout from cutting a settle short; on
        // page 1 with height 1000, it sets scrollY to 1000.
        if (scroller.isFinished()) {
            scrollTo(0, currentPage * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                // A touch during the settle animation stops it and claims the gesture at once, so
                // the finger picks up from the current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the remaining events away from the child under the finger.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                }
                if (dragging) {
                    float y = ev.getY();
                    // The scroll moves against the finger: at scrollY 1000 with lastY 500, a
                    // finger at 560 gives 940, clamped to between 0 and the height.
                    int target = (int) (getScrollY() - (y - lastY));
                    scrollTo(0, Math.max(0, Math.min(target, getHeight())));
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityY = velocityTracker.getYVelocity();
                    int offset = getScrollY();
                    int height = getHeight();
                    if (currentPage == 0) {
                        // With height 1000, a drag past 250 or an upward fling faster than 1000
                        // px/s (a negative velocity) goes to page 1; otherwise the view springs
                        // back.
                        currentPage = (offset > height / 4 || velocityY < -FLING_VELOCITY) ? 1 : 0;
                    } else {
                        // The mirror rule: an offset below 750 (a drag down of more than a
                        // quarter) or a downward fling over 1000 px/s returns to page 0.
                        currentPage = (offset < height * 3 / 4 || velocityY > FLING_VELOCITY) ? 0 : 1;
                    }
                    smoothScrollTo(currentPage * height);
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
        }
        return true;
    }

    /**
     * Starts a slide when the move is mostly vertical, goes towards the other page, and the
     * content under the finger cannot scroll any further that way.
     */
    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A move counts only past the touch slop, when it is more vertical than horizontal, and
        // when both pages are present.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx) || getChildCount() < 2) {
            return;
        }
        boolean up = dy < 0;
        // up means the finger moved up; page 0 can only be left upward, and page 1 only downward.
        if ((currentPage == 0 && !up) || (currentPage == 1 && up)) {
            return;
        }
        View page = getChildAt(currentPage);
        // Converts the touch into the page's own coordinates; on page 1, scrollY and the page's
        // top both equal the height, so y is unchanged.
        float x = ev.getX() + getScrollX() - page.getLeft();
        float y = ev.getY() + getScrollY() - page.getTop();
        // Direction 1 asks whether the content can scroll further down, which is what an upward
        // finger would do.
        if (!canScroll(page, up ? 1 : -1, x, y)) {
            dragging = true;
            // lastY restarts here, so the scroll doesn't jump by the slop already travelled.
            lastY = ev.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Walks down from view through the children under the point, last child first because it is
     * drawn on top, and skips views that are not VISIBLE. Returns true if any view on that path
     * can scroll in the given direction, with the point moved into each child's coordinates.
     */
    private boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()
                        && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void smoothScrollTo(int y) {
        // Animates from the current scrollY by the remaining distance; invalidate leads to a draw,
        // which calls computeScroll.
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's position and asks for another frame, until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
