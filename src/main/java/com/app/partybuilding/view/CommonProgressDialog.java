/*
 * Sets up a horizontal progress dialog with a maximum of 100 that the user cannot cancel, so
 * callers pass a percentage and must dismiss it themselves.
 */
package com.app.partybuilding.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度框，显示百分比
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
        setTitle("正在下载新版本");
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
        setCancelable(false);
    }
}
