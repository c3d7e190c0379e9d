/*
 * Picks two of the theme screen's four colour rows in turn and checks that only the last one
 * picked is marked and previewed. Saving through the right title button writes the colour into the
 * "setting" store and repaints the title bar. A second instance of the screen then opens with that
 * choice marked, and the profile screen paints its title and another view in the same colour.
 */
package com.app.partybuilding.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.app.partybuilding.AppTest;
import com.app.partybuilding.R;
import com.app.partybuilding.application.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a theme colour, saving it and seeing it on the screens' title bars. */
public class SettingZhutiActivityTest extends AppTest {

    /**
     * Exactly one mark may be visible and the rest must be GONE, not INVISIBLE; the preview must
     * come from the given resource.
     */
    private static void assertChosen(SettingZhutiActivity activity, int marked, int preview) {
        int[] marks = {R.id.image_pifu01, R.id.image_pifu02, R.id.image_pifu03, R.id.image_pifu04};
        for (int mark : marks) {
            assertEquals(mark == marked ? View.VISIBLE : View.GONE, activity.findViewById(mark).getVisibility());
        }
        ImageView image = (ImageView) activity.findViewById(R.id.imag_pifu);
        assertEquals(preview, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void chosenColourIsMarkedSavedAndShown() {
        SettingZhutiActivity activity = Robolectric.buildActivity(SettingZhutiActivity.class).setup().get();
        activity.findViewById(R.id.relatve_pifu2).performClick();
        assertChosen(activity, R.id.image_pifu02, R.mipmap.pufu02);
        activity.findViewById(R.id.relatve_pifu4).performClick();
        assertChosen(activity, R.id.image_pifu04, R.mipmap.pufu04);

        // The save click recolours the title bar of the open screen right away, as well as storing
        // the colour.
        activity.findViewById(R.id.right_layout).performClick();
        // The store is read back as a map, and "#ff3243" is the colour the fourth row is expected
        // to save.
        Map<?, ?> setting = (Map<?, ?>) AppContext.getObject(activity, "setting");
        assertEquals("#ff3243", setting.get("color"));
        assertEquals(0xffff3243, background(activity.findViewById(R.id.biaoti)));
        activity.findViewById(R.id.left_layout).performClick();
        assertTrue(activity.isFinishing());

        // A fresh instance reads the saved choice when it is created, so it opens with the fourth
        // mark and preview already shown.
        SettingZhutiActivity again = Robolectric.buildActivity(SettingZhutiActivity.class).setup().get();
        assertChosen(again, R.id.image_pifu04, R.mipmap.pufu04);
        assertEquals(0xffff3243, background(again.findViewById(R.id.biaoti)));
        UpdataInfoActivity profile = Robolectric.buildActivity(UpdataInfoActivity.class).setup().get();
        assertEquals(0xffff3243, background(profile.findViewById(R.id.gaixinxi_tit)));
        assertEquals(0xffff3243, background(profile.findViewById(R.id.view)));
    }
}
