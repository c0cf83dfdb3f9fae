/*
 * Runs a background MediaStore query for documents on external storage and turns each row into a
 * MediaFileItem carrying path, file name, size, MIME type and a per-extension icon, newest first.
 * Icons are decoded once per known extension before the query. The list is built off the main
 * thread in doInBackground and handed to the listener from onPostExecute. A listener must be set
 * before the task finishes, or the list is dropped.
 */
package com.samsung.android.sm.opt.storage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.samsung.android.sm.opt.storage.media.MediaUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentListLoader extends AsyncTask<Void, Void, Void>
{
    /**
     * Receives the finished list on the main thread, since it is called from onPostExecute.
     */
    public interface DocumentListListener
    {
        public void onScanFinished(ArrayList<MediaFileItem> documents);
    }

    private Context context;
    private ArrayList<MediaFileItem> results;
    private DocumentListListener listener;

    public void setListener(DocumentListListener listener)
    {
        this.listener = listener;
    }

    public DocumentListLoader(Context context)
    {
        this.context = context;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // A new list is made for each run, so a listener never sees rows from an earlier run.
        results = new ArrayList<MediaFileItem>();
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // fill icons
        Bitmap icon;
        // Icons are decoded once per extension rather than per row; extensions whose resource
        // decodes to null are left out, so their items get a null icon.
        String[] extensions = MediaUtils.getExtensions();
        HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();
        for (String extension : extensions)
        {
            icon = BitmapFactory.decodeResource(context.getResources(), MediaUtils.getIconRes(extension));
            if (icon != null)
                icons.put(extension, icon);
        }

        String where = MediaUtils.getDocumentSelection(context);
        Uri uri = MediaStore.Files.getContentUri("external");
        // The selection comes from MediaUtils and the rows are ordered by DATE_MODIFIED
        // descending, so the list is newest first.
        Cursor cursor = context.getContentResolver().query(uri, null, where, null,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

        String path, name, ext, mime;
        long size;
        // A null cursor leaves the list empty, and the listener still gets an empty list.
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                int column = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                path = cursor.getString(column);

                column = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                size = cursor.getLong(column);

                name = fileNameOf(path);
                ext = extensionOf(path);

                column = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                mime = cursor.getString(column);
                // When MediaStore has no MIME type, it is derived from the upper-cased extension
                // instead.
                if (mime == null)
                {
                    mime = MediaUtils.getMimeType(ext);
                }

                // An extension missing from the icon map gives a null icon; the item is always
                // tagged "Document", with false and 0L for its last two fields.
                MediaFileItem item = new MediaFileItem(icons.get(ext), "Document", path, name, size, false, 0L);
                item.setExtra(mime);

                results.add(item);
            }

            cursor.close();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        notifyListener(result);
    }

    /**
     * Calls the AsyncTask base onPostExecute and then passes the same results list, not a copy, to
     * the listener if one is set.
     */
    protected void notifyListener(Void result)
    {
        super.onPostExecute(result);

        if (listener != null)
            listener.onScanFinished(results);
    }

    /**
     * Takes everything after the last '/'; with no '/', lastIndexOf gives -1 and the whole string
     * is returned, e.g. "/sdcard/a/report.pdf" becomes "report.pdf".
     */
    private String fileNameOf(String path)
    {
        int index = path.lastIndexOf("/");
        return path.substring(index + 1);
    }

    /**
     * Splits on dots and upper-cases the last piece, e.g. "/sdcard/report.final.pdf" gives "PDF";
     * a path with no dot comes back whole in upper case.
     */
    private String extensionOf(String name)
    {
        String[] split = name.split("\\.");
        int last = split.length - 1;
        return split[last].toUpperCase();
    }
}
