/*
 * Holds the server base addresses, each picked by the product flag from two alternatives when the
 * class is initialised.
 */
package com.garvimex.mobile.http;

public class URLUtils {
	public static boolean product=true;
	public static String HOST=product ? "https://etc.service.example/baseWeb" : "http://203.0.113.22:7078/baseWeb";
	public static String ETCURL=product ? "http://formal.service.example:8081/sdhwmcfe/" : "http://test.service.example:8082/sdhwmcfe/";

	/**
	 * Computed once from HOST at class load, so later changes to HOST or product do not affect it.
	 */
	public static final String WebUrl=HOST+"/static/assets/";
	public static final String PICURL = "http://file.service.example:6060/";

	public static final String HOST_SERVER=product ? "https://vas.service.example/baseWeb" : "http://203.0.113.22:7070/baseWeb";


}
