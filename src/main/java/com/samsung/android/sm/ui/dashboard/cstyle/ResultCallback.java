package com.samsung.android.sm.ui.dashboard.cstyle;

/**
 * Callback receiving a string result.
 */
public interface ResultCallback {
  /**
   * Called with a single string result.
   */
  void onResult(String result);
}
