package com.app.partybuilding.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Contract behind HttpManager; any implementation can be installed with HttpManager.setProxy to
 * replace the default network layer.
 */
public interface IHttpManager {
	
	/**
	 * Nested enums are implicitly static; only GET and POST are listed here.
	 */
	public static enum HTTP_METHOD {
		GET, POST
	}

	/**
	 * 执行get请求，返回HttpResponse
	 * 
	 * @param url 请求路径
	 * @param parameters 请求参数
	 * @param headers http请求的头部信息
	 * @param isStrict
	 * @throws IOException
	 */
	public HttpResponse executeHttpGet(String url, Map<String, String> parameters,
			Map<String, String> headers, boolean isStrict) throws IOException;

	/**
	 * 执行POST 请求
	 * @param url
	 * @param parameters
	 * @param headers
	 * @return
	 * @throws IOException
	 */
	public HttpResponse executeHttpPost(String url,
			Map<String, String> parameters, Map<String, String> headers, boolean isStrict)
			throws IOException;


	/**
	 * 执行PUT 请求
	 * @param url
	 * @param parameters
	 * @param headers
	 * @param isStrict
	 * @return
	 * @throws IOException
	 */
	public HttpResponse executeHttpPut(String url,
			Map<String, String> parameters, Map<String, String> headers, boolean isStrict)
			throws IOException;

	/**
	 * 执行上传文件的POST 请求
	 * @param url
	 * @param parameters
	 * @param headers
	 * @param files
	 * @return
	 * @throws IOException
	 */
	public HttpResponse uploadHttpPost(String url,
			Map<String, String> parameters, Map<String, String> headers, Map<String, String> files, boolean isStrict)
			throws IOException;
	
	/**
	 * 获取连接客户端
	 * 
	 * @param isHttp
	 * @return
	 */
	public DefaultHttpClient getHttpClient(boolean isHttp);
	
	/**
	 * The single-URL methods below take no parameter or header maps, so any query must already be
	 * encoded into url.
	 */
	public HttpURLConnection getUrlConnection(String url) throws IOException;
	
	public InputStream getInputStream(String url) throws IOException;
	
	public String getHttpText(String url) throws IOException;
}
