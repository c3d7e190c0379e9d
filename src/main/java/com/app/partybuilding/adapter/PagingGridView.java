/*
 * Grid that asks its listener for the next page when it is scrolled to the end. isLoading is set
 * when onLoadMoreItems is called and cleared only by onFinishLoading, so at most one request runs
 * at a time, while hasMoreItems stops requests once the listener reports no more pages.
 */
package com.app.partybuilding.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.List;

/**
 * 显示到末尾（包括空表）且还有数据、未在加载时调用 onLoadMoreItems；每次滚动调用 scroll
 */
public class PagingGridView extends GridView {
	private boolean isLoading;
	private boolean hasMoreItems;
	private boolean footer;
	private Pagingable pagingableListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface Pagingable {
		void onLoadMoreItems();

		void scroll(AbsListView view);
	}

	public PagingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// 14 scaled pixels, for example 28 px when scaledDensity is 2.
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (pagingableListener != null) {
					pagingableListener.scroll(view);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with items 10 to 15 visible out of 16, 10 + 6 >= 16 starts a load. An
				// empty grid gives 0 + 0 >= 0, so the first page is requested on the first scroll
				// callback once hasMoreItems is true.
				if (pagingableListener != null && !isLoading && hasMoreItems
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					isLoading = true;
					pagingableListener.onLoadMoreItems();
				}
			}
		});
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}

	public void setPagingableListener(Pagingable pagingableListener) {
		this.pagingableListener = pagingableListener;
	}

	/**
	 * Must follow each onLoadMoreItems call, even on failure, or isLoading stays true and no later
	 * page is requested; a non-null list requires the adapter to be a MyPagingAdaper.
	 */
	public void onFinishLoading(boolean hasMoreItems, List newItems) {
		this.hasMoreItems = hasMoreItems;
		isLoading = false;
		if (newItems != null) {
			((MyPagingAdaper) getAdapter()).addMoreItems(newItems);
		}
	}

	// 显示/隐藏底部的“没有更多了”
	public void setFooter(boolean footer) {
		this.footer = footer;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (footer) {
			// Drawn after the children so it sits on top, centred, with its baseline one text
			// height above the bottom edge.
			canvas.drawText("没有更多了", getWidth() / 2, getHeight() - paint.getTextSize(), paint);
		}
	}
}
