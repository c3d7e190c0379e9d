/*
 * Vertical layout whose first child is a toggle button made in code, followed by the buttons
 * declared in XML. The toggle hides or shows those buttons and tells an optional listener after
 * each change.
 */
package com.app.partybuilding.floatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.app.partybuilding.R;

/**
 * A main button over the buttons declared inside the menu: tapping it shows or hides them.
 */
public class FloatingActionsMenu extends LinearLayout {

	public interface OnFloatingActionsMenuUpdateListener {
		void onMenuExpanded();

		void onMenuCollapsed();
	}

	private ImageButton mButton;
	private boolean mExpanded;
	private OnFloatingActionsMenuUpdateListener mListener;

	public FloatingActionsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Runs after the XML children are added, so inserting the toggle at index 0 puts it ahead of
	 * them and leaves them at index 1 and up, starting hidden.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mButton = new ImageButton(getContext());
		mButton.setBackgroundColor(Color.TRANSPARENT);
		// the camera screen starts with the automatic flash
		mButton.setImageResource(R.drawable.flash_auto);
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExpanded) {
					collapse();
				} else {
					expand();
				}
			}
		});
		addView(mButton, 0);
		showButtons(false);
	}

	private void showButtons(boolean show) {
		// Starts at 1 to skip the toggle itself.
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(show ? VISIBLE : GONE);
		}
	}

	/**
	 * Only valid after inflation, since the toggle is created in onFinishInflate.
	 */
	public void setButtonRes(int resId) {
		mButton.setImageResource(resId);
	}

	private void expand() {
		mExpanded = true;
		showButtons(true);
		if (mListener != null) {
			mListener.onMenuExpanded();
		}
	}

	/**
	 * Public so callers can close the menu; expanding happens only through the toggle.
	 */
	public void collapse() {
		mExpanded = false;
		showButtons(false);
		if (mListener != null) {
			mListener.onMenuCollapsed();
		}
	}

	public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
		mListener = listener;
	}
}
