/*
 * Serves data-usage figures for the default subscription through one shared instance, choosing a
 * source on each call. When the "chn.data.traffic_mngr" property is enabled, limit, warning, used
 * bytes, limit state and date-range text come from a fresh TrafficUsageUtil that reads system
 * settings. Otherwise they come from a DataUsageWrapper built once in the constructor. The wrapper
 * reports its cycle through FormatListener, which fills formatBuilder, so on that path
 * getDateRangeText returns what the last onFormat callback wrote, or empty text before any
 * callback.
 */
package com.samsung.android.sm.common.datausage;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.smcore.DataUsageWrapper;
import com.samsung.android.telephony.MultiSimManager;

public class DataUsageManager
{
  private static String TAG = DataUsageManager.class.getSimpleName();
  /**
   * Created by the first getInstance call with a non-null context; later calls return it unchanged
   * and ignore the context they pass.
   */
  private static DataUsageManager instance = null;
  Context context = null;
  /**
   * Shared with FormatListener, which clears and refills it on each onFormat callback;
   * getDateRangeText reads it on the wrapper path.
   */
  StringBuilder formatBuilder = new StringBuilder(50);
  long rangeEnd;
  long rangeStart;
  private DataUsageWrapper dataUsageWrapper = null;

  private DataUsageManager(Context context)
  {
    this.context = context;
    if (this.dataUsageWrapper == null)
      this.dataUsageWrapper = DataUsageWrapper.getInstance(this.context, new FormatListener(this));
  }

  /**
   * A null context returns null without creating or returning the singleton.
   */
  public static DataUsageManager getInstance(Context context)
  {
    if (context != null)
    {
      if (instance == null)
        instance = new DataUsageManager(context);
      return instance;
    }
    return null;
  }

  /**
   * The settings path yields Long.MAX_VALUE when no limit is set, the wrapper's value is passed
   * through as is, and -1 means neither source exists.
   */
  public long getLimitBytes()
  {
    if (SmApplication.isPropertyEnabled("chn.data.traffic_mngr"))
      return new TrafficUsageUtil(this.context).getLimitBytes();
    if (this.dataUsageWrapper != null)
      return this.dataUsageWrapper.getLimitBytes();
    return -1L;
  }

  public int getSlotId()
  {
    return MultiSimManager.getSlotId(MultiSimManager.getDefaultSubscriptionId(3));
  }

  /**
   * Single-SIM devices ask TelephonyManager directly; multi-SIM devices ask MultiSimManager for
   * the slot that getSlotId derives from the default subscription.
   */
  private String getSubscriberId()
  {
    if (!isMultiSimSupported())
      return ((TelephonyManager)this.context.getSystemService("phone")).getSubscriberId();
    return MultiSimManager.getSubscriberId(getSlotId());
  }

  public long getTotalUsedBytes()
  {
    if (SmApplication.isPropertyEnabled("chn.data.traffic_mngr"))
      return new TrafficUsageUtil(this.context).getTotalUsedBytes();
    if (this.dataUsageWrapper != null)
      return this.dataUsageWrapper.getTotalUsedBytes();
    return -1L;
  }

  public long getWarningBytes()
  {
    if (SmApplication.isPropertyEnabled("chn.data.traffic_mngr"))
      return new TrafficUsageUtil(this.context).getWarningBytes();
    if (this.dataUsageWrapper != null)
      return this.dataUsageWrapper.getWarningBytes();
    return -1L;
  }

  public boolean isLimitSet()
  {
    if (SmApplication.isPropertyEnabled("chn.data.traffic_mngr"))
      return new TrafficUsageUtil(this.context).isLimitSet();
    if (this.dataUsageWrapper != null)
      return this.dataUsageWrapper.isLimitSet();
    return false;
  }

  public boolean isMultiSimSupported()
  {
    if (this.dataUsageWrapper != null)
      return this.dataUsageWrapper.isSupportMultiSIM();
    return false;
  }

  public boolean isSimAbsent()
  {
    if (this.dataUsageWrapper != null)
      return this.dataUsageWrapper.isSimAbsent();
    // With no wrapper the SIM is reported absent.
    return true;
  }

  /**
   * Only the wrapper path needs refreshing, since the settings path reads fresh values on every
   * call.
   */
  public void refreshDataUsage()
  {
    if (this.dataUsageWrapper != null)
      this.dataUsageWrapper.updateDataUsage(getSubscriberId());
  }

  public String getDateRangeText() {
    if (SmApplication.isPropertyEnabled("chn.data.traffic_mngr")) {
      return new TrafficUsageUtil(this.context).getDateRangeText();
    }
    return this.formatBuilder.toString();
  }

  /**
   * Slot 0 reads select_name_1, slot 1 falls out of the switch to read select_name_2, and any
   * other slot gives null.
   */
  public String getSimName(int slot)
  {
    switch (slot)
    {
    default:
      return null;
    case 0:
      return Settings.System.getString(this.context.getContentResolver(), "select_name_1");
    case 1:
    }
    return Settings.System.getString(this.context.getContentResolver(), "select_name_2");
  }
}
