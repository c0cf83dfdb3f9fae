/*
 * Shows the four large-file categories, each with a count of media-store rows larger than a size
 * threshold kept in system settings. Every resume, and every change of that setting reported by
 * StorageChangeObserver, rereads the threshold. It then starts one background count task per
 * category, and each result updates the list adapter on the main thread. Counts are kept in an
 * array that is saved with the instance state. Tapping a row opens the detail screen, and the
 * overflow button opens a menu that shows the threshold dialog.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.CategoryItem;
import com.samsung.android.sm.opt.storage.media.MediaUtils;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class LargeFileCategoryFragment extends Fragment implements View.OnClickListener {
    private static final Uri AUDIO_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    private static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    private static final String TAG = LargeFileCategoryFragment.class.getSimpleName();

    private LargeFileCategoryAdapter adapter;

    String[] categoryNames;

    private Drawable[] icons;

    private ListView listView;

    Context context;

    private PackageManager packageManager;

    private Bundle savedState;

    /**
     * Last count per category index. -1 means not yet computed, so the first real result always
     * differs and gets shown.
     */
    private int[] counts;

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, so onChange,
     * and with it refreshSizes, runs on that thread.
     */
    private ContentObserver observer = new StorageChangeObserver(this, new Handler());

    private Button menuButton;

    // 5 MB
    private long sizeFilter = 5242880L;

    /**
     * Rereads the threshold from system settings, falling back to 5242880 bytes, then starts one
     * count task per category name. Each task receives its index as its only parameter.
     */
    void refreshSizes() {
        sizeFilter = Settings.System.getLong(context.getContentResolver(),
                "large_file_filter_size", 5242880L);

        for (int i = 0; i < categoryNames.length; i++) {
            SizeCalculationTask task = new SizeCalculationTask();
            try {
                // On API 11 and up, tasks run on the thread pool, so categories are counted in
                // parallel instead of one after another on the serial executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {Integer.valueOf(i)});
                } else {
                    task.execute(new Integer[] {Integer.valueOf(i)});
                }
            } catch (RejectedExecutionException e) {
                Log.secE(TAG, "size calculation ", e);
            }
        }
    }

    /**
     * Raw AsyncTask: the category index arrives as the first parameter, and the count returns as
     * an Integer to onPostExecute.
     */
    private class SizeCalculationTask extends AsyncTask {
        /**
         * Set on the background thread by computeCount and read in updateResult to choose which
         * slot and row the result fills.
         */
        int category;

        protected Object doInBackground(Object[] params) {
            return computeCount((Integer[]) params);
        }

        protected void onPostExecute(Object result) {
            updateResult((Integer) result);
        }

        protected Integer computeCount(Integer... params) {
            category = params[0];
            // Category 3 counts documents through the Files table; 0 to 2 use their own media
            // tables via getCountForType.
            if (category == 3) {
                return getLargeFileCount();
            } else {
                return getCountForType(category);
            }
        }

        protected void updateResult(Integer count) {
            // Applies the result when it differs from the stored count, e.g. -1 then 0 is applied
            // but a repeated 0 is skipped. A restore forces the update, because the rebuilt
            // adapter shows placeholder 0 labels while counts came back from the bundle.
            if ((count != counts[category]) || (savedState != null)) {
                adapter.updateItemCount(count, category);
                counts[category] = count;
            }
            super.onPostExecute(count);
        }
    }

    private void populateCategories() {
        ArrayList<CategoryItem> list = new ArrayList<>();

        // Builds one row per category name, each labelled 0 until its task reports. icons has four
        // slots, so the name array must hold at most four entries.
        categoryNames = context.getResources().getStringArray(R.array.large_file_clean_category_name);
        icons = new Drawable[4];
        icons[0] = context.getResources().getDrawable(R.drawable.my_files_ic_image);
        icons[1] = context.getResources().getDrawable(R.drawable.my_files_ic_video);
        icons[2] = context.getResources().getDrawable(R.drawable.my_files_ic_music);
        icons[3] = context.getResources().getDrawable(R.drawable.my_files_ic_document);

        for (int i = 0; i < categoryNames.length; i++) {
            list.add(new CategoryItem(categoryNames[i], icons[i], "0"));
        }
        adapter.setItems(list);
    }

    public int getLargeFileCount() {
        int count = 0;
        Cursor c;
        // Appends a size test to the document selection and binds the threshold as a string
        // argument. The count is the number of rows returned.
        StringBuilder sb = new StringBuilder(MediaUtils.getDocumentSelection(context));
        sb.append(" AND ")
                .append(MediaStore.Files.FileColumns.SIZE).append(" >? ");
        c = context.getContentResolver()
                .query(FILES_URI, null, sb.toString(), new String[] {sizeFilter + ""}, null);
        // A null cursor yields a count of 0.
        if ((c != null)) {
            count = c.getCount();
            c.close();
        }
        return count;
    }

    public int getCountForType(final int category) {
        int count = 0;
        Uri uri = null;
        Cursor c;
        // Picks the media table for categories 0 to 2. Any other value, including 3, returns 0
        // without querying.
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
                return count;
        }

        c = context.getContentResolver()
                .query(uri, null, MediaStore.MediaColumns.SIZE + " >? ",
                        new String[] {sizeFilter + ""}, null);

        if (c != null) {
            count = c.getCount();
            c.close();
        }
        return count;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the counts so a recreated view compares against them instead of starting from -1.
        outState.putIntArray("ArraySizeList", counts);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        packageManager = activity.getPackageManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.user_file_category_fragment, container, false);
        // context is assigned here because populateCategories, the adapter and the observer
        // registration below all use it.
        context = getActivity();

        final ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.large_files_category_custom_action_bar);
        actionBar.setElevation(0);

        menuButton = (Button) actionBar.getCustomView().findViewById(R.id.menu_more);
        menuButton.setOnClickListener(this);
        if (CommonUtils.isShowButtonBackground(context)) {
            menuButton.setBackgroundResource(
                    R.drawable.tw_btn_button_background_enable_material);
        }

        savedState = savedInstanceState;
        // Keeps this fragment instance across configuration changes.
        setRetainInstance(true);

        if (savedState == null) {
            counts = new int[5];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = -1;
            }
        } else {
            // Restored counts replace the -1 defaults, so unchanged results are still applied
            // through the savedState check in updateResult.
            counts = savedState.getIntArray("ArraySizeList");
        }

        adapter = new LargeFileCategoryAdapter(context);

        listView = (ListView) v.findViewById(R.id.user_category_list_view);
        listView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        listView.setAdapter(adapter);

        // The adapter has to exist first, because populateCategories hands it the rows.
        populateCategories();
        listView.setOnItemClickListener(new CategoryItemClickListener(this));

        // Watches the threshold setting, including descendant URIs, so any change to it calls
        // refreshSizes through StorageChangeObserver.
        context.getContentResolver()
                .registerContentObserver(Settings.System.getUriFor("large_file_filter_size"), true, observer);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are recomputed on every resume, so changes made while the screen was away show
        // up.
        refreshSizes();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, so the observer stops calling into this
        // fragment once its view is gone.
        context.getContentResolver().unregisterContentObserver(observer);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_more) {
            // The popup is anchored to the custom action bar button.
            showPopupMenu(menuButton);
        }
    }

    private void showPopupMenu(View v) {
        PopupMenu menu = new PopupMenu(context, v);
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.large_file_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(new MenuItemClickListener(this));
        menu.show();
    }
}
