/*
 * compress sends videos to compressVideo and re-encodes images itself; trim runs the same video
 * path at a fixed quality, with a preview name tag. Every path skips files that already carry the
 * name prefix, writes its output next to the source, keeps it only when it is non-empty and
 * smaller, and then inserts it into the media store. The static cancelled flag and the running
 * runner are shared across calls, so setCancelled from another thread can stop the current ffmpeg
 * job.
 */
package com.samsung.android.sm.ui.uds.uploadcompression.compression;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.android.sm.ui.uds.uploadcompression.MediaUtils;
import com.samsung.android.sm.ui.uds.uploadcompression.media.ProgressListener;
import com.samsung.android.sm.ui.uds.uploadcompression.media.ffmpeg.FFmpegRunner;
import com.samsung.android.sm.ui.uds.uploadcompression.media.ffmpeg.FfmpegCallbacks;
import com.samsung.android.sm.ui.uds.uploadcompression.media.ffmpeg.TranscodeParams;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The compression engine of the compressed upload: re-encodes images with Bitmap and videos with
 * ffmpeg into new files beside the source, which it adds to the media store.
 */
public class MediaCompressor {
    private static final String TAG = "MediaCompressor";
    /** Name prefix of the files this engine writes. */
    private static final String PREFIX = "compressed_";
    /** Quality of the preview pass of a video. */
    private static final int PREVIEW_QUALITY = 60;

    /**
     * Every compress or trim clears this flag when it starts, so a cancel only reaches a job that
     * is already running.
     */
    private static volatile boolean cancelled;
    /**
     * Set while a video is transcoding and cleared in finally, so setCancelled only sees the live
     * runner.
     */
    private static volatile FFmpegRunner running;

    public static class CompressionResult {
        public Uri uri;
        /** 0 compressed; 1 the copy would not be smaller; 4 the source is already a compressed copy. */
        public int exitType;

        CompressionResult(Uri uri, int exitType) {
            this.uri = uri;
            this.exitType = exitType;
        }
    }

    /** Cancelling stops the running ffmpeg; the cancelled job gives a null uri. */
    public static void setCancelled(boolean value) {
        cancelled = value;
        // Read once into a local, because compressVideo may set the field to null between the
        // check and the call.
        FFmpegRunner runner = running;
        if (value && runner != null) {
            try {
                runner.killProcesses(true, false);
            } catch (Exception e) {
                Log.e(TAG, "kill failed", e);
            }
        }
    }

    /** Compresses an image (progress null) or a video at the given quality (0..100). */
    public CompressionResult compress(Context context, Uri src, String mime, ProgressListener progress,
                                      int quality) {
        cancelled = false;
        if (mime.startsWith("video/")) {
            // The quality also serves as the name tag, so quality 40 turns clip.mp4 into
            // compressed_40_clip.mp4.
            return compressVideo(context, src, quality, progress, String.valueOf(quality));
        }
        String path = MediaUtils.getImagePath(context, src);
        File source = new File(path);
        // A file this engine wrote is returned as it is instead of being compressed again.
        if (source.getName().startsWith(PREFIX)) {
            return new CompressionResult(src, 4);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            // An image that cannot be decoded gives a null uri with exit type 0.
            return new CompressionResult(null, 0);
        }
        // PNG and WebP sources keep their format; every other mime type is written as JPEG.
        Bitmap.CompressFormat format = mime.endsWith("png") ? Bitmap.CompressFormat.PNG
                : mime.endsWith("webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        // For example, photo.jpg at quality 70 becomes compressed_70_photo.jpg in the same folder.
        File out = new File(source.getParentFile(), PREFIX + quality + "_" + source.getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(format, quality, stream);
        } catch (Exception e) {
            Log.e(TAG, "image compression failed", e);
            return new CompressionResult(null, 0);
        }
        // A copy that is not smaller is deleted, and the source uri is returned with type 1.
        if (out.length() >= source.length()) {
            out.delete();
            return new CompressionResult(src, 1);
        }
        return new CompressionResult(insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, out, mime), 0);
    }

