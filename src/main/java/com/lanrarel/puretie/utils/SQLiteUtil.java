package com.lanrarel.puretie.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号数据库的读写
 */
public class SQLiteUtil {

    /**
     * Opens the database file at absPath, creating it and the account table when absent.
     */
    public static SQLiteDatabase createOrOpenDataBase(String absPath, Context context) {
        // getDatabasePath() names a file in a folder that may not exist yet
        File parent = new File(absPath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(absPath, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS account (userId TEXT, userName TEXT, userBDUSS TEXT, "
                + "userPortrait TEXT, tail TEXT)");
        return db;
    }

    /**
     * @return every row of table, each as column name -> value
     */
    public static List<Map<String, String>> query(SQLiteDatabase db, String table) {
        List<Map<String, String>> rows = new ArrayList<>();
        Cursor cursor = db.query(table, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public static int update(SQLiteDatabase db, String table, ContentValues values, String where, String[] args) {
        return db.update(table, values, where, args);
    }

    public static long insert(SQLiteDatabase db, String table, ContentValues values) {
        return db.insert(table, null, values);
    }
}
