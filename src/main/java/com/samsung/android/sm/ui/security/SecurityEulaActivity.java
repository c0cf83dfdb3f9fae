/*
 * Shows the security EULA as a dialog, and returns RESULT_OK to the caller when no dialog is
 * needed. onCreate checks the caller with isValidCaller and the stored agreement with
 * handleAlreadyAgreed, and finishes early if either decides. Otherwise it builds the dialog, hands
 * agree, disagree and cancel to separate listener classes, and renders the message as HTML with
 * ClickableLinkMovementMethod handling link taps. onResume and onNewIntent repeat the agreement
 * check, so a stored agreement closes the activity. The static appContext is set in onCreate and
 * used later by the rewritten link spans.
 */
package com.samsung.android.sm.ui.security;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.ui.base.DialogActivity;

public class SecurityEulaActivity extends DialogActivity {

    AlertDialog eulaDialog;
    private AlertDialog.Builder dialogBuilder;
    DeviceSecurityPreferences eulaStore;
    /**
     * Set by isValidCaller when the caller is the setup wizard package; it selects the
     * link-rewriting branch in onCreate.
     */
    private boolean fromSetupWizard = false;


    /**
     * Static application context, set in onCreate and used by the rewritten link spans to start
     * their activity with FLAG_ACTIVITY_NEW_TASK.
     */
    static Context appContext;

    /**
     * Returns true without any check when the test setup wizard property is on. Otherwise the
     * caller comes from getCallingActivity, which is null unless the activity was started for a
     * result, and null is rejected. A caller other than this package or the setup wizard package
     * is rejected. An accepted caller is still rejected, with RESULT_OK set, when anti-malware is
     * disabled, so onCreate finishes and reports success.
     */
    private boolean isValidCaller() {
        boolean isValidCaller = true;
        if (!SmApplication.isPropertyEnabled("test.from.setupwizard")) {
            ComponentName cn = getCallingActivity();
            if (cn != null) {
                if (!cn.getPackageName().equals(getPackageName()) && !cn.getPackageName().equals("com.sec.android.app.SecSetupWizard")) {
                    isValidCaller = false;
                    SeatbeltLog.logDebug("SecurityEulaActivity.isValidSender(): cn = " + cn.getPackageName());
                } else {
                    if (cn.getPackageName().equals("com.sec.android.app.SecSetupWizard")) {
                        fromSetupWizard = true;
                    }
                    if (eulaStore.isAntiMalwareDisabled()) {
                        setResult(RESULT_OK, new Intent());
                        isValidCaller = false;
                    }
                }
            } else {
                isValidCaller = false;
            }
        }

        return isValidCaller;
    }

