package com.app.partybuilding.widget;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Contract for a pull-to-zoom container; T is the type of the root view returned by
 * getPullRootView.
 */
public interface IPullToZoom<T extends View> {
	/**
	 * 获取PullRootView（实现IPullToZoom的View，ListView或ScrollView）
	 * @return
	 */
	public T getPullRootView();
	/**
	 * 顶部View
	 * @return
	 */
	public View getHeaderView();
	/**
	 * 顶部拉伸View
	 * @return
	 */
	public View getZoomView();
	/**
	 * 处理从xml中获取的属性
	 * @param a 
	 */
	public void handleStyledAttributes(TypedArray a);
	/**
	 * 顶部View是否隐藏
	 * @return
	 */
	public boolean isHideHeader();
	/**
	 * 是否需要视差处理
	 * @return
	 */
	public boolean isParallax();
	/**
	 * 是否允许下拉缩放
	 * @return
	 */
	public boolean isPullToZoomEnabled();
	/**
	 * 是否正在放大中
	 * @return
	 */
	public boolean isZooming();
}
