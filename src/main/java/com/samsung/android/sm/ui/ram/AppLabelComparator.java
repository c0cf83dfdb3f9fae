/*
 * Orders AutoRunAdapter.AppItem entries by label with the default-locale Collator, so the auto-run
 * lists sort alphabetically in a locale-aware way. When the first item's label is null it returns
 * 1. When only the second label is null it returns -1. In both cases the item with the null label
 * is placed after the labelled one.
 */
package com.samsung.android.sm.ui.ram;

import java.text.Collator;
import java.util.Comparator;

class AppLabelComparator implements Comparator {
    final AutoRunAdapter owner;

    AppLabelComparator(AutoRunAdapter autoRunAdapter) {
        owner = autoRunAdapter;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareAppItems((AutoRunAdapter.AppItem) obj, (AutoRunAdapter.AppItem) obj1);
    }

    public int compareAppItems(AutoRunAdapter.AppItem item, AutoRunAdapter.AppItem item1) {
       Collator collator =  Collator.getInstance();
        String s = item.getLabel();
        String s1 = item1.getLabel();
        int i;
        if (item == null || s == null)
            i = 1;
        else
        if (item1 != null && s1 != null)
            i = collator.compare(s, s1);
        else
            i = -1;
        return i;
    }
}
