/*
 * Lists media-store documents whose size reaches a threshold and hands them to a listener.
 * onPreExecute creates the result list. doInBackground decodes one icon per known extension, reads
 * the size threshold, queries newest first and builds a LargeFileEntry for each qualifying row.
 * onPostExecute then passes the list to the listener on the UI thread.
 */
package com.samsung.android.sm.opt.storage.scan;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.Settings;

import com.samsung.android.sm.opt.storage.media.MediaUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LargeFileScanTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ArrayList<LargeFileEntry> results;

    private LargeFileScanListener listener;

    public LargeFileScanTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return scanLargeFiles(params);
    }

    public void setListener(LargeFileScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        results = new ArrayList<>();
    }

    protected Void scanLargeFiles(Void... params) {
        final Uri filesUri = MediaStore.Files.getContentUri("external");
        String[] extensions = MediaUtils.getExtensions();

        Resources r = context.getResources();
        // Decoded once per scan and shared by all entries with the same extension; an extension
        // whose resource fails to decode gets no key.
        HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();
        for (int i = 0; i < extensions.length; ++i) {
            String ext = extensions[i];
            int iconRes = MediaUtils.getIconRes(ext);
            Bitmap icon = BitmapFactory.decodeResource(r, iconRes);
            if (icon != null) {
                icons.put(ext, icon);
            }
        }
        // Threshold in bytes from a system setting, defaulting to 5 * 1024 * 1024 = 5,242,880
        // bytes; a file of exactly that size is kept.
        long sizeLimit = Settings.System.getLong(context.getContentResolver(),
                "large_file_filter_size", 5 * 1024 * 1024);
        String selection = MediaUtils.getDocumentSelection(context);

        // Ordered by newest modification first, so the result list keeps that order.
        Cursor cursor = context.getContentResolver().query(filesUri, null, selection, null,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            LargeFileEntry entry = null;
            Bitmap icon = null;
            String path = null;
            String ext = null;
            long size = 0;
            String mimeType = null;
            while (cursor.moveToNext()) {
                size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                if (size < sizeLimit) {
                    continue;
                }
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                ext = getExtension(path);
                // When the media store gives no MIME type, MediaUtils derives one from the
                // extension.
                mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                if (mimeType == null) {
                    mimeType = MediaUtils.getMimeType(ext);
                }
                // Null when no icon was decoded under this key; the entry then carries no icon.
                icon = icons.get(ext);
                entry = new LargeFileEntry(icon, "Document", path, getFileName(path),
                        size, false, 0);
                entry.setMimeType(mimeType);
                results.add(entry);
            }
            cursor.close();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyResult(result);
    }

    /**
     * Calls the listener only if one was set; it receives the same list object the task filled.
     */
    protected void notifyResult(Void result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(results);
        }
    }

    /**
     * Returns the text after the last slash, so "/sdcard/a/report.pdf" gives "report.pdf"; with no
     * slash, lastIndexOf gives -1 and the whole path comes back.
     */
    private String getFileName(String path) {
        int index = path.lastIndexOf("/");
        return path.substring(index + 1);
    }

    /**
     * Returns the uppercased text after the last dot, so "/sdcard/a/notes.v2.pdf" gives "PDF";
     * with no dot, the whole path comes back uppercased.
     */
    private String getExtension(String path) {
        String[] tokens = path.split("\\.");
        String ext = tokens[tokens.length - 1].toUpperCase();
        return ext;
    }

    public interface LargeFileScanListener {
        void onResult(ArrayList<LargeFileEntry> result);
    }
}
