/*
 * Loads thumbnails for media files of one kind, picked by the constructor's type (0 image, 1
 * video, 2 audio album art), on a background HandlerThread and shows them in ImageViews on the
 * main thread. loadThumbnail uses a cached bitmap directly, or else posts a LoadRequest to the
 * front of the worker queue. The worker builds and caches the thumbnail, then posts the same
 * request to UiHandler, which re-reads the cache and shows the bitmap only if the ImageView's tag
 * still equals the path. startWorker must run before loadThumbnail, and once releaseCache has
 * nulled the cache, results are no longer cached or shown.
 */
package com.samsung.android.sm.opt.storage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.LruCache;
import android.util.secutil.Log;
import android.view.View;
import android.widget.ImageView;

import com.samsung.android.sm.R;

import java.io.FileNotFoundException;
import java.io.IOException;

public class LargeFileLoader {

    private static final String TAG = LargeFileLoader.class.getSimpleName();

    /**
     * Album art is looked up by appending an album id to this content URI.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    /**
     * Column 0 is the album id, which queryAudioId reads.
     */
    private static final String[] PROJECTION = new String[] { MediaStore.Audio.Albums.ALBUM_ID, MediaStore.MediaColumns.DATA };

    private Context context;
    private int thumbnailType;     // 0 : image, 1 : video, 2 : music
    private HandlerThread workerThread;
    private WorkerHandler workerHandler;
    private UiHandler uiHandler;
    /**
     * Target edge in pixels from the thumb_nail_icon_size dimension; used only to choose the
     * sample size for album art.
     */
    private int thumbnailSize = 0;
    /**
     * Read and written from the worker, main and AsyncTask threads; releaseCache sets it to null,
     * and every user checks for null.
     */
    private LruCache<String, Bitmap> thumbnailCache;

    public LargeFileLoader(Context context, int type) {
        thumbnailCache = new BitmapLruCache(this, 10 * 1024 * 1024);

        this.context = context;
        thumbnailType = type;
        thumbnailSize = this.context.getResources().getDimensionPixelSize(R.dimen.thumb_nail_icon_size);
    }

    /**
     * worker thread job start
     */
    public void startWorker() {
        workerThread = new HandlerThread("userdetail_thumbnail_load_thread" + thumbnailType);
        workerThread.start();
        // getLooper blocks until the thread's looper is ready and returns null only if the thread
        // is not alive, in which case workerHandler stays unset.
        Looper looper = workerThread.getLooper();
        if (looper != null) {
            workerHandler = new WorkerHandler(looper);
        }

        // Bound to the main looper whichever thread calls startWorker.
        uiHandler = new UiHandler();
    }

    /**
     * worker thread job stop
     */
    public void stopWorker() {
        if (workerThread != null) {
            // quitSafely lets messages already due finish but drops later ones; startWorker is
            // needed again before further loads.
            workerThread.quitSafely();
        }
    }

    /**
     * put src to Lrucache
     * @param srcPath url
     * @param bm Bitmap
     */
    private void cacheBitmap(String srcPath, Bitmap bm) {
        if (srcPath == null) {
            return;
        }

        if (bm == null) {
            return;
        }

        // Keeps the first bitmap stored for a path and never replaces it; does nothing after
        // releaseCache.
        LruCache<String, Bitmap> cache = thumbnailCache;
        if (cache != null) {
            Bitmap icon = cache.get(srcPath);
            if (icon == null) {
                cache.put(srcPath, bm);
            }
        }
    }

    /**
     * Cache에 있는 이미지 리턴
     * @param srcPath String
     * @return Bitmap
     */
    private Bitmap getCachedBitmap(String srcPath) {
        // Returns null both on a cache miss and after the cache has been released.
        Bitmap icon = null;
        LruCache<String, Bitmap> cache = thumbnailCache;
        if (cache != null) {
            icon = cache.get(srcPath);
        }
        if (icon != null) {
            return icon;
        }

        return null;

    }

    /**
     * Cache 해제
     */
    public void releaseCache() {
        // Runs on an AsyncTask thread; once the field is null, the worker still builds thumbnails
        // but neither caches nor delivers them.
        new ThumbnailTask().execute(1);
    }

    /**
     * Cache 데이터 삭제
     */
    public void clearCache() {
        // Evicts every entry but keeps the cache object, so later loads refill it.
        new ThumbnailTask().execute(0);
    }

