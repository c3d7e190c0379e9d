/*
 * One response shape shared by several list screens; any list missing from a response stays null,
 * and promiseCount stays 0.
 */
package com.app.partybuilding.bean;

import java.util.List;

/**
 * 列表类接口的数据：首页、文章、商品、成长记录，及分页信息
 */
public class Car_list_Bean1 {
	private List<CarouselBean> contentList;
	private List<CarouselBean> carouselList;
	private List<CarouselBean> noticeList;
	private List<CarouselBean> menuList;
	private List<CarouselBean> wares;
	private List<CarouselBean> growList;
	private int promiseCount;
	/**
	 * Stays null when a response has no paging block, so check it before reading pagecount or
	 * count.
	 */
	private Page page;

	public List<CarouselBean> getContentList() {
		return contentList;
	}

	public List<CarouselBean> getCarouselList() {
		return carouselList;
	}

	public List<CarouselBean> getNoticeList() {
		return noticeList;
	}

	public List<CarouselBean> getMenuList() {
		return menuList;
	}

	public List<CarouselBean> getWares() {
		return wares;
	}

	public List<CarouselBean> getGrowList() {
		return growList;
	}

	public int getPromiseCount() {
		return promiseCount;
	}

	public Page getPage() {
		return page;
	}

	/** 分页：总页数、总条数 */
	public static class Page {
		/**
		 * Both default to 0 when the response omits them.
		 */
		private int pagecount;
		private int count;

		public int getPagecount() {
			return pagecount;
		}

		public int getCount() {
			return count;
		}
	}
}
