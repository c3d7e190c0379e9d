/*
 * A ScrollView whose children go into one inner content group, each sized from the device width
 * times a scale so its shape follows the screen width. It also reports the vertical scroll offset
 * and touch down, up and cancel to one Callbacks listener. Only the context-only constructor
 * creates the vertical LinearLayout content group. The XML constructors leave it null until
 * setContentView is called.
 */
package com.app.partybuilding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.app.partybuilding.application.AppContext;

public class HQScrollView extends ScrollView {

	private Callbacks mCallbacks;
	private ViewGroup layout;

	public HQScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public HQScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HQScrollView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		layout = new LinearLayout(getContext());
		( ( LinearLayout ) layout ).setOrientation( LinearLayout.VERTICAL );
		LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(layout,params);
	}

	/**
	 * Only records the group that later add and remove calls target; the group is not added as a
	 * child here.
	 */
	public void setContentView(ViewGroup layout) {
		this.layout = layout;
	}
	
	/**
	 * Clears the content group's children but keeps the group itself attached. Direct children are
	 * cleared only when no content group exists.
	 */
	public void removeAllViews() {
		if (layout != null) {
			layout.removeAllViews();
		} else {
			super.removeAllViews();
		}
	}
	public ViewGroup getContentView(){
		return layout;
	}

	/**
	 * Width is the full device width and height is that width times scale; for example,
	 * deviceWidth 1080 and scale 0.5 give 1080×540.
	 */
	public void addViewWithScale(View child, float scale) {
		layout.addView(child, AppContext.deviceWidth,
				(int) (AppContext.deviceWidth * scale));
	}

	/**
	 * Both sides scale from the device width: with 1080, widthScale 0.5 and scale 0.25 give
	 * 540×270.
	 */
	public void addViewWithScale(View child, float widthScale, float scale) {
		layout.addView(child,
				(int) (AppContext.deviceWidth * widthScale),
				(int) (AppContext.deviceWidth * scale));
	}
	/**
	 * Same sizing as the full-width overload, but inserts at index, so these LayoutParams assume
	 * the content group is a LinearLayout.
	 */
	public void addViewWithScale(View child,int index,float scale) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppContext.deviceWidth,
				(int) (AppContext.deviceWidth * scale));
		layout.addView(child, index,params);
	}

	public void addViewWithScale(View child, int index, float widthScale, float scale) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (AppContext.deviceWidth * widthScale),
				(int) (AppContext.deviceWidth * scale));
		layout.addView(child,index,params);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (mCallbacks != null) {
			mCallbacks.onScrollChanged(t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCallbacks != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mCallbacks.onDownMotionEvent();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mCallbacks.onUpOrCancelMotionEvent();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setCallbacks(Callbacks listener) {
		mCallbacks = listener;
	}

	public static interface Callbacks {

		public void onScrollChanged(int scrollY);

		public void onDownMotionEvent();

		public void onUpOrCancelMotionEvent();
	}
}
