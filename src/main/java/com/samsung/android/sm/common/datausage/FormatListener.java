/*
 * Receives cycle bounds from the data-usage wrapper, stores them on DataUsageManager and rebuilds
 * the manager's shared date-range text.
 */
package com.samsung.android.sm.common.datausage;

import android.text.format.DateUtils;

import com.samsung.android.smcore.DataUsageWrapper;

import java.util.Formatter;
import java.util.Locale;

class FormatListener
  implements DataUsageWrapper.OnFormatterListener
{
  final DataUsageManager manager;

  FormatListener(DataUsageManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onFormat(long startTimeInMillis, long endTimeInMillis)
  {
    this.manager.rangeStart = startTimeInMillis;
    this.manager.rangeEnd = endTimeInMillis;
    // The formatter appends into the manager's builder, so clearing it first replaces the old
    // range instead of adding to it; the string returned by formatDateRange is discarded because
    // the text already sits in the builder.
    Formatter formatter = new Formatter(this.manager.formatBuilder, Locale.getDefault());
    this.manager.formatBuilder.setLength(0);
    DateUtils.formatDateRange(this.manager.context, formatter, startTimeInMillis, endTimeInMillis, 65552, null).toString();
  }
}
