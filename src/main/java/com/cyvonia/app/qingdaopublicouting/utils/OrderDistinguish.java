/*
 * Asks a remote number-recognition endpoint which courier a tracking number belongs to, through
 * one lazily created shared instance. getShipperCode blocks on the network, so it must run off the
 * main thread. Every failure is logged and ends in an empty list.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 快递单号识别：向快递查询接口的单号识别服务查询单号所属的快递公司。
 * 网络请求，须在子线程中调用。
 */
public class OrderDistinguish {

	/** 单号识别接口 */
	public static final String DISTINGUISH_URL = "http://v.juhe.example/exp/com";

	/**
	 * Created on the first getInstance call. The method is synchronized so two threads cannot each
	 * create an instance.
	 */
	private static OrderDistinguish instance;

	public static synchronized OrderDistinguish getInstance() {
		if (instance == null) {
			instance = new OrderDistinguish();
		}
		return instance;
	}

	/**
	 * @param number 快递单号
	 * @return [公司编号, 公司名称]；识别不出或请求失败时为空列表
	 */
	public List<String> getShipperCode(String number) {
		List<String> shipper = new ArrayList<String>();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(DISTINGUISH_URL + "?no="
					+ URLEncoder.encode(number, "UTF-8")).openConnection();
			// The connect and read timeouts are 5 seconds each.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Copies the whole body into memory before parsing. read returns -1 at end of stream,
			// which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 in one piece, so multi-byte characters split across
			// 1024-byte reads stay intact.
			JSONObject reply = JSON.parseObject(out.toString("UTF-8"));
			JSONObject result = reply.getJSONObject("result");
			// Only a "200" resultcode with a result object fills the list. A non-empty result
			// therefore always holds two entries, code first and then name.
			if ("200".equals(reply.getString("resultcode")) && result != null) {
				shipper.add(result.getString("com"));
				shipper.add(result.getString("company"));
			}
		} catch (Exception e) {
			// Any exception, including a timeout or an unparseable reply, lands here and leaves
			// the list empty.
			L.i("OrderDistinguish", "单号识别失败：" + e);
		}
		return shipper;
	}
}
