/*
 * Reads per-subscription data-usage settings from Settings.System and turns them into byte counts
 * and a billing-cycle date text. Each setting key is a fixed name with the default subscription id
 * appended, so each call reads the values of whichever subscription is default at that moment.
 * getLimitBytes depends on isLimitSet and getWarningBytes on getLimitBytes, so a missing limit
 * reaches both as Long.MAX_VALUE. getDateRangeText fills cycleStart and cycleEnd through
 * getStartDay and updateCycle before formatting them.
 */
package com.samsung.android.sm.common.datausage;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;

import com.samsung.android.telephony.MultiSimManager;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class TrafficUsageUtil
{
  private Context context;
  private long cycleEnd = 0L;
  private long cycleStart = 0L;

  public TrafficUsageUtil(Context context)
  {
    this.context = context;
  }

  /**
   * Caps a cycle start day to the length of a zero-based month, accepting -1 and 12 as the months
   * either side of the year. For example, year 2023, month 1 and day 31 give 28, while year 2024
   * gives 29; months 3, 5, 8 and 10 cap at 30, and all others return the day unchanged.
   */
  private int clampDayOfMonth(int year, int month, int day)
  {
    int i = year;
    int j = month;
    if (month == -1)
    {
      j = 11;
      i = year - 1;
    }
    else if (month == 12)
    {
      j = 0;
      i = year + 1;
    }
    switch (j)
    {
    case 3:
    case 5:
    case 8:
    case 10:
      return Math.min(day, 30);
    case 1:
      if (((i % 4 != 0) || (i % 100 == 0)) && (i % 400 != 0))
        return Math.min(day, 28);
      return Math.min(day, 29);
    default:
      return day;
    }
  }

  /**
   * Returns the configured start day, or 1 when the setting is missing or outside 1 to 31.
   */
  private int getStartDay()
  {
    int i = 1;
    int j;
    try
    {
      j = Settings.System.getInt(this.context.getContentResolver(), "set_package_start_date_value" + getSubscriptionId());
    }
    catch (Settings.SettingNotFoundException e)
    {
      Log.e("TrafficUsageUtil", "iStart SettingNotFoundException");
      j = 1;
    }
    if ((j >= 1) && (j <= 31))
      i = j;
    return i;
  }

  private int getSubscriptionId() {
    int i = MultiSimManager.getDefaultSubscriptionId(3);
    Log.d("TrafficUsageUtil", "getSubId subId:" + i);
    return i;
  }

  /**
   * Calendar fields 5, 1 and 2 are day of month, year and zero-based month. If today is before
   * this month's start day, the cycle runs from last month's start day to the day before this
   * month's; otherwise it runs from this month's start day to the day before next month's. With
   * start day 15 on 10 March the cycle is 15 February 00:00:00 to 14 March 23:59:59; Calendar's
   * lenient rollover resolves month -1, month 12 and day 0.
   */
  private void updateCycle(int startDay)
  {
    Calendar now = Calendar.getInstance();
    int i = now.get(5);
    int j = now.get(1);
    int k = now.get(2);
    Calendar calendar = Calendar.getInstance();
    int m = clampDayOfMonth(j, k, startDay);
    calendar.set(j, k, m, 0, 0, 0);
    if (i < m)
    {
      calendar.set(j, k, m - 1, 23, 59, 59);
      this.cycleEnd = calendar.getTimeInMillis();
      calendar = Calendar.getInstance();
      calendar.set(j, k - 1, clampDayOfMonth(j, k - 1, startDay), 0, 0, 0);
      this.cycleStart = calendar.getTimeInMillis();
      return;
    }
    this.cycleStart = calendar.getTimeInMillis();
    calendar = Calendar.getInstance();
    calendar.set(j, k + 1, clampDayOfMonth(j, k + 1, startDay) - 1, 23, 59, 59);
    this.cycleEnd = calendar.getTimeInMillis();
  }

  public boolean isLimitSet()
  {
    boolean limitSet = false;
    int j;
    try
    {
      j = Settings.System.getInt(this.context.getContentResolver(), "switch_traffic_settings" + getSubscriptionId());
    }
    catch (Settings.SettingNotFoundException e)
    {
      Log.e("TrafficUsageUtil", "switchOn SettingNotFoundException");
      j = 0;
    }
    if (j != 0)
    {
      Log.d("TrafficUsageUtil", "getLimitBytes set_data_limit from setting");
      String str = Settings.System.getString(this.context.getContentResolver(), "set_data_limit" + getSubscriptionId());
      // A limit counts only when the switch is on and the text is neither null, empty, a single
      // space nor "max".
      if ((str != null) && (!str.isEmpty()) && (!str.equals(" ")) && (!str.equals("max")))
      {
        Log.d("TrafficUsageUtil", "isLimitSet : true");
        limitSet = true;
      }
      else
      {
        Log.d("TrafficUsageUtil", "isLimitSet : false");
      }
    }
    return limitSet;
  }

  public long getLimitBytes()
  {
    String str = Settings.System.getString(this.context.getContentResolver(), "set_data_limit" + getSubscriptionId());
    long l = 9223372036854775807L;
    if (!isLimitSet())
    {
      Log.d("TrafficUsageUtil", "isLimitSet : false");
      return l;
    }
    double megabytes;
    try
    {
      megabytes = Double.parseDouble(str);
    }
    catch (Exception e)
    {
      return l;
    }
    // The setting is in megabytes, so "1.5" becomes 1.5 × 1048576 = 1572864 bytes.
    l = (long)(megabytes * 1048576.0D);
    Log.d("TrafficUsageUtil", "getLimitBytes set_data_limit from setting, limit bytes = " + l);
    return l;
  }

  public long getWarningBytes()
  {
    String str = Settings.System.getString(this.context.getContentResolver(), "data_warning_set" + getSubscriptionId());
    long l;
    if ((str != null) && (!str.isEmpty()) && (!str.equals(" ")) && (!str.equals("off")))
    {
      // the setting holds a percentage of the limit
      double ratio;
      long limit;
      try
      {
        ratio = Double.parseDouble(str) * 0.01D;
        limit = getLimitBytes();
      }
      catch (Exception e)
      {
        return getLimitBytes();
      }
      l = (long)(ratio * limit);
      Log.d("TrafficUsageUtil", "getWarningBytes data_warning_set from setting, warning bytes = " + l);
    }
    else
    {
      Log.d("TrafficUsageUtil", "isWarningSet : false");
      l = getLimitBytes();
    }
    return l;
  }

  public long getTotalUsedBytes()
  {
    long l = 0L;
    String str = Settings.System.getString(this.context.getContentResolver(), "total_used" + getSubscriptionId());
    if ((str != null) && (!str.isEmpty()) && (!str.equals(" ")))
    {
      try
      {
        l = Long.parseLong(str);
      }
      catch (Exception e)
      {
        return l;
      }
      Log.d("TrafficUsageUtil", "getTotalUsedBytes total_used from setting, total used bytes = " + l);
    }
    else
    {
      Log.d("TrafficUsageUtil", "isTotalSet : false");
    }
    return l;
  }

  public String getDateRangeText()
  {
    updateCycle(getStartDay());
    StringBuilder builder = new StringBuilder(50);
    Formatter formatter = new Formatter(builder, Locale.getDefault());
    builder.setLength(0);
    return DateUtils.formatDateRange(this.context, formatter, this.cycleStart, this.cycleEnd, 65552, null).toString();
  }
}
