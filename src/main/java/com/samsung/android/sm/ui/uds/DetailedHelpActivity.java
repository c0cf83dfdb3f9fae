/*
 * Shows one help page, whose layout resource id comes in an extra, with an up button that closes
 * the page.
 */
package com.samsung.android.sm.ui.uds;

import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.sm.ui.base.ThemedActivity;

/**
 * One help page of Ultra data saving; the page's layout comes in the extra "view_name".
 */
public class DetailedHelpActivity extends ThemedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is a layout id, so the caller must supply it.
        setContentView(getIntent().getIntExtra("view_name", 0));
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes this activity and returns to the screen that opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
