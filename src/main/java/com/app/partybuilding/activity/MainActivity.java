/*
 * Hosts four tab fragments that a radio group switches through FragmentTabAdapter, restyling the
 * selected and previous tab buttons on each change. Touch events are passed to registered
 * listeners before normal dispatch. A stored color setting is applied to the tab bar on each
 * resume, and the back key needs two presses within two seconds to exit.
 */
package com.app.partybuilding.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.partybuilding.R;
import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.common.UIHelper;
import com.app.partybuilding.fragment.ChengzhangFragment;
import com.app.partybuilding.fragment.FragmentTabAdapter;
import com.app.partybuilding.fragment.HomeFragment;
import com.app.partybuilding.fragment.JifenFragment;
import com.app.partybuilding.fragment.MyFragment;
import com.app.partybuilding.utils.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
	/**
	 * Time of the last back press that showed the exit prompt; it starts at 0, so the first press
	 * always prompts.
	 */
	private long exitTime;

	/**
	 * The order here must match the radio buttons and both icon arrays, since all of them are
	 * indexed by the same tab position.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	private RadioGroup rgs;
	/**
	 * The initial tab handed to the adapter; later it is updated to whichever tab is selected.
	 */
	private int planIndex = 0;
	private int oldIndex = 0;

	private Map<String, String> mMap;

	private FragmentTabAdapter tabAdapter;
	private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fragments.add(Fragment.instantiate(this, HomeFragment.class.getName()));
		fragments.add(Fragment.instantiate(this,
				ChengzhangFragment.class.getName()));
		fragments.add(Fragment
				.instantiate(this, JifenFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, MyFragment.class.getName()));

		rgs = (RadioGroup) findViewById(R.id.main_tabs_rg);
		tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.tab_content, rgs, planIndex);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
					int checkedId, int index, int lastIndex) {

				RadioButton rdo = (RadioButton) radioGroup
						.findViewById(checkedId);

				// getChildAt assumes the radio buttons are the group's direct children, in tab
				// order.
				RadioButton lastBtn = (RadioButton) radioGroup.getChildAt(lastIndex);

				planIndex = index;
				oldIndex = lastIndex;

				// Example: switching from tab 0 to tab 2 puts drawableTopSelect[2] on the new
				// button and drawableTopUnselect[0] on the old one.
				Drawable drawableTop = getResources().getDrawable(
						drawableTopSelect[index]);

				Drawable drawableTop2 = getResources().getDrawable(
						drawableTopUnselect[lastIndex]);

				rdo.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop,
						null, null);
				lastBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop2,
						null, null);

				lastBtn.setTextColor(getResources().getColor(R.color.white));
				rdo.setTextColor(getResources().getColor(R.color.YELO));
			}
		});

		Intent intent = getIntent();
		String diaozhuan = intent.getStringExtra("到首页");
		// The tab is changed through clickTab rather than directly, so the adapter's listener also
		// restyles the icons.
		if (!TextUtils.isEmpty(diaozhuan) && diaozhuan.equals("到首页"))
			clickTab(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Listeners run before super, so they see every event even when a child view consumes it.
		for (MyTouchListener listener : myTouchListeners) {
			listener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so a color saved elsewhere takes effect when the user
		// returns; the value must be a format Color.parseColor accepts, such as #RRGGBB.
		mMap = (Map<String, String>) AppContext.getObject(this, "setting");
		if (mMap != null && mMap.size() != 0) {
			String color = mMap.get("color");
			TitleBar mTilte = new TitleBar(this);
			mTilte.setBackgroundColor(Color.parseColor(color));
			rgs.setBackgroundColor(Color.parseColor(color));
		}
	}

	private int[] drawableTopSelect = { R.mipmap.home, R.mipmap.chengzhang1,
			R.mipmap.jifne, R.mipmap.wode1 };

	private int[] drawableTopUnselect = { R.mipmap.home1, R.mipmap.chengzhang,
			R.mipmap.jifen, R.mipmap.wode };

	public interface MyTouchListener {
		public void onTouchEvent(MotionEvent event);
	}

	// Instance state is not saved
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Below Android M, permissions are granted at install time, so this returns true. On M and
	 * later, a missing permission is requested and false is returned; the answer arrives later
	 * with questCode as the request code.
	 */
	protected boolean isPermissionGranted(String permissionName, int questCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasPermision = checkSelfPermission(permissionName);
			if (hasPermision != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { permissionName }, questCode);
				return false;
			}
		}
		return true;
	}

	public void clickTab(int index) {
		// performClick checks the button, so the adapter and the listener run just as they do for
		// a tap; index must be below the child count.
		rgs.getChildAt(index).performClick();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: with exitTime 0, a press at 10000 ms shows the prompt and stores 10000; a
			// press at 11500 ms gives 1500, which is not over 2000, so the app exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				UIHelper.showMsg(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
			// Returning true consumes the key, so the default handling does not finish the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
