/*
 * Saves a theme colour into the "setting" store before the settings activity is built, so its
 * title bar must already carry that colour after setup. It then clicks the profile and theme rows
 * and checks, by class name, which activity each one starts. Finally it clicks the left title
 * button, which must finish the screen.
 */
package com.app.partybuilding.activity;

import android.graphics.drawable.ColorDrawable;

import com.app.partybuilding.AppTest;
import com.app.partybuilding.R;
import com.app.partybuilding.application.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: its rows open their screens, its title bar takes the saved theme. */
public class SettingActivityTest extends AppTest {

    @Test
    public void rowsOpenTheirScreensUnderThemeColour() {
        Map<String, String> setting = new HashMap<String, String>();
        setting.put("color", "#00bdd6");
        AppContext.save(RuntimeEnvironment.getApplication(), setting, "setting");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The six-digit colour parses to an opaque value, so 0xff is the alpha byte in front of
        // 00bdd6.
        assertEquals(0xff00bdd6, ((ColorDrawable) activity.findViewById(R.id.biaoti).getBackground()).getColor());

        activity.findViewById(R.id.xiugai_ziliao).performClick();
        assertEquals(UpdataInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.zhuti_shezhi).performClick();
        assertEquals(SettingZhutiActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.left_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
