package com.elterio.constants;

/**
 * @说明:配置
 * 
 */

public class Config {

	/** The Constant isDBG. */
	public static boolean isDBG = true;// 是否调试
	
	/** The catch log. */
	public static boolean catchLog = false; // 是否开启异常捕获
	
}
