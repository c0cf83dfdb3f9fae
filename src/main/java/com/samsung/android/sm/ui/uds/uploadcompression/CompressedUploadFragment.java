/*
 * Lets the user pick images or one short video through a gallery picker, compresses them on
 * background AsyncTasks, shows previews with the bytes saved, and returns the compressed URIs to
 * the calling activity. onCreate reads the stored compression levels and the request mode, then
 * launches the picker. onActivityResult filters and adds image URIs and starts an
 * ImageCompressTask, or starts a trim pass of a VideoProcessTask. The tasks report back on the
 * main thread through the ImageCompressionCallback and CompressionStateListener methods, which
 * drive the progress dialogs, the preview grid and the size labels. originalUris and
 * compressedUris are parallel lists that every add and remove must keep aligned. Because the
 * instance is retained, onCreateView rebuilds the views from fields that outlive them, and the
 * static sRunning flag stops two video jobs from running at once.
 */
package com.samsung.android.sm.ui.uds.uploadcompression;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.uds.UdsUtils;
import com.samsung.android.sm.ui.uds.uploadcompression.compression.MediaCompressor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements both task callback interfaces so that each task can cast the Fragment passed to its
 * constructor into its listener type.
 */
public class CompressedUploadFragment extends Fragment
        implements View.OnClickListener, ImageCompressionCallback, CompressionStateListener {
    static final String TAG = CompressedUploadFragment.class.getSimpleName();
    /**
     * Compared case-insensitively with the subtype of an image's MIME type, so "image/JPEG" gives
     * "JPEG" and passes, while "image/gif" does not.
     */
    private static final String[] SUPPORTED_EXTENSIONS = {"jpg", "jpeg", "png", "webp"};

    Context context;
    /**
     * Index i here and index i in compressedUris describe the same item. Removals always take the
     * same index from both lists.
     */
    ArrayList<Uri> originalUris = new ArrayList<>();
    /**
     * Filled by ImageCompressTask on its worker thread, either by appending or by replacing a
     * slot, and read on the main thread for the grid, the preview and the result intent.
     */
    ArrayList<Uri> compressedUris = new ArrayList<>();
    /**
     * Counted by hand rather than taken from a list size: incremented per new pick and decremented
     * per removal. It also sets the picker's remaining limit of 10 minus itemCount.
     */
    int itemCount;
    Uri selectedUri;
    /**
     * Grid position of the item shown in the large preview. It is also the position whose
     * compressed URI ImageCompressTask writes into selectedUri.
     */
    int selectedIndex = 0;
    boolean videoMode = false;

    boolean wasPlaying = false;
    /**
     * True until the first image pick result arrives. That first result compresses every original,
     * and later picks compress only the newly added items.
     */
    private boolean justLaunched = true;
    /**
     * Built in a field initializer with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that constructs the fragment. Background tasks post messages to it.
     */
    private Handler handler = new ResultHandler(this);
    private boolean trimming;
    private boolean singleMode = false;
    private boolean uiRestored = false;
    /**
     * Set for the whole image batch. showProgressDialogs reads it to show the dialog again after
     * the view is recreated, and onResume reads it to skip file checks while output may not exist
     * yet.
     */
    private boolean imageCompressing = false;
    private boolean videoCompressing = false;
    /**
     * A quality value taken from qualityForLevel: 80, 60 or 40.
     */
    private int imageQuality;
    private int videoQuality;
    private int savedPosition = 0;
    /**
     * Size of the image batch in flight, assigned in the ImageCompressTask constructor before
     * execute. refreshPreviewGrid uses it to leave out items that are not yet compressed.
     */
    private int pendingImageCount;

    /**
     * Last reported progress, kept so that a recreated dialog can resume at the same percentage.
     */
    private int imageProgress = 0;
    private double videoProgress = 0.0;

    private ActionBar actionBar;
    private LayoutInflater inflater;
    private TextView previewCountLabel;
    private TextView selectedCountLabel;
    private TextView compressedSizeLabel;
    private TextView compressedPercentLabel;
    private TextView previewLabel;
    private ImageView videoThumbView;
    private ImageView previewImage;
    GridLayout previewGrid;
    private ProgressDialog videoDialog;
    private ProgressDialog imageDialog;
    private ProgressDialog trimDialog;
    private SeekBar qualitySeekBar;
    VideoView videoView;
    private RelativeLayout rootLayout;
    private ProgressBar previewLoading;
    private Uri originalVideoUri;
    private Uri compressedVideoUri;
    private Uri trimmedVideoUri;

    /**
     * Static, so it is shared by every instance in the process. onRunningChanged sets it when a
     * video task starts and onFinished clears it.
     */
    static boolean sRunning = false;
    /**
     * While true, a finished compression pass neither stores its URI nor returns a result.
     */
    boolean videoCancelled = false;
    /**
     * Seek bar positions 0 to 2. qualityForLevel turns each one into a quality.
     */
    int imageLevel;
    int videoLevel;

    /**
     * Sums the byte sizes of the originals and of the compressed images off the main thread, then
     * shows the bytes saved and the percentage saved. The totals start at zero on each new
     * instance.
     */
    private class SizeCalcTask extends AsyncTask {
        long originalBytes;
        long compressedBytes;

        @Override
        protected Object doInBackground(Object[] objArr) {
            return sumSizes((ArrayList[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            showSizeStats((Long) obj);
        }

        /**
         * Expects the originals at index 0 and the compressed list at index 1, the order that
         * updateSizeStats passes.
         */
        protected Long sumSizes(ArrayList<Uri>... arrayListArr) {
            for (int i = 0; i < arrayListArr[0].size(); i++) {
                Uri uri = arrayListArr[0].get(i);
                long imageSize = this.originalBytes;
                Context context = CompressedUploadFragment.this.context;
                this.originalBytes = imageSize + MediaUtils.getImageSize(context, uri);
            }
            for (int i2 = 0; i2 < arrayListArr[1].size(); i2++) {
                Uri uri2 = arrayListArr[1].get(i2);
                long imageSize2 = this.compressedBytes;
                Context context2 = CompressedUploadFragment.this.context;
                this.compressedBytes = imageSize2 + MediaUtils.getImageSize(context2, uri2);
            }
            // Returns the bytes saved. For example, 5,000,000 original bytes minus 2,000,000
            // compressed bytes gives 3,000,000.
            return Long.valueOf(this.originalBytes - this.compressedBytes);
        }

        protected void showSizeStats(Long l) {
            super.onPostExecute(l);
            // The division is done in float. For example, 3,000,000 / 5,000,000 = 0.6, which
            // becomes 60. If both totals are zero the result is NaN, and the later int cast turns
            // that into 0.
            float longValue = ((float) (this.originalBytes - this.compressedBytes)) / ((float) this.originalBytes);
            float f = longValue * 100.0f;
            Log.i(CompressedUploadFragment.TAG, "Original Size = " + this.originalBytes);
            Log.i(CompressedUploadFragment.TAG, "Compressed Size = " + this.compressedBytes);
            Log.i(CompressedUploadFragment.TAG, "Saving Percentage = " + f);
            // The task may finish after the fragment has been detached. In that state
            // Fragment.getResources would throw, so the labels are updated only while the fragment
            // is added.
            if (CompressedUploadFragment.this.isAdded()) {
                TextView textView = CompressedUploadFragment.this.compressedSizeLabel;
                textView.setText(CompressedUploadFragment.this.getResources().getString(R.string.compressed_mbs,
                        Formatter.formatFileSize(CompressedUploadFragment.this.context, l.longValue())));
                TextView textView2 = CompressedUploadFragment.this.compressedPercentLabel;
                textView2.setText(CompressedUploadFragment.this.getResources().getString(R.string.compressed_label,
                        Integer.valueOf((int) f)));
            }
        }
    }

    /**
     * One task class covers both passes: with compress false it trims the picked video, and with
     * compress true it compresses it. onPreExecute and onPostExecute tell the listener on the main
     * thread so the matching dialog can be shown and then closed.
     */
    class VideoProcessTask extends AsyncTask {
        boolean compress;
        int quality;
        CompressionStateListener listener;
        MediaCompressor processor;
        long startTime;

        /**
         * The fragment must implement CompressionStateListener, or the cast throws
         * ClassCastException.
         */
        public VideoProcessTask(int i, Fragment fragment, boolean z) {
            this.quality = i;
            this.listener = (CompressionStateListener) fragment;
            this.processor = new MediaCompressor();
            this.compress = z;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!this.compress) {
                Log.i(CompressedUploadFragment.TAG, "begin video trimming at " + this.quality + " quality");
            } else {
                Log.i(CompressedUploadFragment.TAG, "begin video compression at " + this.quality + " quality");
            }
            this.startTime = System.currentTimeMillis();
            // Runs on the main thread before doInBackground, so sRunning is already set and the
            // dialog is showing when work begins.
            this.listener.onRunningChanged(this.compress);
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return processVideo((Void[]) objArr);
        }

        /**
         * Runs on a worker thread and writes trimmedVideoUri or compressedVideoUri. The main
         * thread reads these only after onPostExecute.
         */
        protected Void processVideo(Void... voidArr) {
            if (!isCancelled()) {
                if (!this.compress) {
                    MediaCompressor.CompressionResult result = this.processor.trim(
                            CompressedUploadFragment.this.context, CompressedUploadFragment.this.originalVideoUri,
                            MediaUtils.getVideoMimeType(CompressedUploadFragment.this.context,
                                    CompressedUploadFragment.this.originalVideoUri));
                    // When the trim reports exit type 1, an empty message with what = 2 is posted
                    // to the fragment's handler.
                    if (result.exitType == 1) {
                        CompressedUploadFragment.this.handler.sendEmptyMessage(2);
                    }
                    // A null trim result leaves any earlier trimmedVideoUri in place.
                    if (result.uri == null) {
                        Log.i(CompressedUploadFragment.TAG, "Trimmed Video Uri returned is null");
                    } else {
                        CompressedUploadFragment.this.trimmedVideoUri = result.uri;
                        Log.d(CompressedUploadFragment.TAG,
                                "Trimmed Video Uri =" + CompressedUploadFragment.this.trimmedVideoUri.toString());
                    }
                } else {
                    // Compresses the original video, not the trimmed one, at the quality given to
                    // the constructor. A ProgressListener built around this task is passed in.
                    MediaCompressor.CompressionResult result = this.processor.compress(
                            CompressedUploadFragment.this.context, CompressedUploadFragment.this.originalVideoUri,
                            MediaUtils.getVideoMimeType(CompressedUploadFragment.this.context,
                                    CompressedUploadFragment.this.originalVideoUri),
                            new ProgressListener(this), this.quality);
                    if (result.uri == null) {
                        Log.i(CompressedUploadFragment.TAG, "Compressed Video Uri returned is null");
                    }
                    // If the cancelled flag was set during compression, the result is dropped and
                    // compressedVideoUri keeps its earlier value.
                    if (!CompressedUploadFragment.this.videoCancelled) {
                        CompressedUploadFragment.this.compressedVideoUri = result.uri;
                        Log.d(CompressedUploadFragment.TAG,
                                "Compressed Video Uri =" + CompressedUploadFragment.this.compressedVideoUri);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] objArr) {
            reportProgress((Double[]) objArr);
        }

        /**
         * Lets helper objects publish progress, since publishProgress is protected. Each value
         * reaches reportProgress on the main thread.
         */
        void postProgress(double progress) {
            publishProgress(new Double[]{progress});
        }

        protected void reportProgress(Double... dArr) {
            super.onProgressUpdate(dArr);
            // intValue truncates, so 42.7 is reported as 42 and then widened back to a double by
            // onVideoProgress.
            this.listener.onVideoProgress(dArr[0].intValue());
        }

        @Override
        protected void onPostExecute(Object obj) {
            onProcessDone((Void) obj);
        }

        /**
         * Runs on the main thread. For example, 2500 ms times 0.001 is logged as 2.5 seconds, and
         * then onFinished closes the dialog for the pass that ran.
         */
        protected void onProcessDone(Void r6) {
            super.onPostExecute(r6);
            long currentTimeMillis = System.currentTimeMillis();
            if (!this.compress) {
                Log.i(CompressedUploadFragment.TAG, "Video trimming finished! time taken = " +
                        ((float) (currentTimeMillis - this.startTime) * 0.001) + "seconds");
            } else {
                Log.i(CompressedUploadFragment.TAG, "Video compression finished! time taken = " +
                        ((float) (currentTimeMillis - this.startTime) * 0.001) + "seconds");
            }
            this.listener.onFinished(this.compress);
        }
    }

    /**
     * Compresses a list of image URIs one by one at a single quality and writes each result into
     * compressedUris. resetSelection asks the callback to reveal the layout and select the first
     * item, showMessage asks it to reselect the current item, and replaceAt overwrites slot i
     * instead of appending.
     */
    class ImageCompressTask extends AsyncTask {
        public ImageCompressionCallback listener;
        int quality;
        long startTime;
        MediaCompressor processor = new MediaCompressor();
        ArrayList<Uri> sources;
        boolean resetSelection = false;
        boolean showMessage = false;
        boolean replaceAt = false;

        public ImageCompressTask(ArrayList<Uri> arrayList, int i, boolean z, boolean z2,
                                 boolean z3, Fragment fragment) {
            this.resetSelection = z;
            this.sources = arrayList;
            this.quality = i;
            this.showMessage = z2;
            this.replaceAt = z3;
            this.listener = (ImageCompressionCallback) fragment;
            // Runs on the constructing thread before execute, so onImageCompressionStart can
            // already read the batch size to choose its message.
            pendingImageCount = arrayList.size();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(CompressedUploadFragment.TAG, "Begin image compression for " + this.sources.size() + " image(s)");
            this.startTime = System.currentTimeMillis();
            this.listener.onImageCompressionStart();
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return compressAll((Void[]) objArr);
        }

        /**
         * Runs on a worker thread while the main thread may read compressedUris, and returns early
         * if the task is cancelled.
         */
        protected Void compressAll(Void... voidArr) {
            int notCompressedCount = 0;
            for (int i = 0; i < this.sources.size(); i++) {
                // Checked before each image. Results already written stay in compressedUris.
                if (isCancelled()) {
                    return null;
                }
                MediaCompressor.CompressionResult result = this.processor.compress(
                        CompressedUploadFragment.this.context, this.sources.get(i),
                        MediaUtils.getImageMimeType(CompressedUploadFragment.this.context, this.sources.get(i)),
                        null, this.quality);
                if (result.uri == null) {
                    Log.i(CompressedUploadFragment.TAG, "Compressed Image Uri for source uri =" +
                            this.sources.get(i) + " is null");
                } else {
                    Log.i(CompressedUploadFragment.TAG, "Compressed Image Uri for source uri =" +
                            this.sources.get(i) + " is " + result.uri + " and exit type is " + result.exitType);
                }
                // i is a position within this batch. When the batch is the full list, as on the
                // first pick, it matches the grid position.
                if (i == CompressedUploadFragment.this.selectedIndex) {
                    CompressedUploadFragment.this.selectedUri = result.uri;
                }
                // Replacing needs at least i + 1 slots in compressedUris. The remove-then-add
                // keeps the list size unchanged.
                if (this.replaceAt) {
                    CompressedUploadFragment.this.compressedUris.remove(i);
                    CompressedUploadFragment.this.compressedUris.add(i, result.uri);
                } else {
                    // Appending keeps the lists aligned because each batch follows the order in
                    // which its URIs were added to originalUris.
                    CompressedUploadFragment.this.compressedUris.add(result.uri);
                }
                // Exit types 1 and 4 are both counted as images that were not compressed, whether
                // or not a URI came back.
                if (result.exitType == 1 || result.exitType == 4) {
                    Log.d(CompressedUploadFragment.TAG, "Image: "
                            + MediaUtils.getImagePath(CompressedUploadFragment.this.context, result.uri)
                            + " is already compressed exitValue=" + result.exitType);
                    notCompressedCount++;
                }
                // Integer percentage after each image. With 3 images the steps are 100/3 = 33,
                // 200/3 = 66 and 300/3 = 100.
                publishProgress(new Integer[]{(i + 1) * 100 / this.sources.size()});
            }
            // The message is sent only if at least one image was not compressed. The count goes
            // under the bundle key "countNotCompressed", and the message's what value stays at the
            // default 0.
            if (notCompressedCount > 0) {
                Message obtainMessage = CompressedUploadFragment.this.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("countNotCompressed", notCompressedCount);
                obtainMessage.setData(bundle);
                CompressedUploadFragment.this.handler.sendMessage(obtainMessage);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] objArr) {
            reportProgress((Integer[]) objArr);
        }

        protected void reportProgress(Integer... numArr) {
            super.onProgressUpdate(numArr);
            this.listener.onImageProgress(numArr[0].intValue());
        }

        @Override
        protected void onPostExecute(Object obj) {
            onCompressDone((Void) obj);
        }

        /**
         * Passes the batch size so that the callback can choose between rebuilding the whole grid
         * and appending only the new items.
         */
        protected void onCompressDone(Void r8) {
            super.onPostExecute(r8);
            long currentTimeMillis = System.currentTimeMillis();
            Log.i(CompressedUploadFragment.TAG, "Image compression finished! time taken = " +
                    String.valueOf((float) (currentTimeMillis - this.startTime) * 0.001) + "seconds");
            this.listener.onImageCompressionDone(this.resetSelection, this.showMessage, this.sources.size());
        }
    }

    /**
     * Decodes a downsampled bitmap for the large preview. The pixels come from the URI given to
     * execute, and the rotation is read from sourceUri, which showPreview sets to the original.
     */
    class PreviewLoadTask extends AsyncTask {
        private Uri loadedUri;
        private Uri sourceUri;
        /**
         * A weak reference, so a pending load does not keep the ImageView alive. If the view has
         * been collected, the result is dropped.
         */
        private final WeakReference<ImageView> targetImage;

        public PreviewLoadTask(ImageView imageView, Uri uri) {
            this.targetImage = new WeakReference<>(imageView);
            this.sourceUri = uri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            previewLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return loadPreview((Uri[]) objArr);
        }

        protected Bitmap loadPreview(Uri... uriArr) {
            this.loadedUri = uriArr[0];
            // The target size for sampling is the screen width by the preview_image_height
            // dimension.
            int dimensionPixelSize = CompressedUploadFragment.this.context.getResources()
                    .getDimensionPixelSize(R.dimen.preview_image_height);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            CompressedUploadFragment.this.getActivity().getWindowManager()
                    .getDefaultDisplay().getMetrics(displayMetrics);
            return MediaUtils.decodeSampledBitmap(CompressedUploadFragment.this.context,
                    CompressedUploadFragment.this.context.getResources(), this.loadedUri,
                    displayMetrics.widthPixels, dimensionPixelSize);
        }

        @Override
        protected void onPostExecute(Object obj) {
            displayPreview((Bitmap) obj);
        }

        protected void displayPreview(Bitmap bitmap) {
            Bitmap rotateBitmap;
            if (this.targetImage != null && bitmap != null) {
                ImageView imageView = this.targetImage.get();
                if (imageView != null) {
                    // The rotation is applied before display, and the spinner is hidden only once
                    // a bitmap is ready.
                    rotateBitmap = MediaUtils.rotateBitmap(CompressedUploadFragment.this.context, this.sourceUri, bitmap);
                    previewLoading.setVisibility(View.GONE);
                    imageView.setImageBitmap(rotateBitmap);
                    // Refreshes the "n of m" label from the current selectedIndex after each
                    // preview loads.
                    updateCountLabel(selectedIndex);
                }
            }
        }
    }

    /**
     * Loads one frame of the trimmed video into the video thumbnail view on the thread pool.
     */
    class VideoThumbLoadTask extends AsyncTask {
        private Uri loadedUri;
        private final WeakReference<ImageView> targetImage;

        public VideoThumbLoadTask(ImageView imageView) {
            this.targetImage = new WeakReference<>(imageView);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return loadFrame((Uri[]) objArr);
        }

        protected Bitmap loadFrame(Uri... uriArr) {
            this.loadedUri = uriArr[0];
            return MediaUtils.getVideoThumbnail(CompressedUploadFragment.this.context, this.loadedUri, 1);
        }

        @Override
        protected void onPostExecute(Object obj) {
            showFrame((Bitmap) obj);
        }

        protected void showFrame(Bitmap bitmap) {
            ImageView imageView;
            if (this.targetImage != null && bitmap != null && (imageView = this.targetImage.get()) != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Loads a grid cell thumbnail from the compressed URI, rotates it using the original URI, then
     * hides the cell's loading view.
     */
    class ThumbnailLoadTask extends AsyncTask {
        private Uri loadedUri;
        private View loadingView;
        private final WeakReference<ImageView> targetImage;
        private Uri sourceUri;

        public ThumbnailLoadTask(ImageView imageView, Uri uri, View view) {
            this.targetImage = new WeakReference<>(imageView);
            this.sourceUri = uri;
            this.loadingView = view;
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return loadThumbnail((Uri[]) objArr);
        }

        protected Bitmap loadThumbnail(Uri... uriArr) {
            this.loadedUri = uriArr[0];
            return MediaUtils.getImageThumbnail(CompressedUploadFragment.this.context, this.loadedUri, 3);
        }

        @Override
        protected void onPostExecute(Object obj) {
            showThumbnail((Bitmap) obj);
        }

        protected void showThumbnail(Bitmap bitmap) {
            ImageView imageView;
            Bitmap rotateBitmap;
            if (this.targetImage != null && bitmap != null && (imageView = this.targetImage.get()) != null) {
                rotateBitmap = MediaUtils.rotateBitmap(CompressedUploadFragment.this.context, this.sourceUri, bitmap);
                this.loadingView.setVisibility(View.GONE);
                imageView.setImageBitmap(rotateBitmap);
                ((ViewGroup) imageView.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The order matters here: the sRunning check comes first, then the levels are read, then
     * resetState clears the mode flags before the intent sets them again, and the picker is
     * launched last.
     */
    @Override // android.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(TAG, "onCreate()");
        // Requires the host activity to have been started for a result, since getCallingActivity
        // is null otherwise.
        Log.d(TAG, "Request recieved from component: " + getActivity().getCallingActivity().getClassName());
        Log.d(TAG, "Listing request intent :");
        MediaUtils.logExtras(getActivity().getIntent());
        // While another instance's video job is running, this launch is refused and the activity
        // finishes with RESULT_CANCELED.
        if (sRunning) {
            MediaUtils.showToast(getActivity(), getActivity().getResources()
                    .getString(R.string.video_compression_already_running_text));
            cancelProcedure();
            return;
        }
        // The level read with selector 0 becomes imageLevel and the one read with 1 becomes
        // videoLevel. Each is mapped by qualityForLevel, so level 1 gives 60.
        this.imageLevel = UdsUtils.getCompressionLevel(getActivity(), 0);
        this.imageQuality = qualityForLevel(this.imageLevel);
        this.videoLevel = UdsUtils.getCompressionLevel(getActivity(), 1);
        this.videoQuality = qualityForLevel(this.videoLevel);
        // Must run before the mode checks below, because it sets videoMode and singleMode back to
        // false.
        resetState();
        if (getActivity().getIntent().getType().equals("video/*")) {
            this.videoMode = true;
            Log.i(TAG, "onCreate() is video mode = " + this.videoMode);
            Log.i(TAG, "onCreate() video default compression quality = " + this.videoQuality);
        }
        // If the caller did not ask for multi-pick, the flow handles a single item.
        if (!getActivity().getIntent().hasExtra("multi-pick")) {
            this.singleMode = true;
            Log.i(TAG, "onCreate() is single image mode = " + this.singleMode);
        }
        Log.i(TAG, "onCreate() image default compression quality = " + this.imageQuality);
        if (!this.videoMode) {
            launchPicker("");
        } else {
            launchPicker("video/*");
        }
    }

    @Override // android.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Log.i(TAG, "onActivityCreated()");
        // The retained instance keeps all fields across configuration changes. onCreate does not
        // run again, and onCreateView rebuilds the views from that state.
        setRetainInstance(true);
    }

    @Override // android.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Log.i(TAG, "onCreateView()");
        // The main layout stays hidden until the first compression finishes, unless a previous
        // view had already shown it.
        View inflate = layoutInflater.inflate(R.layout.fragment_compressed_upload, viewGroup, false);
        setupViews(inflate);
        if (!uiRestored) {
            setRootLayoutHidden(true);
        }
        // "layout_inflater" is the system service name for LayoutInflater. createItemView uses
        // this inflater for grid cells.
        this.inflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
        this.imageDialog = new ProgressDialog(this.context);
        this.imageDialog
                .setMessage(getResources().getString(R.string.compressing_image_message_single));
        // Style 1 is the horizontal bar, and a null number format hides the "n/max" text so only
        // the percentage shows.
        this.imageDialog.setProgressStyle(1);
        this.imageDialog.setCancelable(false);
        this.imageDialog.setProgressNumberFormat(null);
        this.videoDialog = new ProgressDialog(this.context);
        this.videoDialog
                .setMessage(getResources().getString(R.string.compressing_video_message_single));
        this.videoDialog.setProgressStyle(1);
        this.videoDialog.setCancelable(false);
        this.videoDialog.setProgressNumberFormat(null);
        // -2 is the negative button. Its clicks go to DialogClickListener.
        this.videoDialog.setButton(-2, this.context.getResources()
                .getString(R.string.cancel), new DialogClickListener(this));
        this.trimDialog = new ProgressDialog(this.context);
        this.trimDialog
                .setMessage(getResources().getString(R.string.compressing_wait_message_video_trim));
        // Style 0 is the spinner, since the trim pass reports no progress.
        this.trimDialog.setProgressStyle(0);
        this.trimDialog.setCancelable(false);
        this.trimDialog.setProgressNumberFormat(null);
        // The dialogs are new objects on every view creation, so any task still running needs its
        // dialog shown again.
        showProgressDialogs();
        restoreUiIfNeeded();
        return inflate;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Clicks come from views inside a grid cell FrameLayout. Its tag is 0 for an item and -1
        // for the add button, and its index in the grid is the item position.
        FrameLayout frameLayout = (FrameLayout) view.getParent();
        int indexOfChild = this.previewGrid.indexOfChild(frameLayout);
        int intValue = ((Integer) frameLayout.getTag()).intValue();
        if (view.getId() == R.id.preview_item_remove) {
            onItemRemoved(indexOfChild, intValue);
        }
        if (view.getId() == R.id.preview_item_image) {
            // The tag is passed as a long so that onItemClicked can tell the add button (-1) from
            // an item.
            onItemClicked(indexOfChild, (long) intValue);
        }
    }

    /**
     * Plays the trimmed video. Setting the background to 0, fully transparent, removes the black
     * fill set in setupViews.
     */
    public void playVideo() {
        this.videoView.setVideoURI(this.trimmedVideoUri);
        this.videoView.setBackgroundColor(0);
        this.videoView.start();
    }

    /**
     * Maps a level to a quality: 0 to 80, 1 to 60, 2 to 40, and any other value to 0.
     */
    public int qualityForLevel(int i) {
        int i2 = 0;
        if (i == 0) {
            i2 = 80;
        } else if (i == 1) {
            i2 = 60;
        } else if (i == 2) {
            i2 = 40;
        }
        return i2;
    }

    /**
     * Records that playback was running and its position. stopPlayback releases the player, so
     * onResume has to set the URI again.
     */
    @Override // android.app.Fragment
    public void onPause() {
        super.onPause();
        if (this.videoView.isPlaying()) {
            this.wasPlaying = true;
            this.savedPosition = this.videoView.getCurrentPosition();
            this.videoView.stopPlayback();
        }
    }

    @Override // android.app.Fragment
    public void onResume() {
        super.onResume();
        if (this.wasPlaying) {
            this.videoView.setVideoURI(this.trimmedVideoUri);
            this.videoView.setBackgroundColor(0);
            this.videoView.start();
            // The seek comes after start so that playback resumes at the saved position.
            this.videoView.seekTo(this.savedPosition);
        }
        // Files may have been deleted while the fragment was paused, so they are checked again on
        // every resume.
        checkFilesOnResume();
    }

    /**
     * In video mode, a missing trimmed or original file ends the flow. In single image mode only
     * the first compressed file is checked. In multi mode missing pairs are pruned, but only once
     * every item is compressed and the first batch is done.
     */
    private void checkFilesOnResume() {
        if (this.videoMode && this.trimmedVideoUri != null) {
            if (!new File(MediaUtils.getVideoPath(this.context, this.trimmedVideoUri)).exists()) {
                Log.i(TAG, "onResume() trimmed video uri path does not exist, finishing. ");
                cancelProcedure();
            }
            if (!new File(MediaUtils.getVideoPath(this.context, this.originalVideoUri)).exists()) {
                Log.i(TAG, "onResume() original video uri path does not exist, finishing. ");
                cancelProcedure();
            }
        } else if (this.singleMode && this.compressedUris.size() > 0 && !this.imageCompressing) {
            if (!new File(MediaUtils.getImagePath(this.context, this.compressedUris.get(0))).exists()) {
                Log.i(TAG, "onResume() compressed image path does not exist, finishing. ");
                cancelProcedure();
            }
        } else if (!this.singleMode && this.compressedUris.size() == this.itemCount && !this.justLaunched &&
                !this.imageCompressing) {
            removeMissingImages(false);
        }
    }

    /**
     * Drops each pair whose compressed file or original file no longer exists. The argument is
     * true after compression, when a toast reports how many were dropped.
     */
    public void removeMissingImages(boolean z) {
        Log.i(TAG, "checking to remove images, afterCompression? " + z);
        int size = this.compressedUris.size();
        Log.i(TAG, "imageCheck: previous total images = " + size);
        int i = 0;
        for (int i2 = 0; i2 < this.compressedUris.size(); i2++) {
            if (!new File(MediaUtils.getImagePath(this.context, this.compressedUris.get(i2))).exists()) {
                Log.d(TAG, "removing uri = " + this.compressedUris.get(i2));
                // Both lists lose the same index, so they stay aligned. The index is decremented
                // so that the element shifted into this slot is checked next.
                this.compressedUris.remove(i2);
                this.originalUris.remove(i2);
                this.itemCount--;
                i2--;
                i++;
            }
        }
        for (int i3 = 0; i3 < this.originalUris.size(); i3++) {
            if (!new File(MediaUtils.getImagePath(this.context, this.originalUris.get(i3))).exists()) {
                Log.d(TAG, "removing uri = " + this.originalUris.get(i3));
                this.compressedUris.remove(i3);
                this.originalUris.remove(i3);
                this.itemCount--;
                i3--;
                i++;
            }
        }
        Log.i(TAG, "imageCheck: new total images = " + this.compressedUris.size());
        // The toast appears only after compression and only while the fragment is visible. One
        // dropped item uses the singular string.
        if (z && i > 0) {
            String string = i == 1 ? this.context.getResources()
                    .getString(R.string.image_already_compressed_text_single)
                    : this.context.getResources()
                    .getString(R.string.image_already_compressed_text_multiple, Integer.valueOf(i));
            if (isVisible()) {
                Toast.makeText(getActivity(), string, 1).show();
            }
        }
        // An empty list ends the flow. Any change in size rebuilds the grid and moves the
        // selection to the first item.
        if (this.compressedUris.size() == 0) {
            cancelProcedure();
        } else if (this.compressedUris.size() != size) {
            refreshPreviewGrid();
            selectItem(0);
            updateSelectedLabel();
            updateSizeStats();
        }
    }

    /**
     * Closes the dialogs tied to the old views so that their windows are not left attached when
     * the views go away.
     */
    @Override // android.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView()");
        if (this.imageDialog.isShowing()) {
            this.imageDialog.dismiss();
        }
        if (this.videoDialog.isShowing()) {
            this.videoDialog.dismiss();
        }
    }

    @Override // android.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // A video job still running in video mode is asked to stop through MediaCompressor's
        // static cancel flag.
        if (this.videoMode && CompressedUploadFragment.sRunning) {
            MediaCompressor.setCancelled(true);
        }
    }

    /**
     * Called from onCreate before the intent is read. Both lists are replaced with new, empty
     * objects.
     */
    private void resetState() {
        this.itemCount = 0;
        this.originalUris = new ArrayList<>();
        this.compressedUris = new ArrayList<>();
        this.originalVideoUri = null;
        this.trimmedVideoUri = null;
        this.singleMode = false;
        this.videoMode = false;
    }

    /**
     * context is first assigned here, so code that runs earlier, such as onCreate, uses
     * getActivity() instead.
     */
    private void setupViews(View view) {
        this.context = getActivity();
        setupActionBar();
        this.previewImage = (ImageView) view.findViewById(R.id.preview_image);
        this.previewImage.setOnClickListener(new PreviewClickListener(this));
        this.videoThumbView = (ImageView) view.findViewById(R.id.video_thumb_image);
        this.previewLabel = (TextView) view.findViewById(R.id.preview_image_label);
        this.previewCountLabel = (TextView) view.findViewById(R.id.preview_image_count);
        this.qualitySeekBar = (SeekBar) view.findViewById(R.id.compress_seekbar);
        this.selectedCountLabel = (TextView) view.findViewById(R.id.selected_images_lbl);
        this.compressedSizeLabel = (TextView) view.findViewById(R.id.compressed_mbs_label);
        this.compressedPercentLabel = (TextView) view.findViewById(R.id.compressed_label);
        this.compressedPercentLabel.setText(
                getResources().getString(R.string.compressed_label, Integer.valueOf(0)));
        this.previewGrid = (GridLayout) view.findViewById(R.id.image_preview_grid);
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        this.previewLoading =
                (ProgressBar) view.findViewById(R.id.preview_loading_progress_image);
        this.videoView = (VideoView) view.findViewById(R.id.preview_video);
        // -16777216 is opaque black (0xFF000000), kept until playVideo clears it.
        this.videoView.setBackgroundColor(-16777216);
        this.videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
        this.videoView.setOnErrorListener(new PlaybackErrorListener(this));
        view.findViewById(R.id.video_thumb_image).setOnClickListener(new RetryClickListener(this));
        view.findViewById(R.id.video_thumb_cancel).setOnClickListener(new ToggleClickListener(this));
        // The seek bar starts at the stored level for the current mode.
        if (!this.videoMode) {
            this.qualitySeekBar.setProgress(this.imageLevel);
        } else {
            this.qualitySeekBar.setProgress(this.videoLevel);
        }
        this.qualitySeekBar.setOnSeekBarChangeListener(new CompressionSeekBarListener(this));
        if (this.videoMode) {
            showVideoPreviewLayout(view);
        }
    }

    private void showVideoPreviewLayout(View view) {
        this.previewGrid.setVisibility(View.GONE);
        view.findViewById(R.id.preview_image_layout).setVisibility(View.GONE);
        view.findViewById(R.id.preview_video_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.video_thumb_layout).setVisibility(View.VISIBLE);
        this.previewLabel.setText(getResources().getString(R.string.preview_video_text));
    }

    /**
     * Copies the caller's extras onto a GET_CONTENT request limited to a fixed gallery package and
     * opens it through a chooser. Request code 111 marks image picks and 112 marks video picks,
     * and onActivityResult routes on these codes.
     */
    private void launchPicker(String str) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        if (getActivity().getIntent().getExtras() != null) {
            intent.putExtras(getActivity().getIntent().getExtras());
        }
        if (!str.equals("video/*")) {
            intent.setType("image/*");
            intent.setPackage("com.sec.android.gallery3d");
            if (!this.singleMode) {
                intent.putExtra("multi-pick", true);
                // Caps the total at 10 items. For example, with 7 items already added, the picker
                // may return at most 3 more.
                intent.putExtra("pick-max-item", 10 - this.itemCount);
            }
            startActivityForResult(Intent.createChooser(intent, null), 111);
        } else {
            // The copied extras may contain "multi-pick", which is removed so that the video
            // picker returns a single item.
            if (intent.hasExtra("multi-pick")) {
                intent.removeExtra("multi-pick");
            }
            intent.setType("video/*");
            intent.setPackage("com.sec.android.gallery3d");
            startActivityForResult(Intent.createChooser(intent, null), 112);
        }
    }

    /**
     * Shows the compressed image at i, records it as the selection and scrolls it into view. i
     * must be a valid index into compressedUris.
     */
    private void selectItem(int i) {
        showPreview(this.compressedUris.get(i), i);
        this.selectedUri = this.compressedUris.get(i);
        this.selectedIndex = i;
        scrollToItem(i);
        Log.i(TAG, "selectSetItem(): Set Selection At:" + 0);
    }

    /**
     * Unlike selectItem, this keeps selectedUri unchanged. restoreUiIfNeeded uses it to show the
     * saved selection again.
     */
    private void selectUri(Uri uri, int i) {
        showPreview(uri, i);
        this.selectedIndex = i;
        scrollToItem(i);
        Log.i(TAG, "selectSetItem(): Set Selection At:" + 0);
    }

    private void setupActionBar() {
        this.actionBar = getActivity().getActionBar();
        // 16 is DISPLAY_SHOW_CUSTOM, so the action bar shows the custom cancel and attach layout
        // instead of a title.
        this.actionBar.setDisplayOptions(16);
        this.actionBar.setCustomView(R.layout.custom_actionbar_cancel_attach);
        View customView = this.actionBar.getCustomView();
        Button button = (Button) customView.findViewById(R.id.menu_cancel);
        button.setOnClickListener(new ActionClickListener(this));
        Button button2 = (Button) customView.findViewById(R.id.menu_attach);
        if (CommonUtils.isShowButtonBackground(this.context)) {
            button.setBackgroundResource(R.drawable.tw_btn_button_background_enable_material);
            button2.setBackgroundResource(R.drawable.tw_btn_button_background_enable_material);
        }
        button2.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Results that arrive while the activity is finishing are ignored. -1 is RESULT_OK.
     */
    @Override // android.app.Fragment
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (!getActivity().isFinishing()) {
            Log.i(TAG,
                    "onActivityResult: requestCode=" + i + ", resultCode=" + i2 + ", has data=" +
                            (intent != null));
            Log.i(TAG, "mIsJustLaunched = " + this.justLaunched);
            if (i == 111) {
                if (i2 == -1) {
                    ArrayList<Uri> parcelableArrayListExtra =
                            intent.getParcelableArrayListExtra("selectedItems");
                    // A single-item pick returns no list, so the URI is read from the "src_uri"
                    // extra instead.
                    if (parcelableArrayListExtra == null) {
                        parcelableArrayListExtra = new ArrayList<>();
                        Uri parse = Uri.parse(intent.getExtras().get("src_uri").toString());
                        if (parse == null) {
                            return;
                        }
                        parcelableArrayListExtra.add(parse);
                    }
                    int intExtra = intent.getIntExtra("selectedCount", 0);
                    Log.i(TAG, "URIs fetched from Gallery = " + parcelableArrayListExtra.toString());
                    Log.i(TAG, "Total images fetched from Gallery = " + intExtra);
                    removeInvalidFileTypes(parcelableArrayListExtra);
                    // If nothing valid was picked and nothing is already compressed, the whole
                    // flow is cancelled. Otherwise the existing items stay.
                    if (parcelableArrayListExtra.size() == 0 && this.compressedUris.size() == 0) {
                        cancelProcedure();
                        return;
                    }
                    updateItems(parcelableArrayListExtra);
                    // The first result compresses every original. Later results are compressed
                    // inside addNewItems.
                    if (this.justLaunched) {
                        compressImages();
                        this.justLaunched = false;
                    }
                } else if (this.compressedUris.size() == 0) {
                    cancelProcedure();
                }
            } else if (i == 112) {
                if (i2 == -1) {
                    Uri data = intent.getData();
                    this.originalVideoUri = data;
                    // Only videos that MediaUtils judges short enough are accepted. Others end the
                    // flow with a toast.
                    if (!MediaUtils.isShortVideo(this.context, data)) {
                        Context context = this.context;
                        MediaUtils.showToast(context, context.getResources()
                                .getString(R.string.video_duration_not_valid_text));
                        cancelProcedure();
                        return;
                    }
                    // Starts the trim pass. onFinished(false) then shows the thumbnail, the size
                    // stats and playback.
                    new VideoProcessTask(this.videoQuality, this, false)
                            .execute(new Void[0]);
                } else if (this.trimmedVideoUri == null) {
                    cancelProcedure();
                }
            }
        }
    }

    /**
     * Removes URIs whose MIME subtype is not one of the supported extensions, stepping the index
     * back after each removal so that no element is skipped. Each MIME type must contain a "/" for
     * split[1] to exist.
     */
    public void removeInvalidFileTypes(ArrayList<Uri> arrayList) {
        int i = 0;
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            String[] split = MediaUtils.getImageMimeType(this.context, arrayList.get(i2)).split("/");
            boolean z = false;
            for (int i3 = 0; i3 < SUPPORTED_EXTENSIONS.length; i3++) {
                if (split[1].equalsIgnoreCase(SUPPORTED_EXTENSIONS[i3])) {
                    z = true;
                }
            }
            if (!z) {
                Log.d(TAG, "Removing image = " + MediaUtils.getImagePath(this.context, arrayList
                        .get(i2)) + " due to invalid file type");
                arrayList.remove(i2);
                i++;
                i2--;
            }
        }
        if (i > 0) {
            // The toast reports the number removed, using the singular string for exactly one.
            Toast.makeText(this.context, i == 1 ? this.context.getResources()
                    .getString(R.string.invalid_file_type_text_single)
                    : this.context.getResources()
                            .getString(R.string.invalid_file_type_text_multiple, Integer.valueOf(i)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Compares the original video's size with the trimmed video's size. For example, 10,000,000
     * bytes down to 4,000,000 shows 6,000,000 saved and 60 percent.
     */
    public void showSavingsStats() {
        long videoSize = MediaUtils.getVideoSize(this.context, this.originalVideoUri);
        long videoSize2 = MediaUtils.getVideoSize(this.context, this.trimmedVideoUri);
        float f = ((float) (videoSize - videoSize2)) / ((float) videoSize) * 100.0f;
        Log.i(TAG, "Original Size = " + videoSize);
        Log.i(TAG, "Compressed Size = " + videoSize2);
        Log.i(TAG, "Saving Percentage = " + f);
        this.compressedSizeLabel.setText(getResources()
                .getString(R.string.compressed_mbs,
                        Formatter.formatFileSize(this.context, videoSize - videoSize2)));
        this.compressedPercentLabel.setText(getResources()
                .getString(R.string.compressed_label, Integer.valueOf((int) f)));
    }

    /**
     * Clears the compressed list and compresses every original in append mode, so the new results
     * line up with originalUris from index 0.
     */
    public void compressImages() {
        this.compressedUris.clear();
        new ImageCompressTask(this.originalUris, this.imageQuality, true, false, false, this)
                .execute(new Void[0]);
    }

    private void loadVideoThumbnail() {
        new VideoThumbLoadTask(this.videoThumbView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new Uri[]{this.trimmedVideoUri});
        this.selectedCountLabel.setText(getResources().getString(R.string.selected_video_count_single));
    }

    /**
     * Passes originals first and compressed second, the order sumSizes reads.
     */
    private void updateSizeStats() {
        new SizeCalcTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new ArrayList[]{this.originalUris, this.compressedUris});
    }

    /**
     * Takes the quality from the seek bar's current position, so position 2 compresses at 40.
     * While another video job runs, it only shows a toast.
     */
    final void startCompression() {
        if (!sRunning) {
            new VideoProcessTask(qualityForLevel(this.qualitySeekBar.getProgress()), this, true)
                    .execute(new Void[0]);
        } else {
            MediaUtils.showToast(getActivity(), getActivity().getResources()
                    .getString(R.string.video_compression_already_running_text));
        }
    }

    private void finishWithResult() {
        setResultIntent();
        getActivity().finish();
    }

    /**
     * Multi mode returns the compressed list and its count. Single mode returns the first
     * compressed URI as data, adding flag 1, FLAG_GRANT_READ_URI_PERMISSION, above API 22. Video
     * mode reports RESULT_OK only when a compressed URI exists.
     */
    final void setResultIntent() {
        Intent intent = new Intent();
        if (!this.videoMode) {
            Log.i(TAG, "Original image locations = " +
                    MediaUtils.getPaths(this.context, this.originalUris));
            Log.i(TAG, "Compressed image locations = " +
                    MediaUtils.getPaths(this.context, this.compressedUris));
            if (!this.singleMode) {
                intent.putExtra("selectedItems", this.compressedUris);
                intent.putExtra("selectedCount", this.compressedUris.size());
            } else {
                if (Build.VERSION.SDK_INT > 22) {
                    intent.addFlags(1);
                }
                intent.setData(this.compressedUris.get(0));
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            Log.i(TAG, "Original video location = " +
                    MediaUtils.getVideoPath(this.context, this.originalVideoUri));
            Log.i(TAG, "Compressed video location = " +
                    MediaUtils.getVideoPath(this.context, this.compressedVideoUri));
            intent.setData(this.compressedVideoUri);
            getActivity().setResult(this.compressedVideoUri != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        }
        Log.d(TAG, "Result sent to package:" + getActivity().getCallingPackage());
    }

    /**
     * Finishes the host activity with RESULT_CANCELED and no data.
     */
    final void cancelProcedure() {
        Log.d(TAG, "Procedure has been cancelled!");
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    private void updateItems(ArrayList<Uri> arrayList) {
        addNewItems(arrayList);
        Log.i(TAG, "updateItemsIfNeeded: Set Selection At:" + this.selectedIndex);
    }

    /**
     * Adds only URIs not already in originalUris, using equals, and counts the rest as duplicates
     * for a toast. After the first launch, only the newly added URIs are compressed.
     */
    private void addNewItems(ArrayList<Uri> arrayList) {
        ArrayList<Uri> newItems = new ArrayList<>();
        int duplicateCount = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (!this.originalUris.contains(arrayList.get(i))) {
                this.originalUris.add(arrayList.get(i));
                newItems.add(arrayList.get(i));
                this.itemCount++;
            } else {
                duplicateCount++;
            }
        }
        if (duplicateCount > 0) {
            String string = duplicateCount == 1
                    ? getResources().getString(R.string.items_already_added_text_single)
                    : getResources().getString(R.string.items_already_added_text_multiple,
                    Integer.valueOf(duplicateCount));
            Toast.makeText(this.context, string, Toast.LENGTH_LONG).show();
        }
        if (!this.justLaunched) {
            compressNewItems(newItems);
        }
    }

    /**
     * Uses the same level-to-quality mapping as qualityForLevel, read from the live seek bar. The
     * batch appends results and has the callback reselect the current item.
     */
    private void compressNewItems(ArrayList<Uri> arrayList) {
        int i = 0;
        if (this.qualitySeekBar.getProgress() == 0) {
            i = 80;
        } else if (this.qualitySeekBar.getProgress() == 1) {
            i = 60;
        } else if (this.qualitySeekBar.getProgress() == 2) {
            i = 40;
        }
        new ImageCompressTask(arrayList, i, false, true, false, this)
                .execute(new Void[0]);
    }

    /**
     * Shows a 1-based position. Index 2 of 5 items is shown with the arguments 3 and 5.
     */
    private void updateCountLabel(int i) {
        previewCountLabel.setText(getResources().getString(
                R.string.preview_image_selected_count, Integer.valueOf(i + 1),
                Integer.valueOf(itemCount)));
    }

    /**
     * Uses the plural string only when more than one item is added.
     */
    private void updateSelectedLabel() {
        selectedCountLabel.setText((itemCount > 1)
                ? getResources().getString(R.string.selected_images_count_multiple, Integer.valueOf(itemCount))
                : (CharSequence) getResources().getString(R.string.selected_images_count_single));
    }

    /**
     * Clears the old bitmap so that it does not stay on screen while the new one loads. The
     * original at i is used only for rotation.
     */
    private void showPreview(Uri uri, int i) {
        this.previewImage.setImageBitmap(null);
        new PreviewLoadTask(this.previewImage, this.originalUris.get(i)).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Uri[]{uri});
    }

    /**
     * Inflates one grid cell without a parent and gives it top and end margins equal to
     * minimal_margin.
     */
    public View createItemView() {
        View inflate =
                this.inflater.inflate(R.layout.preview_grid_single_item, (ViewGroup) null, false);
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.topMargin =
                getResources().getDimensionPixelSize(R.dimen.minimal_margin);
        layoutParams.setMarginEnd(layoutParams.topMargin);
        inflate.setLayoutParams(layoutParams);
        return inflate;
    }

    /**
     * Tag 0 marks a real item. With i equal to -1 the cell is appended; otherwise it is inserted
     * at i, which addRecentItems sets to just before the add button.
     */
    public void addItemView(Uri uri, int i) {
        View createItemView = createItemView();
        ImageView imageView = (ImageView) createItemView.findViewById(R.id.preview_item_image);
        loadItemThumbnail(uri, imageView, createItemView.findViewById(R.id.loading_view));
        createItemView.findViewById(R.id.preview_item_remove).setOnClickListener(this);
        imageView.setOnClickListener(this);
        createItemView.setTag(new Integer(0));
        if (i != -1) {
            this.previewGrid.addView(createItemView, i);
        } else {
            this.previewGrid.addView(createItemView);
        }
    }

    /**
     * Tag -1 marks this cell as the add button. onClick passes the tag through, and onItemClicked
     * opens the picker for it.
     */
    public void addAddButton() {
        View createItemView = createItemView();
        Drawable drawable = this.context.getResources().getDrawable(R.drawable.uds_img_add_mtrl, null);
        drawable = new RippleDrawable(ColorStateList.valueOf(
                this.context.getResources().getColor(R.color.dashboard_btn_ripple_color)), drawable, null);
        ((ImageView) createItemView.findViewById(R.id.preview_item_image)).setImageDrawable(
                drawable);
        createItemView.findViewById(R.id.loading_view).setVisibility(View.GONE);
        createItemView.findViewById(R.id.preview_item_remove).setVisibility(View.GONE);
        createItemView.findViewById(R.id.preview_item_image).setOnClickListener(this);
        createItemView.setTag(new Integer(-1));
        // Added as the last child, so the add button always follows the items.
        this.previewGrid.addView(createItemView, this.previewGrid.getChildCount());
    }

    public void refreshPreviewGrid() {
        this.previewGrid.removeAllViews();
        // While a batch of added items compresses, the task appends to compressedUris on its own
        // thread; the grid shows the items before the batch, and addRecentItems adds the batch.
        int shown = imageCompressing ? this.itemCount - pendingImageCount : this.compressedUris.size();
        for (int i = 0; i < shown; i++) {
            addItemView(this.compressedUris.get(i), -1);
        }
        // With fewer than 10 items in multi mode, the add button follows them. For example, 7
        // items make 8 grid children.
        if (shown < 10 && !this.singleMode) {
            addAddButton();
        }
    }

    /**
     * Inserts the last i compressed URIs in order, each just before the final child. For example,
     * with 8 compressed and i = 3, it adds indices 5, 6 and 7.
     */
    public void addRecentItems(int i) {
        for (int i2 = i; i2 > 0; i2--) {
            addItemView(this.compressedUris.get(this.compressedUris.size() - i2),
                    this.previewGrid.getChildCount() - 1);
        }
        // At 10 items no more may be added, so the final child, the add button, is removed.
        if (this.compressedUris.size() == 10) {
            removeItemView(this.previewGrid.getChildCount() - 1);
        }
    }

    public void removeItemView(int i) {
        if (this.previewGrid != null) {
            this.previewGrid.removeViewAt(i);
        } else {
            Log.d(TAG, "removeItem: container is null");
        }
    }

    /**
     * Finds the original by the compressed URI's first index in compressedUris. The URI must be in
     * that list, or the lookup fails.
     */
    public void loadItemThumbnail(Uri uri, ImageView imageView, View view) {
        new ThumbnailLoadTask(imageView,
                this.originalUris.get(this.compressedUris.indexOf(uri)), view).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Uri[]{uri});
    }

    public void scrollToItem(int i) {
        // Posts to the main looper with no delay, so the child is scrolled into view after the
        // current message, once the grid has been updated.
        new Handler(Looper.getMainLooper()).postDelayed(new ChildVisibilityRunnable(this, i), 0L);
    }

    /**
     * Hides the overlay, child index 3 of the cell, on the old position and shows it on the new
     * one. A missing cell only logs the NullPointerException.
     */
    public void highlightItem(int i, int i2) {
        hideItemOverlay(i);
        try {
            ((ViewGroup) this.previewGrid.getChildAt(i2)).getChildAt(3).setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void hideItemOverlay(int i) {
        try {
            ((ViewGroup) this.previewGrid.getChildAt(i)).getChildAt(3).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicking the current selection does nothing. A tag of -1 opens the image picker instead of
     * previewing.
     */
    public void onItemClicked(int i, long j) {
        if (selectedIndex != i) {
            if (j != -1L) {
                highlightItem(selectedIndex, i);
                showPreview(compressedUris.get(i), i);
                selectedUri = compressedUris.get(i);
                selectedIndex = i;
                return;
            }
            launchPicker("");
        }
    }

    /**
     * Removing the only item cancels the whole flow. Otherwise, if the removed item was selected,
     * the preview moves to a neighbour first. The grid holds the items plus the add button below
     * 10 items, so with 5 items (6 children) removing index 4 selects 3, while removing index 1
     * previews the next item and keeps selectedIndex at 1, where that item ends up.
     */
    public void onItemRemoved(int i, long j) {
        if (this.itemCount == 1) {
            cancelProcedure();
            return;
        }
        if (i == this.selectedIndex) {
            if (this.previewGrid.getChildCount() == 10) {
                if ((this.originalUris.size() == 10 && i == this.previewGrid.getChildCount() - 1) ||
                        (this.originalUris.size() == 9 && i == this.previewGrid.getChildCount() - 2)) {
                    showPreview(this.compressedUris.get(i - 1), i - 1);
                    this.selectedUri = this.compressedUris.get(i - 1);
                    this.selectedIndex = i - 1;
                    scrollToItem(i - 1);
                } else {
                    showPreview(this.compressedUris.get(i + 1), i + 1);
                    this.selectedUri = this.compressedUris.get(i + 1);
                    this.selectedIndex = i;
                    scrollToItem(i);
                }
            } else if (this.previewGrid.getChildCount() != 10) {
                if (i == this.previewGrid.getChildCount() - 2) {
                    showPreview(this.compressedUris.get(i - 1), i - 1);
                    this.selectedUri = this.compressedUris.get(i - 1);
                    this.selectedIndex = i - 1;
                    scrollToItem(i - 1);
                } else {
                    showPreview(this.compressedUris.get(i + 1), i + 1);
                    this.selectedUri = this.compressedUris.get(i + 1);
                    this.selectedIndex = i;
                    scrollToItem(i);
                }
            }
        } else if (i < this.selectedIndex) {
            // Removing an item before the selection shifts the selection down one place.
            this.selectedIndex--;
        }
        this.originalUris.remove(i);
        this.compressedUris.remove(i);
        removeItemView(i);
        // At 10 items there was no add button, so freeing a slot brings it back.
        if (this.itemCount == 10 && !this.singleMode) {
            addAddButton();
        }
        // Decremented after the add button check, so that check sees the count before the removal.
        this.itemCount--;
        updateSelectedLabel();
        updateCountLabel(this.selectedIndex);
        updateSizeStats();
    }

    private void setRootLayoutHidden(boolean z) {
        this.rootLayout.setVisibility(z ? View.GONE : View.VISIBLE);
    }

    /**
     * Called on the main thread from onPreExecute. The singular message is chosen when the batch
     * has exactly one image.
     */
    @Override // com.samsung.android.sm.ui.uds.uploadcompression.ImageCompressionCallback
    public void onImageCompressionStart() {
        imageCompressing = true;
        String string = pendingImageCount == 1 ?
                this.context.getResources()
                        .getString(R.string.compressing_image_message_single)
                : this.context.getResources()
                .getString(R.string.compressing_image_message_multiple);
        imageDialog.setMessage(string);
        imageDialog.show();
        imageDialog.setProgress(0);
    }

    @Override // com.samsung.android.sm.ui.uds.uploadcompression.ImageCompressionCallback
    public void onImageProgress(int i) {
        imageProgress = i;
        Log.i(TAG, "percentage completed:" + i);
        imageDialog.setProgress(i);
    }

    /**
     * The int argument is the batch size. When it equals itemCount the grid is rebuilt; otherwise
     * only the new cells are appended.
     */
    @Override // com.samsung.android.sm.ui.uds.uploadcompression.ImageCompressionCallback
    public void onImageCompressionDone(boolean z, boolean z2, int i) {
        imageCompressing = false;
        imageDialog.dismiss();
        imageProgress = 0;
        pendingImageCount = 0;
        // For example, a first batch of 4 with itemCount 4 rebuilds the grid, while adding 2 to 4
        // existing items gives itemCount 6 and calls addRecentItems(2).
        if (i == itemCount) {
            refreshPreviewGrid();
        } else {
            addRecentItems(i);
        }
        if (z) {
            uiRestored = true;
            setRootLayoutHidden(false);
            selectItem(0);
        }
        // Runs after the grid update, so missing files from this batch are pruned and reported in
        // a toast.
        removeMissingImages(true);
        if (z2) {
            selectItem(selectedIndex);
        }
        updateSelectedLabel();
        updateCountLabel(selectedIndex);
        updateSizeStats();
    }

    /**
     * Shows at most one dialog. The image dialog wins over the video dialog, which wins over the
     * trim spinner. Each is shown only if it is not already visible.
     */
    private void showProgressDialogs() {
        if (imageCompressing) {
            if (!imageDialog.isShowing()) {
                if (pendingImageCount > 0) {
                    String string = pendingImageCount == 1 ?
                            this.context.getResources()
                                    .getString(R.string.compressing_image_message_single)
                            : this.context.getResources()
                            .getString(R.string.compressing_image_message_multiple);
                    imageDialog.setMessage(string);
                }
                imageDialog.show();
                imageDialog.setProgress(imageProgress);
            }
        } else if (videoCompressing) {
            if (!videoDialog.isShowing()) {
                videoDialog.show();
                if (videoProgress == 0.0d) {
                    // Cancel stays disabled until the first progress report, as in
                    // onRunningChanged.
                    videoDialog.getButton(-2).setEnabled(false);
                }
                videoDialog.setProgress((int) videoProgress);
            }
        } else if (trimming && !trimDialog.isShowing()) {
            trimDialog.show();
        }
    }

    /**
     * Image mode restores when something is compressed or the UI was shown before, but not while a
     * first compression is running unless the UI was already shown. Video mode restores once a
     * trimmed video exists.
     */
    private void restoreUiIfNeeded() {
        if (!this.videoMode) {
            if ((this.compressedUris.size() > 0 || uiRestored) && (!imageCompressing || uiRestored)) {
                Log.i(TAG, "restoreUiIfNeeded(): restoring image UI");
                setRootLayoutHidden(false);
                refreshPreviewGrid();
                selectUri(selectedUri, selectedIndex);
                updateSelectedLabel();
                updateCountLabel(selectedIndex);
                updateSizeStats();
            }
        } else if (this.trimmedVideoUri != null) {
            Log.i(TAG, "restoreUiIfNeeded(): restoring video UI");
            setRootLayoutHidden(false);
            loadVideoThumbnail();
            showSavingsStats();
        }
    }

    /**
     * true means a compression pass and false means a trim pass. Any playback stops before the
     * matching dialog opens.
     */
    @Override // com.samsung.android.sm.ui.uds.uploadcompression.CompressionStateListener
    public void onRunningChanged(boolean z) {
        sRunning = true;
        if (z) {
            this.videoCompressing = true;
            if (this.videoView != null && this.videoView.isPlaying()) {
                this.videoView.stopPlayback();
            }
            this.videoDialog.show();
            // Cancel stays disabled until onVideoProgress first reports, and that first report
            // enables it.
            this.videoDialog.getButton(-2).setEnabled(false);
            this.videoDialog.setProgress(0);
            return;
        }
        this.trimming = true;
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.videoView.stopPlayback();
        }
        this.trimDialog.show();
        this.trimDialog.setProgress(0);
    }

    @Override // com.samsung.android.sm.ui.uds.uploadcompression.CompressionStateListener
    public void onVideoProgress(double d) {
        // videoProgress is still 0 only before the first report of a pass, so cancel is enabled
        // once per pass.
        if (this.videoProgress == 0.0d) {
            this.videoDialog.getButton(-2).setEnabled(true);
        }
        this.videoProgress = d;
        Log.i(TAG, "percentage completed: " + d);
        this.videoDialog.setProgress((int) d);
    }

    /**
     * Clears sRunning and marks the UI as shown. A compression pass returns the result unless it
     * was cancelled. A trim pass reveals the layout with the thumbnail, the stats and playback.
     */
    @Override // com.samsung.android.sm.ui.uds.uploadcompression.CompressionStateListener
    public void onFinished(boolean z) {
        CompressedUploadFragment.sRunning = false;
        this.uiRestored = true;
        if (z) {
            this.videoCompressing = false;
            if (this.videoDialog.isShowing()) {
                this.videoDialog.dismiss();
            }
            this.videoProgress = 0.0d;
            if (!this.videoCancelled) {
                finishWithResult();
            }
            return;
        }
        this.trimming = false;
        this.trimDialog.dismiss();
        setRootLayoutHidden(false);
        loadVideoThumbnail();
        showSavingsStats();
        playVideo();
    }
}
