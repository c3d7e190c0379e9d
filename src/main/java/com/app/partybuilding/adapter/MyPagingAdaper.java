/*
 * Grid adapter for the points-shop cells. Items only accumulate through addMoreItems, which
 * PagingGridView calls as each page arrives, and each cell shows an item's title and starts a
 * background download of its picture.
 */
package com.app.partybuilding.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.partybuilding.R;
import com.app.partybuilding.bean.CarouselBean;
import com.app.partybuilding.loader.context.BitmapContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商品格子：图片和名称
 */
public class MyPagingAdaper extends BaseAdapter {
	private List<CarouselBean> items = new ArrayList<CarouselBean>();

	/**
	 * An empty page is ignored so no redraw happens; otherwise the page goes after the existing
	 * items and the grid refreshes.
	 */
	public void addMoreItems(List<CarouselBean> newItems) {
		if (!newItems.isEmpty()) {
			items.addAll(newItems);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(parent.getContext(), R.layout.jifen_item, null);
		}
		CarouselBean bean = items.get(position);
		ImageView image = (ImageView) view.findViewById(R.id.ware_image);
		// A recycled cell still holds the previous item's picture; clearing it keeps that picture
		// from showing until this item's download lands.
		image.setImageDrawable(null);
		new BitmapContext().get(bean.getImgUrl()).imageView(image).load();
		((TextView) view.findViewById(R.id.ware_name)).setText(bean.getTitle());
		return view;
	}
}
