/*
 * Shows the user's profile page: name, round avatar, notification bell, points and a daily sign-in
 * button, with rows that open web pages or the settings and login screens. getdata posts for user
 * info. When an avatar address comes back, addTask downloads it off the main thread, crops it to a
 * circle with toRoundBitmap and sets it. onResume reloads user info, applies the stored title
 * colour, refreshes points and sign-in state, and switches between the login prompt and the
 * settings entry. A successful sign-in calls onResume again so the points and the button update.
 */
package com.app.partybuilding.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.partybuilding.R;
import com.app.partybuilding.activity.LoginActivity;
import com.app.partybuilding.activity.SettingActivity;
import com.app.partybuilding.activity.WebActivity;
import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.bean.BaseBean;
import com.app.partybuilding.bean.Car_brand_detail_Bean;
import com.app.partybuilding.bean.ZhibuBean;
import com.app.partybuilding.common.UIHelper;
import com.app.partybuilding.loadListener.SimpleLoadListener;
import com.app.partybuilding.loader.context.GsonContext;
import com.app.partybuilding.loader.context.LoadContext;
import com.app.partybuilding.parser.BaseBeanParser;
import com.app.partybuilding.utils.TitleBar;
import com.app.partybuilding.view.CommonProgressDialog;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class MyFragment extends Fragment {
	private TextView qiandao, jifen, xingming, kahao, kaihuhang, name;
	private ImageView touxiang;
	private ImageView leftImage;
	private LinearLayout mLinearLayout;
	private Button mButton;
	private View mSettingLayout;
	private TitleBar mTitleBar;
	private Map<String, String> mMap;
	private RelativeLayout mRelativeLayout;
	private static final String DOWNLOAD_NAME = "channelWe";
	private CommonProgressDialog pBar;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		name = (TextView) view.findViewById(R.id.name);
		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.relativel);
		mTitleBar = (TitleBar) view.findViewById(R.id.my_tit);
		touxiang = (ImageView) view.findViewById(R.id.touxiang);
		jifen = (TextView) view.findViewById(R.id.jifen);
		xingming = (TextView) view.findViewById(R.id.xingming);
		qiandao = (TextView) view.findViewById(R.id.qiandao);
		leftImage = (ImageView) view.findViewById(R.id.left_image);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.linear_denglu);
		mButton = (Button) view.findViewById(R.id.lijidenglu);
		// User info is requested here and again in every onResume, so the first display sends two
		// requests.
		getdata();

		// 立即签到
		qiandao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GsonContext<BaseBean>(getActivity())
						.post("http://partybuilding.example/Apia/Sign")
						.listener(new SimpleLoadListener<BaseBean>() {
							@Override
							public void loadComplete(
									LoadContext<BaseBean> context) {
								super.loadComplete(context);
								// Both outcomes show the server message. Only success reruns
								// onResume, which reloads user info, points and the sign-in button
								// state.
								if (context.getResult().getErrcode() == 0) {									
									UIHelper.showMsg(getActivity(), context.getResult().getErrmsg());
									MyFragment.this.onResume();
								} else {
									UIHelper.showMsg(getActivity(), context.getResult().getErrmsg());
								}
							}
						}).parser(new BaseBeanParser<BaseBean>(new TypeToken<BaseBean>() {}))
						.load();
			}
		});
		//岗位任命
		view.findViewById(R.id.gangweirenling).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				WebActivity.startWebViewWithWhiteHeader(getActivity(), "", "http://partybuilding.example/Wap/myPosition");
			}
		});
		// 用户信息
		mSettingLayout = view.findViewById(R.id.right_layout);
		mSettingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SettingActivity.class));
			}
		});
		
		// 活动记录
		view.findViewById(R.id.huodong).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.startWebViewWithWhiteHeader(getActivity(), "", "http://partybuilding.example/Wap/JoinActivity");
			}
		});
		//礼品商品
		view.findViewById(R.id.shangpin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.startWebViewWithWhiteHeader(getActivity(), "", "http://partybuilding.example/Wap/myWares");
			}
		});
		//我的文章
		view.findViewById(R.id.wenzhnag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.startWebViewWithWhiteHeader(getActivity(), "", "http://partybuilding.example/Wap/myContent");
			}
		});
		// 意见反馈
		view.findViewById(R.id.fankui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.startWebViewWithWhiteHeader(getActivity(), "", "http://partybuilding.example/Wap/Feedback");
			}
		});
		// 我的点赞
		view.findViewById(R.id.zan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.startWebViewWithWhiteHeader(getActivity(), "", "http://partybuilding.example/Wap/myZan");
			}
		});
		// 立即登录
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		});
		
		// The left header area opens the information page, and getdata sets its bell icon from the
		// new-info flag.
		view.findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.startWebViewWithWhiteHeader(getActivity(), "", "http://partybuilding.example/Wap/Information");
			}
		});
		return view;
	}

	// 获取网络数据
	public void getdata() {
		// A non-zero error code shows the server message and leaves the name, avatar and bell
		// unchanged.
		new GsonContext<BaseBean<Car_brand_detail_Bean>>(getActivity())
				.post("https://partybuilding.example/Apia/getUserInfo")
				.listener(
						new SimpleLoadListener<BaseBean<Car_brand_detail_Bean>>() {
							@Override
							public void loadComplete(
									LoadContext<BaseBean<Car_brand_detail_Bean>> context) {									
								super.loadComplete(context);
								if (context.getResult().getErrcode() == 0) {
									Car_brand_detail_Bean userInfo = context.getResult().getData();
									// An empty or null avatar address skips the download and keeps
									// the current image.
									if (!TextUtils.isEmpty(userInfo.getTopImg())) {
										addTask(userInfo.getTopImg());
									}
									// The icon is chosen on every load, so it also switches back
									// to lingdang1 once the flag is cleared.
									if (userInfo.isNewInfo()) {
										leftImage.setImageResource(R.mipmap.lingdang2);
									} else {
										leftImage.setImageResource(R.mipmap.lingdang1);
									}
									xingming.setText(userInfo.getName());
								} else {
									UIHelper.showMsg(getActivity(), context.getResult().getErrmsg());
								}
							}
						})
				.parser(
						new BaseBeanParser<BaseBean<Car_brand_detail_Bean>>(
								new TypeToken<BaseBean<Car_brand_detail_Bean>>() {
								})).load();
	}

	public void addTask(String value) {
		// doInBackground runs the blocking download off the main thread. onPostExecute runs on the
		// main thread, where the ImageView may be touched.
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				return decodeBitmap(params[0]);
			}

			protected void onPostExecute(Bitmap bitmap) {
				// A failed download yields null and leaves the current avatar in place.
				if (bitmap != null) {
					touxiang.setImageBitmap(toRoundBitmap(bitmap));
				}
			}
		}.execute(value);

	}

	/**
	 * 根据Url来获取Bitmap
	 */
	private Bitmap decodeBitmap(String bitmapUrl) {
		// Returns null when the address is malformed, the stream cannot be opened or read, or
		// BitmapFactory cannot decode the data. Errors are printed, not thrown.
		Bitmap bitmap = null;
		URL url = null;
		try {
			url = new URL(bitmapUrl); // 创建统一资源定位符(URL)对象
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (url == null) {
			return null;
		}
		// 打开一个URLConnection，并返回一个InputStream:
		try (InputStream is = url.openStream()) {
			bitmap = BitmapFactory.decodeStream(is); // 解析一个输入流生成Bitmap对象
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 转换图片成圆形
	 * 
	 * @param bitmap
	 *            传入Bitmap对象
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Tall or square images keep their top square. A 100x150 image uses source (0,0,100,100)
		// and gives a 100x100 output.
		if (width <= height) {
			// Integer division, so an odd side rounds down: width 101 gives radius 50, and the
			// circle is one pixel short of the 101-pixel output.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			// Wide images keep the centred square. For 200x100, roundPx is 50, clip is 50, the
			// source is (50,0,150,100) and the destination is (0,0,100,100).
			roundPx = height / 2;

			// Also integer division before widening. For 201x100, clip is 50, so a 101-pixel-wide
			// source is squeezed into the 100-pixel square.
			float clip = (width - height) / 2;

			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;

			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		// The output is square because width or height was overwritten with the shorter side
		// above.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);
		// Clears to fully transparent so everything outside the circle stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the circle already has alpha, so the bitmap is
		// clipped to the circle and the gray paint colour itself never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle

		return output;
	}

	@Override
	public void onResume() {
		super.onResume();
		getdata();

		mMap = (Map<String, String>) AppContext.getObject(getActivity(),"setting");
		// The title bar and the header layout both take the stored colour. A null or empty
		// settings map keeps their current colours.
		if (null != mMap && mMap.size() != 0) {
			String color = mMap.get("color");
			mTitleBar.setBackgroundColor(Color.parseColor(color));
			mRelativeLayout.setBackgroundColor(Color.parseColor(color));
		}
		
		new GsonContext<BaseBean<ZhibuBean>>(getActivity())
				.post("http://partybuilding.example/Apia/getGrowValue")
				.listener(
						new SimpleLoadListener<BaseBean<ZhibuBean>>() {
							@Override
							public void loadComplete(LoadContext<BaseBean<ZhibuBean>> context) {
								super.loadComplete(context);
								if (context.getResult().getErrcode() == 0) {
									ZhibuBean zhibu = context.getResult().getData();
									// When signing is not allowed, the button shows the signed-in
									// text and is disabled. Otherwise it is re-enabled, so its
									// state follows the server on each resume.
									if (!zhibu.isCanSign()) {
										qiandao.setText("已签到");
										qiandao.setEnabled(false);
									} else {
										qiandao.setText("立即签到");
										qiandao.setEnabled(true);
									}
									jifen.setText("积分：" + zhibu.getIntegral());
								}
							}
						})
				.parser(new BaseBeanParser<BaseBean<ZhibuBean>>(new TypeToken<BaseBean<ZhibuBean>>() {}))
				.load();

		// When logged in, the login prompt is hidden and the settings entry shown; when logged out
		// it is the reverse, so exactly one of the two is visible.
		if (AppContext.getInstance().isLogin()) {
			mLinearLayout.setVisibility(View.GONE);
			mSettingLayout.setVisibility(View.VISIBLE);
		} else {
			mLinearLayout.setVisibility(View.VISIBLE);
			mSettingLayout.setVisibility(View.GONE);
		}
	}
}
