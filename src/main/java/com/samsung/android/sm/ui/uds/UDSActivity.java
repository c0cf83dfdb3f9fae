/*
 * Hosts the data-saving screen. It sets up the layout and action bar, and adds a UDSFragment under
 * the tag udsFragmentTag on first creation. After a state restore it finds that fragment again by
 * the same tag. The fragment's isBackAllowed answer gates both the back key and the action bar
 * home button, so closing the screen is refused while the fragment reports false.
 */
package com.samsung.android.sm.ui.uds;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class UDSActivity extends ThemedActivity {
    /**
     * Null until onCreate adds the fragment or onRestoreInstanceState finds it; while it is null,
     * back and home do nothing.
     */
    private UDSFragment udsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("UDSActivity", "UDSActivity - onCreate");

        if (CommonUtils.isPhoneLayout(this)) {
            Log.d("UDSActivity", "hide status bar feature supported");
            CommonUtils.keepScreenOn(this);
        }

        setContentView(R.layout.activity_datausage);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // On recreation the fragment manager restores the fragment itself, so adding another here
        // would stack a duplicate in the container. The field is refilled in
        // onRestoreInstanceState instead.
        if (savedInstanceState == null) {
            udsFragment = new UDSFragment();
            getFragmentManager().beginTransaction().add(R.id.data_usage_fragment_container, udsFragment, "udsFragmentTag").commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_datausage, menu);
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        udsFragment = (UDSFragment) getFragmentManager().findFragmentByTag("udsFragmentTag");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The options menu is rebuilt on every selection, including the help and home cases.
        invalidateOptionsMenu();

        switch (item.getItemId()) {
            case R.id.action_help:
                startActivity(new Intent(this, UDSHelpActivity.class));
                break;
            case android.R.id.home:
                if (udsFragment != null && udsFragment.isBackAllowed()) {
                    finish();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Returning without calling super swallows the back press and keeps the screen open.
        if (udsFragment != null && udsFragment.isBackAllowed()) {
            super.onBackPressed();
        }
    }
}
