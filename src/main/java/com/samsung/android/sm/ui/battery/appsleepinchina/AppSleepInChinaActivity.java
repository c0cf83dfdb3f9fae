/*
 * Hosts the app-sleep prompt that the manager starts, and an intent extra picks which of two
 * dialogs it shows. The local dialog's Apply button hands off to startLoading, which runs
 * LoadingTask and arms timeoutHandler; TimeoutCallback then shows the result toast and finishes
 * the activity after 2000 ms. The other dialog is informational, and its OK button only finishes
 * the activity. A clickable span in the local dialog's message opens a further info dialog through
 * MoreInfoSpan. onDestroy clears the manager's static dialogShown flag so the manager may launch
 * the activity again.
 */
package com.samsung.android.sm.ui.battery.appsleepinchina;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.secutil.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.base.DialogActivity;

public class AppSleepInChinaActivity extends DialogActivity {
    private final String TAG = AppSleepInChinaActivity.class.getSimpleName();

    /**
     * Set by startLoading and read by TimeoutCallback; it stays null until Apply is tapped, which
     * is why the callback checks it before use.
     */
    LoadingTask loadingTask;
    /**
     * A Handler created with no Looper argument binds to the thread constructing the activity, so
     * TimeoutCallback runs there; message code 0 is the only one it acts on.
     */
    Handler timeoutHandler = new Handler(new TimeoutCallback(this));

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // A missing extra reads as false and selects the off dialog; the key must match the one
        // launchDialog2 writes, spelling included.
        boolean isLocalMode = getIntent().getBooleanExtra("extra_key_is_local_sepcific_dialog", false);
        Log.secI(TAG, "launch mode : " + isLocalMode);

        // Runs on every launch in either mode before any dialog shows, overwriting the "-1" that
        // launchDialog2 writes on its non-local path.
        new AppSleepInChinaManager().setOtherCountryValue(context, "0");

        if (isLocalMode) {
            showLocalDialog();
        } else {
            showOffDialog();
        }
    }

    private void showLocalDialog() {
        // Back, outside touch and the cancelable flag cannot close this dialog, so only Apply,
        // Cancel or a home-key release ends it. The empty, non-null message keeps the message
        // TextView in use so its text can be replaced after show().
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.appsleep_in_china_on_dialog_title)
                .setMessage("")
                .setPositiveButton(R.string.appsleep_in_china_on_dialog_apply, new ApplyClickListener(this))
                .setCancelable(false);

        builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new BackKeyListener(this));
        dialog.show();

        // Looked up only after show(), because the dialog builds its views when it is first shown.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setLinkTextColor(getResources().getColor(R.color.weblink_color, getTheme()));
        textView.setHighlightColor(getResources().getColor(R.color.weblink_color_press, getTheme()));
        textView.setText(buildMessage());
        // The custom movement method makes the span clickable and highlights it while pressed;
        // FocusTouchListener lets the view hold focus only during a touch.
        textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        textView.setOnTouchListener(new FocusTouchListener(this));
    }

    /**
     * Builds paragraph one, then paragraph two with the Apply button label substituted into its
     * format, then the link text, and spans only the link. Example: lengths 10 and 20 (newlines
     * included) and a 9-character link give a span from 30 to 39.
     */
    private Spannable buildMessage() {
        String content1 = new StringBuilder().append(context.getString(R.string.appsleep_in_china_on_dialog_content_1)).append("\n\n").toString();
        String content2 = new StringBuilder().append(String.format(
                context.getString(R.string.appsleep_in_china_on_dialog_content_2),
                context.getString(R.string.appsleep_in_china_on_dialog_apply))).append("\n\n").toString();
        String morInfoLink = context.getString(R.string.appsleep_in_china_more_info_title);

        Spannable link = new SpannableString(new StringBuilder().append(content1).append(content2).append(morInfoLink).toString());
        link.setSpan(new MoreInfoSpan(this), content1.length() + content2.length(),
                content1.length() + content2.length() + morInfoLink.length(), 0);
        return link;
    }

    private void showOffDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.applocking_smart_power_saving)
                .setMessage(R.string.appsleep_in_china_off_dialog_content)
                .setPositiveButton(R.string.ok, new FinishClickListener(this))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Called by MoreInfoSpan when the link is tapped; it stacks a second dialog over the
     * still-open local dialog, and that dialog's OK closes only itself.
     */
    final void showMoreInfoDialog() {
        View view = getLayoutInflater().inflate(R.layout.app_sleep_in_china_more_info_dialog, null);
        final TextView textView = (TextView) view.findViewById(R.id.secondary_description);
        textView.setText(String.format(context.getString(R.string.appsleep_in_china_more_info_content_2),
                context.getString(R.string.app_name)));

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.appsleep_in_china_more_info_title)
                .setView(view)
                .setPositiveButton(R.string.ok, new DismissClickListener(this))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Runs the policy change in LoadingTask, then schedules timeout message 0 for 2000 ms later.
     * The toast and the finish come from that timer, not from the task completing; LoadingTask
     * pads its work to at least 2000 ms to match.
     */
    final void startLoading() {
        loadingTask = new LoadingTask(AppSleepInChinaActivity.this);
        loadingTask.execute();

        timeoutHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onBackPressed() {
        // Ignore the back key.
    }

    @Override
    protected void onDestroy() {
        // launchDialog2 set this flag true; clearing it here lets checkAndStart2 launch again once
        // this activity is gone.
        AppSleepInChinaManager.dialogShown = false;
        super.onDestroy();
    }

    /**
     * Link handler that acts on both press and release. A press selects the span's text so the
     * highlight colour shows, and a release clears the selection and fires the span's click.
     */
    private static class LinkTouchMovementMethod extends LinkMovementMethod {
        private static LinkTouchMovementMethod instance;

        /**
         * Created lazily without synchronization; one shared instance serves every dialog.
         */
        public static MovementMethod getInstance() {
            if (instance == null) {
                instance = new LinkTouchMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point into layout coordinates by removing padding and adding
                // scroll, then maps it to a line and a character offset.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // The zero-width range finds the spans covering that offset; when several overlap,
                // only the first is used.
                ClickableSpan[] links = text.getSpans(off, off, ClickableSpan.class);

                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        Selection.removeSelection(text);
                        links[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(text, text.getSpanStart(links[0]), text.getSpanEnd(links[0]));
                    }
                    // Consuming the event keeps the base method from handling the same tap a
                    // second time.
                    return true;
                } else {
                    // A press or release outside any span clears the highlight; other actions,
                    // such as moves, go straight to the default handling below.
                    Selection.removeSelection(text);
                }
            }

            return super.onTouchEvent(widget, text, event);
        }

    }
}
