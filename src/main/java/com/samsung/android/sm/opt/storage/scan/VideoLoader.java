/*
 * Scans MediaStore videos on a background thread for files at or above a size limit and hands them
 * to a listener as LargeFileEntry items. onPreExecute creates the list on the main thread,
 * doInBackground fills it from a query sorted by size, largest first, and onPostExecute delivers
 * it. setListener must be called before the task finishes, because onPostExecute calls the
 * listener without a null check.
 */
package com.samsung.android.sm.opt.storage.scan;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.Settings;

import com.samsung.android.sm.opt.ResourceMap;

import java.util.ArrayList;

public class VideoLoader extends AsyncTask<Void, Void, Void> {

    public interface LoadListener {
        void onResult(ArrayList<LargeFileEntry> entries);

    }

    private ArrayList<LargeFileEntry> results;
    private LoadListener listener;
    private String sortOrder ;
    private Cursor cursor;
    private static final String[] COLUMNS = {
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.MIME_TYPE
    };

    private Context context;

    public VideoLoader(Context context) {
        this.context = context;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onResult(results);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        results = new ArrayList<>();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Threshold in bytes from a system setting, defaulting to 5 * 1024 * 1024 = 5,242,880.
        long SIZE_LIMIT = Settings.System.getLong(context.getContentResolver(), "large_file_filter_size", 5L * 1024L * 1024L);

        // A generic video icon, decoded once and shared by every entry.
        Bitmap videoBmp = BitmapFactory.decodeResource(context.getResources(), ResourceMap.IconIds.myfiles_list_video);
        Cursor cursor = queryVideos();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The FileColumns names are the same MediaColumns constants as the projection's
                // VideoColumns, so getColumnIndex finds them.
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                if (size >= SIZE_LIMIT) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    LargeFileEntry lf = new LargeFileEntry(videoBmp, "Video", path, getFileName(path), size, false, 0L);
                    results.add(lf);
                }
            }

            cursor.close();
        }
        return null;
    }

    /**
     * Returns the text after the last slash; with no slash, the whole path comes back.
     */
    private String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    private Cursor queryVideos() {
        sortOrder = MediaStore.MediaColumns.SIZE;
        sortOrder = sortOrder.concat(" DESC");
        // Stored in the field as well as returned; doInBackground closes it after the loop.
        cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS, null, null, sortOrder);
        return cursor;
    }
}
