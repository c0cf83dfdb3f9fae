/*
 * Formats millisecond timestamps with the date and time formats for the given context, and builds
 * an underlined, colored link as parsed HTML.
 */
package com.samsung.android.sm.common.devicesecurity;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;

import java.util.Date;

public final class DisplayFormatUtils {
    public static String getDateString(Context context, long timeInMillis) {
        return DateFormat.getDateFormat(context).format(new Date(timeInMillis));
    }

    public static String getTimeString(Context context, long timeInMillis) {
        return DateFormat.getTimeFormat(context).format(new Date(timeInMillis));
    }

    /**
     * value and link are inserted without escaping, so quotes or angle brackets in them are parsed
     * as markup.
     */
    public static Spanned createLinkHtml(String value, String link) {
        return Html.fromHtml("<font color=\"#0070d2\"><u><a href=\"" + link + "\">" + value + "</a></u></font>");
    }
}
