/*
 * Theme color setting screen with four tiles, each choosing one of four hex colors; a tap marks
 * the chosen tile and changes the preview image. The confirm action saves the color through
 * AppContext in a map under "setting". onResume reads that map back, tints the TitleBar and
 * restores the matching mark. Confirm calls onResume directly so the saved color is applied at
 * once. colors holds the pending choice between taps and saving, and setVisib runs before each new
 * mark so that only one mark shows.
 */
package com.app.partybuilding.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.partybuilding.R;
import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.utils.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class SettingZhutiActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitleBar;
    private ImageView imag_pifu, image_pifu01, image_pifu02, image_pifu03, image_pifu04;
    private RelativeLayout relatve_pifu1, relatve_pifu2, relatve_pifu3, relatve_pifu4;
    /**
     * Pending color; it stays empty if no tile was tapped and no saved value was loaded, in which
     * case confirm saves "#149fec".
     */
    private String colors = "";
    private Map<String, String> mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_zhuti);
        mTitleBar = (TitleBar) findViewById(R.id.biaoti);
        imag_pifu = (ImageView) findViewById(R.id.imag_pifu);

        image_pifu01 = (ImageView) findViewById(R.id.image_pifu01);
        image_pifu02 = (ImageView) findViewById(R.id.image_pifu02);
        image_pifu03 = (ImageView) findViewById(R.id.image_pifu03);
        image_pifu04 = (ImageView) findViewById(R.id.image_pifu04);


        relatve_pifu1 = (RelativeLayout) findViewById(R.id.relatve_pifu1);
        relatve_pifu2 = (RelativeLayout) findViewById(R.id.relatve_pifu2);
        relatve_pifu3 = (RelativeLayout) findViewById(R.id.relatve_pifu3);
        relatve_pifu4 = (RelativeLayout) findViewById(R.id.relatve_pifu4);
        relatve_pifu4.setOnClickListener(this);
        relatve_pifu3.setOnClickListener(this);
        relatve_pifu2.setOnClickListener(this);
        relatve_pifu1.setOnClickListener(this);

        //取消
        findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //确定
        findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map is built for each save and holds only the color key.
                mMap = new HashMap<>();
                if (TextUtils.isEmpty(colors)){
                    mMap.put("color","#149fec");
                }else {
                    mMap.put("color",colors);
                }
                AppContext.getInstance().save(SettingZhutiActivity.this,mMap,"setting");
                // Calling onResume reapplies the saved color to the title bar without leaving the
                // screen.
                onResume();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first save this gives null or an empty map, and then nothing is changed.
        mMap = (Map<String, String>) AppContext.getInstance().getObject(SettingZhutiActivity.this, "setting");
        if (mMap!=null&&mMap.size()!=0){
            String color = mMap.get("color");
            // All four marks are cleared before the one matching the saved color is shown; a color
            // outside the four still tints the title bar but leaves no tile marked.
            setVisib();
            // Loading the saved value into colors means a confirm with no new tap saves the same
            // color again.
            colors = color;
            mTitleBar.setBackgroundColor(Color.parseColor(color));
            // Tile 3 pairs "#149fec" with pufu03 and tile 4 pairs "#ff3243" with pufu04, the same
            // pairs onClick uses.
            if (color.equals("#313131")){
                imag_pifu.setImageResource(R.mipmap.pufu01);
                image_pifu01.setVisibility(View.VISIBLE);
            }else if (color.equals("#00bdd6")){
                imag_pifu.setImageResource(R.mipmap.pufu02);
                image_pifu02.setVisibility(View.VISIBLE);
            }else if (color.equals("#ff3243")){
                imag_pifu.setImageResource(R.mipmap.pufu04);
                image_pifu04.setVisibility(View.VISIBLE);
            }else if (color.equals("#149fec")){
                imag_pifu.setImageResource(R.mipmap.pufu03);
                image_pifu03.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Marks are cleared first so only the tapped tile's mark stays; nothing is saved until
        // confirm.
        setVisib();
        switch (v.getId()) {
            case R.id.relatve_pifu1:
                colors = "#313131";
                imag_pifu.setImageResource(R.mipmap.pufu01);
                image_pifu01.setVisibility(View.VISIBLE);
                break;
            case R.id.relatve_pifu2:
                colors = "#00bdd6";
                imag_pifu.setImageResource(R.mipmap.pufu02);
                image_pifu02.setVisibility(View.VISIBLE);
                break;
            case R.id.relatve_pifu3:
                colors = "#149fec";
                imag_pifu.setImageResource(R.mipmap.pufu03);
                image_pifu03.setVisibility(View.VISIBLE);
                break;
            case R.id.relatve_pifu4:
                colors = "#ff3243";
                imag_pifu.setImageResource(R.mipmap.pufu04);
                image_pifu04.setVisibility(View.VISIBLE);
                break;

        }
    }


    /**
     * Hides the marks on all four tiles; every caller then shows at most one again.
     */
    public void setVisib() {
        image_pifu03.setVisibility(View.GONE);
        image_pifu02.setVisibility(View.GONE);
        image_pifu01.setVisibility(View.GONE);
        image_pifu04.setVisibility(View.GONE);
    }


}
