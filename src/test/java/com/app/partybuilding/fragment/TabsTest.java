/*
 * Robolectric tests of the growth, points and my tabs (indexes 1 to 3) in MainActivity, logged out
 * and logged in. openTab builds the activity on first use and reuses it for the rest of the test.
 * It taps the tab's radio button and returns the fragment's view, so views got earlier stay live
 * and can be read again after other tabs were shown. Signing goes through the server, which
 * refuses a second sign on the same server day; hence nextDay between signs. The tests expect 5
 * growth and 10 points per sign. nextStarted pops one started intent per click.
 */
package com.app.partybuilding.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.partybuilding.AppTest;
import com.app.partybuilding.R;
import com.app.partybuilding.activity.LoginActivity;
import com.app.partybuilding.activity.MainActivity;
import com.app.partybuilding.activity.SettingActivity;
import com.app.partybuilding.activity.WebActivity;
import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.bean.CarouselBean;
import com.app.partybuilding.widget.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The growth, points and my tabs, shown in MainActivity as the app shows them. */
public class TabsTest extends AppTest {
    /**
     * Kept so a test can drive the activity's lifecycle after setup, as the pause and resume below
     * do.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts MainActivity, taps tab i and returns that tab's fragment view. */
    private View openTab(int i) {
        if (activity == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
        }
        ((RadioGroup) activity.findViewById(R.id.main_tabs_rg)).getChildAt(i).performClick();
        // The fragment's view may not exist right after the tap, so its creation is awaited before
        // it is returned.
        waitUntil(() -> activity.fragments.get(i).getView() != null);
        return activity.fragments.get(i).getView();
    }

    /**
     * Pops the next started intent, fails unless it targets screen, and returns its "url" extra,
     * which is null for screens started without one.
     */
    private String nextStarted(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /** Drags a list up by most of its height, slowly enough not to fling. */
    private static void dragUp(View list) {
        long t = SystemClock.uptimeMillis();
        // Needs a laid-out view: with height 0 the drag would start at y -10.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger then holds at y 10 for the last 500 ms, so its speed at ACTION_UP is about
        // zero.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, 10f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, 10f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 10f, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutTabsAskToLogInAndTakeTheSavedTheme() {
        HashMap<String, String> setting = new HashMap<>();
        // The six-digit colour must come back with full alpha, 0xffff3243, as each tab's title bar
        // background.
        setting.put("color", "#ff3243");
        AppContext.save(AppContext.getInstance(), setting, "setting");
        // Slot 0 is unused so that titles[i] lines up with tab i.
        int[] titles = {0, R.id.chengzhang_tit, R.id.jifen_tit, R.id.my_tit};
        for (int i = 1; i <= 3; i++) {
            View tab = openTab(i);
            assertEquals(0xffff3243, ((ColorDrawable) tab.findViewById(titles[i]).getBackground()).getColor());
            assertEquals(View.VISIBLE, tab.findViewById(R.id.linear_denglu).getVisibility());
            tab.findViewById(R.id.lijidenglu).performClick();
            nextStarted(LoginActivity.class);
        }
        // Logged out, the my tab hides its settings entry; the logged-in test below finds it
        // visible.
        assertEquals(View.GONE, activity.fragments.get(3).getView().findViewById(R.id.right_layout).getVisibility());
    }

    @Test
    public void growthSignsAndListsTheRecord() throws Exception {
        logIn();
        View tab = openTab(1);
        assertEquals(View.GONE, tab.findViewById(R.id.linear_denglu).getVisibility());
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.mycar_list)).getRefreshableView();
        // the header (growth, tree, sign button) is a list header, found once the list is laid out
        waitUntil(() -> tab.findViewById(R.id.chengzhangzhi) != null && text(tab, R.id.chengzhangzhi).equals("总成长值：0")
                && ((ImageView) tab.findViewById(R.id.chengzhang_imag)).getDrawable() != null);
        TextView qiandao = tab.findViewById(R.id.qiandao);
        assertEquals("签到", qiandao.getText().toString());
        assertTrue(qiandao.isEnabled());

        qiandao.performClick();
        waitUntil(() -> "已签到".equals(qiandao.getText().toString()));
        assertEquals("签到成功，成长值+5", ShadowToast.getTextOfLatestToast());
        assertFalse(qiandao.isEnabled());
        // Growth 0 plus one sign of 5 gives 5, and the wrapped adapter holds exactly one record.
        waitUntil(() -> text(tab, R.id.chengzhangzhi).equals("总成长值：5")
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        View row = list.getAdapter().getView(2, null, list); // after the sign header and 成长记录
        assertEquals("每日签到", text(row, R.id.text1));
        assertEquals("5成长值", text(row, R.id.text2));

        tab.findViewById(R.id.changzhangguize).performClick();
        // The rules popup is read from the application shadow's latest popup window; after it
        // closes, the window alpha must be back at 1.0.
        PopupWindow rules = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(rules.isShowing());
        rules.getContentView().findViewById(R.id.zhidaol).performClick();
        assertFalse(rules.isShowing());
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void growthListReloadsFromPageOneOnReturnAndSignIn() throws Exception {
        String token = logIn();
        // The server puts each new record at the front of the user's list, newest first, and pages
        // it ten at a time.
        for (int day = 0; day < 11; day++) { // 11 records: two pages of 10
            call("/Apia/Sign", "token", token);
            server.nextDay();
        }
        View tab = openTab(1);
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.mycar_list)).getRefreshableView();
        BaseAdapter records = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Ten records is the first page; the eleventh would need page 2.
        waitUntil(() -> records.getCount() == 10 && tab.findViewById(R.id.qiandao) != null);
        assertEquals("成长记录", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        controller.pause().resume(); // back to MainActivity: page 1 again, not page 2 appended
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(10, records.getCount());

        // After eleven nextDay calls the server clock is eleven days ahead; LocalDate.toString
        // gives yyyy-MM-dd, the same form that starts the record's createTime.
        String today = LocalDate.now().plusDays(11).toString(); // the server's day
        tab.findViewById(R.id.qiandao).performClick();
        waitUntil(() -> ((CarouselBean) records.getItem(0)).getCreateTime().startsWith(today));
        // Still ten: the list was reloaded from page one rather than grown to eleven.
        assertEquals(10, records.getCount());
    }

