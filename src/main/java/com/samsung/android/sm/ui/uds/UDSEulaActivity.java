/*
 * Shows the agreement screen for the data-saving mode. It binds the OperaMaxClient, fills the note
 * text with a limit of five apps, and builds a consent sentence whose service and policy phrases
 * become clickable spans. The checkbox and the enable and disable buttons are wired to listener
 * objects that receive this activity. A local broadcast on the close action reaches
 * FinishReceiver; that receiver is registered at the end of onCreate and unregistered in
 * onDestroy.
 */
package com.samsung.android.sm.ui.uds;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.opera.max.global.sdk.modes.OperaMaxClient;
import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class UDSEulaActivity extends ThemedActivity {
    OperaMaxClient modeSdk;
    /**
     * Set from the checkbox in onCreate, after the checkbox is seeded with the stored
     * always-turn-on-mobile-data value.
     */
    boolean checked = false;
    String termsUrl = null;
    String privacyUrl = null;
    private BroadcastReceiver closeReceiver;

    public UDSEulaActivity() {
        // Created in the constructor so the same instance is used for registration in onCreate and
        // unregistration in onDestroy.
        this.closeReceiver = new FinishReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("UDSEulaActivity", "onCreate");
        super.onCreate(savedInstanceState);
        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }
        this.modeSdk = OperaMaxClient.getInstance(getApplicationContext());
        this.modeSdk.bindAny();
        requestWindowFeature(1);
        setContentView(R.layout.activity_main);
        TextView editText = (TextView) findViewById(R.id.textNote4);
        String text = getResources().getString(R.string.uds_popup_textNoteAdded);
        int maxApps = 5;
        // String.format inserts the number 5 into the template's first placeholder.
        editText.setText(String.format(text, new Object[]{Integer.valueOf(maxApps)}));
        Button disableButton = (Button) findViewById(R.id.dialogButtonCancel);
        if (CommonUtils.isShowButtonBackground(this)) {
            disableButton.setBackgroundResource(R.drawable.tw_btn_button_background_enable_material);
        }
        TextView cont = (TextView) findViewById(R.id.cont);
        this.termsUrl = this.modeSdk.getVersion();
        this.privacyUrl = this.modeSdk.getPackageName();
        CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox);
        checkbox.setChecked(UdsUtils.isAlwaysTurnOnMobileData(this));
        this.checked = checkbox.isChecked();
        checkbox.setOnClickListener(new EulaCheckListener(this, checkbox));
        String eulaService = getResources().getString(R.string.eula_termscondition_service);
        String eulaPolicy = getResources().getString(R.string.eula_privacy_policy);
        String eulaContent = String.format(getResources().getString(R.string.eula_termscondition_privacy), new Object[]{eulaService, eulaPolicy});
        // Both phrases must appear in the formatted sentence, because the span bounds come from
        // indexOf. For example, a service phrase found at index 20 with length 18 gets a span
        // covering 20 to 38.
        int serviceStart = eulaContent.indexOf(eulaService);
        int serviceEnd = eulaService.length() + serviceStart;
        int policyStart = eulaContent.indexOf(eulaPolicy);
        int policyEnd = eulaPolicy.length() + policyStart;
        SpannableString ss = new SpannableString(eulaContent);
        FirstLinkSpan link1 = new FirstLinkSpan(this);
        SecondLinkSpan link2 = new SecondLinkSpan(this);
        ss.setSpan(link1, serviceStart, serviceEnd, 33);
        ss.setSpan(link2, policyStart, policyEnd, 33);
        // LinkMovementMethod lets taps on the spans reach FirstLinkSpan and SecondLinkSpan;
        // without it the text only looks linked.
        cont.setLinksClickable(true);
        cont.setText(ss);
        cont.setLinkTextColor(getResources().getColor(R.color.uds_status_fine_graph_color));
        cont.setMovementMethod(LinkMovementMethod.getInstance());
        disableButton.setOnClickListener(new DisableClickListener(this));
        Button enableButton = (Button) findViewById(R.id.dialogButtonAllowOnce);
        if (CommonUtils.isShowButtonBackground(this)) {
            enableButton.setBackgroundResource(R.drawable.tw_btn_button_background_enable_material);
        }
        enableButton.setOnClickListener(new EnableClickListener(this));
        // Registered last, so the close receiver is live only once the views and listeners above
        // are in place.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.closeReceiver, new IntentFilter("com.samsung.android.sm.app.uds.intent.action_close_eula_activity"));
    }

    @Override
    public void onBackPressed() {
        // Backing out without choosing counts as declining. Both stored switches go off, and a
        // running UDSService is stopped before the screen closes.
        UdsUtils.setUdsEnabled(this, false);
        UdsUtils.setDataCompressionEnabled(this, false);
        if (UDSService.isRunning()) {
            stopService(new Intent(this, UDSService.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.closeReceiver);
        super.onDestroy();
    }
}
