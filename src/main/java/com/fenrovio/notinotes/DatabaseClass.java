/*
 * Keeps notes in one SQLite table at schema version 1, storing pinned and enabled as 0 or 1
 * integers next to an autoincrement id, title and description. Each method opens the database on
 * its own call, and the two query methods return open cursors that the caller must close.
 */
package com.fenrovio.notinotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseClass extends SQLiteOpenHelper
{
    public static String DATABASE_NAME = "DATABASE.db";
    // Database details:
    private static final String CREATE_TABLE_NOTES = "CREATE TABLE " + DatabaseClass.TABLE_NOTES
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT, pinned INTEGER DEFAULT 0, enabled INTEGRE DEFAULT 0)";

    // Notes TABLE - column names:
    public static final String TABLE_NOTES = "table_history";
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESC = "description";
    public static final String KEY_PINNED = "pinned";
    public static final String KEY_ENABLED = "enabled";

    public DatabaseClass(Context context)
    {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        //Creates a table to handle note content
        db.execSQL(CREATE_TABLE_NOTES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change drops the table with all stored notes, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTES);
        onCreate(db);
    }

    /**
     * Returns false only when insert reports -1, meaning the row was not added; the new row's id
     * is not returned.
     */
    public boolean insertNoteData(String title, String description, int bln_pin, int bln_enabled)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_TITLE, title);
        contentValues.put(KEY_DESC, description);
        contentValues.put(KEY_PINNED, bln_pin);
        contentValues.put(KEY_ENABLED, bln_enabled);

        long result = db.insert(TABLE_NOTES, null, contentValues);
        return result != -1;
    }

    /**
     * Matches the row by id, bound as a string argument, and overwrites all four data columns, so
     * callers must pass the current values of the fields they do not mean to change.
     */
    public boolean updateNoteData(long id, String title, String description, int bln_pin, int bln_enabled)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_TITLE, title);
        contentValues.put(KEY_DESC, description);
        contentValues.put(KEY_PINNED, bln_pin);
        contentValues.put(KEY_ENABLED, bln_enabled);

        db.update(TABLE_NOTES, contentValues, "id = ?",
                new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * Yields zero or one row, since id is the primary key.
     */
    public Cursor getANoteData(long id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NOTES + " WHERE id =?", new String[]{String.valueOf(id)});
        return cursor;
    }

    public Cursor getAllNoteData()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NOTES, null);
        return cursor;
    }

    /**
     * True when at least one row matched the id.
     */
    public boolean deleteANoteData(long id){
        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRows = db.delete(TABLE_NOTES, KEY_ID + " =?",new String[] {String.valueOf(id)});
        return deletedRows > 0;
    }

    /**
     * A null where clause removes every row; the count of removed rows is returned.
     */
    public int deleteAllNoteData(){
        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRows = db.delete(TABLE_NOTES, null,null);
        return deletedRows;
    }
}
