/*
 * Sends HTTP requests with HttpURLConnection and wraps each answer in an Apache HttpResponse.
 * Every request goes through open(), which applies the timeouts from getUrlConnection and the
 * given headers. GET puts the parameters in the query string, POST and PUT write them as a form
 * body in send(), and uploadHttpPost writes a multipart body. response() then reads the status and
 * the whole body into memory and disconnects, so the returned entity can be read after the
 * connection is gone.
 */
package com.app.partybuilding.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 默认网络实现：用 HttpURLConnection 传输（遵从 http.proxyHost/http.proxyPort），
 * 结果包装成 HttpResponse。
 */
public class HttpManagerImpl implements IHttpManager {
	/**
	 * Separator for multipart parts: each part starts with two dashes plus this value, and the
	 * body ends with it followed by two more dashes.
	 */
	private static final String BOUNDARY = "----PartyBuildingBoundary";

	@Override
	public HttpResponse executeHttpGet(String url, Map<String, String> parameters,
			Map<String, String> headers, boolean isStrict) throws IOException {
		String query = encode(parameters);
		if (query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = open(url, "GET", headers);
		return response(conn);
	}

	@Override
	public HttpResponse executeHttpPost(String url, Map<String, String> parameters,
			Map<String, String> headers, boolean isStrict) throws IOException {
		return send(url, "POST", parameters, headers);
	}

	@Override
	public HttpResponse executeHttpPut(String url, Map<String, String> parameters,
			Map<String, String> headers, boolean isStrict) throws IOException {
		return send(url, "PUT", parameters, headers);
	}

	@Override
	public HttpResponse uploadHttpPost(String url, Map<String, String> parameters,
			Map<String, String> headers, Map<String, String> files, boolean isStrict)
			throws IOException {
		// Body layout: one form part per parameter, then one part per file with its file name and
		// a generic binary type, then the closing delimiter.
		HttpURLConnection conn = open(url, "POST", headers);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		if (parameters != null) {
			for (Map.Entry<String, String> e : parameters.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, String> e : files.entrySet()) {
				// The map value is a local path; only its last segment is sent as the filename.
				File file = new File(e.getValue());
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// Each file is read whole into memory before it is written to the request.
				FileInputStream in = new FileInputStream(file);
				out.write(readAll(in));
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		// The closing delimiter must come after every part, or the server cannot find the end of
		// the form.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return response(conn);
	}

	@Override
	public DefaultHttpClient getHttpClient(boolean isHttp) {
		return new DefaultHttpClient();
	}

	@Override
	public HttpURLConnection getUrlConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s to connect and 30 s per read; every request made through open() or getInputStream
		// gets these limits.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	@Override
	public InputStream getInputStream(String url) throws IOException {
		return getUrlConnection(url).getInputStream();
	}

	@Override
	public String getHttpText(String url) throws IOException {
		InputStream in = getInputStream(url);
		try {
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	/** 表单提交（application/x-www-form-urlencoded, UTF-8） */
	private HttpResponse send(String url, String method, Map<String, String> parameters,
			Map<String, String> headers) throws IOException {
		HttpURLConnection conn = open(url, method, headers);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		// With a null or empty map the body is empty but still sent.
		out.write(encode(parameters).getBytes("UTF-8"));
		out.close();
		return response(conn);
	}

	private HttpURLConnection open(String url, String method, Map<String, String> headers)
			throws IOException {
		HttpURLConnection conn = getUrlConnection(url);
		conn.setRequestMethod(method);
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue());
			}
		}
		return conn;
	}

	/**
	 * Builds key=value pairs joined by &, each URL-encoded as UTF-8; for example {q:"a b"} gives
	 * "q=a+b", and a null map gives an empty string.
	 */
	private static String encode(Map<String, String> parameters) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (parameters != null) {
			for (Map.Entry<String, String> e : parameters.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** 读取状态码和响应体（非 2xx 时读错误流） */
	private static HttpResponse response(HttpURLConnection conn) throws IOException {
		// getResponseCode sends the request if it is not yet sent and blocks until the status line
		// arrives.
		int code = conn.getResponseCode();
		String reason = conn.getResponseMessage();
		// For a status of 300 or above the body comes from the error stream, which can be null;
		// the body then stays empty.
		InputStream in = code < 300 ? conn.getInputStream() : conn.getErrorStream();
		byte[] body = new byte[0];
		if (in != null) {
			body = readAll(in);
			in.close();
		}
		// The body is already copied into memory, so the returned entity outlives the connection.
		conn.disconnect();
		// The protocol version is always reported as HTTP/1.1; only the code and reason come from
		// the server.
		BasicHttpResponse response = new BasicHttpResponse(
				new BasicStatusLine(HttpVersion.HTTP_1_1, code, reason));
		response.setEntity(new ByteArrayEntity(body));
		return response;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 4 KB chunks until end of stream and holds the whole content in memory.
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
