/*
 * Passes as long as calling setCyclic(true) on a WheelDay wrapping a new WheelView throws nothing;
 * it asserts no state.
 */
package com.app.partybuilding.widget;

import com.app.partybuilding.utils.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelDayTest {

    @Test
    public void setCyclicOnNewWheelDay() {
        new WheelDay(new WheelView(RuntimeEnvironment.getApplication())).setCyclic(true);
    }
}
