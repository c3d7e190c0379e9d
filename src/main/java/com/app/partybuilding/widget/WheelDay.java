/*
 * Wraps a WheelView that shows a list of day strings and returns the string at the wheel's current
 * position.
 */
package com.app.partybuilding.widget;

import android.view.View;

import com.app.partybuilding.utils.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class WheelDay {
	private  WheelView wv_day;
	private View view;

	/**
	 * One static formatter shared by all instances; SimpleDateFormat keeps internal state, so it
	 * suits single-thread use.
	 */
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	List<String> days;
	
	public WheelDay(View view) {
		super();
		this.view = view;
		// The given view must be a WheelView, or the cast throws ClassCastException.
		wv_day = (WheelView) view;
		setView(view);
	}

	public void setCyclic(boolean cyclic) {
		wv_day.setCyclic(cyclic);
	}
	

	/** 返回选择的时间 */ 
	public String getTime() {
		// Needs days to be set and the current item to fall inside it; otherwise the list lookup
		// throws.
		return days.get(wv_day.getCurrentItem());
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
	
}
