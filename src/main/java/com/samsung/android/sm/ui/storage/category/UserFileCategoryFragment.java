/*
 * Shows three storage categories with their sizes and recomputes each size in the background
 * whenever the screen resumes. onResume starts one SizeTask per row. Row 0 sums large media and
 * document files and returns the text to the task's onPostExecute. Row 1 sums parseable APK files
 * into filesSize, and row 2 requests per-app sizes that PackageSizeListener adds into realSize;
 * both then post a message that SizeHandler turns into a row update. The last text shown for each
 * row is kept in sizeTexts and saved with the instance state, so a restored screen can refill its
 * rows.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.AppManagerUtils;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.opt.storage.media.MediaUtils;
import com.samsung.android.sm.opt.storage.CategoryItem;
import com.samsung.android.smcore.IPackageStatsObserverWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class UserFileCategoryFragment extends Fragment
{
    /**
     * Background job for one category row; it records the row index so that onSizeReady, which
     * runs on the UI thread, knows which row the result belongs to.
     */
    private class SizeTask extends AsyncTask
    {

        int category;

        @Override
        protected Object doInBackground(Object aobj[])
        {
            return calculate((Integer[])aobj);
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            onSizeReady((String)obj);
        }

        // Categories 1 and 2 report their sizes through the handler; only category 0 returns text here.
        protected String calculate(Integer ainteger[])
        {
            category = ainteger[0].intValue();
            if(category == 2)
                computeAppsSize();
            else
            if(category == 1)
                computeApkSize();
            else
                return getTotalSizeText();
            return null;
        }

        protected void onSizeReady(String s)
        {
            // Only row 0 is handled here; for rows 1 and 2 the result is null, and the category
            // check comes first so equals is never called on it. The row is rewritten when the
            // text changed or when the fragment was restored, the same rule SizeHandler applies.
            if(category == 0 && (!s.equals(sizeTexts[category]) || savedState != null))
            {
                adapter.updateCategorySize(s, category);
                sizeTexts[category] = s;
            }
            super.onPostExecute(s);
        }

    }


    static final String TAG = UserFileCategoryFragment.class.getSimpleName();
    private static final Uri AUDIO_URI;
    private static final Uri FILES_URI;
    private static final Uri IMAGE_URI;
    private static final Uri VIDEO_URI;
    CategoryListAdapter adapter;
    Context context;
    private Drawable categoryIcons[];
    private String categoryNames[];
    /**
     * Byte total of the APK files found by computeApkSize, read by SizeHandler on message 4097.
     */
    long filesSize;
    Handler handler;
    private ListView listView;
    /**
     * Exclusive lower bound in bytes for a file to count toward row 0; it defaults to 0x500000
     * (5,242,880 bytes) and is reloaded from system settings on each resume.
     */
    private long largeFileThreshold;
    private PackageManager packageManager;
    /**
     * Number of app size callbacks still outstanding; computeAppsSize sets it and
     * PackageSizeListener counts it down.
     */
    int pendingApp;
    /**
     * Running byte total of app sizes, reset by computeAppsSize and read by SizeHandler on message
     * 4096.
     */
    long realSize;
    /**
     * Bundle passed to onCreateView; a non-null value marks a restored fragment and forces every
     * result to be written to its row.
     */
    Bundle savedState;
    /**
     * Last size text shown for each of the three rows, indexed like the list; on a fresh creation
     * the entries start null, so the first result always counts as changed.
     */
    String sizeTexts[];

    public UserFileCategoryFragment()
    {
        largeFileThreshold = 0x500000L;
        // The handler binds to the looper of the thread that constructs the fragment, and
        // SizeHandler's row updates run on that thread.
        handler = new SizeHandler(this);
    }

    private void loadCategories()
    {
        ArrayList<CategoryItem> arraylist = new ArrayList<CategoryItem>();
        categoryNames = context.getResources().getStringArray(R.array.user_file_clean_category_name);
        // Only three icons exist, so the names array from resources must have at most three
        // entries, or the loop below reads past the end of categoryIcons.
        categoryIcons = new Drawable[3];
        categoryIcons[0] = context.getResources().getDrawable(R.drawable.my_files_ic_music);
        categoryIcons[1] = context.getResources().getDrawable(R.drawable.sm_ic_app);
        categoryIcons[2] = context.getResources().getDrawable(R.drawable.my_files_ic_document);
        // Every row starts with a formatted zero size until its SizeTask reports.
        for(int i = 0; i < categoryNames.length; i++)
            arraylist.add(new CategoryItem(categoryNames[i], categoryIcons[i], Formatter.formatFileSize(context, 0L)));

        adapter.setItems(arraylist);
    }

    public long queryMediaSize(int i)
    {
        long l = 0L;
        Uri uri;
        // Index 0 queries images, 1 videos and 2 audio; any other index returns 0 without running
        // a query.
        switch(i)
        {
            default:
                return l;

            case 0:
                uri = IMAGE_URI;
                break;

            case 1:
                uri = VIDEO_URI;
                break;

            case 2:
                uri = AUDIO_URI;
                break;
        }
        // The provider sums _size over rows above largeFileThreshold, so the cursor holds one row
        // with one column; a null cursor or an empty result yields 0.
        Cursor cursor = context.getContentResolver().query(uri, new String[] {
            "SUM(_size)"
        }, "_size >? ", new String[] {
            (new StringBuilder()).append("").append(largeFileThreshold).toString()
        }, null);
        if(cursor != null)
        {
            if(cursor.moveToFirst())
                l = cursor.getLong(0);
            cursor.close();
            return l;
        } else
        {
            return 0L;
        }
    }

    public long queryFilesSize()
    {
        String s = MediaUtils.getDocumentSelection(context);
        // The size bound is appended to the document selection from MediaUtils, so only documents
        // above the threshold are summed.
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[] {
            "SUM(_size)"
        }, (new StringBuilder()).append(s).append(" AND _size >? ").toString(), new String[] {
            (new StringBuilder()).append("").append(largeFileThreshold).toString()
        }, null);
        if(cursor != null)
        {
            long l = 0L;
            if(cursor.moveToFirst())
                l = cursor.getLong(0);
            cursor.close();
            return l;
        } else
        {
            return 0L;
        }
    }

    public String getTotalSizeText()
    {
        long l = 0L;
        // Example: 40 MB of large images, no large videos, 6 MB of audio and 4 MB of documents add
        // up to 50 MB, which Formatter.formatFileSize turns into the row text.
        for(int i = 0; i < 3; i++)
            l += queryMediaSize(i);

        l += queryFilesSize();
        return Formatter.formatFileSize(context, l);
    }

    public void computeApkSize()
    {
        ArrayList<String> arraylist = new ArrayList<String>();
        arraylist.clear();
        String selection = MediaUtils.getApkSelection(context);
        Cursor cursor = context.getContentResolver().query(FILES_URI, null, selection, null, null);
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                String s = cursor.getString(cursor.getColumnIndex("_data"));
                if(s != null && s.length() > 0)
                    arraylist.add(s);
            }

            cursor.close();
        }
        // filesSize is reset before summing so that a repeated run does not add onto the previous
        // total.
        filesSize = 0L;
        // Even with no APK rows the message is sent, so SizeHandler can show the zero total.
        if(arraylist == null || arraylist.size() == 0)
        {
            Message message = new Message();
            message.what = 4097;
            handler.sendMessage(message);
            return;
        }
        PackageManager pm = context.getPackageManager();
        for(String path : arraylist)
        {
            PackageInfo packageinfo = pm.getPackageArchiveInfo(path, 0);
            // Only files the package manager can parse as an archive with application info are
            // counted; for example, with two APK paths where one cannot be parsed, only the
            // other's length is added.
            if(packageinfo != null && packageinfo.applicationInfo != null)
            {
                filesSize = filesSize + (new File(path)).length();
            }
        }

        Message message = new Message();
        message.what = 4097;
        handler.sendMessage(message);
    }

    public void computeAppsSize()
    {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installed = pm.getInstalledApplications(9344);
        ArrayList<String> excluded = SmDbManager.getType2ExcludedPackages(context.getContentResolver());
        List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
        for(ApplicationInfo applicationinfo : installed)
        {
            // Keeps non-system packages that are absent from the excluded list in SmDbManager and
            // that have a launcher icon; the launcher check uses the packageManager field set in
            // onAttach.
            if(AppManagerUtils.isNonSystemPackage(pm, applicationinfo.packageName) && !excluded.contains(applicationinfo.packageName) && AppManagerUtils.hasLauncherIcon(packageManager, applicationinfo.packageName))
                apps.add(applicationinfo);
        }

        // The total is reset and the counter set before the first request is sent, because each
        // callback adds to realSize and decrements pendingApp.
        realSize = 0L;
        pendingApp = apps.size();
        // With no qualifying apps no callback will ever fire, so the completion message is posted
        // directly.
        if(pendingApp == 0)
        {
            Message message = new Message();
            message.what = 4096;
            handler.sendMessage(message);
            return;
        }
        for(ApplicationInfo applicationinfo1 : apps)
        {
            String s = String.valueOf(pm.getApplicationLabel(applicationinfo1));
            Log.secV(TAG, (new StringBuilder()).append("Checking size of ").append(s).toString());
            // Each package gets its own observer, but every listener writes to the same fragment
            // fields, so the callback that empties the counter triggers the row update.
            IPackageStatsObserverWrapper ipackagestatsobserverwrapper = new IPackageStatsObserverWrapper();
            ipackagestatsobserverwrapper.setIPackageStatsObserverWrapperListener(new PackageSizeListener(this));
            ipackagestatsobserverwrapper.getPackageSizeInfo(context, applicationinfo1.packageName);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // Saving the shown texts lets a recreated fragment compare new results against them.
        bundle.putStringArray("ArraySizeList", sizeTexts);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        packageManager = activity.getPackageManager();
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.user_file_category_fragment, viewgroup, false);
        context = getActivity();
        savedState = bundle;
        setRetainInstance(true);
        // A restored bundle supplies the cached texts under the same key that onSaveInstanceState
        // writes.
        if(savedState == null)
            sizeTexts = new String[3];
        else
            sizeTexts = savedState.getStringArray("ArraySizeList");
        adapter = new CategoryListAdapter(context);
        listView = (ListView)view.findViewById(R.id.user_category_list_view);
        listView.setImportantForAccessibility(2);
        listView.setAdapter(adapter);
        loadCategories();
        listView.setOnItemClickListener(new CategoryClickListener(this));
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reading the threshold on every resume lets a changed large-file setting take effect; the
        // default matches the constructor's value.
        largeFileThreshold = Settings.System.getLong(context.getContentResolver(), "large_file_filter_size", 0x500000L);
        for(int i = 0; i < categoryNames.length; i++)
        {
            SizeTask sizetask = new SizeTask();
            try
            {
                // executeOnExecutor with THREAD_POOL_EXECUTOR lets the category tasks run in
                // parallel; the else branch falls back to plain execute.
                if(android.os.Build.VERSION.SDK_INT >= 11)
                {
                    sizetask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {
                        Integer.valueOf(i)
                    });
                } else
                {
                    Integer ainteger[] = new Integer[1];
                    ainteger[0] = Integer.valueOf(i);
                    sizetask.execute(ainteger);
                }
            }
            catch(RejectedExecutionException rejectedexecutionexception)
            {
                // If the executor refuses a task, the error is logged and that row keeps its
                // current text.
                Log.secE(TAG, "size calculation ", rejectedexecutionexception);
            }
        }

    }

    static 
    {
        AUDIO_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        FILES_URI = MediaStore.Files.getContentUri("external");
    }

}
