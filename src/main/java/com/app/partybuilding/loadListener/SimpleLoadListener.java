package com.app.partybuilding.loadListener;

import com.app.partybuilding.loader.context.LoadContext;

/**
 * 加载回调，在主线程调用；子类按需覆盖
 */
public class SimpleLoadListener<T> {
	/** 加载成功 */
	public void loadComplete(LoadContext<T> context) {
	}

	/** 加载失败：网络错误或解析失败 */
	public void loadFail(LoadContext<T> context) {
	}
}
