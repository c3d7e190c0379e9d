/*
 * Response envelope shared by the server calls: a status code, a message and a payload of type T.
 */
package com.app.partybuilding.bean;

/**
 * 接口统一返回：errcode 为 0 表示成功，否则 errmsg 是原因
 */
public class BaseBean<T> {
	private int errcode;
	private String errmsg;
	private T data;

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public T getData() {
		return data;
	}
}
