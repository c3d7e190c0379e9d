/*
 * Checks the main screen's bottom bar of four radio tabs. One test checks the labels and that
 * clicking a tab shows its fragment and hides the other one. It also checks that both tabs swap
 * their top icons and text colours, and that a first back press only shows a toast. The other test
 * saves a theme colour into the "setting" store, then pauses and resumes the activity so the tab
 * bar and the line beside it are repainted in that colour.
 */
package com.app.partybuilding.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.partybuilding.AppTest;
import com.app.partybuilding.R;
import com.app.partybuilding.application.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its four tabs, the exit hint and the theme colour of the tab bar. */
public class MainActivityTest extends AppTest {

    private static int icon(RadioButton tab) {
        // Index 1 of getCompoundDrawables is the top drawable, and its shadow reports the resource
        // it was loaded from, so icons are compared by resource id.
        return shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchFragmentsAndFirstBackWarns() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup rgs = (RadioGroup) activity.findViewById(R.id.main_tabs_rg);
        String[] names = {"首页", "成长", "积分", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((RadioButton) rgs.getChildAt(i)).getText().toString());
        }
        RadioButton home = (RadioButton) rgs.getChildAt(0);
        RadioButton jifen = (RadioButton) rgs.getChildAt(2);
        assertTrue(home.isChecked());
        assertTrue(activity.fragments.get(0).isVisible());

        jifen.performClick();
        // The swap is polled for instead of asserted at once, since a fragment's visibility may
        // only change after its transaction runs.
        waitUntil(() -> activity.fragments.get(2).isVisible());
        assertFalse(activity.fragments.get(0).isVisible());
        // Each tab has one icon for the selected state and one for the unselected state; the
        // selected tab also takes the YELO text colour and the other white, and switching back
        // swaps both pairs.
        assertEquals(R.mipmap.jifne, icon(jifen));
        assertEquals(R.mipmap.home1, icon(home));
        assertEquals(activity.getResources().getColor(R.color.YELO), jifen.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.white), home.getCurrentTextColor());

        home.performClick();
        waitUntil(() -> activity.fragments.get(0).isVisible());
        assertFalse(activity.fragments.get(2).isVisible());
        assertEquals(R.mipmap.home, icon(home));
        assertEquals(R.mipmap.jifen, icon(jifen));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A single ACTION_DOWN of the back key is enough to raise the hint, and the activity is
        // left open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedThemeColoursTabBarOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Map<String, String> setting = new HashMap<String, String>();
        setting.put("color", "#ff3243");
        // The colour is saved only after setup, so it can reach the views only through the pause
        // and resume that follow.
        AppContext.save(activity, setting, "setting");
        controller.pause().resume();
        // The saved "#ff3243" has no alpha digits, so the parsed colour is opaque: alpha 0xff in
        // front of ff3243.
        int red = 0xffff3243;
        assertEquals(red, ((ColorDrawable) activity.findViewById(R.id.main_tabs_rg).getBackground()).getColor());
        assertEquals(red, ((ColorDrawable) activity.findViewById(R.id.line1).getBackground()).getColor());
    }
}
