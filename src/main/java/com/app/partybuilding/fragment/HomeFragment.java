/*
 * Builds a home screen as a pull-to-refresh list whose header holds an auto-advancing image
 * carousel, a rotating one-line notice, a menu grid and a count, with paged article rows below.
 * onCreateView wires the views, then fires two independent requests: getData fills the header from
 * the index endpoint, and getdata fetches article pages into contentList, which CustomAdapter
 * renders. Paging state is shared across page_cur, lvDataState and isloading, so a scroll to the
 * footer, a pull-down refresh and an empty-view retry all funnel into the same getdata call. Two
 * Handlers drive the timers: one moves the carousel every AUTO_DELAY, the other swaps notice text
 * every three seconds, and both are cleared in onDestroyView.
 */
package com.app.partybuilding.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.app.partybuilding.R;
import com.app.partybuilding.activity.WebActivity;
import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.bean.BaseBean;
import com.app.partybuilding.bean.Car_list_Bean1;
import com.app.partybuilding.bean.CarouselBean;
import com.app.partybuilding.common.UIHelper;
import com.app.partybuilding.loadListener.SimpleLoadListener;
import com.app.partybuilding.loader.context.BitmapContext;
import com.app.partybuilding.loader.context.GsonContext;
import com.app.partybuilding.loader.context.LoadContext;
import com.app.partybuilding.parser.BaseBeanParser;
import com.app.partybuilding.utils.MarqueeText;
import com.app.partybuilding.utils.SodukuGridView;
import com.app.partybuilding.widget.EmptyView;
import com.app.partybuilding.widget.pulltorefresh.library.PullToRefreshBase;
import com.app.partybuilding.widget.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, retry and refresh listener; retry and refresh both restart paging from
 * the first page.
 */
public class HomeFragment extends Fragment implements OnClickListener, EmptyView.OnRetryListener, PullToRefreshBase.OnRefreshListener {
    private CustomAdapter adapter;
    /**
     * Rows shown below the header; cleared only when a first-page response succeeds, otherwise
     * appended to.
     */
    private List<CarouselBean> contentList = new ArrayList<CarouselBean>();
    private PullToRefreshListView lv_struct;
    /**
     * Set before a page request and cleared in both load callbacks, so a second getdata call while
     * one is in flight returns at once.
     */
    private boolean isloading = false;
    private boolean firstLoad = true;
    DialogFragment loadDialog = null;
    private View header;
    private EmptyView emptyView;
    private LinearLayout lv_footer;
    private TextView foot_more;
    private View foot_progress;
    /**
     * Next page number to request; starts at 1, is advanced after a response that reports more
     * pages, and is reset to 1 by retry and refresh.
     */
    private int page_cur = 1;


    /**
     * One inflated banner view per carousel slot; the pager maps its huge virtual position onto
     * this list with a modulo.
     */
    private List<View> viewList = new ArrayList<View>();
    private static final long AUTO_DELAY = 2000;// 轮播间隔2s
    private static final int AUTO_MEG = 0x25e;// 轮播消息标识
    private ViewPager pager;
    private PagerAdapter mAdapter;
    private LinearLayout linear;
    private TextView num;
    private RelativeLayout banner;
    private RadioGroup group;
    private final int HOME_AD_RESULT = 1;
    /**
     * Set only when the index response has a non-empty carousel list; the carousel handler does
     * nothing while this is null or has a single entry.
     */
    private List<CarouselBean> carousels;
    /**
     * Notice titles, filled in the same order as the notice list and cycled by mHandler.
     */
    private String[] mAdvertisements;
    /**
     * Counts notice swaps and is taken modulo the title count so it wraps; with 3 titles it shows
     * indices 0, 1, 2, 0, 1 and so on.
     */
    private int mSwitcherCount = 0;
    private MarqueeText mMarqueeText;

