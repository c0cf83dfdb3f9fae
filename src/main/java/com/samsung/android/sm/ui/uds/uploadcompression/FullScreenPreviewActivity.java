/*
 * Shows one image full screen with a caption giving its position out of a total, and a tap on the
 * image toggles the action bar and caption together. onCreate reads the preview URI, the original
 * URI and the counts from the launching intent's extras, and finishes at once if there are none.
 * It first shows a quick thumbnail rotated through MediaUtils, then starts PreviewLoadTask. That
 * task calls loadRotatedBitmap off the UI thread to decode the preview sampled to screen size and
 * turned by the original's EXIF orientation, then swaps the result in on the UI thread.
 */
package com.samsung.android.sm.ui.uds.uploadcompression;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class FullScreenPreviewActivity extends ThemedActivity {
    public static final String TAG = FullScreenPreviewActivity.class.getSimpleName();
    /**
     * Assigned in setupActionBar; the image click listener uses it, so setupActionBar must run
     * before any tap.
     */
    ActionBar actionBar;

    // views
    ZoomableView previewImage;
    TextView countText;

    // uris
    Uri originalUri;
    /**
     * The file that is decoded for display; originalUri is read only for its EXIF orientation.
     */
    Uri previewUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window and the inflated views use
        // this theme.
        setTheme(R.style.AppTheme_FullScreenPreview);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_screen_preview);
        setupActionBar();

        previewImage = (ZoomableView) findViewById(R.id.preview_image);
        countText = (TextView) findViewById(R.id.countFullText);
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            // Missing keys fall back to defaults instead of failing; the counts default to 0 of
            // 10.
            previewUri = Uri.parse(arguments.getString("preview_uri", ""));
            originalUri = Uri.parse(arguments.getString("original_uri", ""));
            int currentCount = arguments.getInt ("selected_no", 0);
            int totalCount = arguments.getInt("total_no", 10);
            // The two counts fill the string's two format arguments, e.g. 3 and 10 for the third
            // of ten images.
            countText.setText(getResources().getString(R.string.preview_image_selected_count, currentCount, totalCount));
        } else {
            Log.d(TAG, "required arguments were not found!");
            finish();
            // finish() does not end onCreate, so without this return the code below would run with
            // null URIs.
            return;
        }
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views are switched in one branch so the caption is shown exactly when the
                // bar is.
                if (actionBar.isShowing()) {
                    actionBar.hide();
                    countText.setVisibility(View.GONE);
                } else {
                    actionBar.show();
                    countText.setVisibility(View.VISIBLE);
                }
            }
        });

        // show early-loaded bitmap
        previewImage.setImageBitmap(MediaUtils.rotateBitmap(this, originalUri, MediaUtils.getImageThumbnail(this, previewUri, 1)));
        // request full preview rotated bitmap loading async
        new PreviewLoadTask().execute();
    }

    /**
     * Decodes the preview file in two passes: first only its size, then its pixels with a sample
     * size chosen for the screen, and finally turns it by the original image's orientation.
     */
    private Bitmap loadRotatedBitmap(Uri previewUri, Uri originalUri) {
        String realPath = MediaUtils.getImagePath(this, previewUri);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Matrix matrix = new Matrix();

        // read bounds only, then find exif orientation
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills in outWidth and outHeight without allocating pixels, which
        // the sample-size calculation needs.
        BitmapFactory.decodeFile(realPath, options);
        try {
            ExifInterface exif = new ExifInterface(MediaUtils.getImagePath(this, originalUri));
            // Without an orientation tag this is 0, which goes to the default branch: sampling
            // without rotation.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            // Using switch case, do sample size calculation
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    // Width and height are swapped because a quarter turn swaps the image's sides,
                    // e.g. a 1080x1920 screen is passed as 1920 by 1080.
                    options.inSampleSize = MediaUtils.calculateInSampleSize(options, height, width);
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    options.inSampleSize = MediaUtils.calculateInSampleSize(options, width, height);
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    options.inSampleSize = MediaUtils.calculateInSampleSize(options, height, width);
                    matrix.postRotate(270);
                    break;
                default:
                    options.inSampleSize = MediaUtils.calculateInSampleSize(options, width, height);
                    break;
            }
        } catch (Exception e) {
            // Case: failed to read orientation of original image
            e.printStackTrace();
        }

        // decode actual bitmap
        Bitmap sampledBitmap;
        // Reset so the second decode allocates pixels; if reading EXIF failed, the matrix is still
        // identity and no sample size was set, so the image is decoded full size and unrotated.
        options.inJustDecodeBounds = false;
        sampledBitmap = BitmapFactory.decodeFile(realPath, options);
        // Bitmap.createBitmap can return the source itself when the matrix changes nothing, so the
        // check below recycles only a separate intermediate.
        Bitmap rotatedBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0, sampledBitmap.getWidth(), sampledBitmap.getHeight(), matrix, true);
        if (sampledBitmap != null && sampledBitmap != rotatedBitmap && !sampledBitmap.isRecycled()) {
            sampledBitmap.recycle();
        }
        return rotatedBitmap;
    }

    public void setupActionBar() {
        actionBar = getActionBar();
        actionBar.hide();
        // Hides the status bar as well as the action bar for a full-screen view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only the custom view is shown, with no title or home icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_actionbar_full_preview);

        ImageView backBtn = (ImageView) actionBar.getCustomView().findViewById(R.id.btnBackFull);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenPreviewActivity.this.finish();
            }
        });
    }
    /**
     * Inner class, so it reads the activity's URIs and writes previewImage directly.
     */
    class PreviewLoadTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = null;
            try {
                // Any failure while decoding is caught here and turned into a null result.
                bitmap = loadRotatedBitmap(previewUri, originalUri);
            }catch (Exception e) {
                e.printStackTrace();
            }
            return  bitmap;
        }

        @Override
        protected void onPostExecute (Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the UI thread; a null result leaves the early thumbnail in place.
            if(bitmap != null && !bitmap.isRecycled()){
                previewImage.setImageBitmap(bitmap);
            } else {
                Log.d(TAG, "rotated bitmap was null");
            }
        }
    }
}
