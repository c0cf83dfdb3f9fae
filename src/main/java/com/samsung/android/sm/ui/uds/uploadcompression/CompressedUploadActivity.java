/*
 * Shows the compressed-upload screen, applying its own theme and inflating its layout when the
 * activity is created.
 */
package com.samsung.android.sm.ui.uds.uploadcompression;

import android.os.Bundle;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class CompressedUploadActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme_CompressedUpload);
        setContentView(R.layout.activity_compressed_upload);
    }
}
