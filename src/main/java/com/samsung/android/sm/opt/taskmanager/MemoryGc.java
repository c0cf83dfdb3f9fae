/*
 * Groups three static helpers. collect starts a ProcessKiller on the shared thread pool and
 * returns without waiting for it; isRtl checks the default locale's layout direction;
 * isDebugEnabled reads the user.developer property through SmApplication.
 */
package com.samsung.android.sm.opt.taskmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.sm.base.SmApplication;

import java.util.Locale;

/**
 * Asks the running processes to collect their garbage after apps were stopped, and answers the
 * layout direction and debug switch the task manager reads.
 */
public class MemoryGc {
    public static void collect(Context context) {
        new ProcessKiller(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the default locale on every call, so a locale change shows up on the next call.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isDebugEnabled() {
        return SmApplication.isPropertyEnabled("user.developer");
    }
}
