package com.elterio.constants;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Environment;

import com.elterio.util.SharedUtil;

/**
 * The file paths are computed once, when the class loads, from the external storage directory at
 * that moment.
 */
public class Global {

	/** 通讯超时时间. */
	public static long MESSAGE_TIME_OUT = 300;

	/** 最大超时次数. */
	public static final int MAX_TIMEOUT_COUNTS = 3;

	/** The Constant OPERATION_MAX_TIMES. */
	public static final int OPERATION_MAX_TIMES = 3;

	/** 文件路径. */
	public static final String FILE_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/OBU_Files";

	/** 日志路径. */
	public static final String LOG_PATH = FILE_PATH + "/logfile";

	/** 通信日志目录. */
	public static final String MESSAGE_LOG = LOG_PATH + "/chatlog.txt";

	/** 错误日志目录. */
	public static final String ERROR_LOG_PATH = LOG_PATH + "/errorlog.txt";

	/** The selectdevice. */
	public static BluetoothDevice selectDevice;

	/** The host. */
	private static String host = "203.0.113.26";

	/** The port. */
	private static String port = "4141";

	/**
	 * Update serverinfo.
	 * 
	 * @param context
	 *            the context
	 */
	public static void updateServerinfo(Context context) {
		// Host and port come from SharedUtil and replace the defaults for the rest of the process.
		Global.setHost(SharedUtil.getServerHost(context));
		Global.setPort(SharedUtil.getServerPort(context));
		// WebUrl.url is built from the default host and port when WebUrl loads. setHost and
		// setPort alone leave it unchanged, so this method is what carries a new host or port into
		// the URL.
		WebUrl.url = "http://" + Global.getHost() + ":" + Global.getPort()
				+ "/Service.asmx";
	}

	/**
	 * Gets the host.
	 * 
	 * @return the host
	 */
	public static String getHost() {
		return host;
	}

	/**
	 * Sets the host.
	 * 
	 * @param host
	 *            the new host
	 */
	public static void setHost(String host) {
		Global.host = host;
	}

	/**
	 * Gets the port.
	 * 
	 * @return the port
	 */
	public static String getPort() {
		return port;
	}

	/**
	 * Sets the port.
	 * 
	 * @param port
	 *            the new port
	 */
	public static void setPort(String port) {
		Global.port = port;
	}

	/**
	 * The Class WebUrl.提供web调用时接口参数
	 */
	public static class WebUrl {

		/** The url. */
		public static String url = "http://" + host + ":" + port
				+ "/Service.asmx";

		/** The name space. */
		public static String nameSpace = "http://192.168.31.121";

		/** The method. */
		public static String method = "OBESAM_ACTION_CALMAC";

		/** The action. */
		public static String action = nameSpace + "/" + method + "1";

		/** The method_pay. */
		public static String method_pay = "ICC_CREDITLOAD_CALMAC ";

		/** The action_pay. */
		public static String action_pay = nameSpace + "/ICC_CREDITLOAD_CALMAC";

		/** The method_hello. */
		public static String method_hello = "HelloWorld";

		/** The action_hello. */
		public static String action_hello = nameSpace + "/" + method_hello;
	}
}
