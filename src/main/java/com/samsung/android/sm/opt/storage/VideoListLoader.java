/*
 * Queries every external video in MediaStore on a background thread, largest first, turns each row
 * into a MediaFileItem, and hands the list to a VideoListListener in onPostExecute. onPreExecute
 * creates the list, loadVideos fills it, and deliverResult passes it on; setListener must have
 * been called before the task finishes.
 */
package com.samsung.android.sm.opt.storage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore.Video;

import com.samsung.android.sm.R;

import java.util.ArrayList;

public class VideoListLoader extends AsyncTask<Void, Void, Void> {

    private Context context;
    private static final String[] PROJECTION = new String[] {
            Video.Media.DATA, // 0
            Video.Media.SIZE, // 1
            Video.Media.MIME_TYPE, // 2
    };
    private ArrayList<MediaFileItem> items;
    private Cursor cursor;
    private String sortOrder;

    private VideoListListener callback;

    public VideoListLoader(Context context) {
        this.context = context;
    }

    /**
     * 조회된 video 파일리스트를 load success일 때 전달할 listener 설정
     *
     * @param listener
     */
    public void setListener(VideoListListener listener) {
        callback = listener;
    }

    /**
     * 조회된 video 파일리스트를 callback method를 통해서 전달
     *
     * @param param
     */
    protected void deliverResult(Void param) {
        // Runs on the UI thread through onPostExecute.
        callback.onScanFinished(items);
        super.onPostExecute(param);
    }

    @Override
    protected void onPreExecute() {
        items = new ArrayList<MediaFileItem>();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadVideos(params);
    }

    @Override
    protected void onPostExecute(Void param) {
        deliverResult(param);
    }

    /**
     * video 파일목록 query
     *
     * @return Void
     */
    protected Void loadVideos(Void... params) {
        // One decoded placeholder bitmap is shared by every item, and each item gets type Video,
        // selected false and timestamp 0.
        Bitmap videoBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.myfiles_list_video);

        cursor = this.queryVideos();
        if (cursor != null) {
            // moveToNext starts before the first row, so an empty result adds nothing; the cursor
            // is closed after the last row.
            while (cursor.moveToNext()) {
                String filepath = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndex(Video.Media.SIZE));

                MediaFileItem item = new MediaFileItem(
                        videoBitmap,
                        "Video",
                        filepath,
                        getFileName(filepath),
                        size,
                        false,
                        0
                        );
                items.add(item);
            }
            cursor.close();
        }
        return null;
    }

    /**
     * video path에서 파일이름 조회
     *
     * @param path String
     * @return getFileName
     */
    private String getFileName(String path) {
        // lastIndexOf returns -1 when there is no slash, so the whole path is kept; /a/b.mp4 gives
        // b.mp4.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return fileName;
    }

    /**
     * 비디오 리스트 query를 실행한다.
     *
     * @return Cursor
     */
    private Cursor queryVideos() {
        // Sorts by the SIZE column followed by DESC, so the largest files come first; with no
        // selection, every external video is returned.
        sortOrder = Video.Media.SIZE;
        sortOrder = sortOrder.concat(" DESC");
        cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, sortOrder);

        return cursor;
    }

    /**
     * 파일 리스트 load 결과를 전달할 callback interface
     */
    public interface VideoListListener {
        /**
         * video 파일리스트 로드가 성공했을 때 호출됨
         *
         * @param items ArrayList<MediaFileItem>
         */
        void onScanFinished(ArrayList<MediaFileItem> items);
    }
}
