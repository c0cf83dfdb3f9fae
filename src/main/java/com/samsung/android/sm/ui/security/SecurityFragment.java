/*
 * Runs the security status screen: it builds the views once per view lifetime, refreshes them on
 * every onResume, and releases them in onDestroyView. onResume reads the last scan time, syncs the
 * KAP switch with the helper, rebuilds the malware list, sizes the list and picks the shield state
 * and status texts. One onClick dispatches by view id to handlers that open web or store pages,
 * start activation or a security check on the host activity, toggle KAP, or broadcast a restart.
 * The isViewCreated flag stops callbacks from touching views after they are released. A static
 * pending flag is set after leaving for another screen and is shared by every instance.
 */
package com.samsung.android.sm.ui.security;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.AppManager;
import com.samsung.android.sm.base.CmSdkHelper;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.security.KapStatusHelper;
import com.samsung.android.sm.common.security.MalwareScanResult;
import com.samsung.android.sm.common.security.ScanItem;
import com.samsung.android.sm.common.security.SecurityLog;
import com.samsung.android.sm.common.security.SecurityUtils;
import com.samsung.android.sm.common.security.ShieldAnimator;
import com.samsung.android.sm.common.security.ThreatHistory;
import com.samsung.android.sm.ui.visualeffect.shield.ShieldEffect;

import java.io.File;
import java.io.IOException;

/**
 * Receives its own clicks, the KAP switch's checked changes and the malware-action callbacks; the
 * host activity must be a SecurityActivity, because onClick casts to it for activation and
 * security checks.
 */
public class SecurityFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MalwareActionHelper.Listener {

    private static final String TAG = "SecurityFragment";

    /**
     * Set true as the last step of initViews and false first in releaseViews; onClick,
     * onCheckedChanged, showContent and setCheckButtonClickable test it so they do nothing while
     * the view fields are null.
     */
    boolean isViewCreated = false;

    Context hostContext;
    RelativeLayout shieldPanel;
    ShieldEffect shieldEffect;
    TextView statusTitleText;
    ScrollView contentScroll;
    LinearLayout antiMalwareStatusLayout;
    private TextView noThreatText;
    private TextView antiMalwareSubheader;
    View malwareDivider;
    ListView malwareList;
    private MalwareListAdapter malwareAdapter;
    private View avPoweredByDivider;
    private LinearLayout antiMalwareContents;
    private LinearLayout antiMalwareActivation;
    private Button eulaActivateButton;
    private LinearLayout vendorInfoPanel;
    private TextView poweredByText;
    private TextView vendorUpsellUrlText;
    /**
     * Time in milliseconds of the last upsell tap that was acted on; handleVendorUpsell ignores
     * taps that come less than 1000 ms after it.
     */
    private long lastUpsellClickTime;
    View buttonBarLayout;
    Button checkSecurityButton;
    TextView lastScanDateText;
    TextView lastScanInfoText;
    private LinearLayout knoxActiveProtectionMenu;
    private Switch knoxActiveProtectionSwitch;
    private TextView installMyKnoxText;
    private KapStatusHelper kapHelper;
    private View knoxDivider;
    /**
     * Mirrors the helper's reported KAP state; onCheckedChanged forces the switch back to this
     * value after every change, so the switch only moves when this field changes.
     */
    private boolean kapEnabled = false;
    private boolean kapLocked = false;
    private boolean kapRestricted = false;
    /**
     * Set by launchKapEula so that the unchecking caused by the switch being forced back does not
     * count as a disable request; handleKapToggle and onResume clear it.
     */
    private boolean kapChangingByUser = false;

