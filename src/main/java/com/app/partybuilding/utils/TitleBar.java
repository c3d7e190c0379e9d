package com.app.partybuilding.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar the layouts hold; its children (back, title, right action) are given by the layout.
 * Without a background in the layout it takes the default theme colour.
 */
public class TitleBar extends RelativeLayout {

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(0xff149fec);
        }
    }
}
