/*
 * Stores browsing history and bookmarks in one SQLite table, told apart by a 0/1 bookmark column,
 * and turns rows into HistoryItem objects. One helper is shared through getInstance, and each
 * method opens the readable or writable database on demand. addEntry skips a URL already stored
 * with the same flag. A URL can therefore appear at most once as history and once as a bookmark,
 * which the composite primary key also enforces.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.HistoryItem;

import java.util.ArrayList;

public class HistoryDatabase extends SQLiteOpenHelper {
    private static HistoryDatabase instance;

    private HistoryDatabase(Context context) {
        // Database version 1; raising this number makes SQLiteOpenHelper call onUpgrade.
        super(context, "HisBook.db", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls create a single helper. Only the application
     * context of the first call is kept.
     */
    public static synchronized HistoryDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryDatabase(context.getApplicationContext());
        }

        return instance;
    }

    public int clearHistory() {
        // Only history rows (flag 0) are deleted and bookmarks stay. Returns the number of rows
        // deleted.
        return this.getWritableDatabase().delete("tbl_hisbook", "bookmark=?", new String[]{"0"});
    }

    public ArrayList<HistoryItem> getBookmarks() {
        SQLiteDatabase sldb = this.getReadableDatabase();
        Cursor cursor = sldb.rawQuery("SELECT * FROM tbl_hisbook WHERE bookmark=1", null);

        ArrayList<HistoryItem> items = new ArrayList<>();
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned. The query selects all columns, so column 0 is
        // title and column 1 is url, following the order in onCreate.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            items.add(new HistoryItem(cursor.getString(0), cursor.getString(1), 1));
            cursor.moveToNext();
        }

        cursor.close();

        return items;
    }

    public ArrayList<HistoryItem> getHistory() {
        SQLiteDatabase sldb = this.getReadableDatabase();
        Cursor cursor = sldb.rawQuery("SELECT * FROM tbl_hisbook WHERE bookmark=0", null);

        ArrayList<HistoryItem> items = new ArrayList<>();
        // Same cursor walk as getBookmarks, with the flag fixed to 0.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            items.add(new HistoryItem(cursor.getString(0), cursor.getString(1), 0));
            cursor.moveToNext();
        }

        cursor.close();

        return items;
    }

    public long addEntry(HistoryItem item) {
        // A duplicate check runs first: a matching url with the same flag returns -1 without
        // writing. Otherwise the new rowid is returned, or -1 if the insert fails, so the value
        // alone does not tell a duplicate from a failure.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;
        if (item.isBookmark())
            cursor = db.rawQuery("SELECT *  FROM " + "tbl_hisbook" + " WHERE " + "url" + "=? and " + "bookmark" + "='1'", new String[]{String.valueOf(item.getUrl())});
        else cursor = db.rawQuery("SELECT *  FROM " + "tbl_hisbook" + " WHERE " + "url" + "=? and " + "bookmark" + "='0'", new String[]{String.valueOf(item.getUrl())});

        boolean stored = cursor.getCount() > 0;
        cursor.close();
        if (stored)
            return -1;

        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("title", item.getTitle());
        cv.put("url", item.getUrl());
        // The flag is stored as 1 or 0 to match the WHERE clauses used by the reads and deletes.
        cv.put("bookmark", item.isBookmark() ? 1 : 0);

        return db.insert("tbl_hisbook", null, cv);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_hisbook (" +
                "title TEXT, " +
                "url TEXT NOT NULL, " +
                "bookmark INTEGER NOT NULL, " +
                "PRIMARY KEY (url, bookmark));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so all stored history and bookmarks are lost on
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS tbl_hisbook");
        onCreate(db);
    }

    public boolean removeEntry(HistoryItem item) {
        // Matches on url and flag, so a URL's bookmark row stays when its history row is removed.
        return this.getWritableDatabase().delete("tbl_hisbook", "url=? and bookmark=?", new String[]{item.getUrl(), item.isBookmark() ? "1" : "0"}) > 0;
    }
}
