/*
 * Stands in for the media provider with one in-memory SQLite table, so storage tests can seed and
 * read media rows through the normal content resolver. install registers the provider under the
 * media authority. add writes a real file of the given size and inserts its row, and count reads
 * back how many rows point at a path. filter reduces every URI to a row condition, so the images,
 * video and audio URIs act as views of the files table, chosen by the media_type that insert
 * derives from the MIME type. Queries carry a notification URI, and delete fires it.
 */
package com.samsung.android.sm.ui.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.samsung.android.sm.opt.OptTestDevice;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

/**
 * The host's media store for the storage tests, which Robolectric lacks: one files table behind
 * the "media" authority, with the images, video and audio views selecting their media_type.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Created in onCreate; its rows last only as long as this provider instance.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a file of the given size on the device storage and adds its row. */
    public static File add(Context context, String name, int bytes, String mime) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        OptTestDevice.write(file, bytes);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_size", bytes);
        values.put("_display_name", file.getName());
        values.put("title", file.getName());
        values.put("mime_type", mime);
        // date_modified is stored in seconds, so a file last modified at 5,123 ms is stored as 5.
        values.put("date_modified", file.lastModified() / 1000);
        // The row goes through the resolver to insert below, which adds media_type from the MIME
        // type.
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        return file;
    }

    public static int count(Context context, String path) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, "_data=?", new String[]{path}, null)) {
            // Counts every row under the files URI whose _data equals the path exactly; the files
            // URI adds no media_type condition.
            return c.getCount();
        }
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider instance starts with an empty
        // files table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, media_type INTEGER, format INTEGER DEFAULT 0, duration INTEGER,"
                + " album_id INTEGER, orientation INTEGER DEFAULT 0, mini_thumb_magic INTEGER)");
        return true;
    }

    /** The row filter a media URI stands for: its type's view and, with an id, that row. */
    private static String filter(Uri uri) {
        List<String> path = uri.getPathSegments();
        // These type codes must match the ones insert assigns: images 1, audio 2, video 3. Any
        // other URI, such as the files one, gets the always-true condition "1".
        String where = path.contains("images") ? "media_type=1" : path.contains("video") ? "media_type=3"
                : path.contains("audio") ? "media_type=2" : "1";
        String last = uri.getLastPathSegment();
        return last.matches("\\d+") ? where + " AND _id=" + last : where;
    }

    private static String and(Uri uri, String selection) {
        // The caller's selection goes in parentheses, so an OR inside it cannot escape the URI's
        // filter.
        return selection == null || selection.isEmpty() ? filter(uri) : filter(uri) + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        // The URI's filter goes in through appendWhere and the caller's selection is passed on
        // separately; the builder joins the two with AND.
        builder.appendWhere(filter(uri));
        Cursor c = builder.query(db, projection, selection, args, null, null, sortOrder);
        // Lets observers of this URI hear the notifyChange that delete sends.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String mime = values.getAsString("mime_type");
        // For example, "image/jpeg" gives 1, while "application/pdf" or a missing type gives 0,
        // which none of the typed views selects.
        values.put("media_type", mime == null ? 0 : mime.startsWith("image/") ? 1
                : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0);
        // The returned URI ends in the new row id, which filter later turns into an _id condition.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.delete("files", and(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, and(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
