/*
 * Shows the storage categories with their sizes and keeps the host activity as its Callback for
 * category taps. Rows are built with zero sizes in onCreateView, then onResume and the media scan
 * receiver start one background task per category index: 0–2 sum the matching MediaStore table, 4
 * sums document files, and 3 requests each qualifying app's package size, with results going
 * through a package size observer and the handler instead of the task's return value. Finished
 * tasks write each label into the adapter and into sizeLabels, which is saved with the instance
 * state. Receivers registered in onCreateView are unregistered in onDestroyView.
 */
package com.samsung.android.sm.ui.storage.tablet;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.AppManagerUtils;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.CategoryItem;
import com.samsung.android.sm.opt.storage.media.MediaUtils;
import com.samsung.android.sm.ui.storage.CategoryListAdapter;
import com.samsung.android.smcore.IPackageStatsObserverWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class UserFileCategoryFragment extends Fragment {
    public static final String TAG = UserFileCategoryFragment.class.getSimpleName();

    private static final Uri AUDIO_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Set from the host activity in onCreateView, so that activity must implement Callback or the
     * cast throws.
     */
    Callback callback;
    /**
     * Reset to 0 in queryAppSizes before any app size is requested; appCount holds how many apps
     * are being measured.
     */
    long appSizeTotal;
    int appCount;
    Context context;
    /**
     * One label per category index, filled in by finished tasks.
     */
    String[] sizeLabels;
    private PackageManager packageManager;
    private String[] categoryNames;
    CategoryListAdapter categoryAdapter;
    private BroadcastReceiver mediaScanReceiver = new MediaScanReceiver(this);
    private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
    /**
     * Receives message 4096 from queryAppSizes when there is no app to measure.
     */
    Handler handler = new SizeUpdateHandler(this);

    private void loadCategories() {
        final ArrayList<CategoryItem> data = new ArrayList<>();
        categoryNames = context.getResources().getStringArray(R.array.user_file_category_name);
        // One icon per category in index order; categoryNames may have at most five entries or the
        // loop below runs past this array.
        Drawable[] drawables = {context.getResources().getDrawable(R.drawable.my_files_ic_image),
                                context.getResources().getDrawable(R.drawable.my_files_ic_video),
                                context.getResources().getDrawable(R.drawable.my_files_ic_music),
                                context.getResources().getDrawable(R.drawable.sm_ic_app),
                                context.getResources().getDrawable(R.drawable.my_files_ic_document)};
        for (int i = 0; i < categoryNames.length; i++) {
            // Every row starts at a zero size until its task finishes.
            data.add(new CategoryItem(categoryNames[i], drawables[i], CommonUtils.formatStorageSize(context, 0L)));
        }
        categoryAdapter.setCategories(data);
    }

    public String getFilesSizeText() {
        String selection = MediaUtils.getDocumentSelection(context);

        long total = 0;
        Cursor c = context.getContentResolver()
                .query(MediaStore.Files.getContentUri("external"),
                        new String[]{"SUM(_size)"},
                        selection, null, null);
        if (c != null) {
            // A null cursor or an empty result leaves the total at 0.
            total = c.moveToFirst() ? c.getLong(0) : 0;
            c.close();
        }
        return Formatter.formatFileSize(context, total);
    }

    /**
     * Only indices 0–2 map to a MediaStore table; any other index returns null.
     */
    public String getCategorySizeText(int category) {
        Uri uri;
        String sql = null;
        switch (category) {
            case 0:
                uri = IMAGE_URI;
                break;
            case 1:
                uri = VIDEO_URI;
                break;
            case 2:
                uri = AUDIO_URI;
                break;
            default:
                return sql;
        }
        long size = 0;
        // Sums _size over every row of the chosen table with no selection, e.g. all external
        // images for index 0.
        Cursor videoSizeCursor = context.getContentResolver().query(uri, new String[]{"SUM(_size)"}, null, null, null);
        if (videoSizeCursor != null) {
            size = videoSizeCursor.moveToFirst() ? videoSizeCursor.getLong(0) : 0;
            videoSizeCursor.close();
        }
        return CommonUtils.formatStorageSize(context, size);
    }

    public void queryAppSizes() {
        PackageManager pm = context.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists apps that were uninstalled with their data kept.
        List<ApplicationInfo> allApps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES
                | PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);
        ArrayList<String> excludedPkgs = SmDbManager.getType2ExcludedPackages(context.getContentResolver());
        List<ApplicationInfo> includedPkgs = new ArrayList<>();

        for (ApplicationInfo appInfo : allApps) {
            String pkgName = appInfo.packageName;
            // An app counts only if it is non-system, not in the excluded list from the database,
            // and has a launcher icon.
            if (AppManagerUtils.isNonSystemPackage(pm, pkgName)
                    && !excludedPkgs.contains(pkgName)
                    && AppManagerUtils.hasLauncherIcon(packageManager, pkgName)) {
                String appName = String.valueOf(pm.getApplicationLabel(appInfo));
                if (appName != null) {
                    includedPkgs.add(appInfo);
                } else {
                    Log.secD(TAG, "APP NAME IS NOT AVAILABLE");
                }
            }
        }

        appSizeTotal = 0;
        appCount = includedPkgs.size();
        // With no apps the handler is told at once through message 4096, since no observer
        // callback would ever arrive.
        if (appCount == 0) {
            Message msg = new Message();
            msg.what = 4096;
            handler.sendMessage(msg);
        } else {
            for (ApplicationInfo app : includedPkgs) {
                String appName = String.valueOf(pm.getApplicationLabel(app));
                Log.secV (TAG, "Checking size of " + appName);

                // One observer per app; each reports its package's size asynchronously.
                IPackageStatsObserverWrapper wrapper = new IPackageStatsObserverWrapper();
                wrapper.setIPackageStatsObserverWrapperListener(new PackageSizeObserver(this));
                wrapper.getPackageSizeInfo(context, app.packageName);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the labels
        outState.putStringArray("ArraySizeList", sizeLabels);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because queryAppSizes passes this field to the launcher-icon check.
        packageManager = activity.getPackageManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_file_category_fragment_tablet, container, false);
        context = getActivity();

        // The fragment instance survives activity recreation, so its fields, including the handler
        // and receivers, carry over.
        setRetainInstance(true);
        sizeLabels = new String[5];

        categoryAdapter = new CategoryListAdapter(context);
        ListView lvCategory = (ListView) view.findViewById(R.id.user_category_list_view);
        TextView headerView = (TextView) view.findViewById(R.id.tv_category_title);
        CharSequence headerText = headerView.getText();
        String headerTalkback = context.getResources().getString(R.string.header_description, headerText);
        headerView.setContentDescription(headerTalkback);
        lvCategory.setAdapter(categoryAdapter);

        // Fill out each category of adapter
        loadCategories();
        callback = (Callback) context;
        lvCategory.setOnItemClickListener(new StorageItemClickListener(this));
        // Row 0 starts checked, matching the image fragment the activity shows first.
        lvCategory.setItemChecked(0, true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // The scanner-finished broadcast carries a file: URI, so without this scheme the filter
        // would not match it.
        intentFilter.addDataScheme("file");
        context.registerReceiver(mediaScanReceiver, intentFilter);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so the scheme is needed for the filter to
        // match.
        packageFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, packageFilter);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Must mirror the registrations in onCreateView; unregistering a receiver that isn't
        // registered throws.
        context.unregisterReceiver(packageReceiver);
        context.unregisterReceiver(mediaScanReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        startAllSizeTasks();
        // Sizes are recomputed on every resume; this call queues one more task for the last index,
        // which with five categories is the document category.
        startFileSizeTask();
    }

    final void startAllSizeTasks() {
        for (int i = 0; i < categoryNames.length; i++) {
            CategorySizeTask task = new CategorySizeTask();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // The thread pool runs the category tasks in parallel instead of one after
                    // another on the serial default executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, i);
                } else {
                    task.execute(i);
                }
            } catch (RejectedExecutionException e) {
                // A rejected task is logged, and that category keeps its previous label.
                Log.secE(TAG, "size calculation ", e);
            }
        }
    }

    final void startFileSizeTask() {
        CategorySizeTask task = new CategorySizeTask();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, categoryNames.length - 1);
            } else {
                task.execute(categoryNames.length - 1);
            }
        } catch (RejectedExecutionException e) {
            Log.secE(TAG, "size calculation ", e);
        }
    }

    /**
     * categoryIndex is written in doInBackground and read in onPostExecute; AsyncTask orders the
     * two, so the field carries the index across threads.
     */
    private class CategorySizeTask extends AsyncTask<Integer, Void, String> {
        int categoryIndex;
        @Override
        protected String doInBackground(Integer... params) {
            return computeSize(params);
        }

        @Override
        protected void onPostExecute(String result) {
            applySize(result);
        }

        protected String computeSize(Integer... params) {
            categoryIndex = params[0];
            String size = null;
            if (categoryIndex == 3) {
                // Index 3 returns null; its size arrives later through the observers and the
                // handler.
                queryAppSizes();
            } else if (categoryIndex == 4) {
                size = getFilesSizeText();
            } else {
                size = getCategorySizeText(categoryIndex);
            }
            return size;
        }

        protected void applySize(String result) {
            // Skipping index 3 keeps its null result from overwriting the app size label.
            if (categoryIndex != 3) {
                // Push the label to category list adapter
                categoryAdapter.updateCategorySize(result, categoryIndex);
                sizeLabels[categoryIndex] = result;
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Implemented by the host activity to receive the index of the tapped category.
     */
    public interface Callback {
        void onCategorySelected(int category);
    }
}
