/*
 * Shows a growth-record screen: a header with the user's total growth value, a tree image and a
 * sign-in button, then a list of growth records loaded from the server ten per request.
 * onCreateView builds the views and requests the first page. onResume, pull-to-refresh and retry
 * each reset page_cur to 1 and reload, while scrolling to the footer asks for the next page when
 * lvDataState is 1. getdata is the one list loader, and it shares isloading, page_cur, lvDataState
 * and growList with the scroll listener and CustomAdapter. onResume also fetches the growth value
 * and sign state, and a successful sign-in calls onResume to refresh both.
 */
package com.app.partybuilding.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.partybuilding.R;
import com.app.partybuilding.activity.LoginActivity;
import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.bean.BaseBean;
import com.app.partybuilding.bean.Car_list_Bean1;
import com.app.partybuilding.bean.CarouselBean;
import com.app.partybuilding.bean.ZhibuBean;
import com.app.partybuilding.common.UIHelper;
import com.app.partybuilding.loadListener.SimpleLoadListener;
import com.app.partybuilding.loader.context.BitmapContext;
import com.app.partybuilding.loader.context.GsonContext;
import com.app.partybuilding.loader.context.LoadContext;
import com.app.partybuilding.parser.BaseBeanParser;
import com.app.partybuilding.utils.DeviceUtils;
import com.app.partybuilding.utils.TitleBar;
import com.app.partybuilding.widget.EmptyView;
import com.app.partybuilding.widget.pulltorefresh.library.PullToRefreshBase;
import com.app.partybuilding.widget.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//党建->成长记录
public class ChengzhangFragment extends Fragment implements EmptyView.OnRetryListener, PullToRefreshBase.OnRefreshListener{
    private PullToRefreshListView lv_struct;
    private EmptyView emptyView;
    private CustomAdapter adapter;
    private View header;
    private TextView num;
    /**
     * 1 means the server reported more pages, so a bottom scroll may load the next one; 3 means
     * paging has ended. It starts at 0, so no scroll load happens before the first successful
     * response.
     */
    private int lvDataState;
    private TextView foot_more;
    private View foot_progress;
    private LinearLayout lv_footer;
    private TextView num1;
    /**
     * Backing data for CustomAdapter. It is cleared only when a page-1 response arrives, so the
     * old rows stay visible while a refresh is running.
     */
    private List<CarouselBean> growList = new ArrayList<>();
    /**
     * Set by getdata before a request and cleared in both loadComplete and loadFail. While it is
     * true, further getdata calls are dropped, not queued.
     */
    private boolean isloading = false;
    private boolean firstLoad = true;
    DialogFragment loadDialog = null;
    /**
     * Number of the next page to request. getdata sends this value, not its page argument, and it
     * only advances after a successful page that reports more pages.
     */
    private int page_cur = 1;
    private Button mButton;
    private LinearLayout mLinearLayout;
    private Map<String, String> mMap;
    private TitleBar mTitleBar;
    private TextView chengzhangzhi;
    private TextView qiandao;
    private ImageView mImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_chengzhang, container, false);
        initView(view);
        getdata(1);

        return view;
    }

    public void initView(View view){
        mLinearLayout= (LinearLayout) view.findViewById(R.id.linear_denglu);
        mButton= (Button) view.findViewById(R.id.lijidenglu);
        mTitleBar= (TitleBar) view.findViewById(R.id.chengzhang_tit);
        lv_struct=(PullToRefreshListView) view.findViewById(R.id.mycar_list);
        emptyView=new EmptyView(getActivity());
        ((TextView)emptyView.findViewById(R.id.empty_text)).setText("当前暂无数据");
        emptyView.setVisibility(View.GONE);
        lv_footer=(LinearLayout)getLayoutInflater(getArguments()).inflate(R.layout.listview_footer,null);
        header=View.inflate(getActivity(),R.layout.home_header,null);
        final View qiandaoview=View.inflate(getActivity(),R.layout.qiandao_header,null);
         chengzhangzhi = (TextView) qiandaoview.findViewById(R.id.chengzhangzhi);
        qiandao = (TextView) qiandaoview.findViewById(R.id.qiandao);
        mImageView = (ImageView) qiandaoview.findViewById(R.id.chengzhang_imag);
       qiandaoview.findViewById(R.id.changzhangguize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View contentView= LayoutInflater.from(getActivity()).inflate(R.layout.popwin,null);
                // The popup is sized below to four fifths of the window width, dividing first: a
                // 1080-pixel window gives 1080/5*4 = 864, and 1083 also gives 864 because integer
                // division drops the remainder.
                final PopupWindow popupWindow=new PopupWindow(contentView);
                contentView.findViewById(R.id.zhidaol).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });


                //设置popwindow的宽度
                popupWindow.setWidth(DeviceUtils.getWindowWidth(getActivity())/5*4);

                //设置popwindow中的高度
                popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                // Focus plus a background drawable lets the back key close the popup; outside
                // touches are turned off below, so the zhidaol button and the back key are the
                // ways to close it.
                popupWindow.setFocusable(true);
                Drawable bg=getActivity().getResources().getDrawable(R.drawable.custom_but11);
                popupWindow.setBackgroundDrawable(bg);

                //弹出时调暗背景
                final WindowManager.LayoutParams wlBackground =getActivity().getWindow().getAttributes();
                wlBackground.alpha = 0.5f;//0.0-1.0
                getActivity().getWindow().setAttributes(wlBackground);

                //popwindow隐藏监听
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
                    @Override
                    public void onDismiss() {
                        // This is the same LayoutParams object that was dimmed to 0.5 above, so
                        // setting alpha back to 1.0 restores full brightness however the popup is
                        // closed.
                        wlBackground.alpha = 1.0f;
                        getActivity().getWindow().setAttributes(wlBackground);
                    }
                });
                popupWindow.setOutsideTouchable(false);
                //设置popwindow的展开位置
                popupWindow.showAtLocation(contentView, Gravity.CENTER, 0,0);


            }
        });
        qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the sign-in request with no parameters and parses it as a plain BaseBean;
                // both outcomes show the server's errmsg to the user.
                new GsonContext<BaseBean>(getActivity())
                        .post("http://app.example/Apia/Sign")
                        .listener(new SimpleLoadListener<BaseBean>() {
                    @Override
                    public void loadComplete(LoadContext<BaseBean> loadContext) {
                        super.loadComplete(loadContext);

                        if(loadContext.getResult().getErrcode()==0){

                            UIHelper.showMsg(getActivity(), loadContext.getResult().getErrmsg());

                            // Calling onResume directly reruns its requests, so the list, the
                            // growth value and the sign button state are refetched and the button
                            // switches to 已签到 once the server reports that signing is no longer
                            // allowed.
                            onResume();

                        }else {
                            UIHelper.showMsg(getActivity(), loadContext.getResult().getErrmsg());
                        }


                    }

                }).parser(new BaseBeanParser<BaseBean>(new TypeToken<BaseBean>() {
                }))
                .load();
            }
        });
        num=(TextView)header.findViewById(R.id.num);
        num1=(TextView)header.findViewById(R.id.num1);
        foot_more=(TextView)lv_footer.findViewById(R.id.listview_foot_more);
        // The footer stays invisible until the first successful list response, so an empty screen
        // shows no load-more text.
        lv_footer.setVisibility(View.INVISIBLE);
        foot_more.setTextColor(getResources().getColor(R.color.hq_text_deep_grey));
        foot_progress=lv_footer.findViewById(R.id.listview_foot_progress);

        lv_struct.setOnRefreshListener(this);
        final TextView text = new TextView(getActivity());
        text.setText("成长记录");
        text.setHeight(60);
        text.setTextColor(getResources().getColor(R.color.hq_text_light_grey));
        text.setPadding(20,0,0,0);
        text.setBackgroundColor(getResources().getColor(R.color.gray));
       // ListView places headers in the order they are added, so the sign-in header sits above the
       // text label, and the footer holds the load-more text and progress view.
       lv_struct.getRefreshableView().addFooterView(lv_footer);
        lv_struct.getRefreshableView().addHeaderView(qiandaoview);
        lv_struct.getRefreshableView().addHeaderView(text);
        adapter=new CustomAdapter();
        lv_struct.setAdapter(adapter);
        emptyView.setOnRetryListener(this);
        // A next-page load starts only when the scroll state changes while the last row is
        // visible. view.getCount includes both headers and the footer, so count-1 is the footer:
        // 10 records give a count of 13 and a footer at position 12.
        lv_struct.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断当前状态
                if (growList.size() != 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // While a load is running, lvDataState may still be 1 from the previous page,
                    // but getdata drops the call because isloading is set.
                    if (lvDataState == 1) {//当滚到底并且listview开始状态是1的时候,才接着加载

                        foot_more.setText(R.string.load_more);
                        foot_more.setVisibility(View.VISIBLE);
                        foot_progress.setVisibility(View.VISIBLE);
                        // page_cur already points at the next page, and the argument is not 1, so
                        // the existing rows are kept and the new ones are appended.
                        getdata(page_cur);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login prompt is hidden again by onResume once AppContext reports a login.
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A saved settings map, when present and non-empty, tints the title bar with its color
        // entry, a string in a form Color.parseColor accepts such as #RRGGBB.
        mMap = (Map<String, String>) AppContext.getObject(getActivity(), "setting");
        if (mMap!=null&&mMap.size()!=0){
            String color=mMap.get("color");
            mTitleBar.setBackgroundColor(Color.parseColor(color));
        }
        // Loads from page 1 again, so a return to the fragment or a sign-in shows each record once,
        // the newest on top. The isloading guard drops it if onCreateView's load is still running.
        page_cur=1;
        getdata(1);
        // Fetched separately from the list; a non-zero errcode leaves the header as it was.
        new GsonContext<BaseBean<ZhibuBean>>(getActivity())
                .post("http://app.example/Apia/getGrowValue").listener(new SimpleLoadListener<BaseBean<ZhibuBean>>() {
            @Override
            public void loadComplete(LoadContext<BaseBean<ZhibuBean>> loadContext) {
                super.loadComplete(loadContext);
                if(loadContext.getResult().getErrcode()==0){
                    final ZhibuBean zhibuBean=loadContext.getResult().getData();
                    new BitmapContext().get(zhibuBean.getTree())
                            .imageView(mImageView)
                            .load();
                    // isCanSign false means the user has already signed, so the button is disabled
                    // to block a second request; true re-enables it, since the same button is
                    // reused across resumes.
                    if (!zhibuBean.isCanSign()){
                        qiandao.setText("已签到");
                        qiandao.setEnabled(false);
                    }else {
                        qiandao.setText("签到");
                        qiandao.setEnabled(true);
                    }
                    chengzhangzhi.setText("总成长值："+zhibuBean.getGrow());

                }
            }
        }).parser(new BaseBeanParser<BaseBean<ZhibuBean>>(new TypeToken<BaseBean<ZhibuBean>>() {
        })).load();
        // Checked on every resume, so returning from LoginActivity hides the login prompt.
        if (AppContext.getInstance().isLogin()) {
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mLinearLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void OnRetry() {
        // Both values must be 1: getdata decides whether to clear growList from its argument but
        // requests page_cur, so only the pair replaces the list with the first page.
        page_cur=1;
        getdata(1);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Same reset as OnRetry, so a pull replaces the list with the first page instead of
        // appending to it.
        page_cur=1;
        getdata(1);
    }

    /**
     * Requests one page of records with pagesize 10. The page argument only decides whether
     * growList is cleared on success, when it is 1; the page number sent is page_cur.
     */
    public void getdata(final int page){
        if(!isloading) {
            isloading=true;
            GsonContext<BaseBean<Car_list_Bean1>> gson = new GsonContext<BaseBean<Car_list_Bean1>>(getActivity())
                    .post("http://app.example/Apia/getGrow").listener(new SimpleLoadListener<BaseBean<Car_list_Bean1>>(){
                        @Override
                        public void loadComplete(LoadContext<BaseBean<Car_list_Bean1>> loadContext) {
                            super.loadComplete(loadContext);
                            isloading = false;
                            // Any errcode other than 0 shows errmsg and hides the footer text, but
                            // leaves lvDataState and page_cur unchanged, so if the state was 1 the
                            // next bottom scroll asks for the same page again.
                            if (loadContext.getResult().getErrcode()==0) {

                                Car_list_Bean1 data = loadContext.getResult().getData();
                                if (page == 1) growList.clear();
                                // A missing or empty list ends paging: lvDataState becomes 3 and
                                // neither footer text nor progress is shown.
                                if (data.getGrowList() == null || data.getGrowList().isEmpty()) {
                                    lvDataState = 3;
                                    foot_more.setText(R.string.load_full);
                                    foot_more.setVisibility(View.GONE);
                                    foot_progress.setVisibility(View.GONE);
                                } else {
                                    List<CarouselBean> templist =data.getGrowList();
                                    growList.addAll(templist);
                                    // Example with pagecount 3: after page 1, 3 > 1 so page_cur
                                    // becomes 2 with state 1; after page 2 it becomes 3; after
                                    // page 3, 3 > 3 fails and paging ends.
                                    if (loadContext.getResult().getData().getPage().getPagecount() > page_cur) {
                                        lvDataState = 1;//重置listview状态
                                        foot_more.setText(R.string.load_more);
                                        foot_more.setVisibility(View.VISIBLE);
                                        page_cur++;
                                    } else {
                                        // count is the total number of records. Above 10 there was
                                        // more than one page of ten, so the loaded-all text is
                                        // shown; with 10 or fewer everything fit on one page and
                                        // the footer text is hidden. For example, 25 shows it and
                                        // 8 hides it.
                                        if (loadContext.getResult().getData().getPage().getCount() > 10) {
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

                                }
                                // The footer layout becomes visible on each successful response,
                                // even though its text and progress children may have been hidden
                                // above.
                                lv_footer.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                UIHelper.showMsg(getActivity(),loadContext.getResult().getErrmsg());
                                foot_more.setVisibility(View.GONE);
                            }
                            // Runs after both a success and a server error, so the pull-to-refresh
                            // indicator always stops.
                            lv_struct.onRefreshComplete();
                        }

                        @Override
                        public void loadFail(LoadContext<BaseBean<Car_list_Bean1>> loadContext) {
                            super.loadFail(loadContext);
                            // A failed request clears isloading and ends the refresh just as an
                            // error response does, keeping page_cur so the same page can be
                            // retried.
                            isloading = false;
                            lv_struct.onRefreshComplete();
                            foot_more.setVisibility(View.GONE);
                        }

                    }).parser(new BaseBeanParser<BaseBean<Car_list_Bean1>>(new TypeToken<BaseBean<Car_list_Bean1>>() {
                    }));
            // page_cur is sent here, not page, and pagesize 10 matches the count > 10 check in
            // loadComplete.
            gson.param("page",""+page_cur);
            gson.param("pagesize","10");
            gson.load();
        }


    }


    /**
     * The adapter reads growList directly. Any change to that list must be followed by
     * notifyDataSetChanged on the main thread.
     */
    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return growList.size();
        }

        @Override
        public Object getItem(int i) {
            return growList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id, so ids shift whenever growList is cleared and
            // refilled.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A row is inflated, and its TextViews cached in a ViewHolder tag, only when no
            // recycled view is passed in; otherwise the cached holder is reused and only the texts
            // and background are reset.
            if (view == null) {
                viewHolder=new ViewHolder();
                view= View.inflate(getActivity(),R.layout.chengzhang_item,null);
                viewHolder.biaoti=(TextView) view.findViewById(R.id.text1);
                viewHolder.shijian=(TextView) view.findViewById(R.id.text3);
                viewHolder.fenshu=(TextView) view.findViewById(R.id.text2);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            CarouselBean mCarouselbean =growList.get(i);
            viewHolder.biaoti.setText(mCarouselbean.getInfo());
            viewHolder.shijian.setText(mCarouselbean.getCreateTime());
            viewHolder.fenshu.setText(mCarouselbean.getNum()+"成长值");
            // ListView hands the adapter positions counted from the first record, not from the
            // headers, so rows alternate backgroud2 and white, starting with backgroud2 for the
            // first record.
            if(i % 2 == 0){
                view.setBackgroundColor(getResources().getColor(R.color.backgroud2));
            }else{

                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return view;
        }
        class ViewHolder{
            ImageView tupiao;
            TextView biaoti;
            TextView shijian;
            TextView fenshu;
        }
    }
}
