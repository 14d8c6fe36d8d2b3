/*
 * Runs SOAP 1.1 web-service calls off the calling thread and reports each outcome back on that
 * thread. call builds an envelope carrying one property and submits the HTTP exchange to a shared
 * fixed thread pool. The worker posts a Message to a Handler created in call, which turns it into
 * Response.onSuccess or Response.onError. isDotNet is read anew at every call.
 */
package com.welrator.qdtong.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceUtils {

	/**
	 * 是否是.Net创建的WebService
	 */
	public static boolean isDotNet = false;
	private static SoapSerializationEnvelope envelope;
	private static Handler responseHandler;
	// 服务端运行正常时的方法返回值
	public static final int SUCCESS_FLAG = 0;
	// 服务端出现异常时的方法返回值
	public static final int ERROR_FLAG = 1;

	/**
	 * 线程池的线程数量
	 */
	private static int threadSize = 5;
	private static ExecutorService threadPool = Executors
			.newFixedThreadPool(threadSize);
	private static HttpTransportSE transport;

	/**
	 *
	 * 函数功能描述 :异步调用WebService 函数名 : call 函数参数 : url 服务器WebService路径
	 *
	 */
	public static void call(String url, String namespace, String methodName,
			String propertyName, Object propertyValue,
			final Response reponseCallBack) {
		final HttpTransportSE transport = new HttpTransportSE(url);
		transport.debug = true;
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = isDotNet;
		// 引用该方法的真实名称
		SoapObject request = new SoapObject(namespace, methodName);
		request.addProperty(propertyName, propertyValue);
		envelope.setOutputSoapObject(request);
		// Bound to the Looper of the thread that invokes call, so that thread must have one, such
		// as the main thread; the no-argument Handler constructor throws otherwise. An arg1 equal
		// to SUCCESS_FLAG selects onSuccess, anything else calls onError with obj cast to
		// Exception.
		final Handler responseHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && msg.arg1 == SUCCESS_FLAG) {
					reponseCallBack.onSuccess((SoapObject) msg.obj);
				} else {
					reponseCallBack.onError((Exception) msg.obj);
				}
			}
		};
		// Recreates the pool when it is null or shut down, since submit on a shut-down executor
		// throws RejectedExecutionException.
		if (threadPool == null || threadPool.isShutdown()) {
			threadPool = Executors.newFixedThreadPool(threadSize);
		}
		threadPool.submit(new Runnable() {
			@Override
			public void run() {
				SoapObject result = null;
				try {
					try {
						System.setProperty("http.keepAlive", "false");
						Log.e("TAG", "setPropertysetPropertysetPropertysetProperty");
						// Sends a null SOAP action. An IOException here leads to exactly one retry
						// below, while an XmlPullParserException goes straight to onError.
						transport.call(null, envelope);
						if (null != envelope.getResponse()) {
							Log.e("TAG","resultresultresult" + null);
							result = (SoapObject) envelope.bodyIn;
						}

					}catch (IOException e) {
						Log.e("webService", "ssssssssETC网络e" + e.getMessage());
						e.printStackTrace();
						// 网络异常时重试一次
						try {
							transport.call(null, envelope);
							if (null != envelope.getResponse()) {
								result = (SoapObject) envelope.bodyIn;
								Log.e("TAG","resultresultresult" + result);
							}
						} catch (Exception ex) {
							Log.e("webService", "ETC网络e1" + ex.getMessage());
							responseHandler.sendMessage(responseHandler
									.obtainMessage(SUCCESS_FLAG, ERROR_FLAG,
											SUCCESS_FLAG, ex));
							return;
						}
					} catch (XmlPullParserException e) {
						Log.e("webService", "ETC网络e" + e.getMessage());
						responseHandler.sendMessage(responseHandler
								.obtainMessage(SUCCESS_FLAG, ERROR_FLAG,
										SUCCESS_FLAG, e));
						return;
					}
					// A call that completed with no response body is still reported as success, so
					// onSuccess can receive null.
					if (result == null) responseHandler.sendMessage(responseHandler
							.obtainMessage(SUCCESS_FLAG, SUCCESS_FLAG, SUCCESS_FLAG, result));
				}finally {
					Log.e("webService", methodName + "    ETC网络success  result is : " + result);
					if (result != null) responseHandler.sendMessage(responseHandler
							.obtainMessage(SUCCESS_FLAG, SUCCESS_FLAG, SUCCESS_FLAG, result));
				}
			}
		});
	}

	/**
	 *
	 * 函数功能描述 : 修改线程池的大小 函数参数 : size 线程池大小 函数类型 : void
	 *
	 */
	public static void setThreadSize(int size) {
		// size must be at least 1, because newFixedThreadPool throws otherwise. shutdownNow drops
		// queued calls, and their Response gets no callback.
		WebServiceUtils.threadSize = size;
		threadPool.shutdownNow();
		threadPool = Executors.newFixedThreadPool(threadSize);
	}

	public interface Response {
		void onSuccess(SoapObject soapObject);

		void onError(Exception e);
	}
}
