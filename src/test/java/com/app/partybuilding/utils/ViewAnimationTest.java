/*
 * Checks ViewAnimation in RELATIVE_ADDITION mode on a 100 by 300 view over 100 ms. Start time is
 * set to 0, so getTransformation at 0 and at 100 are the first and last frames. The first frame
 * must leave the size as it was; the last must add the deltas to it: 100 + 20 = 120 wide, 300 + 50
 * = 350 high.
 */
package com.app.partybuilding.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimationTest {

    @Test
    public void additionGrowsFromOriginalSizeByDelta() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 300));
        ViewAnimation a = new ViewAnimation(100);
        a.start(view, 20, ViewAnimation.RELATIVE_ADDITION, 50, ViewAnimation.RELATIVE_ADDITION, 0);
        a.initialize(100, 300, 0, 0);
        a.setStartTime(0);
        a.getTransformation(0, new Transformation());
        assertEquals(100, view.getLayoutParams().width);
        assertEquals(300, view.getLayoutParams().height);
        a.getTransformation(100, new Transformation());
        assertEquals(120, view.getLayoutParams().width);
        assertEquals(350, view.getLayoutParams().height);
    }
}
