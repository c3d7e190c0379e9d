/*
 * Detects the pull in onInterceptTouchEvent. After a down event it takes over the gesture once the
 * finger moves down past the touch slop, while the subclass reports isReadyForPull and no refresh
 * is running. onTouchEvent then shows the header and, on release past the threshold, enters the
 * refreshing state. That state lasts until onRefreshComplete hides the header again.
 */
package com.app.partybuilding.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A header over a scrolling view. Pulling down while the view is at its top shows the header;
 * letting go past the threshold enters the refreshing state and calls onRefresh once, until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase extends LinearLayout {
    private TextView mHeader;
    private OnRefreshListener mListener;
    private float mDownY;
    private boolean mPulling;
    private boolean mRefreshing;
    private final int mTouchSlop;
    private final int mThreshold;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Minimum movement before a drag counts, so taps and small moves still reach the child
        // view.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels; on a density 2 screen that is 120 px.
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setPadding(0, mThreshold / 4, 0, mThreshold / 4);
        mHeader.setVisibility(GONE);
        // Added in the base constructor, so it is the first child and sits above views that
        // subclasses add.
        addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * True when the refreshable view shows its first row at the top.
     */
    protected abstract boolean isReadyForPull();

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && isReadyForPull()
                && ev.getY() - mDownY > mTouchSlop) {
            mPulling = true;
        }
        // Returning true from here on sends the rest of the gesture to onTouchEvent instead of the
        // child.
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Distance from the down position recorded in onInterceptTouchEvent.
        float dy = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mPulling) {
                    mHeader.setText(dy > mThreshold ? "松开刷新" : "下拉刷新");
                    mHeader.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release past the threshold refreshes; a cancel or a shorter pull hides
                // the header unless a refresh is already running.
                if (mPulling && dy > mThreshold && ev.getAction() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    mHeader.setText("正在刷新…");
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (!mRefreshing) {
                    mHeader.setVisibility(GONE);
                }
                // Reset at every end of gesture, so the next gesture must pass the slop again.
                mPulling = false;
                break;
        }
        return true;
    }

    public interface OnRefreshListener {
        public void onRefresh(PullToRefreshBase refreshView);
    }
}
