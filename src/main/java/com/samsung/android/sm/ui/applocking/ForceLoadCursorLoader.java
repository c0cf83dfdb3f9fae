/*
 * CursorLoader that reloads from its query every time loading starts, instead of only delivering a
 * cached cursor.
 */
package com.samsung.android.sm.ui.applocking;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;

public class ForceLoadCursorLoader extends CursorLoader {
    public ForceLoadCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    protected void onStartLoading() {
        // Forcing the load first means each start runs a fresh query, even when CursorLoader
        // already holds an unchanged cursor.
        forceLoad();
        super.onStartLoading();
    }
}
