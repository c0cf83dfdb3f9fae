/*
 * A content provider under the media authority, backed by an in-memory SQLite table, that stands
 * in for the phone's media store in upload tests. install registers it, and add inserts a file's
 * path, size and type under a table name. query and openFile read rows back by the kind taken from
 * the uri. Every table name shares the one files table, and the kind column tells them apart.
 */
package com.samsung.android.sm.ui.uds;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The phone's media store for the upload tests: rows of images and videos (external/images/media,
 * external/video/media) with their file, size and type.
 */
public class HostMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static void install() {
        // Must run before add; otherwise the resolver has no provider for the media authority.
        Robolectric.setupContentProvider(HostMediaStore.class, "media");
    }

    /** Adds a file the gallery holds and gives its uri. */
    public static Uri add(android.content.Context context, String table, File file, String mime) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_size", file.length());
        values.put("mime_type", mime);
        // For table images the path is external/images/media, and insert returns that uri with the
        // new row id appended.
        return context.getContentResolver().insert(Uri.parse("content://media/external/" + table + "/media"), values);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider instance starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, kind TEXT, _data TEXT, _size INTEGER,"
                + " mime_type TEXT, _display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // In external/images/media/7, segment 1 is images, the same kind that insert stores.
        String kind = uri.getPathSegments().get(1);
        // A fourth segment marks a single-row uri: external/images/media/7 has four segments, so
        // id 7 joins the filter. The caller's selection, args and order are not applied.
        String where = "kind = ?" + (uri.getPathSegments().size() > 3 ? " AND _id = " + ContentUris.parseId(uri) : "");
        return db.query("files", projection, where, new String[]{kind}, null, null, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores the kind from the uri so query can tell images from videos in the shared table.
        values.put("kind", uri.getPathSegments().get(1));
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Goes through query, so the uri needs an id to pick one row. Try-with-resources closes
        // the cursor.
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            // No matching row, as for an id never inserted, is reported as a missing file.
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // Opens the stored path read-only, whatever mode the caller asked for.
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
