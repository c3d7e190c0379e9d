/*
 * Shows the user's points and a paged grid of redeemable wares, plus a login prompt and a link to
 * the redemption record. getdata posts the current pager value, appends the returned wares to
 * waresList and either advances pager or marks loading finished in lvDataState. Scrolling to the
 * last cell starts the next getdata while lvDataState is 1. The grid's load-more callback runs
 * CountryAsyncTask, which hands the part of waresList the adapter lacks to onFinishLoading.
 * onResume refreshes the title colour, the points text and the login prompt each time the fragment
 * resumes.
 */
package com.app.partybuilding.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.partybuilding.R;
import com.app.partybuilding.activity.LoginActivity;
import com.app.partybuilding.activity.WebActivity;
import com.app.partybuilding.adapter.MyPagingAdaper;
import com.app.partybuilding.adapter.PagingGridView;
import com.app.partybuilding.adapter.SafeAsyncTask;
import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.bean.BaseBean;
import com.app.partybuilding.bean.Car_list_Bean1;
import com.app.partybuilding.bean.CarouselBean;
import com.app.partybuilding.bean.ZhibuBean;
import com.app.partybuilding.common.UIHelper;
import com.app.partybuilding.loadListener.SimpleLoadListener;
import com.app.partybuilding.loader.context.GsonContext;
import com.app.partybuilding.loader.context.LoadContext;
import com.app.partybuilding.parser.BaseBeanParser;
import com.app.partybuilding.utils.TitleBar;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JifenFragment extends Fragment{

	private PagingGridView gridView;
	private TextView fenshu;
	private MyPagingAdaper adapter;
	private ProgressDialog loadingDialog;
	/**
	 * Next page number to request. It starts at 1 and goes up by one after each successful load
	 * that reports more pages.
	 */
	private int pager = 1;
	/**
	 * Holds every ware received so far, in load order. A first-page load clears it and later pages
	 * append. The adapter is fed from its tail by CountryAsyncTask.
	 */
	private List<CarouselBean> waresList = new ArrayList<CarouselBean>();
	private LinearLayout mLinearLayout;
	private Button mButton;
	private TitleBar mTitleBar;
	private Map<String, String> mMap;
	// 1: more pages to load, 3: loading finished
	private int lvDataState;
	/**
	 * True while a getdata request is in flight. It is set before the request and cleared in both
	 * loadComplete and loadFail, so a failed load does not block later ones.
	 */
	private boolean isloading = false;
	private List<String> firstList, secondList, thirdList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jifen, container,false);
		mTitleBar = (TitleBar) view.findViewById(R.id.jifen_tit);

		mLinearLayout = (LinearLayout) view.findViewById(R.id.linear_denglu);
		mButton = (Button) view.findViewById(R.id.lijidenglu);
		fenshu = (TextView) view.findViewById(R.id.fenshu);
		// 查看商品列表
		gridView = (PagingGridView) view.findViewById(R.id.paging_grid_view);
		adapter = new MyPagingAdaper();
		// The first page is requested before the grid and its listeners are set up, and its result
		// reaches waresList only when loadComplete runs later.
		getdata(1);
		// 创建加载动画
		createProgressDialog();
		gridView.setAdapter(adapter);
		gridView.setHasMoreItems(true);

		gridView.setPagingableListener(new PagingGridView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// Runs the task while pages remain or while waresList holds items the adapter has
				// not shown. For example, with 20 wares loaded and 10 shown, the task adds wares
				// 10 to 19. Otherwise the grid is told loading is done, with nothing new.
				if (lvDataState != 3 || adapter.getCount() < waresList.size()) {
					new CountryAsyncTask(false).execute();
				} else {
					gridView.onFinishLoading(false, null);
				}
			}

			@Override
			public void scroll(AbsListView view) {

				if (waresList.size() != 0) {
					// True only when the last visible cell is the final one. An empty waresList
					// skips this check, so no request starts before the first page arrives.
					boolean loadMore = view.getLastVisiblePosition() == view
							.getCount() - 1;
					if (loadMore) { // 是否滚动到最底部
						// Only state 1 loads again, so once the last page sets state 3, scrolling
						// stops sending requests.
						if(lvDataState == 1){
							getdata(pager);
						}
					}
				}
			}
		});
		// 兑换记录
		view.findViewById(R.id.duihuanjilu).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.startWebViewWithWhiteHeader(getActivity(), "",
						"http://partybuilding.example/Wap/myWares");
			}
		});
		// 立即登录
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		});
		return view;
	}

	/**
	 * Sends pager, not the page argument, as the request's page parameter. The page argument only
	 * decides whether waresList is cleared first, so page 1 replaces the list.
	 */
	public void getdata(final int page) {
		// A second call made while a request is pending is dropped, not queued.
		if (isloading) return;
		isloading = true;
		GsonContext<BaseBean<Car_list_Bean1>> gson = new GsonContext<BaseBean<Car_list_Bean1>>(
				getActivity())
				.post("http://partybuilding.example/Apia/Wares")
				.listener(
						new SimpleLoadListener<BaseBean<Car_list_Bean1>>() {
							@Override
							public void loadComplete(
									LoadContext<BaseBean<Car_list_Bean1>> context) {
								super.loadComplete(context);
								isloading = false;
								if (context.getResult().getErrcode() == 0) {
									Car_list_Bean1 data = context.getResult().getData();
									if (page == 1) {
										waresList.clear();
									}
									if (data.getWares() != null
											&& !data.getWares().isEmpty()) {
										gridView.setFooter(false);
										List<CarouselBean> sourceList = data.getWares();
										waresList.addAll(sourceList);
										// With a page count of 3, the loads at pager 1 and 2 set
										// state 1 and move pager to 2 and then 3. The load at
										// pager 3 finds 3 not greater than 3 and sets state 3.
										if (context.getResult().getData().getPage().getPagecount() > pager) {
											lvDataState = 1;
											pager++;
										} else {
											if (context.getResult().getData().getPage().getCount() > 10) {
												lvDataState = 3;
											} else {
												lvDataState = 3;
											}
										}
									} else {
										// An empty or missing ware list ends paging: the grid is
										// told there are no more items and shows its footer.
										gridView.setHasMoreItems(false);
										gridView.setFooter(true);
										lvDataState = 3;
									}
									adapter.notifyDataSetChanged();
								} else {
									// A non-zero error code only shows the server message, and
									// waresList, pager and lvDataState stay as they were.
									UIHelper.showMsg(getActivity(), context.getResult().getErrmsg());
								}
							}

							@Override
							public void loadFail(LoadContext<BaseBean<Car_list_Bean1>> context) {
								super.loadFail(context);
								isloading = false;
							}
					}).parser(
						new BaseBeanParser<BaseBean<Car_list_Bean1>>(
								new TypeToken<BaseBean<Car_list_Bean1>>() {
								}));
		gson.param("page", pager + "");
		gson.load();
	}

	/**
	 * Builds the dialog without showing it. CountryAsyncTask shows it only when created with
	 * showLoading true, and its onFinally reads it, so this must run before any task starts.
	 */
	public void createProgressDialog() {
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setIndeterminate(true);
		loadingDialog.setMessage(getString(R.string.loading_countries));
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null or empty settings map leaves the title colour unchanged. Otherwise its color
		// entry must be a string that Color.parseColor accepts.
		mMap = (Map<String, String>) AppContext.getObject(getActivity(),
				"setting");
		if (null != mMap && mMap.size() != 0) {
			String color = mMap.get("color");
			mTitleBar.setBackgroundColor(Color.parseColor(color));
		}

		// Points are fetched again on every resume, and a non-zero error code leaves the old text
		// in place.
		new GsonContext<BaseBean<ZhibuBean>>(getActivity())
				.post("http://partybuilding.example/Apia/getGrowValue")
				.listener(
						new SimpleLoadListener<BaseBean<ZhibuBean>>() {
							@Override
							public void loadComplete(
									LoadContext<BaseBean<ZhibuBean>> context) {
								super.loadComplete(context);
								if (context.getResult().getErrcode() == 0) {
									ZhibuBean zhibu = context.getResult().getData();
									fenshu.setText(zhibu.getIntegral() + "积分");
								}
							}
						})
				.parser(
						new BaseBeanParser<BaseBean<ZhibuBean>>(
								new TypeToken<BaseBean<ZhibuBean>>() {
								}))
				.load();

		// The login prompt is hidden only while a user is logged in.
		if (AppContext.getInstance().isLogin()) {
			mLinearLayout.setVisibility(View.GONE);
		} else {
			mLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does no network work: call returns the shared waresList, and onSuccess passes the grid only
	 * the items beyond what the adapter already holds.
	 */
	private class CountryAsyncTask extends SafeAsyncTask<List<CarouselBean>> {
		private boolean showLoading;

		public CountryAsyncTask(boolean showLoading) {
			this.showLoading = showLoading;
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			if (showLoading) {
				loadingDialog.show();
			}
		}

		@Override
		public List<CarouselBean> call() throws Exception {
			return waresList;
		}

		@Override
		protected void onSuccess(List<CarouselBean> newItems) throws Exception {
			super.onSuccess(newItems);
			if (gridView.getAdapter() == null) {
				gridView.setAdapter(adapter);
			}
			// call() hands back all of waresList: only the wares the grid does not show yet are added
			gridView.onFinishLoading(true, newItems.subList(adapter.getCount(), newItems.size()));
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Dismissed only if showing, because tasks started with showLoading false never show
			// it.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

}
