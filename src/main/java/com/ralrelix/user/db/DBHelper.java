/*
 * Keeps logged-in users in one SQLite table, one row per user_id holding the token secret and a
 * login flag. AddUserInfo inserts or replaces a user's row with the flag set to 1. GetUserList
 * reads rows back, newest insert first, either all of them or only the flagged ones. DelUserInfo
 * removes a row by id. Each method opens the database itself and closes it before returning, so no
 * connection is shared and calls may come in any order.
 */
package com.ralrelix.user.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

//本地数据库：保存登录用户，下次启动时恢复登录
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "user.db";
	/**
	 * Raising DB_VERSION runs onUpgrade, which drops the table, so every stored login is lost on
	 * upgrade.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE_USER = "user";
	private static final String COL_USER_ID = "user_id";
	private static final String COL_TOKEN_SECRET = "token_secret";
	private static final String COL_IS_LOGIN = "is_login";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// user_id as primary key is what makes AddUserInfo's CONFLICT_REPLACE overwrite an
		// existing user's row rather than add a second one.
		db.execSQL("CREATE TABLE " + TABLE_USER + " (" + COL_USER_ID + " TEXT PRIMARY KEY, "
				+ COL_TOKEN_SECRET + " TEXT NOT NULL, " + COL_IS_LOGIN + " INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		onCreate(db);
	}

	/**
	 * Stores the user as logged in, replacing an earlier row of the same user id.
	 */
	public void AddUserInfo(User user) {
		ContentValues values = new ContentValues();
		values.put(COL_USER_ID, user.getUserId());
		values.put(COL_TOKEN_SECRET, user.getTokenSecret());
		values.put(COL_IS_LOGIN, 1);
		SQLiteDatabase db = getWritableDatabase();
		try {
			// REPLACE deletes the old row and inserts a new one with a fresh rowid, so a re-stored
			// user moves to the front of GetUserList's rowid DESC order.
			db.insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			db.close();
		}
	}

	/**
	 * The stored users, latest stored first.
	 * @param isLogin true: only the users stored as logged in; false: all
	 */
	public List<User> GetUserList(boolean isLogin) {
		List<User> users = new ArrayList<User>();
		String selection = isLogin ? COL_IS_LOGIN + " = ?" : null;
		// The flag is bound as the string "1". With isLogin false, both selection and args are
		// null and every row is returned.
		String[] selectionArgs = isLogin ? new String[] { "1" } : null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_USER, new String[] { COL_USER_ID, COL_TOKEN_SECRET },
					selection, selectionArgs, null, null, "rowid DESC");
			while (cursor.moveToNext()) {
				users.add(new User(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			// cursor is still null if query throws, hence the check before closing it.
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return users;
	}

	/**
	 * Deletes the stored user with this id.
	 */
	public void DelUserInfo(String userId) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// An id with no row deletes nothing and raises no error.
			db.delete(TABLE_USER, COL_USER_ID + " = ?", new String[] { userId });
		} finally {
			db.close();
		}
	}
}
