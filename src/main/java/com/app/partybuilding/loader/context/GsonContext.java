/*
 * Builds one HTTP request through chained setters and runs it with load(). load() adds the saved
 * token to the parameters. A new background thread then sends the request through HttpManager as a
 * GET, form POST or multipart upload, hands a body with a status below 300 to the parser, and
 * stores the parsed value in the result field inherited from LoadContext. The outcome is posted to
 * the main thread as loadComplete or loadFail on the listener, which reads the value through
 * getResult(). Listener and parser must be set before load() runs.
 */
package com.app.partybuilding.loader.context;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.app.partybuilding.loadListener.SimpleLoadListener;
import com.app.partybuilding.loader.parsers.Parser;
import com.app.partybuilding.net.HttpManager;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 链式网络请求：get/post/uploadPost 设地址，param/files 加参数，load() 在子线程请求并解析，
 * 结果在主线程回调 listener。已保存的 token 随每个请求作为参数 "token" 发送。
 */
public class GsonContext<T> extends LoadContext<T> {
	/**
	 * Request kinds stored in method; load() picks the HttpManager call by comparing method
	 * against them.
	 */
	private static final int GET = 0, POST = 1, UPLOAD = 2;

	private Context context;
	private String url;
	/**
	 * POST is the default, and the last of get, post or uploadPost called decides the kind.
	 */
	private int method = POST;
	private int flag;
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Read only when method is UPLOAD; GET and POST requests leave it out.
	 */
	private Map<String, String> files = new HashMap<String, String>();
	private SimpleLoadListener<T> listener;
	private Parser parser;

	public GsonContext(Context context) {
		this.context = context;
	}

	public GsonContext<T> get(String url) {
		this.url = url;
		method = GET;
		return this;
	}

	public GsonContext<T> post(String url) {
		this.url = url;
		method = POST;
		return this;
	}

	/** 上传文件（multipart/form-data） */
	public GsonContext<T> uploadPost(String url) {
		this.url = url;
		method = UPLOAD;
		return this;
	}

	public GsonContext<T> flag(int flag) {
		this.flag = flag;
		return this;
	}

	/** 上传的文件：表单字段名 -> 文件路径 */
	public GsonContext<T> files(String name, String path) {
		files.put(name, path);
		return this;
	}

	public GsonContext<T> param(String key, String value) {
		params.put(key, value);
		return this;
	}

	public GsonContext<T> listener(SimpleLoadListener<T> listener) {
		this.listener = listener;
		return this;
	}

	public GsonContext<T> parser(Parser parser) {
		this.parser = parser;
		return this;
	}

	public void load() {
		// Read from the default shared preferences on each load(); once put, the token stays in
		// params for later loads of the same context.
		String token = PreferenceManager.getDefaultSharedPreferences(context).getString("token", null);
		if (token != null) {
			params.put("token", token);
		}
		// Created on the calling thread but bound to the main looper, so the callbacks run on the
		// UI thread wherever load() was called.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpResponse response;
					if (method == GET) {
						response = HttpManager.executeHttpGet(url, params, null, false);
					} else if (method == UPLOAD) {
						response = HttpManager.uploadHttpPost(url, params, null, files, false);
					} else {
						response = HttpManager.executeHttpPost(url, params, null, false);
					}
					// Any status below 300 goes to the parser; otherwise, and on any exception, ok
					// stays false and loadFail is called.
					if (response.getStatusLine().getStatusCode() < 300) {
						result = (T) parser.parse(EntityUtils.toByteArray(response.getEntity()));
						// A parser that returns null is also reported as a failure.
						ok = result != null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local so the main-thread Runnable can read it.
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							listener.loadComplete(GsonContext.this);
						} else {
							listener.loadFail(GsonContext.this);
						}
					}
				});
			}
		}).start();
	}
}
