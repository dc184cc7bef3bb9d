/*
 * Keeps one row per scanned document in the documents table of the SQLite database named by the
 * caller, together with its favourite and recent marks. addContact inserts a full row.
 * updateContact rewrites only favourite, recent and date_opened on rows whose path matches. Both
 * build those three columns through marks, so the two writers agree on them. getAllContacts reads
 * every row back in id order as Document objects, and deleteAll empties the table. RecentActivity,
 * the reader and the adapter each build their own handler on the database named "document".
 */
package com.calnovan.pdfreader.DatabseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnovan.pdfreader.model.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite store of the documents found on the device. A document is known by its path.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String TABLE = "documents";
    /**
     * This order fixes the cursor indexes in getAllContacts: index 5 is date, 8 is flag and 9 is
     * date_opened.
     */
    private static final String[] COLUMNS = {"id", "name", "path", "size", "type", "date", "favourite", "recent",
            "flag", "date_opened"};

    public DatabaseHandler(Context context, String name) {
        // Schema version 1. A higher number makes onUpgrade run.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT,"
                + " size TEXT, type TEXT, date TEXT, favourite INTEGER, recent INTEGER, flag TEXT, date_opened TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped rather than migrated, so every favourite and recent mark is lost on
        // a version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addContact(Document document) {
        ContentValues values = marks(document);
        values.put("name", document.getName());
        values.put("path", document.getPath());
        values.put("size", document.getSize());
        values.put("type", document.getType());
        values.put("date", document.getDate());
        values.put("flag", document.getFlag());
        // Nothing checks the path here, so adding the same file twice gives two rows, and
        // updateContact later marks both of them.
        getWritableDatabase().insert(TABLE, null, values);
    }

    // Stores the favourite and recently opened marks of the document with the same path.
    public void updateContact(Document document) {
        // A document whose path has no row changes nothing, because the update matches zero rows.
        getWritableDatabase().update(TABLE, marks(document), "path = ?", new String[]{document.getPath()});
    }

    public List<Document> getAllContacts() {
        List<Document> documents = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                // The null fills the Document's thumbnail field, which has no column. That is why
                // the cursor index stays one behind the constructor's parameters from date onward.
                documents.add(new Document(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), null, c.getString(5), c.getInt(6), c.getInt(7), c.getString(8),
                        c.getString(9)));
            }
        }
        return documents;
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    private ContentValues marks(Document document) {
        ContentValues values = new ContentValues();
        values.put("favourite", document.getFavourite());
        values.put("recent", document.getRecent());
        values.put("date_opened", document.getDateOpened());
        return values;
    }
}
