/*
 * Stand-in for the ThinkAndroid-style library (com.rabit.util): a small ORM over SQLite. A class
 * is a table named after it, its instance fields are the columns, an int field "id" is the key.
 */
package com.rabit.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class TASQLiteDatabase {

    public interface TADBUpdateListener {
        void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
    }

    public static class TADBParams {
        final String name;
        final int version;

        public TADBParams(String name, int version) {
            this.name = name;
            this.version = version;
        }
    }

    private final Context context;
    private final TADBParams params;
    private SQLiteDatabase db;

    public TASQLiteDatabase(Context context, TADBParams params) {
        this.context = context;
        this.params = params;
    }

    public void openDatabase(final TADBUpdateListener listener, boolean writable) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, params.name, null, params.version) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                listener.onUpgrade(database, oldVersion, newVersion);
            }
        };
        db = writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }

    private static List<Field> columns(Class<?> clas) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : clas.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static boolean isKey(Field f) {
        return "id".equals(f.getName()) && f.getType() == int.class;
    }

    private static boolean isNumber(Class<?> type) {
        return type == int.class || type == long.class || type == Integer.class || type == Long.class;
    }

    public boolean hasTable(Class<?> clas) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{clas.getSimpleName()});
        boolean has = c.moveToFirst();
        c.close();
        return has;
    }

    public void creatTable(Class<?> clas) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + clas.getSimpleName() + " (");
        String sep = "";
        for (Field f : columns(clas)) {
            sql.append(sep).append(f.getName()).append(isKey(f) ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                    : isNumber(f.getType()) ? " INTEGER" : " TEXT");
            sep = ", ";
        }
        db.execSQL(sql.append(")").toString());
    }

    public boolean insert(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                if (!isKey(f) && v != null) {
                    values.put(f.getName(), String.valueOf(v));
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        return db.insert(entity.getClass().getSimpleName(), null, values) != -1;
    }

    public <T> List<T> query(Class<T> clas, boolean distinct, String where, String groupBy, String having,
                             String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor c = db.query(distinct, clas.getSimpleName(), null, where, null, groupBy, having, orderBy, limit);
        try {
            while (c.moveToNext()) {
                T item = clas.newInstance();
                for (Field f : columns(clas)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    if (f.getType() == int.class || f.getType() == Integer.class) {
                        f.set(item, c.getInt(i));
                    } else if (f.getType() == long.class || f.getType() == Long.class) {
                        f.set(item, c.getLong(i));
                    } else {
                        f.set(item, c.getString(i));
                    }
                }
                list.add(item);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    public boolean delete(Class<?> clas, String where) {
        if (!hasTable(clas)) {
            return false;
        }
        db.delete(clas.getSimpleName(), where, null);
        return true;
    }
}
