/*
 * Shows a short Toast with the given text.
 */
package com.app.partybuilding.common;

import android.content.Context;
import android.widget.Toast;

public class UIHelper {

	/** 弹出提示 */
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
