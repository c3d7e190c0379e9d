/*
 * Turns raw response bytes into an object of type T by decoding them as UTF-8 and handing the text
 * to Gson with a stored TypeToken. Any failure is printed and rethrown as a ParseException at
 * offset 0.
 */
package com.app.partybuilding.parser;

import com.app.partybuilding.loader.parsers.Parser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;

public class BaseBeanParser<T> implements Parser {
	private Gson gson = new Gson();
	private TypeToken<T> token;

	/**
	 * Only works on a subclass that fixes T, such as new BaseBeanParser<Foo>(){}; otherwise the
	 * generic superclass is not a ParameterizedType and the cast throws.
	 */
	public BaseBeanParser() {
		token = (TypeToken<T>) TypeToken.get(((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
	}

	public BaseBeanParser(TypeToken<T> token) {
		this.token = token;
	}

	@Override
	public T parse(byte[] data) throws ParseException {
		T t = null;
		try {
			String str = new String(data, "UTF-8");
			System.out.println("接口返回:" + str);
			Type type = token.getType();
			t = gson.fromJson(str, type);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ParseException(e.getMessage(), 0);
		}
		return t;
	}
}