    /**
     * 接收消息，切换图片
     */
    Handler handler = new Handler() {
        // Runs on the main thread each AUTO_DELAY; with at least two carousels it moves the pager
        // forward one virtual page, and the pager's adapter turns that page into the next image.
        public void handleMessage(Message msg) {
            if (pager != null && carousels != null && carousels.size() > 1) {// 使handler可以处理任务
                if (pager.getCurrentItem() == Integer.MAX_VALUE) {
                    pager.setCurrentItem(0);// 如果到达最后一个item则跳回0
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);// 切换下一张图片
                }
            }
            // Re-posts even when nothing moved, so the loop keeps ticking and starts advancing as
            // soon as carousels arrive; only removeMessages stops it.
            sendEmptyMessageDelayed(AUTO_MEG, AUTO_DELAY);// 继续循环发消息
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_home, container, false);

        // Must run before both loaders, because their callbacks write to the views and the adapter
        // created here.
        initView(contentView);
        getData();
        // Requests page 1 while page_cur still holds its initial value of 1.
        getdata(1);

        return contentView;
    }

    /**
     * Builds the list with its header and footer and hooks up refresh, retry and end-of-list
     * paging; nothing is loaded here.
     */
    public void initView(View v) {
        lv_struct = (PullToRefreshListView) v.findViewById(R.id.mycar_list);
        emptyView = new EmptyView(getActivity());
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText("当前暂无数据");
        // Hidden from the start; the retry listener attached below routes its button to OnRetry.
        emptyView.setVisibility(View.GONE);
        lv_footer = (LinearLayout) getLayoutInflater(getArguments()).inflate(R.layout.listview_footer, null);
        header = View.inflate(getActivity(), R.layout.home_header, null);

        linear = (LinearLayout) v.findViewById(R.id.line1);
        tv_notice = (TextSwitcher) header.findViewById(R.id.suitcher);
        banner = (RelativeLayout) header.findViewById(R.id.banner);
        num = (TextView) header.findViewById(R.id.num);
        num1 = (TextView) header.findViewById(R.id.num1);
        gridview = (SodukuGridView) header.findViewById(R.id.gridview);


        foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
        // Invisible rather than gone so it keeps its space; it is made visible after the first
        // successful page.
        lv_footer.setVisibility(View.INVISIBLE);
        foot_more.setTextColor(getResources().getColor(R.color.hq_text_deep_grey));
        foot_progress = lv_footer.findViewById(R.id.listview_foot_progress);

        lv_struct.setOnRefreshListener(this);


        lv_struct.getRefreshableView().addFooterView(lv_footer);//添加底部空间
        TextView t = new TextView(getContext());
        // setHeight takes pixels, so the spacer is 15 px high whatever the screen density.
        t.setHeight(15);
        t.setBackgroundResource(R.color.gray);


        // The header goes in before the gray spacer, so the carousel block sits on top and the
        // spacer divides it from the article rows.
        lv_struct.getRefreshableView().addHeaderView(header);
        lv_struct.getRefreshableView().addHeaderView(t);

        adapter = new CustomAdapter();
        lv_struct.setAdapter(adapter);

        emptyView.setOnRetryListener(HomeFragment.this);

        lv_struct.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Skips paging while the list is still empty, so scrolling over the header alone
                // never requests more.
                if (contentList.size() != 0) {
                    // getCount includes the header views and the footer, so this is true only when
                    // the footer row is on screen.
                    boolean scrollEnd = view.getLastVisiblePosition() == view.getCount() - 1;

                    // lvDataState 1 means the last response reported more pages; once it is 3 the
                    // footer no longer triggers requests.
                    if (scrollEnd && lvDataState == 1) {
                        foot_more.setText(R.string.load_more);
                        foot_more.setVisibility(View.VISIBLE);
                        foot_progress.setVisibility(View.VISIBLE);

                        // Sends page_cur, which was already advanced past the page last received;
                        // isloading drops repeated triggers while this request runs.
                        getdata(page_cur);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }


    // 1：还有更多数据；3：已全部加载
    private int lvDataState;
    private TextSwitcher tv_notice;
    private SodukuGridView gridview;
    private TextView num1;

    /**
     * Posts a paged request and merges the response into contentList. The page sent is page_cur;
     * the page argument only decides, on success, whether the old rows are cleared first, so
     * callers wanting a fresh list set page_cur to 1 and pass 1.
     */
    public void getdata(int page) {
        if (isloading) return;

        isloading = true;
        GsonContext<BaseBean<Car_list_Bean1>> gson = new GsonContext<BaseBean<Car_list_Bean1>>(getActivity());


        gson.post("http://portal.example/Apia/ContentList");
        gson.listener(new SimpleLoadListener<BaseBean<Car_list_Bean1>>() {
            @Override
            public void loadComplete(LoadContext<BaseBean<Car_list_Bean1>> context) {
                super.loadComplete(context);
                // Cleared first so that the next scroll, refresh or retry is allowed to send a
                // request.
                isloading = false;


                //下拉刷新数据
                if (context.getResult().getErrcode() == 0) {
                    Car_list_Bean1 data = context.getResult().getData();
                    // Clearing happens only here, after a successful reply, so the old rows stay
                    // visible while a refresh is running.
                    if (page == 1) {
                        contentList.clear();
                    }

                    if (data.getContentList() != null && !data.getContentList().isEmpty()) {
                        List<CarouselBean> rows = data.getContentList();
                        contentList.addAll(rows);
                        // Compares against page_cur, which still holds the page just requested.
                        // With pagecount 3 and page_cur 1 this gives state 1 and page_cur 2; when
                        // page 3 comes back, 3 > 3 fails and paging ends.
                        if (context.getResult().getData().getPage().getPagecount() > page_cur) {
                            lvDataState = 1;
                            foot_more.setText(R.string.load_more);
                            foot_more.setVisibility(View.VISIBLE);
                            page_cur = page_cur + 1;
                        } else {
                            // A count above the page size of 10 means more than one page was
                            // loaded, so the "all loaded" text is shown; with 10 or fewer rows the
                            // footer text is hidden altogether.
                            if (context.getResult().getData().getPage().getCount() > 10) {
                                lvDataState = 3;
                                foot_more.setText(R.string.load_full);
                                foot_more.setVisibility(View.VISIBLE);
                                foot_progress.setVisibility(View.GONE);
                            } else {
                                lvDataState = 3;
                                foot_more.setVisibility(View.GONE);
                                foot_progress.setVisibility(View.GONE);
                            }

                        }

                    } else {
                        // An empty page ends paging and hides both the footer text and the
                        // progress view.
                        lvDataState = 3;
                        foot_more.setText(R.string.load_full);
                        foot_more.setVisibility(View.GONE);
                        foot_progress.setVisibility(View.GONE);
                    }
                    // Runs after every successful reply, including the first, which is what turns
                    // the footer from INVISIBLE to VISIBLE.
                    lv_footer.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    // On a nonzero errcode the server message is shown, while contentList,
                    // page_cur and lvDataState stay as they were.
                    UIHelper.showMsg(getActivity(), context.getResult().getErrmsg());

                    foot_more.setVisibility(View.GONE);
                }
                // Reached for every reply with a result, whatever its errcode, so the
                // pull-to-refresh spinner closes.
                lv_struct.onRefreshComplete();
            }

            @Override
            public void loadFail(LoadContext<BaseBean<Car_list_Bean1>> context) {
                super.loadFail(context);
                // A failure leaves page_cur and lvDataState unchanged, so the next footer scroll
                // asks for the same page again.
                isloading = false;
                lv_struct.onRefreshComplete();

                foot_more.setVisibility(View.GONE);
            }
        })
                .parser(new BaseBeanParser<BaseBean<Car_list_Bean1>>(new TypeToken<BaseBean<Car_list_Bean1>>() {
                }));
        // The page value is read from page_cur at this point, not from the method argument.
        gson.param("page", page_cur + "");
        // Page size is fixed at 10, which the count > 10 test in the callback relies on.
        gson.param("pagesize", "10");


        gson.load();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Map<String, String> mMap;

    @Override
    public void onResume() {
        super.onResume();

        // Reads a cached settings map on each resume, so a changed color takes effect without
        // recreating the view.
        mMap = (Map<String, String>) AppContext.getObject(getActivity(), "setting");
        if (mMap != null && mMap.size() != 0) {
            String color = mMap.get("color");
            // Color.parseColor takes a string such as "#RRGGBB" from the map's "color" entry.
            linear.setBackgroundColor(Color.parseColor(color));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图销毁时停止轮播图和公告的循环消息
        handler.removeMessages(AUTO_MEG);
        mHandler.removeMessages(HOME_AD_RESULT);
    }

    private AnimationDrawable animationDrawable;


    @Override
    public void OnRetry() {
        // page_cur is reset before the call because getdata sends page_cur, not its argument.
        page_cur = 1;
        getdata(1);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Same reset as retry, so a pull-down always reloads from page 1 and then replaces the
        // rows.
        page_cur = 1;
        getdata(1);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Loads the header content in one GET: carousel images, notice titles, menu items and a
     * promise count. It runs once per view creation; refresh and retry do not repeat it.
     */
    public void getData() {
        GsonContext<BaseBean<Car_list_Bean1>> gson = new GsonContext<BaseBean<Car_list_Bean1>>(getActivity());

        gson.get("http://portal.example/Apia/IndexData");
        gson.listener(new SimpleLoadListener<BaseBean<Car_list_Bean1>>() {
            @Override
            public void loadComplete(LoadContext<BaseBean<Car_list_Bean1>> context) {
                super.loadComplete(context);
                //下拉刷新数据
                if (context.getResult().getErrcode() == 0) {
                    List<CarouselBean> list = context.getResult().getData().getCarouselList();
                    List<CarouselBean> notice = context.getResult().getData().getNoticeList();
                    List<CarouselBean> menuList = context.getResult().getData().getMenuList();
                    // An empty menu list leaves the grid without an adapter.
                    if (menuList.size() != 0) {
                        gridview.setAdapter(new CustomGridview(menuList));
                    }
                    // A null or empty list hides the whole banner area; otherwise the list is
                    // stored for the carousel handler's size check before the pager is built.
                    if (list == null || list.isEmpty()) {
                        banner.setVisibility(View.GONE);
                    } else {
                        carousels = list;
                        initViewPager(list, LayoutInflater.from(getActivity()));
                        banner.setVisibility(View.VISIBLE);
                    }
                    num.setText(context.getResult().getData().getPromiseCount() + "");
                    num1.setText("人承诺");
                    // Each notice slot is a centered, single-line, end-ellipsized TextView; the
                    // switcher calls this factory for both of its child views.
                    tv_notice.setFactory(new ViewSwitcher.ViewFactory() {
                        @Override
                        public View makeView() {
                            final TextView tv = new TextView(getActivity());
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.CENTER;
                            tv.setSingleLine();
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                            tv.setLayoutParams(lp);
                            tv.setGravity(Gravity.CENTER);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp8));
                            tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Finds notices by comparing titles with the shown text, so a
                                    // click opens the URL of every notice sharing that title, and
                                    // does nothing for one with an empty URL.
                                    for (int i = 0; i < notice.size(); i++) {
                                        if (notice.get(i).getTitle().equals(tv.getText().toString())) {
                                            if (!TextUtils.isEmpty(notice.get(i).getUrl())) {
                                                WebActivity.startWebViewWithWhiteHeader(getActivity(), "", notice.get(i).getUrl());
                                            }
                                        }
                                    }

                                }
                            });
                            return tv;
                        }
                    });
                    // The titles array mirrors the notice list so mHandler can index it by
                    // position.
                    mAdvertisements = new String[notice.size()];
                    for (int i = 0; i < notice.size(); i++) {
                        mAdvertisements[i] = notice.get(i).getTitle();
                    }
                    tv_notice.setInAnimation(getActivity(), R.anim.slide_in_from_bottom);
                    tv_notice.setOutAnimation(getActivity(), R.anim.slide_out_to_top);
                    // 没有公告时不启动轮播
                    if (mAdvertisements.length > 0) {
                        // Shows the first title at once; mHandler then re-posts itself every 3
                        // seconds.
                        mHandler.sendEmptyMessage(HOME_AD_RESULT);
                    }

                }
            }
        })
                .parser(new BaseBeanParser<BaseBean<Car_list_Bean1>>(new TypeToken<BaseBean<Car_list_Bean1>>() {

                })).load();
    }


    /**
     * Rebuilds the carousel from scratch: it inflates a fresh pager layout, fills viewList and the
     * dot group, installs an adapter with a virtually endless count, swaps the layout into the
     * banner and restarts the timer.
     */
    private void initViewPager(List<CarouselBean> carousels, LayoutInflater inflater) {
        // Cleared first because createItem only appends.
        viewList.clear();
        LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.index_header_layout, null);
        group = (RadioGroup) headerView.findViewById(R.id.guide_activity_radiogroup);
        // A single image gets no visible dot row, and the adapter count of 1 keeps the pager from
        // swiping.
        if (carousels.size() == 1) {
            group.setVisibility(View.GONE);
        } else {
            group.setVisibility(View.VISIBLE);
        }

        // 如果只有一张图片，就不创建点了


        /**
         * 创建n个item布局添加到viewPager
         */
        if (carousels.size() > 1) {
            for (CarouselBean bannerItem : carousels) {
                createItem(bannerItem);
                // 创建n个点
                createDot(bannerItem);
            }
        }

        for (CarouselBean bannerItem : carousels) {
            createItem(bannerItem);
        }

        // The pager comes from the newly inflated layout, so the carousel handler always drives
        // the latest pager.
        pager = (ViewPager) headerView.findViewById(R.id.viewpager);
        mAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Removes the view that instantiateItem placed for the same position, using the same
            // modulo.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(viewList.get(position
                        % viewList.size()));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                // Positions run far past the list, so position modulo size picks the view; with 4
                // views, position 402 maps to view 2.
                View view = viewList.get(position % viewList.size());

                // With a short list the same view object can be asked for by two nearby positions,
                // so it is detached from its old parent before being added again.
                if (view.getParent() != null) {
                    ((ViewPager) view.getParent()).removeView(view);
                }
                ((ViewPager) container).addView(view);

                return view;
            }

            @Override
            public int getCount() {
                return viewList.size() == 1 ? 1 : Integer.MAX_VALUE;// 当viewPager中的view只有一个时item设为1，这样则不能滑动，否则设为无数大
            }
        };
        pager.setAdapter(mAdapter);
        // Keeps the dots in step with the pager and pauses auto-advance while the user drags.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Checks the dot at position modulo the dot count; the RadioGroup then unchecks the
            // others.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) group.getChildAt(position
                        % group.getChildCount())).setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A nonzero offset means the page is between positions, so pending advances are
                // dropped until the scroll settles.
                if (positionOffset == 0 || positionOffsetPixels == 0) {
                } else {// activity 为了使滑动时不让轮播图自动轮播。
                    // 停止滚动时删除消息，手动滚动时也删除消息
                    handler.removeMessages(AUTO_MEG);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When scrolling settles, the timer restarts with a full AUTO_DELAY instead of
                // firing immediately.
                if (state != ViewPager.SCROLL_STATE_IDLE) {// 当手动滚动时，删除handler的消息。手动停止滚动时向handler发消息，让轮播图开始自动轮播
                } else {
                    handler.removeMessages(AUTO_MEG);
                    handler.sendEmptyMessageDelayed(AUTO_MEG, AUTO_DELAY);
                }
            }
        });
        if (viewList.size() > 1) {
            // A multiple of the view count maps to view 0, so the carousel opens on the first
            // image with about a hundred rounds of room to swipe left; 3 views give position 300,
            // and 300 % 3 = 0.
            pager.setCurrentItem(viewList.size() * 100);// 使轮播图从中间开始，也是为了使viewPager能够从第一个item向左滑动
        }

        // Swaps the pager's scroller so page changes animate over a fixed second.
        initViewPagerScroll();

        // Removing old children leaves only one pager in the banner after a repeated call. The
        // banner height keeps a 720:356 ratio to the device width; 1080 px wide gives 1080 * 356 /
        // 720 = 534 px.
        banner.removeAllViews();
        // 添加轮播图
        banner.addView(headerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppContext.deviceWidth * 356 / 720));

        // Pending ticks are removed so only one AUTO_MEG loop runs; without this each rebuild
        // would add another loop and the carousel would advance faster.
        handler.removeMessages(AUTO_MEG);

        // 轮播图再次计时，从首次发消息开始计时
        handler.sendEmptyMessageDelayed(AUTO_MEG, AUTO_DELAY);
    }

    /**
     * Adds one non-clickable dot sized by dp15 to the group; its checked state is set only from
     * onPageSelected.
     */
    private void createDot(CarouselBean bannerItem) {
        RadioButton dotButton = new RadioButton(getActivity());
        dotButton.setLayoutParams(new LinearLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.dp15), getResources()
                .getDimensionPixelSize(R.dimen.dp15)));
        dotButton.setClickable(false);
        dotButton.setButtonDrawable(R.drawable.shape_circle_grey);
        group.addView(dotButton);
    }

    /**
     * Builds one banner page with a background at full device width and banner height, a square
     * left icon of that height, the title and an async image load; a click opens the item's URL
     * with its title.
     */
    private void createItem(CarouselBean bannerItem) {
        int height = (AppContext.deviceWidth * 356) / 720;

        ViewHolder hold = new ViewHolder();
        String backgroundPath = bannerItem.getImgUrl();
        final String url = bannerItem.getURL();
        final String title = bannerItem.getTitle();

        View view = getActivity().getLayoutInflater().inflate(
                R.layout.index_banner_item, null);
        hold.background = (ImageView) view.findViewById(R.id.background);
        hold.left_icon = (ImageView) view.findViewById(R.id.left_icon);
        hold.top_tips = (TextView) view.findViewById(R.id.top_tips);
        hold.bottom_tips = (TextView) view.findViewById(R.id.bottom_tips);
        hold.tips_content = view.findViewById(R.id.tips_content);

        // The layout params come from the inflated XML and are resized in place before being set
        // back.
        ViewGroup.LayoutParams param = hold.background.getLayoutParams();
        param.height = height;
        param.width = AppContext.deviceWidth;
        hold.background.setLayoutParams(param);

        param = hold.left_icon.getLayoutParams();
        param.height = height;
        param.width = height;
        hold.left_icon.setLayoutParams(param);

        if (!TextUtils.isEmpty(bannerItem.getTitle())) {
            hold.bottom_tips.setText(bannerItem.getTitle());
        }
        // An empty image path leaves the background as the layout defines it.
        if (!TextUtils.isEmpty(backgroundPath)) {
            new BitmapContext().get(backgroundPath)
                    .imageView(hold.background).load();
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWebViewWithWhiteHeader(getActivity(), title, url);
            }
        });
        view.setTag(hold);
        viewList.add(view);
    }

    /**
     * Holds a banner item's views; inside CustomAdapter this name is shadowed by that adapter's
     * own ViewHolder.
     */
    private class ViewHolder {
        ImageView background;
        ImageView left_icon;
        TextView top_tips;
        TextView bottom_tips;
        View tips_content;
    }

    /**
     * Replaces ViewPager's private mScroller by reflection so every scroll, by user or timer, uses
     * ViewPagerScroller's duration; if the field can't be found or set, the exception is dropped
     * and the default scroller stays.
     */
    private void initViewPagerScroll() {
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            ViewPagerScroller mScroller = new ViewPagerScroller(
                    pager.getContext());
            mField.set(pager, mScroller);
        } catch (NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException e) {
        }
    }

    /**
     * Both startScroll overloads route to the five-argument super call with mScrollDuration.
     */
    private class ViewPagerScroller extends Scroller {
        /**
         * Milliseconds, as Scroller.startScroll expects.
         */
        private int mScrollDuration = 1 * 1000;// 滑动速度

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }
    }

    /**
     * Adapter for the article rows; it reads contentList live, so notifyDataSetChanged after each
     * merge is all it needs.
     */
    class CustomAdapter extends BaseAdapter {

        /**
         * Row positions here exclude the ListView header views, so i indexes contentList directly.
         */
        @Override
        public int getCount() {
            return contentList.size();
        }

        @Override
        public Object getItem(int i) {
            return contentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // Rows are recycled; a new view and holder are made only when there is none to reuse.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.list_item, null);
                viewHolder.biaoti = (TextView) view.findViewById(R.id.biaoti);
                viewHolder.shijian = (TextView) view.findViewById(R.id.shijian);
                viewHolder.tupiao = (ImageView) view.findViewById(R.id.bupiao);


                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final CarouselBean carouselBean = contentList.get(i);
            viewHolder.biaoti.setText(carouselBean.getTitle());
            viewHolder.shijian.setText(carouselBean.getModifyTime());
            // A null image clears the drawable so a recycled row does not keep the previous row's
            // picture.
            if (carouselBean.getSourceImg() != null) {
                new BitmapContext().get(carouselBean.getSourceImg())
                        .imageView(viewHolder.tupiao).load();
            } else {
                viewHolder.tupiao.setImageDrawable(null);
            }

            // The listener is replaced on every bind so it points at the bean now shown; the
            // detail page is addressed by the bean's ID.
            view.setOnClickListener(new OnClickListener() {
                @Override

                public void onClick(View view) {
                    WebActivity.startWebViewWithWhiteHeader(getActivity(), "", "http://portal.example/Wap/Details?Id=" + carouselBean.getID());
                }


            });


            return view;
        }

        class ViewHolder {
            TextView biaoti, shijian;
            ImageView tupiao;

        }


    }

    /**
     * Adapter for the menu grid, bound to the list it was built with; each index response builds a
     * new one.
     */
    class CustomGridview extends BaseAdapter {
        List<CarouselBean> menuList;

        public CustomGridview(List<CarouselBean> menuList) {
            this.menuList = menuList;
        }

        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Object getItem(int i) {
            return menuList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.gridview_item, null);
                viewHolder.background = (ImageView) view.findViewById(R.id.image8);
                viewHolder.bottom_tips = (TextView) view.findViewById(R.id.text8);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final CarouselBean carouselBean = menuList.get(i);
            viewHolder.bottom_tips.setText(carouselBean.getMenuName());

            // Every bind starts a new image load into the possibly recycled ImageView.
            new BitmapContext().get(carouselBean.getImgUrl())
                    .imageView(viewHolder.background).load();
            view.setOnClickListener(new OnClickListener() {
                @Override

                public void onClick(View view) {
                    WebActivity.startWebViewWithWhiteHeader(getActivity(), "", carouselBean.getURL());
                }


            });
            return view;
        }
    }

    /**
     * A second timer dedicated to the notice switcher, so it keeps its own 3-second pace and can
     * be stopped apart from the carousel.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case HOME_AD_RESULT: {
                    // TextSwitcher.setText plays the in and out animations set earlier, sliding
                    // the new title up from the bottom.
                    tv_notice
                            .setText(mAdvertisements[mSwitcherCount % mAdvertisements.length]);
                    mSwitcherCount++;
                    // Re-posted only from here, so the loop runs from the first message until
                    // onDestroyView removes it.
                    mHandler.sendEmptyMessageDelayed(HOME_AD_RESULT, 3000);
                }
            }
        }
    };
}
