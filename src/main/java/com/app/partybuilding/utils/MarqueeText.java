package com.app.partybuilding.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView type for HomeFragment's field of it; nothing sets that field or uses more of it.
 */
public class MarqueeText extends TextView {

    public MarqueeText(Context context) {
        super(context);
    }
}
