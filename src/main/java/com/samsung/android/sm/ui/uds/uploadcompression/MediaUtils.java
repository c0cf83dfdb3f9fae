package com.samsung.android.sm.ui.uds.uploadcompression;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MediaUtils {
    public static final String TAG = "CompressedUpload" + MediaUtils.class.getSimpleName();

    /**
     * Gets the media id of a content Uri.
     * @param mediaUri the Uri for a single Image or Video Media source.
     * @return the id from {@link ContentUris#parseId(Uri)}, or 0 if the Uri is null.
     */
    public static long getMediaId(Uri mediaUri){
        return mediaUri!=null ? ContentUris.parseId(mediaUri) : 0;
    }

    /**
     * Wrapper for {@link android.provider.MediaStore.Images.Thumbnails#getThumbnail}.
     * Gets a thumbnail of an image for a given uri of the given kind.
     * @param context the context within which the bitmap retrieval has been called.
     * @param mediaUri the Uri for which we want a bitmap from a single Image or Video Media source.
     * @param sizeParameterForIL the thumbnail kind.
     * @return the thumbnail for the given uri.
     */
    public static Bitmap getImageThumbnail(Context context, Uri mediaUri, int sizeParameterForIL){
        // The last argument is the BitmapFactory.Options, left null so the provider's defaults are
        // used.
        return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),MediaUtils.getMediaId(mediaUri),
                sizeParameterForIL, null);
    }
    /**
     * Same as getImageThumbnail but queries the video thumbnail store.
     */
    public static Bitmap getVideoThumbnail(Context context, Uri mediaUri, int sizeParameterForIL){
        return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),MediaUtils.getMediaId(mediaUri),
                sizeParameterForIL, null);
    }

    /**
     * Returns a subsampled Bitmap for the given URI.
     * @param ctx the context from which this method was called.
     * @param res resources, not used.
     * @param uri the uri of the image to decode.
     * @param destinationWIP the requested width used to calculate inSampleSize
     * @param destinationHIP the requested height used to calculate inSampleSize
     * @return the decoded bitmap, or null if it could not be decoded.
     */
    public static Bitmap decodeSampledBitmap(Context ctx, Resources res, Uri uri, int destinationWIP, int destinationHIP) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        InputStream inputStream = null;
        try{
            inputStream = ctx.getContentResolver().openInputStream(uri);
            // If the stream could not be opened, the bounds stay unset, the sample size stays 1,
            // and the second decode is tried anyway.
            BitmapFactory.decodeStream(inputStream,null,options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            if(inputStream!=null) {
                try{
                    inputStream.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, destinationWIP, destinationHIP);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;

        // The stream must be opened again, because the first pass has already used up and closed
        // the first one.
        try{
            inputStream = ctx.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream,null,options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }finally {
            if(inputStream!=null) {
                try{
                    inputStream.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /*
     * Calculate an inSampleSize for use in a {@link BitmapFactory.Options} object when decoding
     * bitmaps using BitmapFactory.decode* methods.
     * @param options An options object with out* params already populated (run through a decode*
     * method with options.inJustDecodeBounds set to true)
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Only powers of two are produced. For example, 4000x3000 asked for 1000x1000 gives halves
        // 2000x1500; 1 and 2 pass the loop and 4 stops, so the result is 2 (2000x1500).
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 AND keeps height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * Displays a Toast with short duration.
     * @param ctx the context from which this method was called.
     * @param text the text shown in the toast.
     */
    public static void showToast(Context ctx, String text){
        Toast.makeText(ctx,text,Toast.LENGTH_SHORT).show();
    }


    /**
     * Given a base context, takes the associated Uri for a selected
     * image file and returns the file size.
     * @param ctx     the context from which this method was called.
     * @param imageUri the Uri for which the image size is needed.
     * @return size of the Image.
     */
    public static long getImageSize (Context ctx, Uri imageUri){
        // The result stays 0 if the cursor has no rows.
        long imageSize = 0;
        Cursor returnCursor =
                MediaStore.Images.Media.query(ctx.getContentResolver(),imageUri,null);
        /* Move to the first row in the Cursor and read the size. */
        if (returnCursor != null && returnCursor.moveToFirst()) {
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            // The size is read from the OpenableColumns.SIZE column; the value is in bytes.
            imageSize = returnCursor.getLong(sizeIndex);
        }
        Log.i(TAG,"Size for image Uri = " + imageUri.toString() + " is = " + imageSize);
        if (returnCursor != null) {
            returnCursor.close();
        }
        return imageSize;
    }

    /**
     * Given a base context, takes the associated Uri for a selected
     * video file and returns the file size.
     * @param ctx     the context from which this method was called.
     * @param videoUri the Uri for which the video size is needed.
     * @return size of the video file in bytes.
     */
    public static long getVideoSize(Context ctx, Uri videoUri) {
        String path = getVideoPath(ctx,videoUri);
        // An empty path from getVideoPath gives a File whose length() is 0.
        File out = new File(path);
        // Divides by 1024000, so the logged MB figure is rounded down to a whole number.
        Log.i(TAG,"Size for video uri =  " + out.length() / 1024000 + " MB");
        return out.length();
    }

    /**
     * Given a base context, takes the associated Uri for a selected
     * image file and returns the path where the Image is stored.
     * @param context     the context from which this method was called.
     * @param contentUri the Uri for which the image path is needed.
     * @return Path of the Image, or an empty string.
     */
    public static String getImagePath (Context context, Uri contentUri){
        String pathForUri = "";
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor != null) {
            // A query with no rows leaves the path empty; callers such as getExifOrientation check
            // for "".
            if (cursor.getCount() != 0) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                pathForUri = cursor.getString(column_index);
                cursor.close();
                Log.i(TAG,"Path for image uri =  " + contentUri.toString() + " is = " + pathForUri);
            }else{
                cursor.close();
            }
               return pathForUri;
        }
        return pathForUri;
    }

    /**
     * Returns one path for each Uri in the same order, with "" where the query gave no cursor, so
     * indexes match uriArr.
     */
    public static ArrayList<String> getPaths (Context context, ArrayList<Uri> uriArr){
        ArrayList<String> paths = new ArrayList<>();
        for(int i = 0; i<uriArr.size(); i++){
            Uri uri = uriArr.get(i);
            String pathForUri;
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Unlike getImagePath, there is no row count check; a cursor with no rows gives "".
                pathForUri = cursor.moveToFirst() ? cursor.getString(column_index) : "";
                paths.add(pathForUri);
                cursor.close();
            }else{
                paths.add("");
            }
        }
        return paths;
    }

    /**
     * Given a base context, takes the associated Uri for a selected
     * video file and returns the path where the video is stored.
     * @param context     the context from which this method was called.
     * @param uri the Uri for which the video path is needed.
     * @return Path of the video, or an empty string.
     */
    public static String getVideoPath(Context context, Uri uri) {
        String path;
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // A null cursor gives an empty path.
        if (cursor != null && cursor.getCount() != 0) {

            cursor.moveToFirst();
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            path = cursor.getString(column_index);
            if (cursor != null) {
                cursor.close();
            }
            Log.i(TAG, "Path for video uri =  " + uri.toString() + " is = " + path);
        } else{
            if (cursor != null) {
                cursor.close();
            }
            path = "";
        }
        return path;
    }

    /*
     * Builds the mime type from the file extension of the video's path.
     */
    public static String getVideoMimeType(Context context, Uri questionMark){
        String originalVideoMimeType;
        File promisedMagicString;
        String subVideoPath = getVideoPath(context,questionMark);
        promisedMagicString = new File(subVideoPath);
        // The type is the text after the last dot of the path, for example /x/clip.mp4 gives
        // video/mp4. A path with no dot gives "video/" plus the whole path.
        originalVideoMimeType = "video/"+promisedMagicString.toString().substring(promisedMagicString.toString().lastIndexOf(".")+1);
        return originalVideoMimeType;
    }

    public static String getImageMimeType(Context context, Uri questionMark){
        String originalImageMimeType;
        File promisedMagicString;
        String subImagePath = getImagePath(context,questionMark);
        promisedMagicString = new File(subImagePath);
        // Same rule as the video form, for example a.jpg gives image/jpg.
        originalImageMimeType = "image/"+promisedMagicString.toString().substring(promisedMagicString.toString().lastIndexOf(".")+1);
        return originalImageMimeType;
    }

    /**
     Given the context that this method is called in and the video Uri,
     reads the duration of the video using a {@link MediaPlayer}.

     @param context the Context from which method is called.
     @param uri the video Uri.
     @return a boolean value of true if the length is strictly less than thirty seconds, otherwise false.
     */
    public static boolean isShortVideo(Context context, Uri uri) {
        // MediaPlayer.create returns null if the media cannot be opened, and the video is then
        // not counted as short.
        MediaPlayer mp = MediaPlayer.create(context, uri);
        if (mp == null) {
            return false;
        }
        int duration = mp.getDuration();
        mp.release();
        Log.i(TAG,"video duration: "+duration);
        // Durations are in milliseconds, so 29999 counts as short and 30000 does not.
        boolean result = (duration < 30000);
        return result;
    }

    /**
     * Given a Uri, returns the exifOrientation tag of the
     * image if it is present.
     * @param uri the Uri for which the image Exif is needed.
     * @return Exif Orientation value for given Uri, or -20 if the image has no path
     */
    public static int getExifOrientation(Context context, Uri uri) {
        ExifInterface exif;
        // -20 means no path was found; ORIENTATION_UNDEFINED means a path exists but no tag could
        // be read.
        int orientation = -20;
        String imagePath = getImagePath(context,uri);

        if(!imagePath.equals("")){
            try {
                exif = new ExifInterface(imagePath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return orientation;
    }

    /**
     * Rotates and flips the bitmap according to the Exif orientation of the image.
     * @param b the Bitmap which is to be rotated.
     * @return the rotated Bitmap, or null if there was not enough memory
     */
    public static Bitmap rotateBitmap(Context context, Uri uri, Bitmap b) {
        Matrix rotaionMatrix = new Matrix();
        Bitmap rotatedBitmap = null;
        int oval = getExifOrientation(context,uri);
        // With no path the input bitmap is returned unchanged.
        if (oval!=-20){
            switch (oval) {
                case ExifInterface.ORIENTATION_NORMAL:
                    return b;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotaionMatrix.setRotate(90);
                    rotaionMatrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotaionMatrix.setRotate(-90);
                    rotaionMatrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotaionMatrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotaionMatrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotaionMatrix.setRotate(-90);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // A 180 degree turn followed by a mirror flips the image vertically.
                    rotaionMatrix.setRotate(180);
                    rotaionMatrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    rotaionMatrix.setScale(-1, 1);
                    break;
                default:
                    return b;
            }
            try {
                // The source is recycled only after the copy succeeds. On OutOfMemoryError the
                // source is kept, but null is returned.
                rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), rotaionMatrix, true);
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }catch (OutOfMemoryError err){
                err.printStackTrace();
            }
            b = rotatedBitmap;
        }
        return b;
    }

    public static void logExtras(Intent intent){
        final Bundle b = intent.getExtras();
        if (b == null) {
            Log.i(TAG,"no extras were found.");
        } else {
            for (String key : b.keySet()) {
                Object value = b.get(key);
                // A null value in the extras would throw here.
                Log.i(TAG,String.format("%s %s (%s)", key,
                        value.toString(), value.getClass().getSimpleName()));
            }
        }
    }
}
