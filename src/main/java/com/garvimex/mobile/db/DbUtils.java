/*
 * Stores and reads entity objects in a local database named garvimex through a TASQLiteDatabase,
 * with one table per entity class. getInstance opens the database once, when the shared instance
 * is first created. add and query first create the class's table if it is missing, while delete
 * does not. closeDb has an empty body, so the database stays open between calls.
 */
package com.garvimex.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rabit.util.db.TASQLiteDatabase;

import java.util.List;

/**
 * 保存信息 db
 * 
 */
public class DbUtils implements dbImplements {
	// 创建database对象
	public static TASQLiteDatabase sqliteDatabase;

	public static DbUtils DbUtils;

	public DbUtils() {

	}

	/**
	 * The context is used only on the first call; later calls return the existing instance.
	 */
	public static DbUtils getInstance(Context context) {
		if (DbUtils == null) {
			synchronized (DbUtils.class) {
				if (DbUtils == null) {
					DbUtils = new DbUtils();
					DbUtils.openDb(context);
				}
			}
		}
		return DbUtils;
	}

	/**
	 * 可能不会只用到一个table的情况，这里通过了Class方式来指定。
	 * 
	 */
	@Override
	public void add(Class<?> clas, Object obj) {
		if (!sqliteDatabase.hasTable(clas)) {
			sqliteDatabase.creatTable(clas);
		}

		sqliteDatabase.insert(obj);

		closeDb();

	}

	/**
	 * 传入class对象和查询条件 返回查询结果list
	 * 
	 */
	@Override
	public List<Object> query(Class<?> clas, String query) {
		List list;

		if (!sqliteDatabase.hasTable(clas)) {
			sqliteDatabase.creatTable(clas);
		}

		// The query string is passed as the selection, with no arguments, grouping, ordering or
		// limit, and distinct off.
		list = sqliteDatabase.query(clas, false, query, null, null, null, null);

		closeDb();

		return list;

	}

	/**
	 * 传入class对象和查询条件 删除。针对表
	 */
	@Override
	public boolean delete(Class<?> clas, String query) {
		return sqliteDatabase.delete(clas, query);
	}

	@Override
	public void closeDb() {
	}

	@Override
	public void openDb(Context context) {
		// Database "garvimex", version 1. The upgrade listener is empty, so a version change alters
		// no tables here.
		TASQLiteDatabase.TADBParams dBParams = new TASQLiteDatabase.TADBParams("garvimex", 1);
		sqliteDatabase = new TASQLiteDatabase(context, dBParams);
		sqliteDatabase.openDatabase(new TASQLiteDatabase.TADBUpdateListener() {

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		}, true);

	}

}
