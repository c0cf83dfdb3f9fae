/*
 * Forwards an extra top hover-area padding value straight to the given ListView.
 */
package com.samsung.contacts.wrapper;

import android.widget.ListView;

public class ListViewWrapper {
    public static void addExtraPaddingInTopHoverArea (ListView listview, int extraPadding){
        listview.addExtraPaddingInTopHoverArea(extraPadding);
    }
}
