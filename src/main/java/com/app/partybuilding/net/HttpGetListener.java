package com.app.partybuilding.net;

/**
 * 加载回调监听器
 */
public interface HttpGetListener {
	/** 加载数据 */
	void preLoad();
	/** 加载成功 */
	void loadHttpSuccess();
	/** 加载失败 */
	void loadHttpFail();
	/** 加载结束 */
	void postExecute();
}
