/*
 * Robolectric tests of the home tab in MainActivity. The first rebuilds HomeFragment's view by
 * detaching and attaching it. It then steps the main looper's clock to check two things: the
 * notice timer adds exactly one switch per 3 s, and neither notices nor banner move once the
 * activity is destroyed. The second test waits for the list header and the first article page,
 * follows banner, notice, menu and row clicks into WebActivity, and pages the list with drag
 * gestures. The switch count comes from HomeFragment's private mSwitcherCount by reflection.
 */
package com.app.partybuilding.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.app.partybuilding.AppTest;
import com.app.partybuilding.R;
import com.app.partybuilding.activity.MainActivity;
import com.app.partybuilding.activity.WebActivity;
import com.app.partybuilding.widget.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab against the server stand-in: banner, notices, menu, promise count and articles. */
public class HomeFragmentTest extends AppTest {
    /**
     * Set at the start of each test; openedUrl reads the screens it started.
     */
    private MainActivity activity;

    /**
     * Pops the next started intent off the activity's shadow and fails unless it targets
     * WebActivity, so each click that starts a screen must be read exactly once.
     */
    private String openedUrl() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /**
     * Down, two moves and up at x 100, 100 ms apart, passing the midpoint: (200, 100) goes 200,
     * 150, 100, an upward drag, and (50, 300) goes 50, 175, 300, a pull down.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The switcher's view that shows title (Robolectric's ViewAnimator shadow misreports the current one). */
    private static TextView shown(TextSwitcher notices, String title) {
        for (int i = 0; i < notices.getChildCount(); i++) {
            TextView view = (TextView) notices.getChildAt(i);
            if (view.getText().toString().equals(title)) {
                return view;
            }
        }
        throw new AssertionError(title + " not shown");
    }

    /** How often the notices have switched. */
    private static int switches(HomeFragment home) {
        try {
            // Looked up by name, so renaming the field in HomeFragment fails here at run time with
            // an AssertionError wrapping NoSuchFieldException.
            Field count = HomeFragment.class.getDeclaredField("mSwitcherCount");
            count.setAccessible(true);
            return count.getInt(home);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void bannerAndNoticesRunOnceAndStopWithTheView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        HomeFragment home = (HomeFragment) activity.fragments.get(0);
        // its view made again, as on a return from the back stack: the notices still switch once every 3 s
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        // Waits a real second and for a first switch, so the baseline is taken with the timer
        // running; a leftover timer from the old view would make the 3 s step add two.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end && switches(home) > 0);
        int count = switches(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(count + 1, switches(home));

        // with the view gone, banner and notices stand still
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.viewpager);
        int item = pager.getCurrentItem();
        // Destroying the activity also ends the fragment's view; 6 s spans two notice periods and
        // three banner periods, and neither counter may move.
        controller.pause().stop().destroy();
        count = switches(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(count, switches(home));
        assertEquals(item, pager.getCurrentItem());
    }

    @Test
    public void homeShowsServerContentAndPagesArticles() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.mycar_list);
        ListView lv = list.getRefreshableView();
        // Position 0 of the list's adapter is the header with banner, notices, promise count and
        // menu, taken from the adapter rather than from laid-out children.
        View header = lv.getAdapter().getView(0, null, lv);
        // Headers and footers count in lv.getCount(), so extra + 10 means the first page of ten
        // articles is in; a non-empty num means the index data arrived too.
        int extra = lv.getHeaderViewsCount() + lv.getFooterViewsCount();
        waitUntil(() -> lv.getCount() == extra + 10 && ((TextView) header.findViewById(R.id.num)).length() > 0);

        assertEquals("0", ((TextView) header.findViewById(R.id.num)).getText().toString());
        assertEquals("人承诺", ((TextView) header.findViewById(R.id.num1)).getText().toString());

        // banner: a dot per carousel, advancing by itself every 2 s; notices rotate every 3 s
        ViewPager pager = (ViewPager) header.findViewById(R.id.viewpager);
        RadioGroup dots = (RadioGroup) header.findViewById(R.id.guide_activity_radiogroup);
        assertEquals(3, dots.getChildCount());
        int first = pager.getCurrentItem();
        TextSwitcher notices = (TextSwitcher) header.findViewById(R.id.suitcher);
        shown(notices, "关于开展主题党日活动的通知");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(first + 1, pager.getCurrentItem());
        // One dot per carousel, following the pager modulo 3: from item 0 dot 1 is checked, from
        // item 2 it wraps to dot 0.
        assertTrue(((RadioButton) dots.getChildAt((first + 1) % 3)).isChecked());
        // With the 2 s above this makes 3 s, one notice period, so the second notice is now shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        shown(notices, "党费收缴工作提醒").performClick();
        assertEquals("http://portal.example/Wap/Details?Id=5", openedUrl());
        View slide = pager.getChildAt(0);
        assertEquals("学习贯彻党的二十大精神", ((TextView) slide.findViewById(R.id.bottom_tips)).getText().toString());
        slide.performClick();
        assertEquals("http://portal.example/Wap/Details?Id=1", openedUrl());

        GridView grid = (GridView) header.findViewById(R.id.gridview);
        assertEquals(6, grid.getAdapter().getCount());
        View menu = grid.getChildAt(1);
        assertEquals("智能教育", ((TextView) menu.findViewById(R.id.text8)).getText().toString());
        menu.performClick();
        assertEquals("http://portal.example/Wap/Learn", openedUrl());

        lv.setSelection(lv.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        View row = lv.getChildAt(0);
        assertEquals("学习贯彻党的二十大精神", ((TextView) row.findViewById(R.id.biaoti)).getText().toString());
        row.performClick();
        // Peeking leaves the intent queued, so openedUrl still pops it, and the same intent then
        // starts WebActivity, whose WebView must load that url.
        Intent opened = shadowOf(activity).peekNextStartedActivity();
        assertEquals("http://portal.example/Wap/Details?Id=1", openedUrl());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        assertEquals("http://portal.example/Wap/Details?Id=1",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // scrolled to its end the list loads page 2; a pull down at its top reloads page 1
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, 200, 100);
        // Three more rows: page 2 held three articles and was appended to page 1.
        waitUntil(() -> lv.getCount() == extra + 13);
        lv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, 50, 300);
        // Back to ten rows: the pull reloads page 1 in place of the 13 rows rather than adding to
        // them.
        waitUntil(() -> lv.getCount() == extra + 10);
    }
}