    /**
     * Finishes with RESULT_OK and returns true when the store says the function was already agreed
     * to; otherwise it returns false and changes nothing.
     */
    private boolean handleAlreadyAgreed() {
        boolean eulaAgreed = false;
        if (eulaStore.isFunctionUsage()) {
            eulaAgreed = true;
            setResult(RESULT_OK, new Intent());
            finish();
            SeatbeltLog.logDebug("eula is already agreed by user");
        }

        return eulaAgreed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // eulaStore is set before isValidCaller runs, because that check reads it.
        appContext = getApplicationContext();
        eulaStore = new DeviceSecurityPreferences(getApplicationContext());

        // A rejected caller finishes with whatever result isValidCaller set: RESULT_OK for
        // disabled anti-malware, otherwise the activity's default RESULT_CANCELED.
        if (!isValidCaller()) {
            finish();
        } else if (handleAlreadyAgreed()) {
            SeatbeltLog.logDebug("SecurityEulaActivity.onCreate(): eula is already agreed");
            finish();
        } else {
            SeatbeltLog.logDebug("SecurityEulaActivity.onCreate() show dialog");

            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setTitle(getText(R.string.security_eula_title));
            dialogBuilder.setPositiveButton(getString(R.string.agree), new EulaPositiveClickListener(this));

            dialogBuilder.setNegativeButton(getString(R.string.disagree), new EulaNegativeClickListener(this));

            dialogBuilder.setCancelable(true);
            dialogBuilder.setOnCancelListener(new EulaCancelListener(this));

            // This plain message is replaced below by HTML-rendered text once the dialog's
            // TextView exists.
            dialogBuilder.setMessage(R.string.security_eula_message);
            eulaDialog = dialogBuilder.create();
            eulaDialog.setCanceledOnTouchOutside(true);
            eulaDialog.show();

            // Looked up after show(), since AlertDialog builds its views when shown. The link
            // colour comes from a resource, and the highlight colour from the theme's
            // colorControlHighlight.
            TextView message = (TextView) eulaDialog.findViewById(android.R.id.message);
            message.setLinkTextColor(getResources().getColor(R.color.weblink_color));
            TypedValue colorControlHighlightAttr = new TypedValue();
            appContext.getTheme().resolveAttribute(android.R.attr.colorControlHighlight, colorControlHighlightAttr, true);
            message.setHighlightColor(getResources().getColor(colorControlHighlightAttr.resourceId));
            // For setup wizard callers only, each URLSpan with a URL is swapped at the same range
            // for one whose click opens a fixed page in a viewer activity of another package,
            // instead of the span's own URL.
            if (fromSetupWizard) {
                Spannable sp = (Spannable) Html.fromHtml(getString(R.string.security_eula_message));

                URLSpan[] currentSpans = sp.getSpans(0, sp.length(), URLSpan.class);

                for (URLSpan span : currentSpans) {
                    String url = span.getURL();
                    if (url != null) {
                        int spanStart = sp.getSpanStart(span);
                        int spanEnd = sp.getSpanEnd(span);
                        // The old span is removed before the new one is set on the same start and
                        // end, so each link keeps a single click handler.
                        sp.removeSpan(span);
                        span = new URLSpan(span.getURL()) {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse("http://home.zenrivio.com/root/aboutus.aspx?id=eula"), "text/html");
                                intent.putExtra(Intent.EXTRA_TITLE, "home.zenrivio.com");
                                intent.putExtra("from_sm", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClassName("com.samsung.android.sm.devicesecurity", "com.samsung.android.sm.devicesecurity.SecurityEulaViewActivity");
                                // Started from the application context with
                                // FLAG_ACTIVITY_NEW_TASK. A missing viewer package or any other
                                // failure is only logged, and the dialog stays open.
                                try {
                                    appContext.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    SeatbeltLog.logDebug("SecurityEulaActivity - Failed to find devicesecurity");
                                } catch (Exception e) {
                                    SeatbeltLog.logDebug("SecurityEulaActivity - Failed to Link" + e);
                                }
                            }
                        };
                        sp.setSpan(span, spanStart, spanEnd, 0);
                    }
                }
                message.setText(sp);
            } else {
                message.setText(Html.fromHtml(this.getString(R.string.security_eula_message)));
            }
            // Both branches use the custom movement method for link clicks. EulaTouchFocusListener
            // receives each touch before the TextView's own handling reaches the movement method.
            message.setMovementMethod(ClickableLinkMovementMethod.getInstance());
            message.setOnTouchListener(new EulaTouchFocusListener(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the caller check for the new intent and then the agreement check; a rejected
        // caller is not finished here.
        if (isValidCaller()) {
            handleAlreadyAgreed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so an agreement stored while the dialog is up ends the activity
        // with RESULT_OK at the next resume.
        handleAlreadyAgreed();
        SeatbeltLog.logDebug("SecurityEulaActivity - onResume");
    }


    @Override
    protected void onDestroy() {
        // Dismisses the dialog so its window doesn't outlive the activity; the fields are cleared
        // afterwards.
        if (eulaDialog != null) {
            eulaDialog.dismiss();
        }
        this.dialogBuilder = null;
        this.eulaDialog = null;
        super.onDestroy();
    }

    private static class ClickableLinkMovementMethod extends LinkMovementMethod {
        private static ClickableLinkMovementMethod instance;

        /**
         * Lazily created shared instance, reused for every EULA message.
         */
        public static MovementMethod getInstance() {
            if (instance == null)
                instance = new ClickableLinkMovementMethod();
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Maps a DOWN or UP touch to a text offset: subtract the total padding, add the
            // scroll, then find the line for y and the offset on it for x. For example, a touch at
            // x 50 with 16 px left padding and no scroll is tested at x 34. DOWN over a
            // ClickableSpan selects its text as a highlight, UP clears the selection and clicks
            // the first span, and either is consumed. Off any span the selection is cleared, and
            // other actions go straight to LinkMovementMethod.
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        Selection.removeSelection(buffer);
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                }
            }

            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
