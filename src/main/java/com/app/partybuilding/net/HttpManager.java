package com.app.partybuilding.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Static facade: every call forwards to the current proxy, so replacing it through setProxy
 * changes the behaviour for all callers at once.
 */
public class HttpManager {
	static IHttpManager proxy = new HttpManagerImpl();
	
	/**
	 * Passing null installs a fresh HttpManagerImpl instead of storing null, so the forwarding
	 * methods below always have an instance to call.
	 */
	public static void setProxy(IHttpManager manager){
		if (manager != null) {
			proxy = manager;
		}else {
			proxy = new HttpManagerImpl();
		}
	}
	
	public static IHttpManager getProxy(){
		return proxy;
	}
	
	/**
	 * 执行get请求，返回HttpResponse
	 * 
	 * @param url
	 *            请求路径
	 * @param parameters
	 *            请求参数
	 * @param headers
	 *            http请求的头部信息
	 * @param isStrict
	 * @throws IOException
	 */
	public static HttpResponse executeHttpGet(String url,
			Map<String, String> parameters, Map<String, String> headers,
			boolean isStrict) throws IOException {
		return proxy.executeHttpGet(url, parameters, headers, isStrict);

	}

	/**
	 * 执行POST 请求
	 * 
	 * @param url
	 * @param parameters
	 * @param headers
	 * @return
	 * @throws IOException
	 */
	public static HttpResponse executeHttpPost(String url,
			Map<String, String> parameters, Map<String, String> headers,
			boolean isStrict) throws IOException {

		return proxy.executeHttpPost(url, parameters, headers, isStrict);
	}

	/**
	 * 执行PUT 请求
	 * 
	 * @param url
	 * @param parameters
	 * @param headers
	 * @param isStrict
	 * @return
	 * @throws IOException
	 */
	public static HttpResponse executeHttpPut(String url,
			Map<String, String> parameters, Map<String, String> headers,
			boolean isStrict) throws IOException {

		return proxy.executeHttpPut(url, parameters, headers, isStrict);
	}

	/**
	 * 执行上传文件的POST 请求
	 * 
	 * @param url
	 * @param parameters
	 * @param headers
	 * @param files
	 * @return
	 * @throws IOException
	 */
	public static HttpResponse uploadHttpPost(String url,
			Map<String, String> parameters, Map<String, String> headers,
			Map<String, String> files, boolean isStrict)
			throws IOException {

		return proxy.uploadHttpPost(url, parameters, headers, files,
				isStrict);
	}

	/**
	 * 获取连接客户端
	 * 
	 * @param isHttp
	 * @return
	 */
	public static DefaultHttpClient getHttpClient(boolean isHttp) {
		// isHttp is passed through unchanged; its meaning is defined by the proxy implementation.
		return proxy.getHttpClient(isHttp);
	}
	
	public static HttpURLConnection getUrlConnection(String url) throws IOException{
		return proxy.getUrlConnection(url);
	}
	
	public static InputStream getInputStream(String url) throws IOException{
		return proxy.getInputStream(url);
	}
	
	public static String getHttpText(String url) throws IOException{
		return proxy.getHttpText(url);
	}

}
