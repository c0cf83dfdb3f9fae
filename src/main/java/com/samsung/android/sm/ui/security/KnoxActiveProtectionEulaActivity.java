/*
 * Shows a confirmation screen where the user turns on protection through DeviceSecurityStatus:
 * reboot now, apply at the next reboot, or cancel. The two apply buttons stay disabled until the
 * agreement checkbox is checked. onCreate, onResume and the checkbox click keep the buttons in
 * step with the box, and the box's state survives recreation through the "kapCheckBox" bundle key.
 * onResume closes the screen when the device reports tampering or protection already enforced.
 * When a disable is pending, the reboot-now button is labelled OK and only re-requests enabling,
 * without a reboot.
 */
package com.samsung.android.sm.ui.security;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.util.secutil.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityStatus;
import com.samsung.android.sm.ui.base.ThemedActivity;

import java.io.IOException;

public class KnoxActiveProtectionEulaActivity extends ThemedActivity implements OnClickListener {    

    private Button rebootNowButton = null;
    private Button nextRebootButton = null;
    private Button cancelButton = null;
    private CheckBox kapCheckBox = null;
    private TextView kapTextView = null;
    
    /**
     * Queried for the pending, enforced and tampered states and used to request enabling or
     * disabling; it is created in onCreate, so every later callback relies on onCreate having run.
     */
    private DeviceSecurityStatus kapManager;
    Context activityContext;
    /**
     * Created only when reboot-now schedules the delayed RebootRunnable.
     */
    private Handler rebootHandler;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.kap_eula_confirm);
        activityContext = this;

        /* Check Action Bar setting */
        ActionBar actionBar = getActionBar();
        if(null != actionBar) {
            actionBar.setTitle(R.string.kap_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // show Up Navigation on Action Bar 

        kapManager = new DeviceSecurityStatus();

        kapTextView = (TextView) findViewById(R.id.kap_textview);
        if(isKoreaCountry()) {
            kapTextView.setText(R.string.kap_eula_comment_kor);
        }

        rebootNowButton = (Button) findViewById(R.id.btn_reboot_now);
        rebootNowButton.setOnClickListener(this);
        // Starts disabled; onResume enables it again if the checkbox is already checked, for
        // example after a restore.
        rebootNowButton.setEnabled(false);

        try {
            // With a disable pending, this button later only re-requests enabling and does not
            // reboot, so it is labelled OK instead of reboot.
            if(kapManager.isKapDisablePending()) {
                rebootNowButton.setText(R.string.ok);
            }
        } catch (IOException e) {
            // If the status cannot be read, the button keeps its default label.
            Log.secD("KnoxActiveProtectionEulaActivity", "onCreate : " + e.getMessage());
        }

        nextRebootButton = (Button) findViewById(R.id.btn_next_reboot);
        nextRebootButton.setOnClickListener(this);
        nextRebootButton.setEnabled(false);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        
        kapCheckBox = (CheckBox) findViewById(R.id.kap_checkbox);
        kapCheckBox.setOnClickListener(this);

        if(CommonUtils.isShowButtonBackground(activityContext)) {
            rebootNowButton.setBackgroundResource(
                    R.drawable.tw_btn_button_background_enable_material);
            nextRebootButton.setBackgroundResource(
                    R.drawable.tw_btn_button_background_enable_material);
            cancelButton.setBackgroundResource(
                    R.drawable.tw_btn_button_background_enable_material);
        }
    }

    @Override
    public void onResume() {
        
        try {
            super.onResume();

            boolean kapEnforced = kapManager.isKapEnforced();
            // Either condition leaves nothing for this screen to offer, so it finishes. An
            // exception is only logged, and the button sync below still runs.
            if(kapManager.isDeviceTampered() || kapEnforced) {
                finish();
            }
        } catch (Exception e) {
            Log.secD("KnoxActiveProtectionEulaActivity", "onResume : " + e.getMessage());
        }

        // reboot buttons are enabled only while the agreement checkbox is checked
        if(kapCheckBox.isChecked()) {
            rebootNowButton.setEnabled(true);
            nextRebootButton.setEnabled(true);
        } else {
            rebootNowButton.setEnabled(false);
            nextRebootButton.setEnabled(false);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onRestoreInstanceState reads. Restore runs after onCreate
        // and before onResume, so onResume enables the buttons from the restored state.
        outState.putBoolean("kapCheckBox", kapCheckBox.isChecked());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        kapCheckBox.setChecked(savedInstanceState.getBoolean("kapCheckBox"));
    }

    private boolean isKoreaCountry() {
        String cscCountryCode = SystemProperties.get("ro.csc.country_code");
        // Any other value, including an empty property, counts as not Korea; calling equals on the
        // literal also tolerates null.
        return "KOREA".equals(cscCountryCode);
    }
    
    @Override
    public void onClick(View view) {
        
        int id = view.getId();
        if(id == R.id.btn_reboot_now) {
            try {
                // A pending disable is withdrawn by requesting enabling with the second flag
                // false, and the screen closes with no reboot.
                if(kapManager.isKapDisablePending()) {
                    kapManager.setKapEnabled(true, false);
                    finish();
                } else {
                    // Otherwise enabling is requested with the second flag true, and the reboot
                    // runs 1000 ms later through a Handler on this thread's looper.
                    kapManager.setKapEnabled(true, true);
                    rebootHandler = new Handler();
                    rebootHandler.postDelayed(new Runnable() {
                        public void run() {
                            new RebootRunnable(KnoxActiveProtectionEulaActivity.this).run();
                        }
                    }, 1000);
                }

            } catch (IOException e) {
                Log.secD("KnoxActiveProtectionEulaActivity", "btn_reboot_now : " + e.getMessage());
            }
            
        } else if (id == R.id.btn_next_reboot) {
            kapManager.setKapEnabled(true, false);
            finish();
            
        } else if (id == R.id.btn_cancel) {
            
            try {
                // Both kinds of pending change are answered with the same setKapEnabled(false,
                // false) call. With nothing pending, the screen just closes.
                if(kapManager.isKapEnablePending()) {
                    kapManager.setKapEnabled(false, false);

                } else if(kapManager.isKapDisablePending()) {
                    kapManager.setKapEnabled(false, false);
                }
                finish();

            } catch (Exception e) {
                Log.secD("KnoxActiveProtectionEulaActivity", "btn_cancel : " + e.getMessage());
            }
            
        } else if (id == R.id.kap_checkbox) {
            
            if(kapCheckBox.isChecked()) {
                // A survey event is sent each time the box becomes checked, not only the first
                // time.
                SmartManagerUtils.sendFeatureSurveyExtra(activityContext, "0999",
                        "knox_active_protection", 0L);
                rebootNowButton.setEnabled(true);
                nextRebootButton.setEnabled(true);

            } else {
                rebootNowButton.setEnabled(false);
                nextRebootButton.setEnabled(false);
            }
        }
    }
}
