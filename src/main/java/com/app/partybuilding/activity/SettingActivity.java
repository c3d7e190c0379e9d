/*
 * Settings screen whose back bar closes it and whose two rows open the profile-editing screen and
 * the theme screen. Each time it becomes visible it reads the map stored under "setting" through
 * AppContext.getObject and, when that map is non-empty, paints the title bar with its "color"
 * entry.
 */
package com.app.partybuilding.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.partybuilding.R;
import com.app.partybuilding.application.AppContext;

import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.left_layout).setOnClickListener(this);
        findViewById(R.id.xiugai_ziliao).setOnClickListener(this);
        findViewById(R.id.zhuti_shezhi).setOnClickListener(this);
    }

    /**
     * Runs on every return to this screen, not only at creation, so a color stored while another
     * screen was on top shows at once. Color.parseColor takes forms such as "#RRGGBB"; a missing
     * file or an empty map leaves the layout's own background.
     */
    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> mMap = (Map<String, String>) AppContext.getObject(this, "setting");
        if (mMap != null && mMap.size() != 0) {
            findViewById(R.id.biaoti).setBackgroundColor(Color.parseColor(mMap.get("color")));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.xiugai_ziliao:
                startActivity(new Intent(this, UpdataInfoActivity.class));
                break;
            case R.id.zhuti_shezhi:
                startActivity(new Intent(this, SettingZhutiActivity.class));
                break;
        }
    }
}