    protected class ThumbnailTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            return handleCommand(params);
        }

        // 0 : clear cache, 1 : destroy cache
        protected Void handleCommand(Object... params) {
            // params[0] is an Integer unboxed to int; values other than 0 and 1 are ignored.
            switch ((int) params[0]) {
                case 0:
                    if (thumbnailCache != null) {
                        thumbnailCache.evictAll();
                    }
                    break;
                case 1:
                    thumbnailCache = null;
                    break;
                default:
                    break;
            }
            return null;
        }
    }

    /**
     * 지정된 bitmap 객체를 reguest ImageView에 지정한다.
     * @param bm
     * @param imageView
     * @param overlay
     */
    private void showBitmap(Bitmap bm, ImageView imageView, ImageView overlay,
            boolean isChecked) {
        // The overlay is only ever made visible here, never hidden; a null bitmap leaves the view
        // as it is.
        if (bm != null) {
            imageView.setImageBitmap(bm);
            if (isChecked) {
                overlay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * for load thumbnail
     * @param item MediaFileItem
     * @param imageView ImageView
     * @param overlay ImageView
     * @param isOverlay boolean
     */
    public void loadThumbnail(MediaFileItem item, ImageView imageView, ImageView overlay,
            boolean isOverlay) {
        String srcPath = item.getPath();

        // 이미 cache에 있는 bitmap은 바로 지정한다.
        Bitmap bitmap = getCachedBitmap(srcPath);
        if (bitmap != null) {
            showBitmap(bitmap, imageView, overlay, isOverlay);
            item.setBitmap(bitmap);
        } else {
            // The overlay is carried only when isOverlay is set; UiHandler treats a non-null
            // overlay as the checked state.
            LoadRequest request = new LoadRequest();
            request.item = item;
            request.path = srcPath;
            request.imageView = imageView;
            request.overlay = isOverlay ? overlay : null;
            // Posting at the front of the queue makes the newest request run first, ahead of older
            // ones still waiting. startWorker must already have created workerHandler.
            workerHandler.sendMessageAtFrontOfQueue(workerHandler.obtainMessage(0, request));
        }
    }

    /**
     * audio id 조회
     *
     * @param path String
     * @param cr ContentResolver
     * @return long
     */
    private long queryAudioId(String path, ContentResolver cr) {
        // Returns column 0 of the first audio row whose DATA equals path, which is the album id
        // given PROJECTION, or 0 when no row matches; the cursor is closed in finally.
        long audioId = 0;

        Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.MediaColumns.DATA + "=?",
                new String[] { path }, null);

        try {
            if (c != null && c.moveToFirst()) {
                audioId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return audioId;
    }

    /**
     * image thumbnail 생성
     * @param srcPath String
     * @return bitmap
     */
    private Bitmap createImageThumbnail(String srcPath) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = createDecodeOptions();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Matches the image row by its DATA path and takes its _ID to ask MediaStore for the
            // MICRO_KIND thumbnail.
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.DATA + "= ?" + " COLLATE LOCALIZED",
                    new String[] { srcPath }, null);
            // A null cursor or no matching row yields null, and an OutOfMemoryError while fetching
            // the thumbnail is caught and also yields null.
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Images.Media._ID));
                try {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                            cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, options);
                } catch (OutOfMemoryError e) { // if oom occur
                    Log.d(TAG, "createImageThumbnail OutOfMemoryError : " + e.getMessage());
                    bitmap = null;
                    e.printStackTrace();
                }
            } else {
                bitmap = null;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "createImageThumbnail  exception : " + e.getMessage());
            e.printStackTrace();
            // On any other exception the cursor is still closed before returning.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return bitmap;
    }

    /**
     * audio thumbnail 생성
     * @param srcPath String
     * @return bitmap
     */
    private Bitmap createAudioThumbnail(String srcPath) {
        ContentResolver res = context.getContentResolver();
        Bitmap bitmap = null;

        long audioId = queryAudioId(srcPath, res);
        // An id of 0 means no matching audio row, so no album art lookup is tried and null is
        // returned.
        if (audioId != 0) {
            Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, audioId);
            if (uri != null) {
                ParcelFileDescriptor fd = null;
                try {
                    fd = context.getContentResolver().openFileDescriptor(uri, "r");
                    Log.secE(TAG, "createAudioThumbnail uri is " + uri);
                    if (fd == null) {
                        return bitmap; // no thumbnail
                    }

                    // Two passes: the first decode only fills outWidth and outHeight because
                    // inJustDecodeBounds is true; computeSampleSize then clears that flag so the
                    // second pass returns the downscaled bitmap.
                    BitmapFactory.Options options = createDecodeOptions();
                    // Just get sizes
                    BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
                    // Get real image
                    bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null,
                            computeSampleSize(options, thumbnailSize));
                } catch (FileNotFoundException | IllegalStateException ex) {
                    // A missing album art file leaves the bitmap null; the descriptor is closed in
                    // finally either way.
                    ex.printStackTrace();
                } finally {
                    if (fd != null) {
                        try {
                            fd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * bitmap decode option 생성
     * @return BitmapFactory.Options
     */
    private BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, and inJustDecodeBounds starts true, so a
        // decode with these options reads only the dimensions until computeSampleSize resets it.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * bitmap decode 시 계산
     * @param options BitmapFactory.Options
     * @param size thumbnailSize
     * @return BitmapFactory.Options
     */
    private BitmapFactory.Options computeSampleSize(BitmapFactory.Options options, int size) {
        // The sample size is at least 4. When either side is at least twice size, the formula
        // equals 2 to the floor of log2(longer side / size): for size 100 and a 1000×800 image,
        // log2(10) ≈ 3.32, floor 3, giving 8. For 300×150 it gives 2, so the minimum of 4 wins,
        // and images under twice size on both sides keep 4.
        final float FRACTION = 0.5f;
        int sampleSize = 4;

        if (options.outWidth >= size * 2 || options.outHeight >= size * 2) {
            double sampleSizeD =
                    Math.pow(2, (int) Math.floor(Math.log(size / (double) Math.max(options.outWidth, options.outHeight))
                            / Math.log(FRACTION)));
            sampleSize = Math.max(sampleSize, (int) sampleSizeD);
        }

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        return options;
    }

    /**
     * thumbnail 생성 (cache 우선)
     * @param path String
     * @return Bitmap
     */
    private Bitmap createThumbnail(String path) {
        // Types outside 0..2 get no thumbnail.
        if (thumbnailType < 0 || thumbnailType > 2) {
            return null;
        }
        // Checked again on the worker thread, since an earlier request for the same path may have
        // cached it while this one waited.
        Bitmap bitmap = getCachedBitmap(path);

        if (bitmap == null) {
            Log.secD(TAG, "thumbnail url:" + path);

            switch (thumbnailType) {
            case 0 :
                bitmap = createImageThumbnail(path);
                break;
            case 1 :
                try {
                    // Video thumbnails are built from the file itself; an OutOfMemoryError is
                    // caught and yields null.
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                break;
            case 2 :
                bitmap = createAudioThumbnail(path);
                break;
            default:
                break;
            }

            if (bitmap != null) {
                cacheBitmap(path, bitmap);
            }
        }

        return bitmap;
    }

    /**
     * Carries one load from loadThumbnail through the worker to UiHandler; the same object is
     * passed along both hops.
     */
    private static class LoadRequest {
        MediaFileItem item = null;
        String path = "";
        ImageView imageView = null;
        ImageView overlay = null;
    }

    /**
     * request handler
     */
    private class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            LoadRequest request = (LoadRequest) msg.obj;

            if (request == null) {
                return;
            }

            // Runs on the worker thread.
            Bitmap bitmap = createThumbnail(request.path);

            // Only the request is forwarded, not the bitmap; UiHandler reads it back from the
            // cache, so nothing is posted once the cache is released.
            if (bitmap != null && thumbnailCache != null) {
                uiHandler.sendMessageAtFrontOfQueue(uiHandler.obtainMessage(0, request));
            }

        }

    }

    /**
     * response handler
     */
    private class UiHandler extends Handler {
        public UiHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {

            LoadRequest request = (LoadRequest) msg.obj;

            if (request == null) {
                return;
            }

            if (thumbnailCache == null) {
                return;
            }

            // A list may reuse an ImageView for another file, so the bitmap is shown only if the
            // view's tag still equals the requested path; the caller must set that tag.
            if (request.path.equals(request.imageView.getTag())) {
                Bitmap bitmap = getCachedBitmap(request.path);
                if (bitmap != null) {
                    showBitmap(bitmap, request.imageView, request.overlay,
                            request.overlay != null);
                    request.item.setBitmap(bitmap);
                }
            }
        }
    }

}
