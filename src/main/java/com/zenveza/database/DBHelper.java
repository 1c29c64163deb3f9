/*
 * Keeps favourites in one SQLite table in coaster.db. Each row holds a map's text form in data, an
 * integer status, a type and a park id. Rows are added as text, their status is changed or checked
 * by park id, and rows of one type with status 1 are read back by parsing data into a map again.
 * Rows are never deleted except when onUpgrade rebuilds the table.
 */
package com.zenveza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "coaster.db";
    public static final int DATABASE_VERSION = 1;

    public static final String FAVORITE_ROW_ID = "_id";
    public static final String FAVORITE_DATA = "data";
    public static final String FAVORITE_STATUS = "fav_status";
    public static final String FAVORITE_TYPE = "type";
    public static final String FAVORITE_PARK_ID = "park_id";

    public static final String FAVORITE_TABLE_NAME = "tbl_favorite";
    /**
     * The column order here fixes the cursor indexes used in getFavoriteDetails: 0 is _id, 1 is
     * data, 2 is fav_status.
     */
    public static final String create_favorite_table = "create table " + FAVORITE_TABLE_NAME + " (" + FAVORITE_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FAVORITE_DATA + " TEXT, " + FAVORITE_STATUS + " INTEGER, " + FAVORITE_TYPE + " TEXT, " + FAVORITE_PARK_ID + " TEXT)";

    public Context context = null;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(create_favorite_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A version bump drops every stored favourite and recreates an empty table; no rows are
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
        onCreate(db);
    }

    public boolean insertFavoriteDetails(String data, int status, String type, String id) {
        Log.i("data", "" + data);
        Log.i("status", "" + status);
        Log.i("type", "" + type);
        Log.i("id", "" + id);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FAVORITE_DATA, data);
        contentValues.put(FAVORITE_STATUS, status);
        contentValues.put(FAVORITE_TYPE, type);
        contentValues.put(FAVORITE_PARK_ID, id);
        // The row id returned by insert is not examined, so the method returns true in every case.
        // Repeated calls for the same park id add more rows rather than replacing one.
        db.insert(FAVORITE_TABLE_NAME, null, contentValues);
        return true;
    }

    public boolean updateFavoriteDetails(String id, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FAVORITE_STATUS, status);
        // Every row with this park_id gets the new status, whatever its type.
        db.update(FAVORITE_TABLE_NAME, contentValues, FAVORITE_PARK_ID + " = ?", new String[]{String.valueOf(id)});
        return true;
    }

    public boolean isInFavList(String id, int fav_status) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " + FAVORITE_TABLE_NAME + " WHERE " + FAVORITE_PARK_ID + " = ? AND " + FAVORITE_STATUS + " = ?", new String[]{String.valueOf(id), String.valueOf(fav_status)});

        // Returns true as soon as at least one row matches both the park id and the exact status
        // value.
        boolean inList = res != null && res.getCount() > 0;
        res.close();
        return inList;
    }

    public ArrayList<HashMap<String, Object>> getFavoriteDetails(String type) {

        ArrayList<HashMap<String, Object>> hashMapArrayList = new ArrayList<HashMap<String, Object>>();

        //favorite = 1
        SQLiteDatabase db = this.getReadableDatabase();
        // fav_status has INTEGER affinity, so SQLite converts the literal '1' and the comparison
        // matches rows stored with status 1.
        Cursor res = db.rawQuery("SELECT * FROM " + FAVORITE_TABLE_NAME + " WHERE " + FAVORITE_TYPE + " = ? AND " + FAVORITE_STATUS + " = '1'", new String[]{String.valueOf(type)});
        res.moveToFirst();

        if (res != null && res.getCount() > 0) {

            do {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put(FAVORITE_ROW_ID, res.getInt(0));
                String data = res.getString(1);
                // data is a map's toString(): entries are split only where ", " is followed by a
                // key and "=", and each entry at its first "=", so values keep commas and "=".
                String[] keyValuePairs = data.substring(1, data.length() - 1).split(", (?=\\w+=)");
                for (String pair : keyValuePairs) {
                    Log.i("XXXpair", pair);
                    String[] entry = pair.split("=", 2);
                    String values = "";
                    // A piece with no "=" is kept as a key with an empty value.
                    if (entry.length == 2) {
                        if (entry[1].trim() == null)
                            values = "";
                        else
                            values = entry[1].trim();
                    }
                    hashMap.put(entry[0].trim(), values);
                }
                // Put after the parsed pairs, so the column value replaces any fav_status key that
                // was in the text.
                hashMap.put(FAVORITE_STATUS, res.getInt(2));
                hashMapArrayList.add(hashMap);

            } while (res.moveToNext());
        } else {
            // When no rows match, the result is null rather than an empty list, so callers must
            // check for null.
            hashMapArrayList = null;
        }
        res.close();

        return hashMapArrayList;
    }
}
