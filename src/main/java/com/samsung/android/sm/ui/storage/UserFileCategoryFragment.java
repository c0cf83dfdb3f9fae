/*
 * Lists the storage categories named in a string-array resource and fills in each row's size in
 * the background. Resuming starts one CategorySizeTask per row: media rows and documents sum the
 * _size column through MediaStore queries. The apps row instead requests every qualifying
 * package's size asynchronously; AppSizeObserver collects those callbacks into appsSize and
 * SizeMessageHandler writes the total into row 3. sizeCache holds the last text shown per row and
 * survives recreation through the saved-state bundle, so rows are redrawn only when their text
 * changes or the fragment was restored.
 */
package com.samsung.android.sm.ui.storage;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.AppManagerUtils;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.opt.storage.CategoryItem;
import com.samsung.android.sm.opt.storage.media.MediaUtils;
import com.samsung.android.smcore.IPackageStatsObserverWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class UserFileCategoryFragment extends Fragment {

    static final String TAG = UserFileCategoryFragment.class.getSimpleName();

    private static final Uri AUDIO_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Sizes both the icon array and sizeCache, so the user_file_category_name array must have at
     * most five entries or populateCategories reads past the icons.
     */
    private static final int CATEGORY_COUNT = 5;

    private ListView listView;
    private String[] categoryNames;
    private Drawable[] categoryIcons;

    CategoryListAdapter categoryAdapter;
    Handler handler;
    /**
     * appsSize and pendingAppCount are written here and by AppSizeObserver; savedState stays
     * non-null after a restore, which forces every size result to be redrawn.
     */
    long appsSize;
    int pendingAppCount;
    Context context;
    private PackageManager packageManager;
    private CategorySizeTask sizeTask = null;
    String[] sizeCache;
    Bundle savedState;

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the fragment, and the
     * 0x1000 apps-total message is handled there.
     */
    public UserFileCategoryFragment() {
        handler = new SizeMessageHandler(this);
    }

    private void populateCategories() {
        ArrayList<CategoryItem> itemList = new ArrayList<CategoryItem>();
        categoryNames = context.getResources().getStringArray(R.array.user_file_category_name);
        // Icon order matches the indices used by the size code: 0 to 2 are the image, video and
        // audio queries, 3 the apps total and 4 the documents sum.
        categoryIcons = new Drawable[CATEGORY_COUNT];
        categoryIcons[0] = context.getResources().getDrawable(R.drawable.my_files_ic_image);
        categoryIcons[1] = context.getResources().getDrawable(R.drawable.my_files_ic_video);
        categoryIcons[2] = context.getResources().getDrawable(R.drawable.my_files_ic_music);
        categoryIcons[3] = context.getResources().getDrawable(R.drawable.sm_ic_app);
        categoryIcons[4] = context.getResources().getDrawable(R.drawable.my_files_ic_document);

        for (int i = 0; i < categoryNames.length; i++) {
            // Every row starts with the formatted size of 0 until its task reports.
            CategoryItem category = new CategoryItem(categoryNames[i], categoryIcons[i], Formatter.formatFileSize(context, 0));
            itemList.add(category);
        }
        categoryAdapter.setCategories(itemList);
    }

    public String getTotalFilesSize() {
        long size = 0;

        String selection = MediaUtils.getDocumentSelection(context);
        // One aggregate query sums _size over the external Files table limited by the document
        // selection; with no cursor or no row the result is formatted from 0.
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Files.getContentUri("external"), new String[] {"SUM(_size)"}, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                size = cursor.getLong(0);
            }
            cursor.close();
        }
        return Formatter.formatFileSize(context, size);
    }

    public String getCategorySize(int position) {
        String size = null;
        Uri mediaType = null;
        switch (position) {
            case 0:
                mediaType = IMAGE_URI;
                break;
            case 1:
                mediaType = VIDEO_URI;
                break;
            case 2:
                mediaType = AUDIO_URI;
                break;
            // Positions outside 0 to 2 have no media URI here and return null.
            default:
                return size;
        }

        long totalSize = 0;
        Cursor cursor = context.getContentResolver().query(mediaType, new String[] {"SUM(_size)"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                totalSize = cursor.getLong(0);
            }
            cursor.close();
        }
        size = Formatter.formatFileSize(context, totalSize);
        return size;
    }

    public void calculateAppsSize() {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> pkgs =
                pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES
                        | PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);
        ArrayList<String> excluded = SmDbManager.getType2ExcludedPackages(context.getContentResolver());
        List<ApplicationInfo> filteredPkgs = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo appInfo: pkgs) {
            String pkgName = appInfo.packageName;
            // Packages must be non-system, absent from the excluded list and have a launcher icon;
            // the icon check uses the PackageManager captured in onAttach.
            if (AppManagerUtils.isNonSystemPackage(pm, pkgName) && !excluded.contains(pkgName)
                    && AppManagerUtils.hasLauncherIcon(packageManager, appInfo.packageName)) {
                filteredPkgs.add(appInfo);
            }
        }

        // The total and counter are reset before any request is sent, so callbacks count down from
        // the full number; with no qualifying packages the message goes out at once and row 3
        // still shows 0.
        appsSize = 0;
        pendingAppCount = filteredPkgs.size();
        if (pendingAppCount == 0) {
            Message msg = new Message();
            msg.what = 0x1000;
            handler.sendMessage(msg);
        } else {
            for (ApplicationInfo package_: filteredPkgs) {
                String appName = String.valueOf(pm.getApplicationLabel(package_));
                Log.secV(TAG, "Checking size of " + appName);
                IPackageStatsObserverWrapper ipsa = new IPackageStatsObserverWrapper();
                // Each package gets its own wrapper and observer; its size arrives later through
                // onFoundPackageSize, not as a return value.
                ipsa.setIPackageStatsObserverWrapperListener(new AppSizeObserver(this));
                ipsa.getPackageSizeInfo(context, package_.packageName);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanseState) {
        // Saved under the key that onCreateView reads back.
        savedInstanseState.putStringArray("ArraySizeList", sizeCache);
        super.onSaveInstanceState(savedInstanseState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        packageManager = activity.getPackageManager();
    }

    @Override
    public void onPause() {
        if (sizeTask != null) {
            // sizeTask refers only to the last task onResume started, so only that one can be
            // cancelled here.
            if (sizeTask.getStatus() != AsyncTask.Status.FINISHED) {
                sizeTask.cancel(true);
            }
            sizeTask = null;
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_file_category_fragment, container, false);
        context = getActivity();
        savedState = savedInstanceState;
        setRetainInstance(true);
        // Without a restored bundle the cache starts as five nulls, so the first result for each
        // row never equals it and is always drawn.
        if (savedState == null) {
            sizeCache = new String[CATEGORY_COUNT];
        } else {
            sizeCache = savedState.getStringArray("ArraySizeList");
        }
        // The adapter must be attached before populateCategories, which hands it the rows.
        categoryAdapter = new CategoryListAdapter(context);
        listView = (ListView) view.findViewById(R.id.user_category_list_view);

        listView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        listView.setAdapter(categoryAdapter);
        populateCategories();
        listView.setOnItemClickListener(new CategoryItemClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // One task per row, each given its row index; on Honeycomb and later they run in parallel
        // on the thread pool. A rejected task is logged and that row keeps its previous size.
        for (int i = 0; i < categoryNames.length; i++) {
            sizeTask = new CategorySizeTask();

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    sizeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, i);
                } else {
                    sizeTask.execute(i);
                }
            } catch (RejectedExecutionException e) {
                Log.secE(TAG, "size calculation ", e);
            }
        }
    }

    private class CategorySizeTask extends AsyncTask<Integer, Void, String> {
        /**
         * Set in doInBackground and read again in onPostExecute, so each task serves exactly one
         * row.
         */
        int categoryIndex;

        @Override
        protected String doInBackground(Integer... params) {
            String result = computeSize(params);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            applySize(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected String computeSize(Integer... params) {
            String size = null;
            categoryIndex = params[0];
            // The apps total arrives through the handler instead, so this task returns null and
            // applySize skips row 3.
            if (categoryIndex == 3) {
                calculateAppsSize();
                return null;
            } else if (categoryIndex == 4) {
                size = getTotalFilesSize();
            } else {
                size = getCategorySize(categoryIndex);
            }
            return size;
        }

        protected void applySize(String size) {
            if (categoryIndex != 3) {
                // For example, if the cache holds "1.2 GB" and the new result is "1.2 GB", nothing
                // is redrawn unless the fragment was restored.
                if (!size.equals(sizeCache[categoryIndex]) || savedState != null) {
                    categoryAdapter.updateCategorySize(size, categoryIndex);
                    sizeCache[categoryIndex] = size;
                }
            }
            super.onPostExecute(size);
        }
    }
}