    /** The preview pass of a video, before the chosen level is applied on attach. */
    public CompressionResult trim(Context context, Uri src, String mime) {
        cancelled = false;
        return compressVideo(context, src, PREVIEW_QUALITY, null, "preview");
    }

    private CompressionResult compressVideo(Context context, Uri src, int quality, ProgressListener progress,
                                            String tag) {
        File source = new File(MediaUtils.getVideoPath(context, src));
        if (source.getName().startsWith(PREFIX)) {
            return new CompressionResult(src, 1);
        }
        File out = new File(source.getParentFile(), PREFIX + tag + "_" + source.getName());
        try {
            FFmpegRunner runner = new FFmpegRunner(context, source);
            // The runner is published before probing, so a cancel can kill this job's processes.
            running = runner;
            final TranscodeParams current = runner.probe(new TranscodeParams(source.getPath()));
            TranscodeParams target = new TranscodeParams(out.getPath());
            // With the duration in seconds, a 10,000,000-byte file of 20 s gives 80,000,000 / 20 /
            // 1000 = 4000, and quality 60 makes that 2400; with no duration the bitrate is left
            // unset.
            if (current.duration > 0) {
                // The source's average bit rate in kbit/s, scaled by the quality.
                target.videoBitrate = (int) (source.length() * 8 / current.duration / 1000 * quality / 100);
            }
            target.audioBitrate = 64;
            // The parser turns ffmpeg output into progress and does nothing when the listener is
            // null.
            runner.transcode(current, target, true, new ProgressParser(current.duration, progress));
        } catch (Exception e) {
            Log.e(TAG, "video compression failed", e);
            // Any partial output is deleted on failure.
            out.delete();
            return new CompressionResult(null, 0);
        } finally {
            running = null;
        }
        // A cancel, or a missing or empty output, gives a null uri.
        if (cancelled || !out.exists() || out.length() == 0) {
            out.delete();
            return new CompressionResult(null, 0);
        }
        if (out.length() >= source.length()) {
            out.delete();
            return new CompressionResult(src, 1);
        }
        // The mime type comes from the output's extension, so clip.mp4 gives video/mp4.
        return new CompressionResult(insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, out,
                "video/" + out.getName().substring(out.getName().lastIndexOf('.') + 1)), 0);
    }

    /**
     * Registers the finished file with its path, size, name and type, and returns the content uri
     * that ContentResolver.insert gives for the new row.
     */
    private static Uri insert(Context context, Uri table, File file, String mime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        return context.getContentResolver().insert(table, values);
    }

    /** Turns ffmpeg's "time=HH:MM:SS.ss" lines into percent of the duration. */
    private static class ProgressParser implements FfmpegCallbacks.FfmpegListener {
        private final double duration;
        private final ProgressListener listener;

        ProgressParser(double duration, ProgressListener listener) {
            this.duration = duration;
            this.listener = listener;
        }

        @Override
        public void onOutput(String line) {
            int at = line.indexOf("time=");
            // No progress is reported for lines without time=, for an unknown duration or when
            // there is no listener.
            if (listener == null || duration <= 0 || at < 0) {
                return;
            }
            // A line such as time=00:01:30.50 bitrate=… gives the token 00:01:30.50, which splits
            // into 00, 01 and 30.50.
            String[] hms = line.substring(at + 5).split("\\s")[0].split(":");
            try {
                double seconds = Double.parseDouble(hms[0]) * 3600 + Double.parseDouble(hms[1]) * 60
                        + Double.parseDouble(hms[2]);
                // 90.5 s into a 181 s video reports 50; the value is capped at 100.
                listener.onProgress(Math.min(100, seconds * 100 / duration));
            } catch (RuntimeException e) {
                // "time=N/A" before the first frame.
            }
        }

        /**
         * Exit codes are ignored here; compressVideo checks the output file instead.
         */
        @Override
        public void onExit(int code) {
        }
    }
}
