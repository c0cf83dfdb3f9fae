/*
 * Loads media thumbnails into ImageViews off the main thread. loadThumbnail checks the memory
 * cache and, on a miss, queues a request to a background HandlerThread. The worker gets the
 * thumbnail from MediaStore or decodes the file, corrects its orientation, stores it in the cache
 * and posts the request to a main-thread handler. That handler reads the bitmap back from the
 * cache and sets it only if the view still carries the same key. startThread must run before
 * loadThumbnail, and a cache must be set, because the worker posts results only when one exists.
 */
package com.samsung.android.sm.opt.storage.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * ThumbnailLoader is an utility class that loading the media thumbnails for an ImageView efficiently.
 */

public class ThumbnailLoader {
    protected Resources resources;
    private Context context;
    private UiHandler uiHandler;
    private WorkerHandler workerHandler;
    /**
     * Both the main thread and the worker read this field, and each copies it into a local first,
     * so a concurrent releaseCache cannot null it between the check and the call.
     */
    private BitmapMemoryCache memoryCache;
    private HandlerThread workerThread;

    public ThumbnailLoader(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    /**
     * Creates the worker thread and both handlers. getLooper blocks until the thread's looper is
     * ready and returns null if the thread has already ended, in which case no worker handler is
     * created.
     */
    public void startThread() {
        workerThread = new HandlerThread("thumbnail_load_thread");
        workerThread.start();
        Looper looper = workerThread.getLooper();
        if (looper != null) {
            workerHandler = new WorkerHandler(looper);
        }
        uiHandler = new UiHandler();
    }

    public void stopThread() {
        if (workerThread != null) {
            // Messages already due still run before the looper stops; loads sent to the handler
            // afterwards are not delivered.
            workerThread.quitSafely();
        }
    }

    /**
     * The key string is also the MediaStore row id: the worker parses it with Long.parseLong, so
     * it must be a decimal number. mimeType is used only for its extension.
     */
    public void loadThumbnail(String path, String mimeType, ImageView view) {
        if (path == null) {
            return;
        }
        Bitmap thumbnailBitmap = null;
        BitmapMemoryCache cache = memoryCache;
        if (cache != null) {
            thumbnailBitmap = cache.get(String.valueOf(path));
        }
        // The view is tagged with its latest key so the main-thread handler can drop results for a
        // view that has since been bound to another item.
        view.setTag(path);
        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            view.setImageBitmap(thumbnailBitmap);
        } else {
            // Clears whatever a reused view was showing while the load runs.
            view.setImageResource(android.R.color.transparent);
            ThumbnailRequest request = new ThumbnailRequest();
            request.path = path;
            request.mimeType = mimeType;
            request.view = view;

            // Needs startThread to have run first. Message code 0 is the code that cancelPending
            // removes.
            Handler handler = workerHandler;
            Message msg = handler.obtainMessage(0, request);
            // Putting the request at the front makes the newest one run first, so the most
            // recently bound views are filled before older ones.
            handler.sendMessageAtFrontOfQueue(msg);
        }
    }

    /** Drops the loads still queued, e.g. for rows scrolled away. */
    public void cancelPending() {
        if (workerHandler != null) {
            workerHandler.removeMessages(0);
        }
    }

    public void setCacheConfig(BitmapMemoryCache.CacheConfig cacheConfig) {
        setMemoryCache(BitmapMemoryCache.getInstance(cacheConfig));
    }

    public void setMemoryCache(BitmapMemoryCache cache) {
        memoryCache = cache;
    }

