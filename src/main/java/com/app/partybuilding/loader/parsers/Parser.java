/*
 * Turns a raw response body into a result; GsonContext casts the returned object to its type
 * parameter and treats null as failure.
 */
package com.app.partybuilding.loader.parsers;

import java.text.ParseException;

/**
 * 把服务器返回的字节解析成结果对象
 */
public interface Parser {
	Object parse(byte[] data) throws ParseException;
}
