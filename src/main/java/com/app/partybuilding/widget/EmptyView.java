/*
 * Inflates a fixed layout into a RelativeLayout and turns a click on the whole view into a retry
 * callback to one optional listener.
 */
package com.app.partybuilding.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.partybuilding.R;

@SuppressLint("NewApi")
public class EmptyView extends RelativeLayout {
	OnRetryListener listener;

	public EmptyView(Context context) {
		super(context);
		initView();
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.empty_view, this);
		// The listener field is read at click time, so a later setOnRetryListener call takes
		// effect without re-registering, and clicks with no listener do nothing.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.OnRetry();
				}
			}
		});

	}

	public void showNormal() {
	}

	public void showFail() {
	}

	/**
	 * Replaces any earlier listener; passing null stops retry callbacks.
	 */
	public void setOnRetryListener(OnRetryListener listener) {
		this.listener = listener;
	}

	public interface OnRetryListener {

		public void OnRetry();

	}

}
