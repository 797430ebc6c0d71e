/*
 * Buffers notification JSON in a local SQLite table so it can be collected later as one batch.
 * pushNotification appends a row, and pullJsonNotifications reads all rows newest first, parses
 * each into a JSONArray, then deletes the rows it read. Both methods open a writable database
 * through the shared helper and close it in a finally block. Any version change, up or down, drops
 * and recreates the table, which discards stored notifications.
 */
package com.ixlaren;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NotificationStack {
	private static final String TABLE_NAME = "Notifications";
	/**
	 * Rows come back newest first by insertion time; the timestamp column is filled by its SQL
	 * default, not by insert.
	 */
	private static final String SQL_SELECT_NOTIF = "SELECT id, json FROM Notifications ORDER BY timestamp DESC";
	private static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
	private static final String SQL_CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + " " +
			"(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"timestamp DATETIME DEFAULT CURRENT_TIMESTAMP, " +
			"json TEXT)";

	private NotificationDbHelper dbHelper;
	
	private static class NotificationDbHelper extends SQLiteOpenHelper {
		public static final int DATABASE_VERSION = 1;
        public static final String DATABASE_NAME = "pnotif.db";

        public NotificationDbHelper(Context context) {
        	super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	db.execSQL(SQL_CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// Dropping before recreating means no schema migration happens: rows stored under the
        	// old version are lost.
        	db.execSQL(SQL_DELETE_TABLE);
	        onCreate(db);        
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// A downgrade takes the same drop-and-recreate path, so opening with a lower version
        	// does not fail.
        	onUpgrade(db, oldVersion, newVersion);
        }

        public void insert(SQLiteDatabase db, String jsonNotif) {
        	ContentValues values = new ContentValues();
        	values.put("json", jsonNotif);
        	db.insert(TABLE_NAME, null, values);
        }
        
        public Cursor getAll(SQLiteDatabase db) {
        	return db.rawQuery(SQL_SELECT_NOTIF, null);
        }
        
        public void remove(SQLiteDatabase db, String[] notifIds) {
        	// The ids are joined into an IN list, so ["3","7"] gives "id IN (3,7)"; an empty array
        	// would give "id IN ()", which is why the caller checks the count first.
        	int res = db.delete(TABLE_NAME, "id IN (" + 
        			TextUtils.join(",", notifIds) + ")", null);
        	Log.d("res", "res:" + res);
        }
    }
	
	public NotificationStack(Context context) {
		dbHelper = new NotificationDbHelper(context);
	}
	
	public void pushNotification(Notification notif) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Any exception is printed and swallowed, so a failed insert drops the notification
			// with no error reaching the caller.
			dbHelper.insert(db, notif.getJson());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	public JSONArray pullJsonNotifications() {
		ArrayList<String> notifIds = new ArrayList<String>();
		JSONArray jsonNotifs = new JSONArray();
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			Cursor cursor = dbHelper.getAll(db);
			while (cursor.moveToNext()) {
				String notifId = cursor.getString(cursor.getColumnIndex("id"));
				// The id is recorded before parsing, so a row with invalid JSON is still deleted
				// below even though it is not returned.
				notifIds.add(notifId);
				String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
				try {
					jsonNotifs.put(new JSONObject(jsonStr));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
			// Skipping the delete when nothing was read avoids building an empty IN list.
			if (notifIds.size() > 0)
				dbHelper.remove(db, notifIds.toArray(new String[notifIds.size()]));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		// Empty when the table had no rows or when reading failed before any row was added.
		return jsonNotifs;
	}
}
