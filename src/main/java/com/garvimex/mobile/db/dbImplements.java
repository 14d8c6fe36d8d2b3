/*
 * Contract that DbUtils implements for opening, adding, querying, deleting and closing, keyed by
 * entity class.
 */
package com.garvimex.mobile.db;

import android.content.Context;

import java.util.List;

interface dbImplements {
	void openDb(Context context);

	void add(Class<?> clas, Object obj);

	List<Object> query(Class<?> clas, String query);

	void closeDb();

	boolean delete(Class<?> clas, String query);
}
