/*
 * A list adapter whose rows come in three kinds. getView reads the view type for a position and
 * hands the row to the matching factory from MultiViewProvider, which subclasses implement along
 * with the usual adapter methods.
 */
package com.samsung.android.sm.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class MultiTypeAdapter extends BaseAdapter implements MultiViewProvider {
    public static class BaseItem {
        public long stableId = -1;
        protected boolean flagged = false;
        /**
         * Fixed at construction; because the constructor is package-private, code outside this
         * package makes items only through the three typed subclasses or their own subclasses.
         */
        private final int viewType;

        BaseItem(int viewType) {
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }

        public boolean isFlagged() {
            return flagged;
        }
    }

    public static class Type0Item extends BaseItem {
        public Type0Item() {
            super(0);
        }
    }

    public static class Type1Item extends BaseItem {
        public Type1Item() {
            super(1);
            // Type 1 items start flagged; types 0 and 2 keep the default false.
            flagged = true;
        }
    }

    public static class Type2Item extends BaseItem {
        public Type2Item() {
            super(2);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A type other than 0, 1 or 2 matches no case, so getView returns null for it.
        switch (getItemViewType(position)) {
            case 0:
                view = createType0View(position, convertView, parent);
                break;
            case 1:
                view = createType1View(position, convertView, parent);
                break;
            case 2:
                view = createType2View(position, convertView, parent);
                break;
        }
        return view;
    }
}
