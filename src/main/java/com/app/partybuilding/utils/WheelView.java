/*
 * Draws a vertical wheel of adapter items and tracks the centred position as the fractional item
 * index mPos. Drags move mPos through move(), and flings run a Scroller that computeScroll turns
 * into further move() calls. When a touch ends without a fling, or a fling finishes, settle()
 * snaps mPos to the nearest item and tells the listener if the selection changed. In cyclic mode
 * mPos is unbounded and indices wrap; otherwise it is clamped to the item range.
 */
package com.app.partybuilding.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 滚轮：显示 WheelAdapter 的条目，拖动或快速滑动选择，停下时中间一项为选中项
 */
public class WheelView extends View {
    /**
     * The measured height is this many item heights; onDraw also paints one extra item past each
     * edge.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private boolean mCyclic;
    private float mPos; // 中间位置对应的条目序号（可带小数）
    /**
     * The last index reported to the listener, so settle() fires only on a change.
     */
    private int mSelected;
    /**
     * Twice the text size in pixels; set by setTextSize and used to turn pixel distances into item
     * offsets.
     */
    private float mItemHeight;
    private int mTextColorCenter = Color.BLACK;
    private int mTextColorOut = Color.GRAY;
    private int mDividerColor = Color.LTGRAY;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Scroller mScroller;
    /**
     * Last Scroller Y already applied, so each computeScroll moves only by the new distance.
     */
    private int mFlingY;
    private GestureDetector mDetector;
    private OnItemSelectedListener mListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Runs in the constructor so mItemHeight is non-zero before any measure or move.
        setTextSize(16);
        mScroller = new Scroller(context);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling; returning true makes the detector keep receiving
                // the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which advances mPos to later
                // items.
                move(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mFlingY = 0;
                // The velocity is negated so the Scroller's Y grows the same way as drag distance;
                // starting at 0 with mFlingY reset keeps the deltas relative.
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -100000, 100000);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Resets to the first item without notifying the listener.
        setCurrentItem(0);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int index) {
        // Both fields are set together so the next settle() does not report this index.
        mPos = index;
        mSelected = index;
        invalidate();
    }

    public int getCurrentItem() {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Wraps the rounded position into range: mPos 6.4 with 5 items gives 6 % 5 = 1, and -1.4
        // gives (-1 % 5 + 5) % 5 = 4.
        return (Math.round(mPos) % count + count) % count;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** 文字大小，单位 sp */
    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        mItemHeight = mPaint.getTextSize() * 2;
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    private void move(float dy) {
        // Example: with an 84 px item height, a 42 px drag moves half an item. When not cyclic, an
        // empty adapter clamps mPos to 0.
        mPos += dy / mItemHeight;
        if (!mCyclic && mAdapter != null) {
            mPos = Math.max(0, Math.min(mPos, mAdapter.getItemsCount() - 1));
        }
        invalidate();
    }

    /** 停在最近的一项上，选中项变了就通知 */
    private void settle() {
        // Non-cyclic positions are already clamped, so for them this only rounds.
        int item = getCurrentItem();
        mPos = item;
        if (item != mSelected) {
            mSelected = item;
            if (mListener != null) {
                mListener.onItemSelected(item);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_UP the detector returns true when a fling was detected; that case settles
        // later in computeScroll.
        boolean flung = mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (!flung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            settle();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            move(mScroller.getCurrY() - mFlingY);
            mFlingY = mScroller.getCurrY();
            // The last computeScrollOffset step marks the Scroller finished, so a completed fling
            // ends in settle().
            if (mScroller.isFinished()) {
                settle();
            } else {
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to five item heights but yields to an exact or smaller parent limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        float center = getHeight() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int middle = Math.round(mPos);
        // For middle 10 this covers items 7 to 13.
        for (int i = middle - VISIBLE_ITEMS / 2 - 1; i <= middle + VISIBLE_ITEMS / 2 + 1; i++) {
            // Non-cyclic indices outside the adapter are skipped, leaving blank rows at the ends.
            int index = mCyclic && count > 0 ? (i % count + count) % count : i;
            if (index < 0 || index >= count) {
                continue;
            }
            mPaint.setColor(i == middle ? mTextColorCenter : mTextColorOut);
            // Offsets each item by its distance from mPos and centres the text vertically using
            // the font metrics.
            float y = center + (i - mPos) * mItemHeight - (fm.ascent + fm.descent) / 2;
            canvas.drawText(String.valueOf(mAdapter.getItem(index)), getWidth() / 2f, y, mPaint);
        }
        mPaint.setColor(mDividerColor);
        // The two lines bracket the centre slot that marks the selection.
        canvas.drawLine(0, center - mItemHeight / 2, getWidth(), center - mItemHeight / 2, mPaint);
        canvas.drawLine(0, center + mItemHeight / 2, getWidth(), center + mItemHeight / 2, mPaint);
    }
}
