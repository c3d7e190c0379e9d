/*
 * Returns the pixel width of the activity's default display as reported in its DisplayMetrics.
 */
package com.app.partybuilding.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceUtils {

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
