/*
 * Getters only; fields missing from a response stay null, and version stays 0.
 */
package com.app.partybuilding.bean;

/**
 * 登录/注册返回的 token，以及版本更新信息
 */
public class UpdataApkBean {
	private String token;
	private int version;
	private String url;
	private String info;

	public String getToken() {
		return token;
	}

	public int getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getInfo() {
		return info;
	}
}
