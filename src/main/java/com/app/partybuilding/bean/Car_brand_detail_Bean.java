/*
 * Profile fields read from a server response; with no setters or constructor, each field keeps its
 * default, null or false, unless set reflectively.
 */
package com.app.partybuilding.bean;

/**
 * 个人信息；上传头像时 url 为图片地址
 */
public class Car_brand_detail_Bean {
	private String url;
	private String name;
	private String nickName;
	private String sex;
	private String specialty;
	private String topImg;
	private boolean newInfo;

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSex() {
		return sex;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getTopImg() {
		return topImg;
	}

	public boolean isNewInfo() {
		return newInfo;
	}
}
