/*
 * Offers the same two POST operations as the Apache-based client, built on HttpURLConnection with
 * a 10 second connect and 20 second read timeout. It adds SDKHttpPostEx, which hands the request
 * to CardSDK.instance().XLNetRequestEx instead of opening a connection here. doSDKSafePost
 * encrypts with Ciphertext, sends through doPost and decrypts the reply. Both SDK methods return
 * an empty string, without making any request, when their input is empty.
 */
package com.soldavan.cardsdk.http;

import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.Logger;
import com.soldavan.cardsdk.MyException;
import com.soldavan.cardsdk.utils.Ciphertext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http请求服务
 * 
 */
public class MyHttpClientUrlConn {

	private static MyHttpClientUrlConn mClient = new MyHttpClientUrlConn();

	public static MyHttpClientUrlConn instance() {
		return mClient;
	}

	/**
	 * Not used by doPost, which opens its own connection on each call.
	 */
	private HttpURLConnection conn = null;

	private static int TIMEOUT = 10 * 1000;
	private static int READ_TIMEOUT = 20 * 1000;
	private static Logger logger = Logger.getLogger(MyHttpClientUrlConn.class);

	private MyHttpClientUrlConn() {
	}

	/**
	 * 功能：实现post方式发送http请求，使用HttpURLConnection实现
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public String doPost(String url) throws IOException, Exception {
		URL jurl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) jurl.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);

		// 获取connection请求方式
		conn.setRequestMethod("POST");
		// 设置连接超时时间
		conn.setConnectTimeout(TIMEOUT);
		// 设置读取超时时间
		conn.setReadTimeout(READ_TIMEOUT);
		// Post请求不能使用缓存
		conn.setUseCaches(false);

		// getResponseCode is what actually sends the request; nothing is written to the output
		// stream, so the POST has no body.
		int responseCode = conn.getResponseCode();

		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = conn.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream));
			String str = "";
			StringBuilder sb = new StringBuilder();
			try {
				// Lines are joined without terminators. A read failure closes the stream and
				// rethrows; the finally block then closes it again and disconnects, so the
				// connection is released on both paths.
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
			} catch (IOException e) {
				e.printStackTrace();
				inputStream.close();
				throw e;
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					conn.disconnect();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return sb.toString();
		} else {
			logger.e("连接异常 code=" + responseCode);
			conn.disconnect();
			throw new IOException();
		}
	}

	public String doSDKSafePost(String url, String content) throws IOException,
			Exception {
		// Null or empty content is logged and returned as an empty string before any encryption or
		// network call.
		if (content == null || content.equals("")) {
			logger.e("Http网络请求参数为空");
			return "";
		}

		String cipherText = "";
		try {
			cipherText = Ciphertext.encrypt(content);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		String sign_url = url + "?msg=" + cipherText;

		String responseStr = this.doPost(sign_url);
		String plainStr = "";
		try {
			plainStr = Ciphertext.decrypt(responseStr);

		} catch (Exception e1) {
			e1.printStackTrace();
			String e = "解析Post返回值异常:" + e1.getMessage();
			logger.e("%s", e);
			throw e1;
		}

		return plainStr;
	}

	/**
	 * HTTP Post请求，通过JNI执行网络请求
	 * 
	 * @param flag
	 * @param url
	 * @param content
	 * @return
	 */
	public String SDKHttpPostEx(int flag, String url, String content)
			throws IOException, MyException, Exception {

		// Content is checked before the URL, and either one being empty returns an empty string
		// without calling the native request. The content goes to XLNetRequestEx as given, since
		// this method makes no Ciphertext call.
		if (content == null || content.equals("")) {
			logger.e("Http网络请求参数为空");
			return "";
		}

		if (url == null || url.equals("")) {
			logger.e("业务空间为空");
			return "";
		}

		String responseStr = CardSDK.instance().XLNetRequestEx(flag, url, content);

		// A null or empty native reply becomes a MyException, unlike the empty-input cases above,
		// which return an empty string.
		if (responseStr == null || responseStr.equals("")) {
			String e = "Jni执行网络请求失败";
			throw new MyException(e);
		}

		return responseStr;
	}

}
