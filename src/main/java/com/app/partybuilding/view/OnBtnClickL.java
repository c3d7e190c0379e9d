/*
 * A single no-argument callback for a button click, carrying no event data.
 */
package com.app.partybuilding.view;

public interface OnBtnClickL {
	public void onBtnClick();
}
