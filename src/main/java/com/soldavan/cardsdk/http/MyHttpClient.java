/*
 * Sends HTTP POST requests through Apache DefaultHttpClient and returns the response body as text.
 * doPost issues a POST with no body and a 20 second connect and read timeout. doSDKSafePost
 * encrypts the payload with Ciphertext, sends it in the msg query parameter through doPost, and
 * decrypts the reply. Callers reach the single instance through the static instance().
 */
package com.soldavan.cardsdk.http;

import com.soldavan.cardsdk.Logger;
import com.soldavan.cardsdk.utils.Ciphertext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Http请求服务
 * 
 */
public class MyHttpClient {
	/**
	 * A single shared instance. Every doPost call creates its own local http client.
	 */
	private static MyHttpClient mClient = new MyHttpClient();

	public static MyHttpClient instance() {
		return mClient;
	}

	private DefaultHttpClient httpClient = null;

	private static int TIMEOUT = 20 * 1000;
	private static Logger logger = Logger.getLogger(MyHttpClient.class);

	private MyHttpClient() {
	}

	/**
	 * 功能：实现post方式发送http请求
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public String doPost(String url) throws IOException, Exception {
		// A new client is built on every call, so connections are not reused between requests.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				TIMEOUT);
		HttpPost httpPost = new HttpPost(url);
		HttpResponse response = null;
		InputStream is = null;
		BufferedReader br = null;
		try {
			int code = 0;
			response = httpClient.execute(httpPost);
			code = response.getStatusLine().getStatusCode();
			// Only status 200 yields a body. Any other status aborts the request and throws an
			// IOException with no message, which the IOException catch below also handles, so
			// abort runs twice and both error lines are logged.
			if (code == 200) {
				is = response.getEntity().getContent();
				br = new BufferedReader(new InputStreamReader(is));
				String str = "";
				StringBuilder sb = new StringBuilder();
				while ((str = br.readLine()) != null) {
					// readLine strips line terminators, so a multi-line body comes back joined
					// into a single line.
					sb.append(str);
				}
				return sb.toString();
			} else {
				httpPost.abort();
				logger.e("连接异常 code=" + code);
				throw new IOException();
			}
		} catch (IOException e) {
			if (httpPost != null) {
				httpPost.abort();
			}
			logger.e("连接异常0");
			throw e;
		} catch (Exception e) {
			if (httpPost != null) {
				httpPost.abort();
			}
			logger.e("连接异常1");
			throw e;
		} finally {
			logger.i("http post 连接结束，回收端口");
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String doSDKSafePost(String url, String content) throws IOException,
			Exception {
		String cipherText = "";
		try {
			cipherText = Ciphertext.encrypt(content);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		// The ciphertext goes into the query string exactly as Ciphertext.encrypt returned it,
		// with no encoding done here, and the full URL is logged.
		String sign_url = url + "?msg=" + cipherText;
		logger.i("httpclient req sign_url:%s", sign_url);

		String responseStr = this.doPost(sign_url);
		String plainStr = "";

		try {
			// Encryption and decryption failures are logged and rethrown to the caller; transport
			// failures come straight from doPost.
			plainStr = Ciphertext.decrypt(responseStr);

		} catch (Exception e1) {
			e1.printStackTrace();
			String e = "解析Post返回值异常:" + e1.getMessage();
			logger.e("%s", e);
			throw e1;
		}

		return plainStr;
	}
}