    private View knoxActiveProtectionLayout;
    private ScrollView scrollView;
    private Handler uiHandler;
    private TextView systemProtectionNoCompromisesText;
    private Button systemProtectionRestartButton;
    private TextView systemProtectionTitle;
    private TextView knoxActiveProtectionTitle;
    private TextView knoxActiveProtectionSummary;
    private boolean kapSupported = false;
    private boolean timaSupported = false;
    private boolean knoxSupported = false;
    private boolean knoxEnabled = false;
    /**
     * Set to true when the check button starts a security check; read through
     * isSecurityCheckRequested.
     */
    private boolean securityCheckRequested = false;
    /**
     * Registered in initViews and unregistered in onDestroyView, both only when timaSupported; the
     * flag is set in onCreateView before either call, so the two calls stay paired.
     */
    private BroadcastReceiver timaReceiver = new TimaNotificationReceiver(this);
    LinearLayout  systemProtectionStatusLayout;
    private LinearLayout installMyKnoxMenuLayout;
    TextView separateWorkAndPlayInstallText;
    LinearLayout separateWorkAndPlayInstallLayout;
    /**
     * Static, so it is shared by all instances and outlives a recreated fragment within the same
     * process.
     */
    private static boolean sSecurityCheckPending = false;
    /**
     * Set from the fragment arguments, from onActivityResult or from the setter; when true,
     * initViews hides the content and onResume scrolls to the top instead of animating, then
     * clears it.
     */
    private boolean returnFromSecurityCheck = false;
    private static int sScrollDelay = 500;
    /**
     * Created with the fragment; onDestroyView sets it to null, so initViews makes a new one when
     * the view is built again.
     */
    DataSetObserver malwareDataObserver = new AdapterDataObserver(this);
    static int sDefaultDelay = 500;
    /**
     * Takes the value 0, 1 or 2 in updateSecurityStatus and is passed to ShieldEffect.initShield.
     */
    private int shieldState;
    TextView learnMoreText;
    LinearLayout learnMoreLayout;

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        SecurityLog.debug("SecurityFragment->onViewStateRestored");
    }

    @Override
    public void onMalwareRemoved(int index) {
        // The index comes from the malware action callback and is passed on to the adapter
        // unchanged.
        malwareAdapter.removeItem(index);
    }

    @Override
    public void onMalwareActionFinished(int index) {
        // Goes through setCheckButtonClickable, so a callback that arrives after the views are
        // released does nothing.
        setCheckButtonClickable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SecurityLog.debug("SecurityFragment->onCreateView: ");
        View v = inflater.inflate(R.layout.security_fragment, container, false);
        // hostContext must be set before initViews, which uses it for resources, the adapter and
        // receiver registration.
        hostContext = getActivity();
        // Enable up navigation button in actionbar.
        ((Activity) hostContext).getActionBar().setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);

        kapHelper = new KapStatusHelper();
        // These capability flags must be read before initViews, which uses them to decide which
        // KAP, system protection and install sections stay visible.
        kapSupported = kapHelper.isKapSupported();
        timaSupported = kapHelper.isTimaSupported();
        knoxSupported = kapHelper.isKnoxSupported(hostContext);
        knoxEnabled = kapHelper.isKnoxEnabled();
        Bundle args = getArguments();
        // The return flag is read before initViews so that hideContent runs there when the
        // fragment is built on return from a security check.
        if (args != null) {
            returnFromSecurityCheck = args.getBoolean("is_return_from_security_check", false);
        }

        initViews(v);

        if (kapSupported) {
            // Read here after the views exist; onResume reads it again and syncs the switch with
            // it.
            kapEnabled = checkKapEnabled();
        }
        UpdateService.requestUpdate(getActivity().getApplicationContext());
        return v;
    }

    private boolean checkKapEnabled() {
        // Any exception from the helper is logged and reported as disabled, so callers only ever
        // get true or false.
        boolean kapOn = false;
        try {
            kapOn = kapHelper.isKapEnabled();
        } catch (Exception e) {
            Log.secD("SecurityFragment", "isKapEnabled failed: " + e.getMessage());
        }
        return kapOn;
    }

    /**
     * Activated: shows the contents, hides the activation panel, and enables the button and
     * attaches its listener. Not activated: does the reverse, removing the listener and disabling
     * the button. Both cases leave the button unclickable; onResume makes it clickable again only
     * when activated and not returning from a check. The visibility tests skip calls that would
     * change nothing, and the null tests let this run after releaseViews.
     */
    public void updateCheckButtonState() {
        if (CmSdkHelper.getInstance(getActivity().getApplicationContext()).isActivated()) {
            if (antiMalwareContents != null) {
                if (antiMalwareContents.getVisibility() != View.VISIBLE) {
                    antiMalwareContents.setVisibility(View.VISIBLE);
                }
            }
            if (antiMalwareActivation != null) {
                if (antiMalwareActivation.getVisibility() != View.GONE) {
                    antiMalwareActivation.setVisibility(View.GONE);
                }
            }
            if (checkSecurityButton != null) {
                checkSecurityButton.setOnClickListener(this);
                if (!checkSecurityButton.isEnabled()) {
                    checkSecurityButton.setEnabled(true);
                }
                checkSecurityButton.setClickable(false);
            }
        } else {
            if (antiMalwareActivation != null) {
                if (antiMalwareActivation.getVisibility() != View.VISIBLE) {
                    antiMalwareActivation.setVisibility(View.VISIBLE);
                }
            }
            if (antiMalwareContents != null) {
                if (antiMalwareContents.getVisibility() != View.GONE) {
                    antiMalwareContents.setVisibility(View.GONE);
                }
            }
            if (checkSecurityButton != null) {
                checkSecurityButton.setOnClickListener(null);
                if (checkSecurityButton.isEnabled()) {
                    checkSecurityButton.setEnabled(false);
                }
                checkSecurityButton.setClickable(false);
            }
        }
    }

    private void initViews(View v) {
        shieldPanel = (RelativeLayout) v.findViewById(R.id.panel_shield);
        shieldEffect = (ShieldEffect) v.findViewById(R.id.security_shield_effect);

        statusTitleText = (TextView) v.findViewById(R.id.tv_security_current_status);
        lastScanDateText = (TextView) v.findViewById(R.id.tv_last_scan_date);
        lastScanInfoText = (TextView) v.findViewById(R.id.tv_last_scan_info);
        contentScroll = (ScrollView) v.findViewById(R.id.sv_content);
        antiMalwareStatusLayout = (LinearLayout) v.findViewById(R.id.ll_anti_malware_status);
        noThreatText = (TextView) v.findViewById(R.id.tv_no_threat_detected);
        antiMalwareSubheader = (TextView) v.findViewById(R.id.tv_subheader_antimalware);
        // Builds the accessibility description from the header's own accessibility text via the
        // header_description resource.
        String descforAccessibility = hostContext.getResources().getString(R.string.header_description,
            antiMalwareSubheader.getTextForAccessibility());
        antiMalwareSubheader.setContentDescription(descforAccessibility);

        malwareDivider = v.findViewById(R.id.divider_list_malware);
        malwareList = (ListView) v.findViewById(R.id.list_malwares);
        malwareAdapter = new MalwareListAdapter(hostContext, true, this);
        malwareList.setAdapter(malwareAdapter);
        // onDestroyView sets the observer to null, so a recreated view needs a new one before
        // registering.
        if (malwareDataObserver == null) {
            malwareDataObserver = new AdapterDataObserver(this);
        }
        malwareAdapter.registerDataSetObserver(malwareDataObserver);
        avPoweredByDivider = v.findViewById(R.id.security_divider_av_poweredby);
        antiMalwareContents = (LinearLayout) v.findViewById(R.id.ll_anti_malware_contents);
        antiMalwareActivation = (LinearLayout) v.findViewById(R.id.ll_anti_malware_activation);
        eulaActivateButton = (Button) v.findViewById(R.id.bt_eula_activate);
        eulaActivateButton.setOnClickListener(this);

        vendorInfoPanel = (LinearLayout) v.findViewById(R.id.panel_vendor_info);
        initVendorInfo(v);
        buttonBarLayout = v.findViewById(R.id.layout_button_bar);
        checkSecurityButton = (Button) v.findViewById(R.id.bt_check_security);
        checkSecurityButton.setOnClickListener(this);

        knoxActiveProtectionLayout = v.findViewById(R.id.ll_knox_active_protection);
        knoxDivider = v.findViewById(R.id.divider_line_layout_top_knox_active);
        // With anti-malware disabled, hides the scan texts, status, vendor panel and button bar
        // and sets the scroll view's bottom margin to 0; otherwise hides the KAP layout. onResume
        // repeats this block.
        if(SecurityUtils.isAntiMalwareDisabled()){
            lastScanDateText.setVisibility(View.GONE);
            lastScanInfoText.setVisibility(View.GONE);
            antiMalwareStatusLayout.setVisibility(View.GONE);
            avPoweredByDivider.setVisibility(View.GONE);
            vendorInfoPanel.setVisibility(View.GONE);
            //  Hide Check Security button row
            buttonBarLayout.setVisibility(View.GONE);
            //  Remove margin under System Protection ScrollView
            ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) contentScroll.getLayoutParams();
            marginLayoutParams.bottomMargin = 0;
            contentScroll.setLayoutParams(marginLayoutParams);
        } else {
            updateCheckButtonState();
            knoxActiveProtectionLayout.setVisibility(View.GONE);
        }

        // Exact, case-sensitive match on the sales code "DCM", unlike isDcmSalesCode, which
        // upper-cases first; a match hides the powered-by divider and the vendor panel.
        if( (SystemProperties.get("ro.csc.sales_code")).equals("DCM")) { //DCM Shop Hiding .
            avPoweredByDivider.setVisibility(View.GONE);
            vendorInfoPanel.setVisibility(View.GONE);
        }

        systemProtectionNoCompromisesText = (TextView) v.findViewById(R.id.tv_system_protection_status_no_compromises_detected);
        systemProtectionTitle = (TextView) v.findViewById(R.id.tv_system_protection);
        systemProtectionTitle.setContentDescription(getString(R.string.system_protection_status) + ", " + getString(R.string.talkback_header));
        systemProtectionRestartButton = (Button) v.findViewById(R.id.bt_system_protection_status_restart);
        systemProtectionRestartButton.setOnClickListener(this);
        knoxActiveProtectionTitle = (TextView) v.findViewById(R.id.tv_knox_active_protection);
        knoxActiveProtectionSummary = (TextView) v.findViewById(R.id.tv_knox_active_protection_summary);
        knoxActiveProtectionSwitch = (Switch) v.findViewById(R.id.cb_knox_active_protection);
        knoxActiveProtectionSwitch.setOnClickListener(this);
        knoxActiveProtectionSwitch.setOnCheckedChangeListener(this);
        installMyKnoxText = (TextView) v.findViewById(R.id.tv_install_my_knox);
        knoxActiveProtectionMenu = (LinearLayout) v.findViewById(R.id.layout_knox_active_protection_menu);
        knoxActiveProtectionMenu.setOnClickListener(this);
        systemProtectionStatusLayout = (LinearLayout) v.findViewById(R.id.layout_system_protection_status);
        separateWorkAndPlayInstallText = (TextView) v.findViewById(R.id.bt_separate_work_and_play_install);
        separateWorkAndPlayInstallText.setOnClickListener(this);
        separateWorkAndPlayInstallText.setPaintFlags(separateWorkAndPlayInstallText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        installMyKnoxMenuLayout = (LinearLayout) v.findViewById(R.id.layout_install_my_knox_menu);
        separateWorkAndPlayInstallLayout = (LinearLayout) v.findViewById(R.id.layout_separate_work_and_play_install);
        separateWorkAndPlayInstallLayout.setOnClickListener(this);

        learnMoreText = (TextView) v.findViewById(R.id.tv_learn_more);
        learnMoreText.setOnClickListener(this);
        learnMoreText.setPaintFlags(learnMoreText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        learnMoreLayout = (LinearLayout) v.findViewById(R.id.layout_learn_more);
        learnMoreLayout.setOnClickListener(this);

        // The install menu survives this block only when TIMA and the other KAP-helper feature are
        // both supported and isKnoxEnabled is false. The user and region checks below can still
        // hide it.
        if (!timaSupported) {
            systemProtectionStatusLayout.setVisibility(View.GONE);
            installMyKnoxMenuLayout.setVisibility(View.GONE);
        } else {
            if (!knoxSupported) {
                installMyKnoxMenuLayout.setVisibility(View.GONE);
            } else {
                if (knoxEnabled == true) {
                    installMyKnoxMenuLayout.setVisibility(View.GONE);
                }
            }
        }

        // A user that is not the device owner loses the KAP menu, divider, layout, learn-more row
        // and install menu. The owner loses all of these but the install menu when KAP is not
        // supported.
        if (UserHandle.myUserId() != UserHandle.USER_OWNER) {
            knoxActiveProtectionMenu.setVisibility(View.GONE);
            knoxDivider.setVisibility(View.GONE);
            knoxActiveProtectionLayout.setVisibility(View.GONE);
            learnMoreLayout.setVisibility(View.GONE);
            installMyKnoxMenuLayout.setVisibility(View.GONE);
        } else {
            if (!kapSupported) {
                knoxActiveProtectionMenu.setVisibility(View.GONE);
                knoxDivider.setVisibility(View.GONE);
                knoxActiveProtectionLayout.setVisibility(View.GONE);
                learnMoreLayout.setVisibility(View.GONE);
            }
        }

        /* Hide InstallMyKNOX based on regions/CSCs */
        if (isChinaRegion() || isDcmSalesCode()) {
            installMyKnoxMenuLayout.setVisibility(View.GONE);
        }

        // Passing a permission means only senders that hold it can deliver this action to the
        // receiver.
        if (timaSupported) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("samsung.intent.action.knox.TIMA_NOTIFICATION");
            hostContext.registerReceiver(timaReceiver, intentFilter, "com.sec.enterprise.knox.permission.MDM_ENTERPRISE_TIMA_NOTIFICATION", null);
        }
        // The handler binds to the thread running initViews, and postScrollToTop uses it to post
        // to that thread.
        uiHandler = new Handler();

        if (returnFromSecurityCheck) {
            // Hidden with INVISIBLE so the views keep their size. onResume does not call
            // showContent on this path, so the content stays hidden until showContent is called.
            hideContent();
        }
        // Set last, so the callbacks stay inert until every field above is assigned.
        isViewCreated = true;
    }

    private void hideContent() {
        // INVISIBLE rather than GONE keeps the layout in place, so measurements such as
        // shieldPanel.getHeight stay valid while hidden.
        shieldPanel.setVisibility(View.INVISIBLE);
        contentScroll.setVisibility(View.INVISIBLE);
        buttonBarLayout.setVisibility(View.INVISIBLE);
        statusTitleText.setVisibility(View.INVISIBLE);
        lastScanDateText.setVisibility(View.INVISIBLE);
        lastScanInfoText.setVisibility(View.INVISIBLE);
    }

    public void showContent() {
        // Guarded because it is public and may be called after releaseViews has set these fields
        // to null.
        if (isViewCreated) {
            shieldPanel.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.VISIBLE);
            buttonBarLayout.setVisibility(View.VISIBLE);
            statusTitleText.setVisibility(View.VISIBLE);
            lastScanDateText.setVisibility(View.VISIBLE);
            lastScanInfoText.setVisibility(View.VISIBLE);
        }
    }

    private void releaseViews() {
        // Cleared first so that any click or checked-change callback arriving during teardown
        // returns at once. The button, switch and text fields below are dereferenced without null
        // checks, so this needs the views from initViews still set.
        isViewCreated = false;
        shieldPanel = null;
        shieldEffect = null;
        statusTitleText = null;
        lastScanDateText = null;
        lastScanInfoText = null;
        contentScroll = null;
        antiMalwareStatusLayout = null;
        noThreatText = null;
        antiMalwareSubheader = null;
        antiMalwareSubheader = null;
        malwareDivider = null;
        malwareList = null;
        if (malwareAdapter != null) {
            // Empties the adapter before dropping it, so the list holds no scan items once the
            // view is gone.
            malwareAdapter.clearItems();
            malwareAdapter = null;
        }
        avPoweredByDivider = null;
        vendorInfoPanel = null;
        buttonBarLayout = null;
        checkSecurityButton.setOnClickListener(null);
        checkSecurityButton = null;
        lastScanDateText = null;
        lastScanInfoText = null;
        antiMalwareStatusLayout = null;
        antiMalwareContents = null;
        eulaActivateButton.setOnClickListener(null);
        eulaActivateButton = null;
        antiMalwareActivation = null;
        vendorInfoPanel = null;
        buttonBarLayout = null;

        systemProtectionNoCompromisesText = null;
        systemProtectionTitle = null;
        systemProtectionRestartButton.setOnClickListener(null);
        systemProtectionRestartButton = null;
        knoxActiveProtectionTitle = null;
        knoxActiveProtectionSummary = null;
        knoxActiveProtectionSwitch.setOnClickListener(null);
        knoxActiveProtectionSwitch.setOnCheckedChangeListener(null);
        knoxActiveProtectionSwitch = null;
        installMyKnoxText = null;
        knoxActiveProtectionMenu.setOnClickListener(null);
        systemProtectionStatusLayout = null;
        installMyKnoxMenuLayout = null;
        separateWorkAndPlayInstallText.setOnClickListener(null);
        separateWorkAndPlayInstallText = null;
        separateWorkAndPlayInstallLayout.setOnClickListener(null);
        separateWorkAndPlayInstallLayout = null;
        learnMoreText.setOnClickListener(null);
        learnMoreText = null;
        learnMoreLayout.setOnClickListener(null);
        learnMoreLayout = null;
        knoxActiveProtectionLayout = null;
        uiHandler = null;
        System.gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer must be unregistered before releaseViews, which sets malwareAdapter to
        // null.
        if (malwareDataObserver != null) {
            if(malwareAdapter != null) {
                malwareAdapter.unregisterDataSetObserver(malwareDataObserver);
            }
            malwareDataObserver = null;
        }
        if (timaSupported) {
            // Uses the same condition as the registration in initViews.
            hostContext.unregisterReceiver(timaReceiver);
        }
        // Runs last because the steps above still need the adapter and the context.
        releaseViews();
    }

    private void initVendorInfo(View v) {
        String vendor = hostContext.getString(R.string.security_vendor_name);
        // The powered_by resource is a format template; its placeholder is filled with the vendor
        // name string.
        String poweredBy = String.format(hostContext.getString(R.string.security_powered_by), vendor);

        poweredByText = (TextView) v.findViewById(R.id.tv_powered_by);
        poweredByText.setText(poweredBy);
        vendorUpsellUrlText = (TextView) v.findViewById(R.id.tv_vendor_upsell_url);
        vendorUpsellUrlText.setOnClickListener(this);
        vendorUpsellUrlText.setPaintFlags(vendorUpsellUrlText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void postScrollToTop() {
        // Posted through uiHandler so the scroll to the top runs after the layout work already
        // queued; onResume scrolls once directly and then posts this.
        uiHandler.post(new RefreshRunnable(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // MODE_MULTI_PROCESS makes the preferences be reread, so a scan time written by another
        // process is seen. A stored value of 0, or a missing key, means never scanned.
        SharedPreferences scanPref = hostContext.getSharedPreferences("com.samsung.android.sm.sharedPref.malware", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        long lastUpdate = scanPref.getLong("lastScanTime", 0);
        String scanDate;
        if (lastUpdate == 0) {
            scanDate = hostContext.getString(R.string.security_never_scanned);
        } else {
            String today = SecurityUtils.formatDate(hostContext, System.currentTimeMillis());
            scanDate = SecurityUtils.formatDate(hostContext, lastUpdate);
            // Shows the time instead of the date when the last scan was today. A scan earlier
            // today formats to the same date string as now, so the time is shown; a scan yesterday
            // keeps its date.
            if (scanDate.equals(today)) {
                scanDate = SecurityUtils.formatTime(hostContext, lastUpdate);
            }
        }
        lastScanInfoText.setText(scanDate);
        if (kapSupported) {
            kapEnabled = checkKapEnabled();
            // setChecked calls onCheckedChanged only when the state changes; the change flag is
            // cleared afterwards, so the user's next unchecking is treated as a disable request.
            knoxActiveProtectionSwitch.setChecked(kapEnabled);
            kapChangingByUser = false;
            kapLocked = kapHelper.isKapLocked();
            try {
                knoxActiveProtectionSummary.setText(R.string.kap_description);
                kapRestricted = kapHelper.isKapRestricted();
                // When locked or restricted, the switch and menu are disabled and their texts
                // dimmed to 0.37 alpha; otherwise they are enabled at full alpha. In both cases a
                // pending enable or disable replaces the default description set above.
                if (kapRestricted || kapLocked) {
                    knoxActiveProtectionSwitch.setEnabled(false);
                    knoxActiveProtectionMenu.setEnabled(false);
                    knoxActiveProtectionSummary.setAlpha(0.37F);
                    knoxActiveProtectionTitle.setAlpha(0.37F);
                    if (kapHelper.isKapEnablePending()) {
                        knoxActiveProtectionSummary.setText(R.string.kap_enable_pending_summary);
                    } else if (kapHelper.isKapDisablePending()) {
                        knoxActiveProtectionSummary.setText(R.string.kap_disable_pending_summary);
                    }
                } else {
                    knoxActiveProtectionSwitch.setEnabled(true);
                    knoxActiveProtectionMenu.setEnabled(true);
                    knoxActiveProtectionSummary.setAlpha(1.0F);
                    knoxActiveProtectionTitle.setAlpha(1.0F);
                    if (kapHelper.isKapEnablePending()) {
                        knoxActiveProtectionSummary.setText(R.string.kap_enable_pending_summary);
                    } else if (kapHelper.isKapDisablePending()) {
                        knoxActiveProtectionSummary.setText(R.string.kap_disable_pending_summary);
                    }
                }
            } catch (ActivityNotFoundException e) {
                SecurityLog.printException(e);
            } catch (IOException e) {
                SecurityLog.printException(e);
            }
        }

        // The list is rebuilt before the status is computed, because updateSecurityStatus
        // overwrites the summary text that refreshMalwareList may set. The list height is adjusted
        // after both, so it measures the current rows.
        refreshMalwareList();
        updateSecurityStatus();
        adjustListHeight(malwareList, malwareDivider);

        SecurityLog.debug("Securityfragment->OnResume() isReturnFromSecurityCheckFragment = " + returnFromSecurityCheck);
        // On return from a security check, it scrolls to the top and clears the flag, leaving the
        // content hidden. Otherwise it starts the shield animation and shows the content.
        if (returnFromSecurityCheck) {
            contentScroll.scrollTo(0, 0);
            postScrollToTop();
            returnFromSecurityCheck = false;
        } else {
            ShieldAnimator.startAnimation(shieldEffect, 2);
            if (CmSdkHelper.getInstance(getActivity().getApplicationContext()).isActivated()) {
                // Only activated builds get a clickable button, because updateCheckButtonState and
                // onPause leave it unclickable.
                checkSecurityButton.setClickable(true);
            }
            showContent();
        }

        // Repeated after showContent, which makes the scan texts and button bar visible again;
        // this re-hides them when anti-malware is disabled.
        if(SecurityUtils.isAntiMalwareDisabled()){
            lastScanDateText.setVisibility(View.GONE);
            lastScanInfoText.setVisibility(View.GONE);
            antiMalwareStatusLayout.setVisibility(View.GONE);
            avPoweredByDivider.setVisibility(View.GONE);
            vendorInfoPanel.setVisibility(View.GONE);
            //  Hide Check Security button row
            buttonBarLayout.setVisibility(View.GONE);
            //  Remove margin under System Protection ScrollView
            ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) contentScroll.getLayoutParams();
            marginLayoutParams.bottomMargin = 0;
            contentScroll.setLayoutParams(marginLayoutParams);
        } else {
            knoxActiveProtectionLayout.setVisibility(View.GONE);
        }

        shieldPanel.setElevation(hostContext.getResources().getDimension(R.dimen.security_layout_divider_elevation));
        // The property defaults to "NONE" when unset, so only an explicit "false" shows the
        // unauthorized-action text and the restart button. Both branches post their runnable to
        // the scroll view after 500 ms, so it runs after this layout pass.
        if ("false".equals(SystemProperties.get("security.tima.safe_mode", "NONE"))) {
            systemProtectionNoCompromisesText.setText(R.string.system_protection_status_summary_unauthorized_action);
            systemProtectionRestartButton.setVisibility(View.VISIBLE);
            contentScroll.postDelayed(new UnauthorizedActionRunnable(this), 500L);
        } else if (CommonUtils.getSecurityStatus(hostContext) == 8192) {
            contentScroll.postDelayed(new MalwareDetectedRunnable(this), 500L);
        }

        super.onResume();

        // Sets the requested orientation to UNSPECIFIED at the end of every resume, so the system
        // picks the orientation again.
        unlockOrientation();
    }

    @Override
    public void onPause() {
        SecurityLog.debug("SecurityFragment->onPause()");
        // Keeps the check button from being pressed while paused; onResume makes it clickable
        // again.
        if (checkSecurityButton != null) {
            checkSecurityButton.setClickable(false);
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SecurityLog.debug("SecurityFragment->onActivityResult()");
        // Only request code 12289 with RESULT_OK sets the return flag; other codes and results are
        // ignored. The platform delivers the result before onResume, which then takes the return
        // path.
        switch (requestCode) {
            case 12289:
                if (resultCode == Activity.RESULT_OK) {
                    returnFromSecurityCheck = true;
                }
                break;
        }
    }

    /**
     * Gives the list a fixed height equal to the sum of its rows, so it shows every row without
     * scrolling on its own. Each row is measured with the unspecified spec 0. Example: 3 rows of
     * 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. The divider view is hidden while the
     * adapter is empty.
     */
    final void adjustListHeight(ListView list, View divider) {
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter == null) {
            return;
        }
        if (listAdapter.getCount() == 0) {
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, list);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = totalHeight + (list.getDividerHeight() * (listAdapter.getCount() - 1));
        list.setLayoutParams(params);
        list.requestLayout();
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks delivered after releaseViews, when the fields used below are null.
        if (!isViewCreated) {
            return;
        }
        int id = v.getId();

        if (id == R.id.bt_eula_activate) {
            ((SecurityActivity) getActivity()).startEulaActivation();
        } else if (id == R.id.bt_check_security) {
            // The cast and startSecurityCheck need the host activity, which is missing while the
            // fragment is not added.
            if (!isAdded()) {
                SecurityLog.debug("SecurityFragment.onClick(). activity has not added this fragment yet");
                return;
            }
            if (scrollView != null) {
                scrollView.setSmoothScrollingEnabled(true);
                scrollView.smoothScrollTo(0, 0);
            }

            securityCheckRequested = true;
            SecurityActivity parentActivity = (SecurityActivity) getActivity();
            AppManager.logEvent(hostContext, "0960");
            // Passes the shield panel's current height to the activity; hideContent uses
            // INVISIBLE, so this height stays measured.
            parentActivity.startSecurityCheck(shieldPanel.getHeight());
        } else if (id == R.id.tv_vendor_upsell_url) {
            handleVendorUpsell();
        } else if (id == R.id.bt_system_protection_status_restart) {
            handleSystemProtectionRestart();
        } else if (id == R.id.layout_knox_active_protection_menu) {
            // After the root key check, the menu flips the switch to the opposite of kapEnabled.
            // The change then goes through onCheckedChanged, which checks the root key again
            // before handleKapToggle.
            if (checkDeviceRootKey()) {
                knoxActiveProtectionSwitch.setChecked(kapEnabled ? false : true);
            }
        } else if (id == R.id.bt_separate_work_and_play_install || id == R.id.layout_separate_work_and_play_install) {
            handleInstallMyKnox();
        } else if (id == R.id.tv_learn_more || id == R.id.layout_learn_more) {
            handleLearnMore();
        }
    }

    private void handleLearnMore() {
        // Both views stay unclickable until LearnMoreResetRunnable runs 3000 ms later, which
        // blocks repeated taps from opening the page twice.
        learnMoreText.setClickable(false);
        learnMoreLayout.setClickable(false);
        learnMoreText.postDelayed(new LearnMoreResetRunnable(this), 3000);
        try {
            String learnMoreUrl = hostContext.getString(R.string.learn_more_url);
            if (isChinaRegion()) {
                learnMoreUrl = hostContext.getString(R.string.learn_more_url_china);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(learnMoreUrl));
            hostContext.startActivity(intent);
            // The pending flag is set only after startActivity returns; an exception skips it and
            // is logged.
            setSecurityCheckPending(true);
        } catch (ActivityNotFoundException ex) {
            Log.secD(TAG, "handleLearnMore : " + ex.getMessage());
        } catch (Exception e1) {
            Log.secD(TAG, "handleLearnMore : " + e1.getMessage());
        }
    }

    /**
     * Implemented in the jni_drk library, which checkDeviceRootKey loads right before calling it;
     * calling it without that library loaded throws UnsatisfiedLinkError. A result of 0 is treated
     * as success.
     */
    public native int verifyDeviceRootKey();

    // Verifies the device root key through the native library; false when it is missing or invalid
    private boolean checkDeviceRootKey() {
        boolean ret = false;
        File DIR_DEVICEROOTKEY = new File("/efs/prov");
        File DEVICEROOTKEY_LIBRARY = new File("/system/lib/libseckeyprov.so");
        // If either path is missing, the result is false and no toast is shown. Loading an already
        // loaded library again does nothing, so this can run on every tap.
        if (DIR_DEVICEROOTKEY.exists() && DEVICEROOTKEY_LIBRARY.exists()) {
            try {
                System.loadLibrary("jni_drk");
                int seckey_lib = verifyDeviceRootKey();
                ret = true;
                if (0 != seckey_lib) {
                    ret = false;
                    Toast.makeText(hostContext, R.string.drk_unavailable_text, Toast.LENGTH_LONG).show();
                }
            } catch (UnsatisfiedLinkError e) {
                Log.secD(TAG, "handleInstallMyKnox : " + e.getMessage());
            }
        }
        return ret;
    }

    private void handleInstallMyKnox() {
        // Locks both install views for 3000 ms, the same way handleLearnMore does.
        separateWorkAndPlayInstallText.setClickable(false);
        separateWorkAndPlayInstallLayout.setClickable(false);
        separateWorkAndPlayInstallText.postDelayed(new InstallKnoxResetRunnable(this), 3000);
        String installMyKnoxUrl = hostContext.getString(R.string.install_my_knox_market_url);
        if (isChinaRegion()) {
            installMyKnoxUrl = hostContext.getString(R.string.install_my_knox_url);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            ActivityManager am = (ActivityManager) hostContext.getSystemService(Context.ACTIVITY_SERVICE);
            // FLAG_ACTIVITY_NEW_TASK is added only when the activity manager reports lock task
            // mode.
            if (am != null && am.isInLockTaskMode()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setData(Uri.parse(installMyKnoxUrl));
            hostContext.startActivity(intent);
            // Skipped when no activity can handle the URL; the exception is only logged.
            setSecurityCheckPending(true);
        } catch (ActivityNotFoundException e) {
            Log.secD(TAG, "handleInstallMyKnox : " + e.getMessage());
        }
    }

    private boolean isChinaRegion() {
        // Upper-cases the property first, so any letter case of the country code matches.
        return "CHINA".equals(SystemProperties.get("ro.csc.country_code").toUpperCase());
    }

    private boolean isDcmSalesCode() {
        return "DCM".equals(SystemProperties.get("ro.csc.sales_code").toUpperCase());
    }

    private void handleKapToggle(boolean isChecked) {
        // Both controls stay unclickable while the toggle is handled and become clickable again at
        // the end.
        knoxActiveProtectionMenu.setClickable(false);
        knoxActiveProtectionSwitch.setClickable(false);
        // Checking while KAP is off opens the EULA; checking while it is already on does nothing.
        if (isChecked) {
            if (!kapEnabled) {
                launchKapEula();
            }
        } else {
            // An unchecking that does not follow a launched EULA disables KAP at once and shows
            // the disable-pending summary. Either way, the flag is cleared so the next unchecking
            // counts.
            if (!kapChangingByUser) {
                kapEnabled = false;
                kapHelper.setKapEnabled(false, false);
                knoxActiveProtectionSummary.setText(R.string.kap_disable_pending_summary);
            }
            kapChangingByUser = false;
        }
        try {
            kapLocked = kapHelper.isKapLocked();
            kapRestricted = kapHelper.isKapRestricted();
        } catch (Exception e) {
            Log.secD(TAG, "Exception in onActivityCreated: " + e.getMessage());
        }
        // The lock and restriction state is queried again after the change. If the query throws,
        // the previous values are used.
        if (kapLocked || kapRestricted) {
            knoxActiveProtectionSwitch.setEnabled(false);
            knoxActiveProtectionMenu.setEnabled(false);
        }
        knoxActiveProtectionMenu.setClickable(true);
        knoxActiveProtectionSwitch.setClickable(true);
    }

    private void launchKapEula() {
        // Set before the EULA starts, so that when onCheckedChanged forces the switch back to
        // unchecked, handleKapToggle does not disable KAP.
        kapChangingByUser = true;
        Intent i = new Intent();
        i.setClass(getActivity(), KnoxActiveProtectionEulaActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses the EULA activity if it is already at the top instead of
        // stacking a second copy.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        setSecurityCheckPending(true);
    }

    private void handleSystemProtectionRestart() {
        // Set to "true" first, so the "false" tests in onResume and updateSecurityStatus stop
        // showing the unauthorized-action state. Then a master clear broadcast is sent with the
        // CustomWipe and recovery arguments.
        SystemProperties.set("security.tima.safe_mode", "true");
        Intent intent = new Intent(Intent.ACTION_MASTER_CLEAR);
        intent.putExtra("CustomWipe", 1);
        intent.putExtra("args", "--tima_kernel_recovery\n");
        Log.secD(TAG, "handleSystemProtectionStatusRestart : MASTER_CLEAR");
        hostContext.sendBroadcast(intent);
    }

    private void handleVendorUpsell() {
        long now = System.currentTimeMillis();
        // Debounces taps: taps at 0 ms and 600 ms open the page once; a third at 1200 ms opens it
        // again.
        if (now - lastUpsellClickTime < 1000L) {
            return;
        }
        lastUpsellClickTime = now;
        String upsellUrl = hostContext.getString(R.string.security_vendor_upsell_url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(upsellUrl));
        hostContext.startActivity(intent);
        setSecurityCheckPending(true);
    }

    private void refreshMalwareList() {
        // Cleared first so that repeated resumes do not add duplicate rows. A threat count of 0
        // leaves the list empty and the summary unchanged.
        malwareAdapter.clearItems();
        MalwareScanResult result = MalwareScanResult.getInstance(hostContext);
        int threatNum = result.getThreatCount();
        if (threatNum != 0) {
            noThreatText.setText(R.string.security_status_summary_malware_detected);
            String[] threatsList = result.getThreatPackages();
            for (String pkgName : threatsList) {
                // Each reported threat package is looked up in ThreatHistory, and the resulting
                // scan item is added as one row.
                ScanItem item = ThreatHistory.getInstance(hostContext).getScanItem(pkgName);
                malwareAdapter.addItem(item);
            }
        }
    }

    final void updateSecurityStatus() {
        // Maps the status value to shieldState, title, color and summary. Status 8193 gives state
        // 0, 8192 gives state 1, and 8195, 8196 or any other value gives state 2. 8195 and 8196
        // differ from the default only in the deactivated title.
        int status = CommonUtils.getSecurityStatus(hostContext);
        if (status == 8193) {
            shieldState = 0;
            statusTitleText.setText(R.string.security_status_title_at_risk);
            statusTitleText.setTextColor(getResources().getColor(R.color.status_normal_percentage_text_color));
            noThreatText.setText(R.string.security_status_summary_may_be_vulnerable);
        } else if (status == 8192) {
            shieldState = 1;
            statusTitleText.setText(R.string.security_status_title_malware_detected);
            statusTitleText.setTextColor(getResources().getColor(R.color.status_high_usage_status_text_color));
            noThreatText.setText(R.string.security_status_summary_malware_detected);
        } else if (status == 8195 || status == 8196) {
            shieldState = 2;
            statusTitleText.setText(R.string.security_deactivated_string);
            statusTitleText.setTextColor(getResources().getColor(R.color.status_fine_status_text_color));
            noThreatText.setText(R.string.security_status_summary_good);
        } else {
            shieldState = 2;
            statusTitleText.setText(R.string.security_status_title_good);
            statusTitleText.setTextColor(getResources().getColor(R.color.status_fine_status_text_color));
            noThreatText.setText(R.string.security_status_summary_good);
        }
        // The safe_mode "false" override changes the title, the color and shieldState to 1, but
        // leaves the summary chosen above.
        if ("false".equals(SystemProperties.get("security.tima.safe_mode", "NONE"))) {
            // Tima boot btn will be displayed only in case of Unauthorized action
            systemProtectionNoCompromisesText.setText(R.string.system_protection_status_summary_unauthorized_action);
            systemProtectionRestartButton.setVisibility(View.VISIBLE);
            shieldState = 1;
            statusTitleText.setText(R.string.security_status_title_malware_detected);
            statusTitleText.setTextColor(getResources().getColor(R.color.status_high_usage_status_text_color));
        }

        int shieldWidth = (int) hostContext.getResources().getDimension(R.dimen.shield_width);
        int shieldHeight = (int) hostContext.getResources().getDimension(R.dimen.shield_height);
        shieldEffect.initShield(R.drawable.shield_cover, shieldWidth, shieldHeight, shieldState);
        // Fixed color values handed to the shield effect; the shield must be initialized with
        // initShield first.
        shieldEffect.initColor(16761857, 16701271, 15619331, 15696970, 42436, 6078932);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isViewCreated) {
            return;
        }
        // After the root key check, only the KAP switch is handled. Then the switch is forced back
        // to kapEnabled, so it shows the real state rather than the tap. Forcing it back fires
        // this method again with the reverted value, and kapChangingByUser absorbs that second
        // call.
        if (buttonView == knoxActiveProtectionSwitch) {
            if (checkDeviceRootKey()) {
                handleKapToggle(isChecked);
            }
        }
        knoxActiveProtectionSwitch.setChecked(kapEnabled);
    }

    /**
     * Static, so it sets the flag that every instance reads through isSecurityCheckPending.
     */
    public static void setSecurityCheckPending(boolean pending) {
        sSecurityCheckPending = pending;
    }

    public boolean isSecurityCheckPending() {
        return sSecurityCheckPending;
    }

    private void unlockOrientation() {
        ((Activity) hostContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void setReturnFromSecurityCheck(boolean val) {
        // Lets the host activity mark a return before onResume, with the same effect as the
        // fragment argument.
        SecurityLog.debug("SecurityFragment->setReturnFromSecurityCheckFragment + " + val);
        returnFromSecurityCheck = val;
    }

    public void setCheckButtonClickable(boolean val) {
        // Does nothing while the view is released, so late callbacks cannot touch a null button.
        if (isViewCreated) {
            if (checkSecurityButton != null) {
                checkSecurityButton.setClickable(val);
            }
        }
    }

    public boolean isSecurityCheckRequested() {
        // Reports whether the check button was used to start a security check.
        return securityCheckRequested;
    }
}
