/*
 * Downloads an update package from the URL passed in the start intent, shows its progress in a
 * custom notification, and opens the system installer when the download finishes. onStartCommand
 * builds the notification and an UpdateHandler, then downFile streams the file on a background
 * thread. That thread never touches views. Instead it posts messages to the handler: 3 for
 * progress, 2 for finished and 4 for failed. The handler updates the RemoteViews and reposts under
 * one fixed id. mDownloadPrecent is shared by both sides, and the handler stops the service once
 * installation has been started.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.ui.SplashActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionService extends Service {

	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private RemoteViews mViews;
	private File mTempFile = null;
	private UpdateHandler mUpdateHandler;
	/**
	 * Last percentage reported. The download thread writes it, the handler reads it for message 3,
	 * and it is reset to 0 on completion.
	 */
	private int mDownloadPrecent = 0;// 记录当前进度
	/**
	 * Every notify and cancel uses this id, so each update replaces the same notification rather
	 * than adding another.
	 */
	private int mNotificationId=1234;//通知ID

	/**
	 * Checked once per buffer read. When true, the copy loop stops and the partial file is deleted
	 * instead of being installed.
	 */
	private boolean mCancelUpdate = false;// 是否取消下载

	private final String LOG_START_STR="服务开启";
	private final String GO_DOWNLOAD_STR="进入下载:";
	private final String UPDATE_STR="更新";
	private final String DOWNLOAD_FAIL_STR="下载更新文件失败";
	private final String DOWNLOAD_SIZE_STR="已下载";
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder = null;
			// From API 26 a channel must exist before posting. Vibration is switched off so
			// repeated progress reposts stay silent, and the builder's channel id "1" must match
			// the channel's.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				NotificationChannel mChannel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableVibration(false);
                mChannel.setVibrationPattern(new long[]{0});
				mNotificationManager.createNotificationChannel(mChannel);
				builder = new Notification.Builder(this, "1");
				builder.setSmallIcon(android.R.drawable.stat_sys_download)
						.setContentTitle(getString(R.string.app_name))
						.setContentText(UPDATE_STR);
				mNotificationManager.notify(mNotificationId, builder.build());
			}else{
				builder = new Notification.Builder(this);
				builder.setSmallIcon(
						android.R.drawable.stat_sys_download);
				builder.setTicker(getString(R.string.app_name)+ UPDATE_STR);
			}
			builder.setWhen(System.currentTimeMillis());// 设置通知时间
			builder.setAutoCancel(true);
			// Combined with the fixed id, later notify calls only refresh the view and do not
			// alert again.
			builder.setOnlyAlertOnce(true);
			mViews = new RemoteViews(VersionService.this.getPackageName(),
					R.layout.update);
			builder.setContent(mViews);
			mNotification = builder.build();
			PendingIntent tPendingIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, SplashActivity.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(tPendingIntent);
			mNotificationManager.notify(mNotificationId, mNotification);
			// The handler is bound to the looper of the thread calling onStartCommand, which for a
			// service is the main thread. Notification and Toast work therefore happens there and
			// not on the download thread.
			mUpdateHandler = new UpdateHandler(Looper.myLooper(), this);
			// Posting message 3 at 0% draws the empty progress bar before any bytes arrive.
			Message msg = mUpdateHandler.obtainMessage(3, 0);
			mUpdateHandler.sendMessage(msg);
			// Without a "url" extra nothing is downloaded, and only the 0% notification remains.
			if (intent.getStringExtra("url") != null) {
				downFile(intent.getStringExtra("url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Dispatches on msg.what. 2 installs and stops, 3 redraws progress, 4 shows the failure text,
	 * and 0 shows msg.obj as a toast. Any other code is ignored.
	 */
	class UpdateHandler extends Handler {

		private android.content.Context _Context;

		/**
		 * 接收更新通知栏的handler实例
		 * 
		 * @param tLooper
		 * @param tContext
		 */
		public UpdateHandler(Looper tLooper, Context tContext) {
			super(tLooper);
			_Context = tContext;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 2:// 下载完成后启动安装界面
					mDownloadPrecent = 0;
					mNotificationManager.cancel(mNotificationId);
					// msg.obj must be the downloaded File, as sent by downFile.
					Instanll((File) msg.obj, _Context);// 启动安装
					stopSelf();
					break;
				case 3:// 更新进度条
					mViews.setTextViewText(R.id.tvProcess, DOWNLOAD_SIZE_STR
							+ mDownloadPrecent + "%");
					mViews.setProgressBar(
							R.id.pbDownload, 100, mDownloadPrecent, true);
					// Reassigning contentView makes the notify below repost the modified layout.
					mNotification.contentView = mViews;

					mNotificationManager.notify(mNotificationId, mNotification);
					break;
				case 4:// 下载失败
					mViews.setTextViewText(R.id.tvProcess, DOWNLOAD_FAIL_STR);
					mNotification.contentView = mViews;

					mNotificationManager.notify(mNotificationId,
							mNotification);
					break;
				case 0:
					// msg.obj must be non-null, because toString is called on it.
					Toast.makeText(_Context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	/**
	 * 下载新版本
	 * 
	 * @param url
	 */
	private void downFile(final String url) {
		// Network and file I/O run on a new thread because onStartCommand runs on the main thread.
		// Each call starts its own thread.
		new Thread() {
			public void run() {
				try {
					URL u = new URL(url);
					HttpURLConnection c = (HttpURLConnection) u
							.openConnection();
					InputStream tInputStream = c.getInputStream(); // 获取下载输入流
					long tLength = c.getContentLength(); // 获取文件大小
					if (tInputStream != null) {
						File tempdir = new File(
								Environment.getExternalStorageDirectory(),
								"/qingdaojiaotong/apks");
						if ((!tempdir.exists()) && (!tempdir.isDirectory())) {
							tempdir.mkdirs();
						}
						// The file name is the URL's last path segment. For example,
						// ".../v2/app.apk" becomes "app.apk" under qingdaojiaotong/apks, and any
						// existing file with that name is replaced.
						mTempFile = new File(
								Environment.getExternalStorageDirectory(),
								"/qingdaojiaotong/apks/" + url.substring(url.lastIndexOf("/") + 1));
						if (mTempFile.exists()) {
							mTempFile.delete();
						}
						mTempFile.createNewFile();
						BufferedInputStream tBufferedInputStream = new BufferedInputStream(
								tInputStream);
						FileOutputStream tFileOutputStream = new FileOutputStream(mTempFile);
						BufferedOutputStream tBufferedOutputStream = new BufferedOutputStream(
								tFileOutputStream);

						byte buffer[] = new byte[1024];
						int n;
						long nTotalSize = 0;
						while ((n = tBufferedInputStream.read(buffer)) != -1) {
							if (mCancelUpdate == true) {
								break;
							}
							tBufferedOutputStream.write(buffer, 0, n);
							nTotalSize += n;
							// Double arithmetic keeps the fraction. For example, 512000 of 2048000
							// bytes gives 0.25 × 100 = 25, whereas long division would give 0.
							int tempProcess = (int) (nTotalSize * 1d
									/ tLength * 100d);
							// A message is posted only when the whole percentage has risen by at
							// least one. This caps progress messages at roughly 100 per download.
							if (tempProcess - mDownloadPrecent >= 1) {// 每更新1%进度更新一次
								mDownloadPrecent = tempProcess;
								Message tMessage = mUpdateHandler.obtainMessage(3,
										mDownloadPrecent);
								mUpdateHandler.sendMessage(tMessage);
							}
						}

						tBufferedOutputStream.flush();
						tBufferedOutputStream.close();
						tFileOutputStream.flush();
						tFileOutputStream.close();
						tInputStream.close();
						tBufferedInputStream.close();
					}

					// Only an uncancelled download is handed to the handler, as message 2 carrying
					// the file.
					if (!mCancelUpdate) {
						Message tMessage = mUpdateHandler.obtainMessage(2,
								mTempFile);
						mUpdateHandler.sendMessage(tMessage);
					} else {
						mTempFile.delete();
					}
				} catch (ConnectException tConnectException) {
					tConnectException.printStackTrace();
					Message tMessage = mUpdateHandler.obtainMessage(4,
							DOWNLOAD_FAIL_STR);
					mUpdateHandler.sendMessage(tMessage);
				} catch (IOException tIOException) {
					tIOException.printStackTrace();
					Message tMessage = mUpdateHandler.obtainMessage(4,
							DOWNLOAD_FAIL_STR);
					mUpdateHandler.sendMessage(tMessage);
				} catch (Exception tException) {
					tException.printStackTrace();
					Message tMessage = mUpdateHandler.obtainMessage(4,
							DOWNLOAD_FAIL_STR);
					mUpdateHandler.sendMessage(tMessage);
				}
			};
		}.start();
	}

	/**
	 * Opens the file with ACTION_VIEW and the package-archive MIME type. From Android 7.0 a file
	 * URI may not be passed to another app, so a FileProvider content URI with a read grant is
	 * used instead. NEW_TASK is needed because a service context has no task of its own.
	 */
	private void Instanll(File apkfile, Context context) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判读版本是否在7.0以上
			install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri apkUri = FileProvider.getUriForFile(context, "com.example.fileprovider", apkfile);//在AndroidManifest中的android:authorities值
			install.setDataAndType(apkUri,
					"application/vnd.android.package-archive");
		} else {
			install.setDataAndType(Uri.fromFile(apkfile),
					"application/vnd.android.package-archive");
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(install);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
