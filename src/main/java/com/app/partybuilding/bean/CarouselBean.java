/*
 * Single item type reused for carousel slides, notices, menu entries, articles, wares and growth
 * records; any field a response omits stays null, or 0 for num.
 */
package com.app.partybuilding.bean;

/**
 * 轮播图、公告、菜单、文章、商品、成长记录共用的条目
 */
public class CarouselBean {
	private String ID;
	private String title;
	private String modifyTime;
	private String sourceImg;
	private String imgUrl;
	/**
	 * URL and url are two separate fields, exposed by getURL and getUrl respectively; one being
	 * set says nothing about the other.
	 */
	private String URL;
	private String url;
	private String menuName;
	private String info;
	private String createTime;
	private int num;

	public String getID() {
		return ID;
	}

	public String getTitle() {
		return title;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public String getSourceImg() {
		return sourceImg;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getURL() {
		return URL;
	}

	public String getUrl() {
		return url;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getInfo() {
		return info;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getNum() {
		return num;
	}
}
