/*
 * Presents a legal agreement as a dialog over this activity and records the user's answer. The
 * intent extra functions_type picks the case: 0 shows the spam filter terms with auto-update and
 * do-not-show checkboxes, and 1 shows a security EULA without them. onCreate reads the type,
 * initView builds contentView, and showDialog wraps it with Agree and Disagree buttons. The button
 * listeners call back into the save, cancel-notification and disagree-counting methods here. Any
 * dismissal of the dialog finishes the activity.
 */
package com.samsung.android.sm.ui.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;
import com.samsung.android.sm.ui.base.DialogActivity;

public class LegalInfoDialog extends DialogActivity {

    View contentView;

    CheckBox autoUpdateCheckBox;
    CheckBox doNotShowCheckBox;

    /**
     * Read once in onCreate and then used by initView, showDialog and the listeners. A value other
     * than 0 or 1 gets no title, no message text and no saved settings.
     */
    int functionType = 0;

    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d("LegalInfoDialog", "onCreate");

        Intent intent = getIntent();
        // Read before initView and showDialog, because both branch on it; a missing extra means 0.
        functionType = intent.getIntExtra("functions_type", 0);

        initView();
        showDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        Log.d("LegalInfoDialog", "initView");

        // Inflated without a parent because showDialog later hands it to the dialog builder.
        contentView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.c_legal_information_message, null);

        TextView message = (TextView) contentView.findViewById(R.id.message);

        autoUpdateCheckBox = (CheckBox) contentView.findViewById(R.id.auto_update_via_wlan);
        doNotShowCheckBox  = (CheckBox) contentView.findViewById(R.id.do_not_show_check);

        // This stays empty for type 1, so the fallback in the catch block shows no text in that
        // case.
        String contents = "";
        try {
            if (functionType == 0) {
                contents = getString(R.string.c_spam_call_legal_info_message);
                String termsAndCondition = getString(R.string.c_legal_popup_terms_conditions);
                // The template takes the spam filter title and the terms label as its two format
                // arguments.
                contents = String.format(contents, getString(R.string.c_spam_filter_title), termsAndCondition);
                // Finds the terms label case-insensitively so the link span lands on it. If the
                // label is not found, the span starts at 0 and still covers the label's length.
                // For example, for "Read the Terms and Conditions." with the label "terms and
                // conditions", the index is 9 and the span covers 9 to 29.
                int indexstr = contents.toLowerCase().indexOf(termsAndCondition.toLowerCase());
                if (indexstr < 0) {
                    indexstr = 0;
                }
                SpannableString spannableText = new SpannableString(contents);
                spannableText.setSpan(new URLSpan("http://www.qq.com/privacy.htm"), indexstr
                    , indexstr + termsAndCondition.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                message.setText(spannableText);

                // Both options start checked in the spam filter case; saveSpamFilterSettings reads
                // them later.
                autoUpdateCheckBox.setChecked(true);
                doNotShowCheckBox.setChecked(true);

            } else if (functionType == 1) {
                String aiSecurityEula = getString(R.string.security_eula_message);
                // Parsing the HTML resource gives the text with a URLSpan for each anchor.
                Spannable spannableText = (Spannable) Html.fromHtml(aiSecurityEula);
                for (URLSpan link: spannableText.getSpans(0, spannableText.length(), URLSpan.class)) {

                    if (link.getURL() != null) {
                        // The span bounds are read before removeSpan, because a removed span no
                        // longer has a position in the text.
                        int start = spannableText.getSpanStart(link);
                        int end = spannableText.getSpanEnd(link);
                        String url = link.getURL();

                        spannableText.removeSpan(link);
                        // Each anchor is replaced by a span over the same range. A tap on it opens
                        // a fixed EULA page in a viewer activity of a separate package, not the
                        // anchor's own target.
                        spannableText.setSpan(new URLSpan(url) {
                            @Override
                            public void onClick( View widget) {
                                Intent eulaIntent;
                                eulaIntent = new Intent(Intent.ACTION_VIEW);
                                final String url = "http://home.zenrivio.com/root/aboutus.aspx?id=eula";
                                eulaIntent.setDataAndType(Uri.parse(url), "text/html");
                                eulaIntent.putExtra(Intent.EXTRA_TITLE, "home.zenrivio.com");
                                eulaIntent.putExtra("from_sm",true);
                                // The viewer is started with NEW_TASK and an explicit component. A
                                // missing activity or any other error is only logged, so a tap
                                // cannot crash the dialog.
                                eulaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                eulaIntent.setClassName("com.samsung.android.sm.devicesecurity","com.samsung.android.sm.devicesecurity.SecurityEulaViewActivity");
                                try{
                                    startActivity(eulaIntent);
                                } catch(ActivityNotFoundException e) {
                                    Log.e("LegalInfoDialog","Exception : " + e);
                                } catch(Exception e) {
                                    Log.e("LegalInfoDialog","Exception : " + e);
                                }

                            }
                        }, start, end, 0);
                    }
                }

                message.setText(spannableText);

                // The checkboxes apply only to the spam filter case, so they are hidden here.
                autoUpdateCheckBox.setVisibility(View.GONE);
                doNotShowCheckBox.setVisibility(View.GONE);
            }

            // LinkMovementMethod makes the URLSpans respond to taps; without it the links are
            // plain text.
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setClickable(true);
        } catch(Exception e) {
            Log.e("LegalInfoDialog","Exception : " + e);
            message.setText(contents);
        }
    }

    /**
     * Called from the Agree listener for type 0. It turns on the three spam filter switches and
     * records the agreement. The auto-update checkbox is written as 0 or 1 to both the call
     * auto-update setting and the message setting. The do-not-show flag is only ever set here,
     * never cleared.
     */
    final void saveSpamFilterSettings() {

        Settings.Global.putInt(getContentResolver(), "spam_filter_enable", 1);
        Settings.Global.putInt(getContentResolver(), "spam_call_enable", 1);
        Settings.System.putInt(getContentResolver(), "key_spam_smart", 1);

        int isUpdated = 0;
        if (autoUpdateCheckBox.isChecked()) {

            isUpdated = 1;
        }

        Settings.System.putInt(getContentResolver(), "spamcall_legal_info_agree", 1);
        Settings.Global.putInt(getContentResolver(), "spam_call_auto_update", isUpdated);
        Settings.Global.putInt(getContentResolver(), "spam_msg_enable", isUpdated);

        if (doNotShowCheckBox.isChecked()) {
            Settings.System.putInt(getContentResolver(), "spam_calls_dialog_do_not_show", 1);
        }

        // The message auto-update broadcast is sent only when auto-update is on. The call
        // auto-update broadcast below is sent in both cases, carrying the 0 or 1 value.
        if (isUpdated == 1) {
            Intent spam_msg_update_intent = new Intent("action_spam_msg_auto_update_broadcast");
            spam_msg_update_intent.putExtra("spam_msg_auto_update", isUpdated);
            sendBroadcast(spam_msg_update_intent);
        }

        final Intent intent_update = new Intent("action_auto_update_broadcast");
        intent_update.putExtra("spam_call_auto_update", isUpdated);
        sendBroadcast(intent_update);
    }

    /**
     * Called from Agree for type 1. Stores both permission keys as the string "true" through
     * updateSetting.
     */
    final void saveAgreePermissions() {

        updateSetting("permission_function_agree_or_disagree", Boolean.toString(true));
        updateSetting("permission_function_usage", Boolean.toString(true));
    }

    private void showDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (functionType == 0) {
            builder.setTitle(getText(R.string.c_spam_call_legal_pupup_title));
        } else if (functionType == 1) {
            builder.setTitle(getText(R.string.security_eula_title));
        }

        // Each listener gets this activity so it can read functionType and call back into the save
        // and record methods.
        builder.setCancelable(false)
                .setView(contentView)
                .setPositiveButton(R.string.agree, new LegalInfoAgreeListener(this))
                .setNegativeButton(R.string.disagree, new LegalInfoDisagreeListener(this))
                .setCancelable(true)
                .setOnCancelListener(new LegalInfoCancelListener(this));

        dialog = builder.create();
        // Finishing on every dismissal keeps the activity from staying open with no dialog,
        // whether the dialog closed through a button, a cancel or another path.
        dialog.setOnDismissListener(new LegalInfoDismissListener(this));
        dialog.show();
        // getButton only returns the buttons after show has built the dialog, so the colors are
        // set after show.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setTextColor(getResources().getColor(R.color.c_legal_info_background_color_dark_for_l));

        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setTextColor(getResources().getColor(R.color.c_legal_info_background_color_dark_for_l));
    }

    final void cancelSpamFilterNotification()
    {
        // A broadcast with no extras, sent on both Agree and Disagree for type 0.
        Intent sendInt = new Intent("com.sec.android.app.firewall.CANCEL_SPAMFILTER_NOTI");
        sendBroadcast(sendInt);
    }

    final void recordDisagreeTimes()
    {
        // The counter reads as 0 when it is unset, so the first disagreement stores 1 and the
        // second stores 2.
        int disagree_counts = Settings.System.getInt(getContentResolver(), "spamcall_legal_info_disagree_times", 0) + 1;
        Settings.System.putInt(getContentResolver(), "spamcall_legal_info_disagree_times", disagree_counts);
    }

    /**
     * First tries an update at the key's own URI under preferenceUri. If no row matched, it
     * inserts the key and value at the base URI. It returns true whichever path ran.
     */
    private boolean updateSetting(String key, String value)
    {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);

        int row = getContentResolver().update(Uri.parse(DeviceSecurityUris.preferenceUri.toString() + "/" + key), values, null, null);
        if (row > 0) {

            return true;
        }

        values.put("key", key);
        getContentResolver().insert(DeviceSecurityUris.preferenceUri, values);
        return true;
    }
}