    /**
     * Rounds the raw factor to a power of two up to 8 and to a multiple of 8 above that: 3 becomes
     * 4, 8 stays 8, 10 becomes 16 and 17 becomes 24.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeRawSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor that keeps width*height/factor² within maxNumOfPixels;
     * upperBound is the largest that keeps both sides at least minSideLength; -1 disables either
     * limit. Example, 4000x3000 with 320 and 129600: lowerBound = ceil(sqrt(12000000/129600)) = 10
     * and upperBound = min(12, 9) = 9, so 10 is returned.
     */
    private static int computeRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double widthF = (double) options.outWidth;
        double heightF = (double) options.outHeight;
        int lowerBound;
        if (maxNumOfPixels == -1) {
            lowerBound = 1;
        } else {
            lowerBound = (int) Math.ceil(Math.sqrt(widthF * heightF / (double) maxNumOfPixels));
        }
        int upperBound;
        if (minSideLength == -1) {
            upperBound = 128;
        } else {
            upperBound = (int) Math.min(Math.floor(widthF / (double) minSideLength), Math.floor(heightF / (double) minSideLength));
        }
        int result;
        // When the two limits conflict, the pixel budget wins over keeping the sides large.
        if (upperBound < lowerBound) {
            result = lowerBound;
        } else if (maxNumOfPixels == -1 && minSideLength == -1) {
            result = 1;
        } else {
            // When both limits are set and compatible, the side limit picks the factor.
            result = (minSideLength == -1) ? lowerBound : upperBound;
        }
        return result;
    }

    /**
     * mediaType 1 uses the larger image targets and any other value the smaller ones; type 3 also
     * crops the result to 96x96. Paths ending in .DCF first try the EXIF route, and the
     * file-descriptor decode is the fallback whenever that route yields nothing.
     */
    public static Bitmap decodeThumbnail(String path, int mediaType) {
        boolean IsImage = (mediaType == 1);
        // minimum side length and maximum pixel count used for sampling
        int targetW = IsImage ? 320 : 96;
        int targetH = IsImage ? 129600 : 19200;
        Bitmap bitmap = null;
        if (path == null) {
            return bitmap;
        }
        // A path without a dot splits into one element, the whole path, so the extension check
        // still runs.
        String exif_ext[] = path.split("\\.");
        if (exif_ext[exif_ext.length - 1].equalsIgnoreCase("DCF")) {
            bitmap = decodeFileSampled(path, targetW, targetH);
        }
        if (bitmap == null) {
            try (FileInputStream input = new FileInputStream(path)) {
                FileDescriptor fd = input.getFD();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // This first pass reads only the dimensions and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fd, null, options);
                // Returns null when the bounds pass could not read the image.
                if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                    return null;
                }

                // For example, a 4000x3000 image with targets 320 and 129600 gets sample size 16
                // and decodes to 250x187.
                options.inSampleSize = computeSampleSize(options, targetW, targetH);
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError o) {
                o.printStackTrace();
            }
        }
        // extract microthumbnail, if needed
        if (mediaType == 3) {
            // OPTIONS_RECYCLE_INPUT frees the larger bitmap once the 96x96 copy is made.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                    96, 96,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Samples both the EXIF-embedded thumbnail and the image with the same targets, then decodes
     * whichever is wider after sampling. For example, a 160-pixel embedded thumbnail at factor 1
     * loses to a 4000-pixel photo at factor 16, which samples to 250.
     */
    private static Bitmap decodeFileSampled(String fileName, int WIDTH, int HEIGHT) {
        // bitmap to hold returned decoded image

        Bitmap retBmp = null;

        if (fileName != null) {

            byte[] thumbnailBuffer = null;
            try {
                //loads just the thumbnail of supported jpg file
                ExifInterface ex = new ExifInterface(fileName);
                if (null != ex) {
                    // getThumbnail returns null when the file has no embedded thumbnail, which
                    // leads to the full-image decode below.
                    thumbnailBuffer = ex.getThumbnail();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            //retrieve thumbnail dimension
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.Options optionsThumbail = new BitmapFactory.Options();

            int thumbailwidth = 0, photoWidth = 0;

            if (null != thumbnailBuffer) {
                optionsThumbail.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(thumbnailBuffer,
                        0, thumbnailBuffer.length,
                        optionsThumbail);

                optionsThumbail.inSampleSize = computeSampleSize(optionsThumbail,
                        WIDTH, HEIGHT);
                // Width after sampling, compared below with the photo's sampled width.
                thumbailwidth = optionsThumbail.outWidth / optionsThumbail.inSampleSize;
            }

            //retrieve image dimension
            options.inJustDecodeBounds = true;
            //decode bitmap, this returns null always
            BitmapFactory.decodeFile(fileName, options);

            options.inSampleSize = computeSampleSize(options,
                    WIDTH, HEIGHT);
            photoWidth = options.outWidth / options.inSampleSize;

            //decode the image itself unless the embedded thumbnail is at least as wide
            if ((thumbnailBuffer == null) || (thumbailwidth < photoWidth)) {
                options.inJustDecodeBounds = false;
                retBmp = BitmapFactory.decodeFile(fileName, options);
            } else {
                // Reuses the sample size computed for the thumbnail during its bounds pass.
                optionsThumbail.inJustDecodeBounds = false;
                retBmp = BitmapFactory.decodeByteArray(thumbnailBuffer,
                        0, thumbnailBuffer.length,
                        optionsThumbail);
            }
        }

        return retBmp;
    }


    /**
     * thumbnailId is the MediaStore image id, and thumbnailPath is only checked for a WBMP
     * extension; image/vnd.wap.wbmp, for example, yields WBMP. WBMP gets the MICRO_KIND thumbnail
     * and everything else MINI_KIND, after which both branches take the same steps. Any exception
     * is logged, and whatever bitmap was obtained so far is returned.
     */
    private Bitmap loadMediaStoreThumbnail(String thumbnailId, String thumbnailPath) {
        Bitmap bmap = null;

        long ID = Long.parseLong(thumbnailId);
        int angle = 0;
        String dataPath = null;

        Cursor cursor = null;

        try {
            ContentResolver cr = context.getContentResolver();
            String fileExtension = getFileExtension(thumbnailPath);
            if (fileExtension.equals("WBMP")) {

                bmap = MediaStore.Images.Thumbnails.getThumbnail(cr, ID, MediaStore.Images.Thumbnails.MICRO_KIND, null);

                String[] Thumb = {MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION};
                // The id was parsed as a long, so the selection contains only digits.
                String selection = "_id" + "=" + ID;
                cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Thumb, selection, null, null);

                if ((cursor != null) && (cursor.moveToFirst())) {
                    dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    angle = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                }

                // When MediaStore has no thumbnail, falls back to decoding the file at its DATA
                // path; decodeThumbnail returns null for a null path.
                if (bmap == null) {
                    bmap = decodeThumbnail(dataPath, 1);
                }


                // The orientation column takes priority; EXIF is read only when the column reports
                // 0.
                if (angle == 0 && dataPath != null) {
                    angle = readExifRotation(dataPath);
                }

                if (angle != 0) {
                    // May replace bmap with a new rotated bitmap and recycle the old one.
                    bmap = rotateBitmap(bmap, angle);
                }

                if (cursor != null) {
                    cursor.close();
                }
                return bmap;
            } else {
                // Same steps as the WBMP branch, but with the larger MINI_KIND thumbnail.
                bmap = MediaStore.Images.Thumbnails.getThumbnail(cr, ID, MediaStore.Images.Thumbnails.MINI_KIND, null);

                String[] Thumb = {MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION};
                String selection = "_id" + "=" + ID;
                cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Thumb, selection, null, null);

                if ((cursor != null) && (cursor.moveToFirst())) {
                    dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    angle = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                }

                if (bmap == null) {
                    bmap = decodeThumbnail(dataPath, 1);
                }


                if (angle == 0 && dataPath != null) {
                    angle = readExifRotation(dataPath);
                }

                if (angle != 0) {
                    bmap = rotateBitmap(bmap, angle);
                }

                if (cursor != null) {
                    cursor.close();
                }
                return bmap;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return bmap;
    }

    /**
     * Returns the text after the last dot in upper case, so photo.jpg gives JPG; null or a name
     * without a dot gives an empty string. Locale.ENGLISH keeps the result independent of the
     * device language, for example the Turkish dotted i.
     */
    public static String getFileExtension(String filename) {
        String ext = "";
        if (filename == null) {
            return ext;
        }

        int lastDot = filename.lastIndexOf('.');
        if (lastDot < 0) {
            return ext;
        }

        ext = filename.substring(lastDot + 1).toUpperCase(Locale.ENGLISH);
        return ext;
    }

    /**
     * Handler for UI thread
     **/
    private class UiHandler extends Handler {

        public UiHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            ThumbnailRequest request = (ThumbnailRequest) msg.obj;
            BitmapMemoryCache cache = memoryCache;
            if (request != null && cache != null) {
                // The bitmap is read back from the cache rather than carried in the message; if it
                // was evicted in the meantime, the view keeps its transparent placeholder.
                String requestMediaStoreID = request.path;
                Object imageTag = request.view.getTag();
                // Drops results for a view that loadThumbnail has since tagged with another key.
                if (requestMediaStoreID.equals(imageTag)) {
                    Bitmap thumb = cache.get(String.valueOf(requestMediaStoreID));
                    if (thumb != null) {
                        setImageViewBitmap(request.view, thumb);
                    }
                }
            }
        }
    }

    private void setImageViewBitmap(ImageView imageView, Bitmap bmp) {
        imageView.setImageBitmap(bmp);
    }

    /**************************
     * Cache operation
     *******************************/
    protected void releaseCache() {
        // After this, loadThumbnail always misses, and the worker still loads but neither stores
        // nor posts results.
        memoryCache = null;
    }

    public void releaseCacheAsync() {

        CacheOperationTask task = new CacheOperationTask();
        task.execute(CacheOperationTask.RELEASE_CACHE);

    }

    /**
     * Clears the cache object this loader holds; that object is shared with other users when it
     * came from getInstance.
     */
    protected void evictCache() {
        if (memoryCache != null) {
            memoryCache.clear();
        }

    }

    public void evictCacheAsync() {

        CacheOperationTask task = new CacheOperationTask();
        task.execute(CacheOperationTask.EVICT_CACHE);

    }

    /**
     * Load request passed from the worker thread to the UI thread
     **/
    private static class ThumbnailRequest {
        ImageView view;
        String path;
        String mimeType;
    }

    /**
     * Runs on the worker thread: it loads, caches, then notifies the main thread. Nothing is
     * posted when loading fails or no cache is set.
     */
    private class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ThumbnailRequest request = (ThumbnailRequest) msg.obj;
            if (request != null) {
                Bitmap thumbnailBitmap = loadMediaStoreThumbnail(request.path, request.mimeType);
                BitmapMemoryCache cache = memoryCache;
                if (thumbnailBitmap != null && cache != null) {
                    cache.put(request.path, thumbnailBitmap);
                    UiHandler uiHandler = ThumbnailLoader.this.uiHandler;
                    Message uiMsg = uiHandler.obtainMessage(0, request);
                    // Posting at the front lets a finished thumbnail appear ahead of other queued
                    // main-thread work.
                    uiHandler.sendMessageAtFrontOfQueue(uiMsg);
                }
            }
        }
    }

    /*********************************************
     * Cache operation async task
     **************************************/
    protected class CacheOperationTask extends AsyncTask<Integer, Void, Void> {

        protected final static int EVICT_CACHE = 0;
        protected final static int RELEASE_CACHE = 3;

        @Override
        protected Void doInBackground(Integer... type) {
            return runCacheOperation(type);
        }

        protected Void runCacheOperation(Integer... params) {
            // Only these two codes do anything; any other value is ignored.
            switch (params[0]) {
                case EVICT_CACHE:
                    evictCache();
                    break;
                case RELEASE_CACHE:
                    releaseCache();
                    break;
            }
            return null;
        }
    }

    /**
     * Maps EXIF orientations 3, 6 and 8 to 180, 90 and 270 degrees. Every other value, including
     * the mirrored ones, and a file that cannot be read give 0.
     */
    private int readExifRotation(String imagePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != exif) {
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    0);
            if (0 != orientation) {
                switch (orientation) {
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                }
            }
        }
        return 0;
    }

    private Bitmap rotateBitmap(Bitmap b, int angle) {
        Bitmap thumb = null;

        // Returns null when b is null or angle is 0, so callers pass only a non-zero angle.
        if ((angle != 0) && (b != null)) {

            Matrix matrix = new Matrix();
            // Rotates about the centre; createBitmap sizes the result to the rotated bounds, so a
            // 90-degree turn swaps width and height.
            matrix.setRotate(angle, b.getWidth() / 2f, b.getHeight() / 2f);

            try {
                thumb = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                        b.getHeight(), matrix, true);

                // createBitmap can return the source itself, so the source is recycled only when a
                // separate bitmap was made.
                if ((thumb != null) && (thumb.hashCode() != b.hashCode())) {
                    try {
                        b.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // keep the unrotated bitmap when rotation runs out of memory
                thumb = b;
            }
        }
        return thumb;
    }
}
