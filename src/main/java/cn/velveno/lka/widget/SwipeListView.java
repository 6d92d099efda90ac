package cn.velveno.lka.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows are wider than the list by getRightViewWidth(): a left swipe on a row
 * scrolls it to show its right part (the delete button), a right swipe or a touch on another row
 * hides it again.
 */
public class SwipeListView extends ListView {
    private final int mRightViewWidth;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private View mTouchRow;
    private View mOpenRow;
    private boolean mSwiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRightViewWidth = (int) (80 * getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            int position = pointToPosition((int) mDownX, (int) mDownY);
            mTouchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                mOpenRow.scrollTo(0, 0);
                mOpenRow = null;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // Takes the gesture away from the row's children (buttons, check boxes).
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || startSwipe(ev)) {
                    int start = mTouchRow == mOpenRow ? mRightViewWidth : 0;
                    int x = (int) (start + mDownX - ev.getX());
                    mTouchRow.scrollTo(Math.max(0, Math.min(mRightViewWidth, x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    boolean open = mTouchRow.getScrollX() > mRightViewWidth / 2;
                    mTouchRow.scrollTo(open ? mRightViewWidth : 0, 0);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A move counts as a swipe once it goes further sideways than the touch slop and than it goes
     * up or down. The list's own press and scroll handling is then cancelled.
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (mSwiping || mTouchRow == null || dx <= mTouchSlop || dx <= Math.abs(ev.getY() - mDownY)) {
            return mSwiping;
        }
        mSwiping = true;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }
}
