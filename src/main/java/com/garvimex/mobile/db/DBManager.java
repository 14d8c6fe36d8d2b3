/*
 * Opens one of several local SQLite files under the app's data directory, chosen by a mode number,
 * and keeps the opened database for getDatabase and closeDatabase. Mode 19 selects the city file,
 * 17 the bank file and 23 the car file. When the city or car file is missing it is filled from a
 * raw resource, while a missing bank file starts empty. Call openDatabase(int) before getDatabase,
 * which otherwise returns null.
 */
package com.garvimex.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {

	private final int BUFFER_SIZE = 1024;
	public static final String DB_NAME = "garvimex_city.s3db";
	public static final String DB_NAME_bank = "bankinfo";
	public static final String DB_CARINFO = "carinfo";
	private String PACKAGE_NAME = "";
	private String DB_PATH;

	private Context context;
	private File file = null;
	private SQLiteDatabase database;

	public DBManager(Context context, String packageName) {
		Log.e("cc", "DBManager");
		this.context = context;
		PACKAGE_NAME = context.getPackageName();
		// The path is built from context.getPackageName(), so for package com.example it is
		// /data/data/com.example when the data directory is /data.
		DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath()
				+ "/" + PACKAGE_NAME;
	}

	/**
	 * 按模式打开对应的本地数据库，文件不存在时先创建
	 */
	public void openDatabase(int MODE) {
		Log.e("cc", "openDatabase()");

		// Any other mode leaves database unchanged, which is null if no file has been opened yet.
		switch (MODE) {
		case 19:
			database = this.openDatabase(DB_PATH + "/" + DB_NAME, MODE);
			break;
		case 17:
			database = this.openDatabase(DB_PATH + "/" + DB_NAME_bank, MODE);
			break;
		case 23:
			database = this.openDatabase(DB_PATH + "/" + DB_CARINFO, MODE);
			break;
		default:
			break;
		}

	}

	public SQLiteDatabase getDatabase() {
		Log.e("cc", "getDatabase()");

		return database;
	}

	/**
	 * Creates the file when none exists, from the shipped copy for the city and car databases,
	 * then opens it. Returns null after logging any failure.
	 */
	private SQLiteDatabase openDatabase(String dbfile, final int ACCESS_MODE) {
		try {
			file = new File(dbfile);

			if (!file.exists()) {
				Log.e("cc", "file");
				FileOutputStream out = new FileOutputStream(dbfile);
				// The city and car databases start from the copies shipped in res/raw.
				int raw = ACCESS_MODE == 19 ? R.raw.garvimex_city : ACCESS_MODE == 23 ? R.raw.garvimex_carinfo : 0;
				if (raw != 0) {
					InputStream in = context.getResources().openRawResource(raw);
					byte[] buffer = new byte[BUFFER_SIZE];
					// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
					in.close();
				}
				out.close();
			}

			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;
		} catch (FileNotFoundException e) {
			Log.e("cc", "File not found");
			Common.printLog(e.toString());
		} catch (IOException e) {
			Log.e("cc", "IO exception");
			Common.printLog(e.toString());
		} catch (Exception e) {
			Common.printLog(e.toString());
			Log.e("cc", "exception " + e.toString());
		}
		return null;
	}

	/**
	 * 要记得关闭数据库
	 */
	public void closeDatabase() {
		Log.e("cc", "closeDatabase()");

		// The field keeps its reference after closing, so getDatabase still returns the closed
		// database.
		if (this.database != null) {
			this.database.close();
		}
	}

}
