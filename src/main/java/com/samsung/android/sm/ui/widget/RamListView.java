/*
 * A ListView that skips laying out its rows and logs an error when its recorded item count differs
 * from the adapter's current count.
 */
package com.samsung.android.sm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.widget.ListView;

public class RamListView extends ListView {

  private static String TAG = "RamListView";

  public RamListView(Context context) {
    super(context);
  }

  public RamListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RamListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public RamListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void layoutChildren() {
    int count = getCount();
    // A count of zero always lays out and never calls getAdapter. A mismatch, such as 10 recorded
    // against 12 in the adapter, leaves the old rows in place until the counts agree again.
    if (count != 0 && count != getAdapter().getCount()){
      Log.e(TAG, "Exception because the content of data change but did not notify to list view due " +
          "to stress test");
    } else {
      super.layoutChildren();
    }
  }
}
