/*
 * Appends timestamped messages to a log file in a folder under external storage, and returns
 * without writing when storage is not mounted. When the file reaches the size limit it is renamed
 * to a backup named from the current time, and a new file is started.
 */
package com.garvimex.mobile.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WriteLogFile {
	
	private static SimpleDateFormat bakFilesnameDate = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	private static SimpleDateFormat format_YYYmmddhhmmss = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");


	public static void writeFileToSD(String msg) {

		String sdStatus = Environment.getExternalStorageState();
		
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Log.d("info", "SD card is not avaiable/writeable right now");

			return;
		}


		try {

			String pathName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/myw/";
			
			String fileName = EnvironmentShare.LOG_FILENAME;

			File path = new File(pathName);
			File file = new File(pathName + fileName);
			Log.d("info", "file" + file.getName());

			// 文件达到一定大小后，重命名为带时间戳的备份文件
			if (file.length() >= EnvironmentShare.LOG_MAX_SIZE) {
				try {
					File bakFile = new File(pathName + bakFilesnameDate.format(new Date()) + ".log");
					file.renameTo(bakFile);

				} catch (Exception e) {
					Common.printLog(e.toString());
				}
			}

			if (!path.exists()) {
				path.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}

			// Each record looks like "yyyy-MM-dd HH:mm:ss:===msg" followed by a newline.
			String realMsg = format_YYYmmddhhmmss.format(new Date()) + ":===" + msg + "\n";

			try {
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				raf.seek(raf.length());
				// writeUTF puts a two-byte length before each record and throws for text over
				// 65535 encoded bytes; the inner catch logs that failure.
				raf.writeUTF(new String(realMsg.getBytes(), "UTF-8"));
				raf.close();
			} catch (Exception e) {
				Common.printLog(e.toString());
			}

		} catch (Exception e) {
			Log.e("info", "Error on writeFilToSD.");
			Common.printLog(e.toString());
		}
	}

}
