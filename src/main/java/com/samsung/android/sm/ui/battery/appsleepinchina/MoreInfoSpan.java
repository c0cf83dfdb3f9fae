/*
 * Click target for the link text that buildMessage appends; a tap opens the activity's more-info
 * dialog.
 */
package com.samsung.android.sm.ui.battery.appsleepinchina;

import android.text.style.ClickableSpan;
import android.view.View;

class MoreInfoSpan extends ClickableSpan {
    final AppSleepInChinaActivity activity;

    MoreInfoSpan(AppSleepInChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.showMoreInfoDialog();
    }

}
