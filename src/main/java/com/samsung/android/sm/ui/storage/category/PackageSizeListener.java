/*
 * Collects per-app size results for the fragment. Each callback adds its bytes to the shared
 * running total and counts down the pending-app counter, and the callback that brings the counter
 * to zero posts message 4096 so SizeHandler shows the total.
 */
package com.samsung.android.sm.ui.storage.category;

import android.os.Message;
import android.text.format.Formatter;
import android.util.secutil.Log;

import com.samsung.android.smcore.IPackageStatsObserverWrapper;

class PackageSizeListener
    implements IPackageStatsObserverWrapper.IPackageStatsObserverWrapperListener
{

    final UserFileCategoryFragment fragment;

    PackageSizeListener(UserFileCategoryFragment userfilecategoryfragment)
    {
        fragment = userfilecategoryfragment;
    }

    @Override
    public void onFoundPackageSize(long l)
    {
        fragment.realSize = fragment.realSize + l;
        Log.secV(UserFileCategoryFragment.TAG, (new StringBuilder()).append("size is ").append(Formatter.formatFileSize(fragment.context, l)).append(" Total size = ").append(Formatter.formatFileSize(fragment.context, fragment.realSize)).toString());
        fragment.pendingApp = fragment.pendingApp - 1;
        // With three apps reporting 100, 200 and 300 bytes, realSize ends at 600, and only the
        // third call, which takes pendingApp to 0, sends the message.
        if(fragment.pendingApp <= 0)
        {
            Message message = new Message();
            message.what = 4096;
            fragment.handler.sendMessage(message);
        }
    }
}
