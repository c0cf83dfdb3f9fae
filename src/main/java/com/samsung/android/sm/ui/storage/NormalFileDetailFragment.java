/*
 * Shows one category of user files (video, audio or documents, picked by the "user_file_type"
 * argument) as a list the user can select from, and deletes the selected files. onCreateView wires
 * the action-bar select-all controls and starts the matching loader. It also registers a
 * scan-finished receiver and, for video and audio, a MediaStore observer. The loader listeners
 * fill the adapter and run refreshCallback. The delete button opens a confirmation dialog;
 * confirming runs an UninstallTask, and its onFinished drops the selected rows. reloadFiles
 * restarts loading and brings the selection and any open dialog in line with files that have
 * disappeared.
 */
package com.samsung.android.sm.ui.storage;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import com.samsung.android.sm.opt.storage.DocumentListLoader;
import com.samsung.android.sm.opt.storage.VideoListLoader;
import com.samsung.android.sm.ui.dialog.UninstallConfirmDialog;

public class NormalFileDetailFragment extends Fragment implements View.OnClickListener,
        UninstallConfirmDialog.UninstallActionListener, UninstallTask.TaskCallback {
    private static final String TAG = "TAG-SMART: SmartManager/NormalFileDetailFragment";

    Context context;
    UserFileDetailAdapter adapter;
    // File type: 1 video, 2 audio, 4 documents, -1 not set
    int fileType = -1;
    boolean deleted = false;
    int selectedCount = 0;
    long selectedSize = 0;
    boolean missingRemoved = false;
    /**
     * Set when reloadFiles closes a dialog that still has selected files; onResume reopens the
     * dialog and clears the flag.
     */
    boolean deleteDialogPending = false;

    private MusicFileLoader audioLoader;
    private VideoListLoader mediaLoader;
    private DocumentListLoader documentLoader;

    private ContentObserver mediaObserver;
    private UninstallTask deleteTask;
    PrivacyManager audioTracker;
    private RelativeLayout selectAllLayout;
    CheckBox selectAllBox;
    private TextView selectAllText;
    TextView selectCountText;
    TextView selectSizeText;
    Button deleteButton;
    private ListView list;
    private TextView emptyView;
    private View loadingView;
    UninstallConfirmDialog deleteDialog;

    /**
     * Each loader reports to a listener object that holds this fragment.
     */
    private VideoListLoader.VideoListListener videoListener = new FileLoadListener(
            this);
    private DocumentListLoader.DocumentListListener documentListener = new NormalScanListener(this);
    private MusicFileLoader.OnResultListener audioListener = new AppScanListener(this);
    private BroadcastReceiver scanReceiver = new MediaScanReceiver2(this);
    /**
     * Also installed as the adapter's change listener, so finished loads, row toggles, select-all
     * and deletions all end in this same selection update.
     */
    Runnable refreshCallback = new SelectionUpdater(this);
    private PrivacyListener audioCallback = new MusicPermissionCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Keeps this instance across activity recreation, but onCreateView still runs again and
        // builds a new adapter and loader.
        setRetainInstance(true);
        context = getActivity();

        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.user_file_category_custom_action_bar);
        actionBar.setElevation(0f);
        View customview = actionBar.getCustomView();
        selectAllLayout = (RelativeLayout) customview.findViewById(R.id.selectAllLayout);
        selectAllBox = (CheckBox) customview.findViewById(R.id.cbSelectAll);
        selectAllText = (TextView) customview.findViewById(R.id.tvAll);
        selectCountText = (TextView) customview.findViewById(R.id.tvSelectCount);
        selectSizeText = (TextView) customview.findViewById(R.id.tvSelectSize);
        deleteButton = (Button) customview.findViewById(R.id.btnDeleteOption);

        // When the custom view sits in a Toolbar, zero content insets let it span the full bar
        // width.
        if (customview.getParent() instanceof Toolbar) {
            ((Toolbar) customview.getParent()).setContentInsetsAbsolute(0,0);
        }

        // Selection stays disabled until a loader reports items. The disabled branch touches only
        // action-bar views, so it can run before list is inflated.
        setListEnabled(false);
        fileType = getArguments().getInt("user_file_type");

        View view = inflater.inflate(R.layout.user_file_detail_view, container, false);
        list = (ListView) view.findViewById(R.id.list);
        list.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        TwMultiSelect.attach(list, new MultiSelectListener(this));
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        emptyView.setVisibility(View.INVISIBLE);
        loadingView = view.findViewById(R.id.loadingContainer);
        TextView title = (TextView) view.findViewById(R.id.categoryTitle);
        // The size label starts at the formatted size of 0 bytes.
        selectSizeText.setText(String.format(context.getResources()
                .getString(R.string.select_size), Formatter.formatFileSize(context, 0)));
        selectAllBox.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        if (CommonUtils.isShowButtonBackground(context))
            deleteButton.setBackgroundResource(R.drawable.tw_btn_button_background_enable_material);

        adapter = new UserFileDetailAdapter(context);
        // Video and documents start loading at once. Audio first binds the privacy manager and
        // starts its loader here only when bindService returns false.
        if (fileType > -1) {
            switch (fileType) {
                case 1:
                    startLoader(1);
                    title.setText(R.string.videos);
                    title.setContentDescription(context.getResources().getString(R.string.header_description,
                            title.getText()));
                    break;
                case 2:
                    title.setText(R.string.audio);
                    title.setContentDescription(context.getResources().getString(R.string.header_description,
                            title.getText()));
                    audioTracker = new PrivacyManager(context, audioCallback);
                    if (!audioTracker.bindService()) {
                        startLoader(2);
                    }
                    break;
                case 4:
                    startLoader(4);
                    title.setText(R.string.documents);
                    title.setContentDescription(context.getResources().getString(R.string.header_description,
                            title.getText()));
                    break;
                default:
                    break;
            }
        }

        // Must follow adapter creation so that every selection change inside the adapter reaches
        // refreshCallback.
        bindAdapterCallback();
        list.setItemsCanFocus(true);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // The scan-finished broadcast carries a file URI, and an IntentFilter without a data
        // scheme would not match intents that carry data.
        intentfilter.addDataScheme("file");
        context.registerReceiver(scanReceiver, intentfilter);

        registerMediaObserver();
        return view;
    }

    /**
     * Watches only the video or audio external table, without descendants. Documents and other
     * types return early and leave mediaObserver null, which onDestroyView checks.
     */
    private void registerMediaObserver() {
        Uri mediaUri = null;
        switch (fileType) {
            case 1:
                mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case 2:
                mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                return;
        }
        mediaObserver = new MediaStoreObserver(this, new Handler());
        context.getContentResolver().registerContentObserver(mediaUri, false, mediaObserver);
    }

    /**
     * Starts a fresh async load of the current type, then prunes selected paths whose files no
     * longer exist on disk.
     */
    final void reloadFiles() {
        startLoader(fileType);
        missingRemoved = adapter.removeMissingItems();
        if (missingRemoved) {
            // selectedCount is refreshed only when a delete dialog is open and something was
            // pruned.
            if (isDeleteDialogShowing()) {
                selectedCount = adapter.getSelectedCount();
                // With nothing left selected the dialog just closes. Otherwise it closes now and
                // onResume reopens it with the reduced count.
                if (selectedCount == 0)
                    dismissDeleteDialog();
                else {
                    dismissDeleteDialog();
                    deleteDialogPending = true;
                }
            }
            missingRemoved = false;
        }
    }

    @Override
    public void onPause() {
        // cancel(true) may interrupt a delete still in progress; the reference is dropped in
        // either case.
        if (deleteTask != null) {
            if (deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
                deleteTask.cancel(true);
            }
            deleteTask = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms row taps, which OpenFileClickListener disables when it launches a viewer outside
        // lock task mode.
        adapter.setPlayEnabled(true);
        // After an audio item was opened, its last-played time is fetched once and the flag is
        // cleared.
        if (fileType == 2 && adapter.getRefreshPlayTime()) {
            adapter.setRefreshPlayTime(false);
            adapter.updatePlayTime();
        }

        if (deleteDialogPending) {
            showDeleteDialog();
        }
        deleteDialogPending = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (selectAllLayout != null) {
            // Resets the top padding to 0 and the bottom padding to the action-bar dimension,
            // keeping the start and end padding.
            selectAllLayout.setPadding(selectAllLayout.getPaddingStart(), 0,
                    selectAllLayout.getPaddingEnd(),
                    (int) getResources().getDimension(R.dimen.action_bar_text_all_margin_bottom));
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the receiver, observer and privacy binding set up in onCreateView, then stops the
        // adapter's thumbnail worker and caches.
        context.unregisterReceiver(scanReceiver);
        if (mediaObserver != null) {
            context.getContentResolver().unregisterContentObserver(mediaObserver);
        }
        if (fileType == 2 && audioTracker != null) {
            audioTracker.unbind();
        }
        if (adapter != null)
            adapter.release();
        super.onDestroy();
    }

    /**
     * Builds the accessibility description of the select-all box; itemCount -1 means use the
     * adapter's count. For example, 3 of 5 gives the "selected" text for 3 plus the select-all
     * hint, 5 of 5 gives the deselect-all hint, and 0 gives the nothing-selected text. A negative
     * count that differs from itemCount leaves the description unchanged.
     */
    protected void updateSelectAllDescription(int selectCount, int itemCount) {
        final String[] message = new String[1];

        if (selectAllBox != null) {
            if (itemCount == -1) {
                itemCount = adapter.getCount();
            }
            if (selectCount == 0) {
                message[0] = getResources()
                        .getString(R.string.tts_nothing_selected)
                        + " "
                        + getResources().getString(
                        R.string.tts_double_tap_select_all);
            } else if (selectCount >= 0 && selectCount != itemCount) {
                message[0] = getResources().
                        getString(R.string.tts_selected, selectCount)
                        + " "
                        + getResources().getString(R.string.tts_double_tap_select_all);
            } else if (selectCount == itemCount) {
                message[0] = getResources().getString(R.string.tts_selected,
                        selectCount)
                        + " "
                        + getResources().getString(
                        R.string.tts_double_tap_deselect_all);
            }
            if (message[0] != null) {
                selectAllBox.setContentDescription(message[0]);
            }
        }
    }

    private void bindAdapterCallback() {
        adapter.setChangeListener(refreshCallback);
    }

    /**
     * Builds a new loader on each call and replaces the earlier reference. Types other than 1, 2
     * and 4 load nothing.
     */
    void startLoader(int type) {
        switch (type) {
            case 1:
                mediaLoader = new VideoListLoader(context);
                mediaLoader.setListener(videoListener);
                mediaLoader.execute();
                break;
            case 2:
                audioLoader = new MusicFileLoader(context);
                audioLoader.setListener(audioListener);
                audioLoader.execute();
                break;
            case 4:
                documentLoader = new DocumentListLoader(context);
                documentLoader.setListener(documentListener);
                documentLoader.execute();
                break;
            default:
                break;
        }
    }

    /**
     * Enabling attaches the adapter to the list but does not show the delete button. Disabling
     * unchecks select-all, hides the delete button and dims the labels to 0.4 alpha.
     */
    public void setListEnabled(boolean enable) {
        if (enable) {
            list.setAdapter(adapter);
            selectAllBox.setEnabled(true);
            selectAllText.setAlpha(1.0f);
            selectAllBox.setFocusable(true);
            selectCountText.setAlpha(1.0f);
            selectAllLayout.setEnabled(true);
        } else {
            selectAllBox.setChecked(false);
            selectAllBox.setEnabled(false);
            selectAllBox.setFocusable(false);
            selectAllText.setAlpha(0.4f);
            selectCountText.setAlpha(0.4f);
            deleteButton.setVisibility(View.GONE);
            selectAllLayout.setEnabled(false);
        }
    }

    public void showEmptyList() {
        list.setEmptyView(emptyView);
        emptyView.setVisibility(View.VISIBLE);
    }

    public boolean isDeleteDialogShowing() {
        if(deleteDialog != null && deleteDialog.getDialog() != null && deleteDialog.getDialog().isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * The reference is cleared only when the dialog was actually showing.
     */
    public void dismissDeleteDialog() {
        if (isDeleteDialogShowing()) {
            deleteDialog.getDialog().dismiss();
            deleteDialog = null;
        }
    }

    /**
     * Uses the current selectedCount. For example, 3 gives the multiple-file message formatted
     * with 3, and 1 gives the single-file message. At 0 or below nothing is displayed, although
     * deleteDialog still points to the new, never-displayed instance.
     */
    public void showDeleteDialog() {
        deleteDialog = new UninstallConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("itemType", fileType);
        if (selectedCount > 0) {
            args.putInt("negativeResId", R.string.cancel);
            args.putInt("positiveResId", R.string.delete);
            if (selectedCount > 1) {
                String bodyString = String.format(getResources().getString(
                        R.string.delete_multiple_file_message), selectedCount);
                args.putString("bodystr", bodyString);
            } else {
                String bodyString = context.getResources().getString(
                        R.string.delete_single_file_message);
                args.putString("bodystr", bodyString);
            }
            deleteDialog.setArguments(args);
            deleteDialog.setListener(this);
            deleteDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDeleteOption:
                showDeleteDialog();
                break;
            case R.id.cbSelectAll:
                boolean checked = selectAllBox.isChecked();
                adapter.selectAll(checked);
                // The adapter's selectAll does not notify the list, so the visible rows'
                // checkboxes are set directly. getChildAt counts from the first visible row.
                int numberOfItemsShowing = list.getLastVisiblePosition() - list.getFirstVisiblePosition() + 1;
                for (int i = 0; i < numberOfItemsShowing; i++) {
                    View row = (View) list.getChildAt(i);
                    RelativeLayout selectlayout = (RelativeLayout) row.findViewById(R.id.selection);
                    CheckBox check = (CheckBox)selectlayout.findViewById(R.id.cb);
                    check.setChecked(checked);
                }

                break;
        }
    }

    @Override
    public void onUninstallClick(int userType, String negativestring, String positivestring) {
        switch (userType) {
            case 1:
            case 2:
            case 4:
                // Types 1, 2 and 4 all run the same delete task over the adapter, and its
                // completion comes back to onFinished here.
                deleteTask = new UninstallTask(context, adapter, 2);
                deleteTask.setCallback(this);
                deleteTask.execute();
                break;
        }
    }

    @Override
    public void onNeutralClick2(int userType, String negativestring, String positivestring) {
        Log.secV(TAG, "onNeutralClick()");
    }

    @Override
    public void onFinished() {
        deleted = true;
        // Removes every row still flagged as selected from the adapter's list.
        adapter.removeSelectedItems();
        if (adapter.getDeleteFailed()) {
            Toast.makeText(context,
                    R.string.cache_delete_failed, Toast.LENGTH_LONG).show();
        }
        // The list switches to the empty state only when select-all is checked and no rows remain.
        if (selectAllBox.isChecked() && adapter.getCount() == 0) {
            setListEnabled(false);
            showEmptyList();
        }
        refreshCallback.run();
    }
}
