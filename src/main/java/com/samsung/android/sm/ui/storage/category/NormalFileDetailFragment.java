/*
 * Fragment that lists the large files of one category, picked by the user_file_type argument: 0
 * images, 1 videos, 2 audio, 3 documents. The user selects files from a custom action bar and
 * deletes them. onCreateView builds the action bar, starts the category's loader (audio waits for
 * a PrivacyManager connection), and registers a media-scan receiver. Loader callbacks fill the
 * shared adapter, and SelectionUpdater keeps counts, size, select-all and the delete button in
 * step. A delete goes through a confirm dialog, then a CleanTask whose completion removes the
 * items and skips the next media scan.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.samsung.android.context.privacy.PrivacyListener;
import com.samsung.android.context.privacy.PrivacyManager;
import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.scan.ImageLoader;
import com.samsung.android.sm.opt.storage.scan.LargeFileScanTask;
import com.samsung.android.sm.opt.storage.scan.VideoLoader;
import com.samsung.android.sm.ui.dialog.UninstallConfirmDialog;

public class NormalFileDetailFragment extends Fragment implements View.OnClickListener, UninstallConfirmDialog.UninstallActionListener, CleanTask.CleanCallback {
    static final String TAG = "TAG-SMART: SmartManager/NormalFileDetailFragment";
    /**
     * Shared by every load callback, the scan receiver and SelectionUpdater; it is created in
     * onCreateView before any loader starts.
     */
    LargeFilesDetailAdapter adapter;
    Context context;
    UninstallConfirmDialog deleteDialog;
    /**
     * Set by the media-scan receiver from the adapter's missing-file check and cleared in onResume
     * after the delete dialog is refreshed.
     */
    boolean needsReload = false;
    CheckBox selectAllCheckBox;
    TextView selectCountText;
    TextView selectSizeText;
    Button deleteButton;
    /**
     * Created and bound only for the audio category; onDestroyView unbinds it under the same
     * condition.
     */
    PrivacyManager musicPlayer;

    /**
     * Stays -1 until read from the arguments; a value outside 0 to 3 starts no loader.
     */
    int fileType = -1;
    private ImageLoader imageLoader;
    private VideoLoader videoLoader;
    private LargeMusicFileLoader musicLoader;
    private LargeFileScanTask documentLoader;
    private ListView listView;
    private View loadingContainer;
    private RelativeLayout selectAllLayout;
    /**
     * Set after a delete so MediaScanReceiver skips exactly one scan-finished broadcast.
     */
    boolean ignoreMediaScan = false;
    private CleanTask deleteTask;
    /**
     * Written by SelectionUpdater and read by showDeleteDialog to pick singular or plural text.
     */
    int selectedCount = 0;
    long selectedSize = 0L;
    /**
     * Each callback holds this fragment and writes into its adapter and views when its loader
     * finishes.
     */
    private ImageLoader.LoadListener imageListener = new ImageLoadCallback(this);

    private VideoLoader.LoadListener videoListener = new VideoLoadCallback(this);

    private LargeFileScanTask.LargeFileScanListener documentListener = new DocumentLoadCallback(this);

    private LargeMusicFileLoader.LoadListener musicListener = new MusicLoadCallback(this);

    private BroadcastReceiver mediaScanReceiver = new MediaScanReceiver(this);
    private TextView allText;
    private TextView emptyText;

    /**
     * Also installed as the adapter's change listener by refreshSelection, so any selection change
     * recomputes the action bar.
     */
    Runnable selectionUpdater = new SelectionUpdater(this);
    private PrivacyListener musicPlayerListener = new MusicPlayerCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Keeps this instance across activity recreation, so the adapter and selection fields
        // survive a configuration change.
        setRetainInstance(true);
        context = getActivity();
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.user_file_category_custom_action_bar);
        actionBar.setElevation(0);
        View customActionBarView = actionBar.getCustomView();
        selectAllLayout = (RelativeLayout) customActionBarView.findViewById(R.id.selectAllLayout);
        selectAllCheckBox = (CheckBox) customActionBarView.findViewById(R.id.cbSelectAll);
        allText = (TextView) customActionBarView.findViewById(R.id.tvAll);
        selectCountText = (TextView) customActionBarView.findViewById(R.id.tvSelectCount);
        selectSizeText = (TextView) customActionBarView.findViewById(R.id.tvSelectSize);
        deleteButton = (Button) customActionBarView.findViewById(R.id.btnDeleteOption);
        // Let the custom view start at the toolbar's edges.
        if (customActionBarView.getParent() instanceof Toolbar) {
            Toolbar parent = (Toolbar) customActionBarView.getParent();
            parent.setContentInsetsAbsolute(0,0);
        }
        // Controls stay disabled until a loader reports a non-empty list.
        setSelectionEnabled(false);

        // Bundle.getInt returns 0 when the key is missing, which would load images.
        fileType = getArguments().getInt("user_file_type");

        View rootView = inflater.inflate(R.layout.user_file_detail_view, container, false);

        listView = (ListView) rootView.findViewById(R.id.list);

        listView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        
        emptyText = (TextView) rootView.findViewById(android.R.id.empty);
        
        // Hidden while loading; it is shown only through showEmptyView when a loader returns
        // nothing.
        emptyText.setVisibility(View.INVISIBLE);
        loadingContainer = rootView.findViewById(R.id.loadingContainer);
        TextView titleText = (TextView) rootView.findViewById(R.id.categoryTitle);
        // Starts the size label at a formatted zero bytes before any selection exists.
        selectSizeText.setText(String.format(context.getResources().getString(R.string.select_size), Formatter.formatFileSize(context, 0)));
        selectAllCheckBox.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        if (CommonUtils.isShowButtonBackground(context)) {
            deleteButton.setBackgroundResource(R.drawable.tw_btn_button_background_enable_material);
        }
        adapter = new LargeFilesDetailAdapter(context);
        if (this.fileType > -1) {
            switch (this.fileType) {
                case 0:
                    loadCategory(0);
                    titleText.setText(R.string.images);
                    titleText.setContentDescription(context.getResources().getString(R.string.header_description, titleText.getText()));
                    break;
                case 1:
                    loadCategory(1);
                    titleText.setText(R.string.videos);
                    titleText.setContentDescription(context.getResources().getString(R.string.header_description, titleText.getText()));
                    break;
                case 2:
                    titleText.setText(R.string.audio);
                    titleText.setContentDescription(context.getResources().getString(R.string.header_description, titleText.getText()));
                    // Music files are loaded once the player service is connected.
                    musicPlayer = new PrivacyManager(context, musicPlayerListener);
                    musicPlayer.bindService();
                    break;
                case 3:
                    loadCategory(3);
                    titleText.setText(R.string.documents);
                    titleText.setContentDescription(context.getResources().getString(R.string.header_description, titleText.getText()));
                    break;
            }

        }

        // Registers selectionUpdater with the adapter; it must happen before results arrive so
        // selection changes update the bar.
        refreshSelection();
        listView.setItemsCanFocus(true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        // MEDIA_SCANNER_FINISHED carries a file: URI, and a filter without a data scheme would not
        // match an intent that has data.
        intentFilter.addDataScheme("file");
        // Paired with unregisterReceiver in onDestroyView.
        context.registerReceiver(mediaScanReceiver, intentFilter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setResumed(true);
        // For audio only, a pending flag on the adapter is cleared and its play times are
        // refreshed when the screen returns.
        if (fileType == 2 && adapter.isPlaybackPending()) {
            adapter.setPlaybackPending(false);
            adapter.updatePlayTime();
        }
        // After a media scan removed files, the selection count is re-read. The old dialog is
        // always dismissed and shown again only if something is still selected, so its message
        // uses the new count.
        if (needsReload) {
            selectedCount = adapter.getSelectedCount();
            if (selectedCount == 0) {
                dismissDeleteDialog();
            } else {
                dismissDeleteDialog();
                showDeleteDialog();
            }
            needsReload = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies only the bottom padding from a dimension resource, keeping the start and end
        // padding.
        if (selectAllLayout != null) {
            selectAllLayout.setPadding(selectAllLayout.getPaddingStart(), 0, selectAllLayout.getPaddingEnd(), (int) getResources().getDimension(R.dimen.action_bar_text_all_margin_bottom));
        }
    }

    @Override
    public void onDestroyView() {
        context.unregisterReceiver(mediaScanReceiver);
        // musicPlayer exists only for type 2, so the null check also covers a failed or skipped
        // setup.
        if (fileType == 2 && musicPlayer != null) {
            musicPlayer.unbind();
        }
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    /**
     * Sets the selection checkboxes content description.
     *
     * @param selectedCount items currently selected
     * @param itemsCount    items count
     */
    protected void updateSelectionDescription(int selectedCount, int itemsCount) {
        String checkBoxDescription = null;
        if (selectAllCheckBox != null) {
            // An itemsCount of -1 means use adapter.getCount(). For example, 3 selected of 5 reads
            // as selected plus select-all, and 5 of 5 reads as selected plus deselect-all. A
            // negative count other than that matches no branch and leaves the description
            // unchanged.
            int selectAllCount = (itemsCount == -1) ? adapter.getCount() : itemsCount;
            if (selectedCount == 0) {
                checkBoxDescription = getResources().getString(R.string.tts_nothing_selected) + " "
                        + getResources().getString(R.string.tts_double_tap_select_all);
            } else if (selectedCount >= 0 && selectedCount != selectAllCount) {
                checkBoxDescription = getResources().getString(R.string.tts_selected,
                        Integer.valueOf(selectedCount)) + " "
                        + getResources().getString(R.string.tts_double_tap_select_all);
            } else if (selectedCount == selectAllCount) {
                checkBoxDescription = getResources().getString(R.string.tts_selected,
                        Integer.valueOf(selectedCount)) + " "
                        + getResources().getString(R.string.tts_double_tap_deselect_all);
            }
            if (checkBoxDescription != null) {
                selectAllCheckBox.setContentDescription(checkBoxDescription);
            }
        }
    }

    private void refreshSelection() {
        adapter.setChangeListener(selectionUpdater);
    }

    /**
     * Creates a new loader on every call, because an AsyncTask can execute only once. The result
     * comes back through the matching listener, and unknown types do nothing.
     */
    void loadCategory(int type) {

        switch (type) {
            case 0:
                imageLoader = new ImageLoader(context);
                imageLoader.setListener(this.imageListener);
                imageLoader.execute();
                return;
            case 1:
                videoLoader = new VideoLoader(context);
                videoLoader.setListener(this.videoListener);
                videoLoader.execute();
                return;
            case 2:
                musicLoader = new LargeMusicFileLoader(context);
                musicLoader.setListener(this.musicListener);
                musicLoader.execute();
                return;
            case 3:
                documentLoader = new LargeFileScanTask(context);
                documentLoader.setListener(this.documentListener);
                documentLoader.execute();
                return;
            default:

        }
    }
    
    
    /**
     * Enabling is the only place the adapter is attached to the list. Disabling unchecks
     * select-all, hides the delete button and dims the labels to 40 percent.
     */
    public void setSelectionEnabled(boolean enable) {
		if (enable) {
			listView.setAdapter(adapter);
			selectAllCheckBox.setEnabled(true);
			allText.setAlpha(1f);
			selectAllCheckBox.setFocusable(true);
			selectCountText.setAlpha(1f);
			selectAllLayout.setEnabled(true);
		} else {
			selectAllCheckBox.setChecked(false);
			selectAllCheckBox.setEnabled(false);
			selectAllCheckBox.setFocusable(false);
			allText.setAlpha(0.4f);
			selectCountText.setAlpha(0.4f);
			deleteButton.setVisibility(View.GONE);
			selectAllLayout.setEnabled(false);
		}
	}

    /**
     * Makes the list show emptyText when it has no rows and unhides it, since onCreateView left it
     * invisible.
     */
    public void showEmptyView(){
    	listView.setEmptyView(emptyText);
    	emptyText.setVisibility(View.VISIBLE);
    }
    
    public void dismissDeleteDialog() {
        if (deleteDialog != null) {
            // Only a dialog that exists and is currently showing is dismissed, so calling this
            // with no dialog is harmless.
            if (deleteDialog.getDialog() != null && deleteDialog.getDialog().isShowing()) {
                deleteDialog.dismiss();
            }
        }
    }

    public void showDeleteDialog() {
        deleteDialog = new UninstallConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("itemType",fileType);
        // Nothing is shown when selectedCount is 0. For 3 selected files, the plural title is used
        // and the body is formatted with 3.
        if (selectedCount > 0) {
            if (selectedCount > 1) {
                bundle.putInt("titleResId",R.string.delete_files_title);
            } else {
                bundle.putInt("titleResId",R.string.delete_single_file_title);
            }
            bundle.putInt("negativeResId",R.string.cancel);
            bundle.putInt("positiveResId",R.string.delete);
            if (selectedCount >1) {
                bundle.putString("bodystr",String.format(getResources().getString(R.string.delete_multiple_file_message), selectedCount));
            } else {
                bundle.putString("bodystr",context.getResources().getString(R.string.delete_single_file_message));
            }
			deleteDialog.setArguments(bundle);
			deleteDialog.setListener(this);
			deleteDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbSelectAll:
                // The checkbox has already toggled when the click arrives, so isChecked is the new
                // state.
                boolean select = selectAllCheckBox.isChecked();
                adapter.selectAll(select);
                int lastVisibleItemPosition = listView.getLastVisiblePosition();
                int firstVisibleItemPosition = listView.getFirstVisiblePosition();
                // Covers only attached rows; for example, first 4 and last 9 gives 6 children at
                // indexes 0 to 5, each with its checkbox set to match.
                int visibleItemCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                for (int i = 0; i < visibleItemCount; i++) {
                    RelativeLayout currentItem = (RelativeLayout) listView.getChildAt(i).findViewById(R.id.selection);
                    CheckBox checkBox = (CheckBox) currentItem.findViewById(R.id.cb);
                    checkBox.setChecked(select);
                }
                return;
            case R.id.btnDeleteOption:
                showDeleteDialog();
                return;
            default:
        }
    }


    @Override
    public void onUninstallClick(int whichButton, String methodName, String resultMessage) {
        switch (whichButton) {
            // Button values 0 to 3 each start a CleanTask; any other value is ignored.
            case 0:
            case 1:
            case 2:
            case 3:
                // A new task per confirmation works on the adapter's selection and reports back
                // through onCleanComplete.
                this.deleteTask = new CleanTask(context, adapter);
                this.deleteTask.setCallback(this);
                this.deleteTask.execute();
            default:

        }
    }

    @Override
    public void onNeutralClick2(int whichButton, String methodName, String resultMessage) {
        Log.secV(TAG, "onNeutralClick()");
    }

    @Override
    public void onCleanComplete() {
    	// Set before removal so the scan broadcast after deleting is skipped once instead of
    	// reloading the list.
    	this.ignoreMediaScan = true;
        adapter.removeSelectedItems();
        // A toast appears when the adapter reports any failed deletion; the removal above still
        // runs.
        if (adapter.isDeleteFailed()) {
            Toast.makeText(context, R.string.cache_delete_failed, Toast.LENGTH_LONG).show();
        }
        // If everything was selected and nothing is left, the controls are disabled and the empty
        // view is shown.
        if((selectAllCheckBox.isChecked() && adapter.getCount()== 0)){
        	setSelectionEnabled(false);
        	showEmptyView(); 	
        	}
        // Recomputes counts, size and buttons after the removal.
        selectionUpdater.run();
    }

}