    @Test
    public void tabShownAgainShowsASignInMadeOnAnother() throws Exception {
        logIn();
        // points, my and growth stay the same view objects across the later openTab calls, so the
        // final checks read refreshed text on them.
        View points = openTab(2);
        waitUntil(() -> text(points, R.id.fenshu).equals("0积分"));
        View my = openTab(3);
        waitUntil(() -> text(my, R.id.jifen).equals("积分：0"));
        View growth = openTab(1);
        waitUntil(() -> growth.findViewById(R.id.qiandao) != null && text(growth, R.id.chengzhangzhi).equals("总成长值：0"));
        growth.findViewById(R.id.qiandao).performClick();
        waitUntil(() -> text(growth, R.id.qiandao).equals("已签到"));

        openTab(2);
        // One sign: 0 + 10 points.
        waitUntil(() -> text(points, R.id.fenshu).equals("10积分"));
        openTab(3);
        waitUntil(() -> text(my, R.id.jifen).equals("积分：10"));
        assertEquals("已签到", text(my, R.id.qiandao));
        assertFalse(my.findViewById(R.id.qiandao).isEnabled());
    }

    @Test
    public void pointsShowTheWaresAndPoints() throws Exception {
        logIn();
        View tab = openTab(2);
        GridView grid = tab.findViewById(R.id.paging_grid_view);
        waitUntil(() -> grid.getAdapter().getCount() > 0 && text(tab, R.id.fenshu).length() > 0);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("0积分", text(tab, R.id.fenshu));
        // dragged up again and again, twice before each answer can come: the next pages come, each
        // once, until all 25 wares show
        long end = System.currentTimeMillis() + 3000;
        // The condition does the dragging itself: each poll drags twice and reports true only
        // after 3 s of real time, whatever the grid shows.
        waitUntil(() -> {
            dragUp(grid);
            dragUp(grid);
            return System.currentTimeMillis() > end;
        });
        List<String> wares = new ArrayList<>();
        // Expected titles come straight from the server's pages 1 to 3, holding 10, 10 and 5
        // wares; comparing the whole ordered list catches a page shown twice or skipped.
        for (int page = 1; page <= 3; page++) {
            for (JsonElement ware : call("/Apia/Wares", "page", String.valueOf(page)).getAsJsonObject("data").getAsJsonArray("wares")) {
                wares.add(ware.getAsJsonObject().get("title").getAsString());
            }
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(text(grid.getAdapter().getView(i, null, grid), R.id.ware_name));
        }
        assertEquals(wares, shown);
        tab.findViewById(R.id.duihuanjilu).performClick();
        assertTrue(nextStarted(WebActivity.class).endsWith("/Wap/myWares"));
    }

    @Test
    public void myShowsTheUserSignsInAndOpensItsPages() throws Exception {
        logIn();
        View tab = openTab(3);
        waitUntil(() -> text(tab, R.id.xingming).equals("张三") && text(tab, R.id.jifen).equals("积分：0"));
        ImageView bell = tab.findViewById(R.id.left_image);
        // getCreatedFromResId tells which mipmap resource the bell's drawable was made from.
        assertEquals(R.mipmap.lingdang2, shadowOf(bell.getDrawable()).getCreatedFromResId());
        TextView qiandao = tab.findViewById(R.id.qiandao);
        assertEquals("立即签到", qiandao.getText().toString());

        qiandao.performClick();
        waitUntil(() -> text(tab, R.id.jifen).equals("积分：10"));
        assertEquals("已签到", qiandao.getText().toString());
        assertEquals("签到成功，成长值+5", ShadowToast.getTextOfLatestToast());

        // rows and pages are parallel arrays: clicking each row must start WebActivity with a url
        // ending in "/Wap/" plus the page at the same index.
        int[] rows = {R.id.gangweirenling, R.id.huodong, R.id.shangpin, R.id.wenzhnag, R.id.fankui, R.id.zan,
                R.id.left_layout};
        String[] pages = {"myPosition", "JoinActivity", "myWares", "myContent", "Feedback", "myZan", "Information"};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            assertTrue(nextStarted(WebActivity.class).endsWith("/Wap/" + pages[i]));
        }
        View settings = tab.findViewById(R.id.right_layout);
        // Visible once logged in, unlike the logged-out case.
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        nextStarted(SettingActivity.class);
    }
}
