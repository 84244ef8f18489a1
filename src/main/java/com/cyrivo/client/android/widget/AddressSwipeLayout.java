/*
 * Makes a row that reveals a back view when its front content is swiped left. The first child is
 * the front view and the second the back view; ViewDragHelper captures either one and clamps its
 * movement, and whichever child is dragged, the other is shifted by the same dx so both move
 * together. On release the front view settles either open at -backWidth or closed at 0, with
 * computeScroll driving that slide frame by frame.
 */
package com.cyrivo.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class AddressSwipeLayout extends LinearLayout {
    private final ViewDragHelper dragHelper;

    private View frontView;
    private View backView;

    private int dragOffset;
    private int backWidth;

    /**
     * Fling speed in pixels per second, the unit of the velocities ViewDragHelper reports.
     */
    private final double flingThreshold = 800;

    public AddressSwipeLayout(final Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AddressSwipeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling returns true while a slide is still running, so frames are requested
        // until it finishes.
        if (this.dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.frontView    = this.getChildAt(0);
        this.backView     = this.getChildAt(1);
        // At least two children are required; the back view stays hidden until the first drag
        // shows it.
        this.backView.setVisibility(INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (this.dragHelper.shouldInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // backWidth is taken after measurement and bounds both the drag range and the open
        // position.
        backWidth = backView.getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        this.dragHelper.processTouchEvent(event);
        // Always returning true keeps the move and up events of a gesture flowing to the drag
        // helper.
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public int clampViewPositionHorizontal(final View child, final int left, final int dx) {
            if (child == frontView) {
                // With backWidth 200 and no padding, the front view's left is held within -200 to
                // 0.
                return Math.min(Math.max(-getPaddingLeft() - backWidth, left), 0);
            }

            // With a 600 px front view, a 200 px back view and no padding, the back view's left is
            // held within 400 to 600.
            final int minLeft = getPaddingLeft() + frontView.getMeasuredWidth() - backWidth;
            final int maxLeft = getPaddingLeft() + frontView.getMeasuredWidth() + getPaddingRight();
            return Math.min(Math.max(left, minLeft), maxLeft);
        }

        @Override
        public int getViewHorizontalDragRange(final View child) {
            return backWidth;
        }

        @Override
        public void onViewPositionChanged(final View changedView, final int left, final int top, final int dx, final int dy) {
            // When the back view is dragged, the front view has not been shifted yet, so its left
            // plus dx gives the position it is about to take.
            dragOffset = changedView == frontView ? left : frontView.getLeft() + dx;

            // keep the other view moving along with the dragged one
            final View viewToMove = changedView == frontView ? backView : frontView;
            viewToMove.offsetLeftAndRight(dx);

            if (backView.getVisibility() == INVISIBLE) {
                backView.setVisibility(VISIBLE);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(final View releasedChild, final float xvel, final float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // open on a fast fling to the left or once dragged past half of the back view
            final boolean binRButton = !(xvel > flingThreshold) && (xvel < -flingThreshold || dragOffset <= -backWidth / 2);

            final int finalLeft = binRButton ? -backWidth : 0;
            // Only the front view is settled; the back view follows through onViewPositionChanged.
            dragHelper.smoothSlideViewTo(frontView, finalLeft, 0);
            ViewCompat.postInvalidateOnAnimation(AddressSwipeLayout.this);
        }

        @Override
        public boolean tryCaptureView(final View child, final int pointerId) {
            return child == frontView || child == backView;
        }
    }
}
