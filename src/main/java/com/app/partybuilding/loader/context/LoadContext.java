/*
 * Carries the value of one load; GsonContext sets result on its background thread before posting
 * the callback, and listeners read it through getResult().
 */
package com.app.partybuilding.loader.context;

/**
 * 一次加载的上下文，回调时携带解析结果
 */
public class LoadContext<T> {
	protected T result;

	public T getResult() {
		return result;
	}
}
