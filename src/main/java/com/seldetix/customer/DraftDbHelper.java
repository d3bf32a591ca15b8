/*
 * Opens seldetix.db through a plain SQLiteOpenHelper and keeps a drafts table with id, title and
 * cart_json columns. Writes use getWritableDatabase and reads use getReadableDatabase. The read
 * methods return the raw cursor, which the caller must close.
 */
package com.seldetix.customer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Plain SQLiteOpenHelper over seldetix.db with its own drafts table, where the cart column is
 * named cart_json.
 */
public class DraftDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "seldetix.db";
    /**
     * Raising this version makes onUpgrade run, which drops and recreates the table and so
     * discards every stored draft.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "drafts";

    public DraftDbHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String create = "CREATE TABLE " + TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT," +
                "cart_json TEXT" +
                ")";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails.
     */
    public long saveDraft(String title, String cartJson) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("cart_json", cartJson);
        return db.insert(TABLE_NAME, null, cv);
    }

    public Cursor getAllDrafts() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY id DESC", null);
    }

    public Cursor getDraftById(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is passed as a bound argument rather than concatenated into the SQL.
        return db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE id=?", new String[]{String.valueOf(id)});
    }

    public int deleteDraft(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows deleted: 0 when no draft has that id, otherwise 1, since id
        // is the primary key.
        return db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
    }
}
