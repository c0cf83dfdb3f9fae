/*
 * Turns each result broadcast into one summary line, chosen by the bundle's "type" string. It
 * appends that line to the listener's shared buffer and puts the whole buffer into the VOC
 * preference summary.
 */
package com.samsung.android.sm.ui.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

class VocResultReceiver extends BroadcastReceiver {
    final VocRequestClickListener listener;

    VocResultReceiver(VocRequestClickListener vocRequestClickListener) {
        this.listener = vocRequestClickListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle mBundle = intent.getExtras();
        if (mBundle != null) {
            if ("battery".equals(mBundle.getString("type"))) {
                ArrayList<String> mList = mBundle.getStringArrayList("value");
                this.listener.buf.append("App list count : ");
                // A battery result reports only the list size. A missing list counts as 0 and
                // appends "App list count : 0".
                this.listener.buf.append(mList != null ? mList.size() : 0);
                this.listener.buf.append("\n");
            } else if ("storage".equals(mBundle.getString("type"))) {
                // getLong returns 0 when the key is absent, so a storage result without a value
                // still appends a line.
                long value = mBundle.getLong("value");
                this.listener.buf.append("Junk clean size : ");
                this.listener.buf.append(value);
                this.listener.buf.append("\n");
            } else if ("ram".equals(mBundle.getString("type"))) {
                long value2 = mBundle.getLong("value");
                this.listener.buf.append("RAM clean size : ");
                this.listener.buf.append(value2);
                this.listener.buf.append("\n");
            }
        }
        // This runs for every broadcast, even one with no extras or an unknown type, and re-shows
        // whatever the buffer already holds.
        this.listener.fragment.vocPref.setSummary(this.listener.buf.length() > 0 ? this.listener.buf.toString() : "");
    }
}
