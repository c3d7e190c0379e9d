package com.app.partybuilding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar for the recording time. Nothing records in this app, so it has no progress to show.
 */
public class ProgressView extends View {

	public enum State {
		PAUSE
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalTime(float totalTime) {
	}

	public void setCurrentState(State state) {
	}
}
