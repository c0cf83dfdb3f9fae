/*
 * Drives a security status screen. onCreateView reads device and protection state from
 * DeviceSecurityStatus and inflates one of two layouts depending on two feature properties, and
 * initViews wires up the views and hides sections to match. onResume then refreshes the protection
 * switch, threat list, status text and safe-mode state, while onPause and onDestroyView undo the
 * receivers and the observer registered along the way. Switch changes pass from onClick or
 * onCheckedChanged through a root-key check into applyKapChange, which either starts a EULA
 * activity or turns protection off. isViewCreated is shared state that onClick, onCheckedChanged
 * and setContentVisible check, so callbacks after releaseViews do nothing.
 */
package com.samsung.android.sm.ui.security;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityStatus;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;

import java.io.File;
import java.io.IOException;

/**
 * Acts as both click listener and checked-change listener for its own views; onClick dispatches on
 * the view id, and onCheckedChanged compares the button with the protection switch.
 */
public class SecurityInformationFragment extends Fragment
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so every instance shares it; the methods that open web links or the protection EULA
     * set it to true right after starting them.
     */
    private static boolean leavingApp = false;
    /**
     * Read once when the class loads. Together with rootAlertEnabled it picks the alternate layout
     * in onCreateView and decides which optional views initViews looks up, so receivers and null
     * checks elsewhere follow the same pair of flags.
     */
    private static final boolean localCloudScanEnabled = SmApplication.isPropertyEnabled("chn.security.local_clound_scan");
    private static final boolean rootAlertEnabled = SmApplication.isPropertyEnabled("chn.security.root_alert");
    public SecurityInformationFragment.StatusListener listener;
    Context context;
    LinearLayout learnMoreLayout;
    TextView learnMoreText;
    TextView vendorUpsellText;
    View rootView;
    /**
     * -1 is the starting value. updateSysScopeStatus shows a scanning text for it until the device
     * has been up more than 120 seconds, and the value 2 selects the custom status text.
     */
    int sysScopeStatus = -1;
    ScrollView scrollView;
    /**
     * Built in initViews from the root view, refilled by updateThreatSummary and cleared in
     * releaseViews.
     */
    ThreatListView threatController;
    RelativeLayout systemProtectionStatusLayout;
    private LinearLayout scanModeLayout;
    LinearLayout antiMalwareStatusLayout;
    private LinearLayout antiMalwareContentsLayout;
    LinearLayout separateWorkAndPlayLayout;
    TextView separateWorkAndPlayButton;
    TextView scanLocalSummary;
    private Switch knoxActiveProtectionSwitch;
    private LinearLayout knoxActiveProtectionMenu;
    private LinearLayout deviceStatusLayout;
    private LinearLayout installMyKnoxLayout;
    private LinearLayout vendorInfoPanel;
    private LinearLayout antiMalwareActivationLayout;
    private TextView poweredByText;
    private TextView systemProtectionTitle;
    private TextView systemProtectionNoCompromisesText;
    private Button systemProtectionRestartButton;
    private TextView knoxActiveProtectionTitle;
    private TextView knoxActiveProtectionSummary;
    private View knoxActiveProtectionLayout;
    /**
     * Created in onCreateView and again in initViews, each time from the current context.
     */
    private DeviceSecurityPreferences securityInfo;
    private Button eulaActivateButton;
    private View knoxDividerLine;
    private TextView deviceStatusSummary;
    private TextView antiMalwareSubheader;
    private TextView noThreatText;
    private View malwareDivider;
    /**
     * The device flags below are filled in onCreateView from DeviceSecurityStatus before initViews
     * runs, because initViews decides section visibility from them.
     */
    private boolean isTimaDevice = false;
    private boolean isKnoxAvailable = false;
    private boolean isKnoxEnrolled = false;
    private boolean isKapActiveSince = false;
    private boolean isKapEnabled = false;
    /**
     * True from launchEula until onResume or applyKapChange clears it; while it is set, an
     * unchecked switch does not turn protection off.
     */
    private boolean isEulaPending = false;
    /**
     * Refreshed from isKapEnforced; when it or isKapLocked is true, the switch and its menu are
     * disabled.
     */
    private boolean isKapChangeInProgress = false;
    private boolean isKapLocked = false;
    private DeviceSecurityStatus kapManager;
    /**
     * Wall-clock time of the last accepted vendor link click, starting at 0; openVendorUpsell uses
     * it to drop clicks less than a second apart.
     */
    private long lastUpsellClickTime;
    /**
     * Set from the arguments bundle or by an OK result for request code 12289. While it is true,
     * initViews hides the scroll view, and onResume scrolls it to the top and clears the flag.
     */
    private boolean isReturnFromSecurityCheck = false;
    /**
     * Set at the end of initViews and cleared first in releaseViews; onClick, onCheckedChanged,
     * setContentVisible and showScrollView do nothing while it is false.
     */
    boolean isViewCreated = false;
    /**
     * true once the security EULA has been launched, either automatically when it was not yet
     * agreed or from the activate button.
     */
    private boolean isEulaShown = false;
    /**
     * Each receiver is built with this fragment. sysScopeReceiver is registered in onResume and
     * removed in onPause; the other two are registered in initViews and removed in onDestroyView,
     * each behind the same flag on both sides.
     */
    private BroadcastReceiver sysScopeReceiver = new SysScopeReceiver(this);
    private BroadcastReceiver timaReceiver = new TimaSafeModeReceiver(this);
    private BroadcastReceiver scanUpdateReceiver = new EngineUpdateReceiver(this);
    /**
     * Created in onCreateView; only isDeviceRootKeyAvailable uses it.
     */
    private com.samsung.android.service.DeviceRootKeyService.a rootKeyService;

    public SecurityInformationFragment() {
    }

    /**
     * Sets no arguments bundle, so onCreateView leaves isReturnFromSecurityCheck false unless a
     * caller adds one.
     */
    public static SecurityInformationFragment newInstance() {
        SecurityInformationFragment fragment = new SecurityInformationFragment();
        return fragment;
    }

    /**
     * Static setter for the shared leavingApp flag.
     */
    public static void setLeavingApp(boolean isleaving) {
        leavingApp = isleaving;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        SeatbeltLog.logDebug("SecurityInformationFragment->onViewStateRestored");
    }

    @Override
    public void onAttach(Activity activity) {
        SeatbeltLog.logDebug("SecurityInformationFragment->onAttach");
        super.onAttach(activity);
        // listener stays null when the host activity does not implement StatusListener.
        if (activity instanceof SecurityInformationFragment.StatusListener) {
            listener = (SecurityInformationFragment.StatusListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SeatbeltLog.logDebug("SecurityInformationFragment->onCreate");
        super.onCreate(savedInstanceState);

        // Restores isEulaShown, which onSaveInstanceState writes under the same key, so a
        // recreated fragment does not launch the security EULA a second time.
        if (savedInstanceState != null) {
            isEulaShown = savedInstanceState.getBoolean("IsEulaShown", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IsEulaShown", isEulaShown);
    }

    /**
     * Formats the vendor name string into the powered-by template for the credit line. It also
     * adds a paint flag to the vendor link and routes its clicks and keys here; openVendorUpsell
     * handles the clicks.
     */
    private void setupPoweredBy(View view) {
        String vendor = context.getString(R.string.security_vendor_name);
        String poweredByMessage = String.format(context
            .getString(R.string.security_powered_by),vendor);

        poweredByText = (TextView) view.findViewById(R.id.tv_powered_by);
        poweredByText.setText(poweredByMessage);

        vendorUpsellText = (TextView) view.findViewById(R.id.tv_vendor_upsell_url);
        vendorUpsellText.setPaintFlags(vendorUpsellText.getPaintFlags() | 8);
        vendorUpsellText.setOnClickListener(this);
        vendorUpsellText.setOnKeyListener(new SecurityKeyListener(this));
    }

    /**
     * Looks up every view the fragment keeps, attaches this fragment as listener, and hides
     * sections according to the feature flags and the device flags read in onCreateView, so it
     * must run after those flags are set. It also registers the TIMA and engine update receivers
     * and builds the threat list, so each call needs a matching onDestroyView.
     */
    private void initViews(View rootView) {
        scrollView = (ScrollView) rootView.findViewById(R.id.sv_content);
        antiMalwareStatusLayout = (LinearLayout) rootView.findViewById(R.id.ll_anti_malware_status);
        antiMalwareSubheader = (TextView) rootView.findViewById(R.id.tv_subheader_antimalware);
        // The spoken description combines the subheader text with a header template.
        final String talkBackText = context.getResources().getString(R.string.header_description,
            antiMalwareSubheader.getText());
        antiMalwareSubheader.setContentDescription(talkBackText);
        antiMalwareContentsLayout = (LinearLayout) rootView
            .findViewById(R.id.ll_anti_malware_contents);
        noThreatText = (TextView) rootView.findViewById(R.id.tv_no_threat_detected);

        // setup vendor credit.
        vendorInfoPanel = (LinearLayout) rootView.findViewById(R.id.panel_vendor_info);

        // The vendor panel is hidden for the DCM sales code.
        final String salesCode = SystemProperties.get("ro.csc.sales_code");
        // Exact, case-sensitive match here, whereas isDcmSalesCode upper-cases the property first.
        if (salesCode.equals("DCM")) {
            vendorInfoPanel.setVisibility(View.GONE);
        }

        setupPoweredBy(rootView);
        antiMalwareActivationLayout = (LinearLayout) rootView
            .findViewById(R.id.ll_anti_malware_activation);
        eulaActivateButton = (Button) rootView.findViewById(R.id.bt_eula_activate);
        eulaActivateButton.setOnClickListener(this);

        systemProtectionTitle = (TextView) rootView.findViewById(R.id.tv_system_protection);
        systemProtectionTitle.setContentDescription(
            getString(R.string.system_protection_status) + ", " + getString(
                R.string.talkback_header));
        systemProtectionNoCompromisesText = (TextView) rootView
            .findViewById(R.id.tv_system_protection_status_no_compromises_detected);
        systemProtectionRestartButton = (Button) rootView
            .findViewById(R.id.bt_system_protection_status_restart);
        systemProtectionRestartButton.setOnClickListener(this);
        systemProtectionStatusLayout = (RelativeLayout) rootView
            .findViewById(R.id.layout_system_protection_status);
        installMyKnoxLayout = (LinearLayout) rootView.findViewById(R.id.layout_install_my_knox_menu);
        separateWorkAndPlayLayout = (LinearLayout) rootView
            .findViewById(R.id.layout_separate_work_and_play_install);
        separateWorkAndPlayLayout.setOnClickListener(this);
        separateWorkAndPlayButton = (TextView) rootView
            .findViewById(R.id.bt_separate_work_and_play_install);
        separateWorkAndPlayButton.setOnClickListener(this);
        separateWorkAndPlayButton.setPaintFlags(separateWorkAndPlayButton.getPaintFlags() | 8);
        knoxDividerLine = rootView.findViewById(R.id.divider_line_layout_top_knox_active);
        knoxActiveProtectionMenu = (LinearLayout) rootView
            .findViewById(R.id.layout_knox_active_protection_menu);
        knoxActiveProtectionMenu.setOnClickListener(this);
        knoxActiveProtectionSwitch = (Switch) rootView.findViewById(R.id.cb_knox_active_protection);
        knoxActiveProtectionSwitch.setOnClickListener(this);
        knoxActiveProtectionSwitch.setOnCheckedChangeListener(this);
        // These views exist only in the alternate layout that onCreateView inflates when either
        // flag is on. Otherwise the fields stay null, which the later null checks rely on.
        if (localCloudScanEnabled || rootAlertEnabled) {
            deviceStatusLayout = (LinearLayout) rootView.findViewById(R.id.ll_device_status);
            scanModeLayout = (LinearLayout) rootView.findViewById(R.id.scanmode_layout);
            malwareDivider = rootView.findViewById(R.id.divider_list_malware);
        }
        if (localCloudScanEnabled) {
            scanLocalSummary = (TextView) rootView
                .findViewById(R.id.tv_security_subitem_scanlocal_summary);
            // getDbVersion returns 0.0 for a missing version, so Float.valueOf fails only on a
            // non-numeric stored value.
            String db_version = getDbVersion();
            try {
                // The version is printed with three decimals and a minimum width of 3, so a stored
                // 2.5 shows as 2.500 and the 0.0 default as 0.000.
                scanLocalSummary.setText(String.format(context.getResources()
                        .getString(R.string.security_subitem_scanlocal_summary,
                            String.format("%3.3f", Float.valueOf(db_version)))));
            } catch (NumberFormatException e) {
                // A non-numeric version falls back to the none string in the summary.
                Log.secD("SecurityInformationFragment",
                    "Exception in dbVersion format: " + e.getMessage());

                scanLocalSummary.setText(context.getResources()
                    .getString(R.string.security_subitem_scanlocal_summary,
                        context.getResources().getString(R.string.sort_none)));
            }

            // Registered only when local cloud scan is on; onDestroyView unregisters under the
            // same flag.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.android.sm.AmEngine.UPDATE");
            context.registerReceiver(scanUpdateReceiver, intentFilter);
        }
        // With root alert off, the device status section is hidden if it was looked up. With root
        // alert on, the summary view is found and filled straight away.
        if (!rootAlertEnabled) {
            if (deviceStatusLayout != null && deviceStatusLayout.getVisibility() != View.GONE) {
                deviceStatusLayout.setVisibility(View.GONE);
            }
        } else {
            deviceStatusSummary = (TextView) rootView.findViewById(R.id.tv_device_status_summary);
            updateSysScopeStatus();
        }
        // Without local cloud scan, the scan mode row is hidden and the subheader gets the plain
        // anti-malware title.
        if (!localCloudScanEnabled) {
            if (scanModeLayout != null && scanModeLayout.getVisibility() != View.GONE) {
                scanModeLayout.setVisibility(View.GONE);
            }
            antiMalwareSubheader.setText(R.string.security_subheader_antimalware);
        }
        knoxActiveProtectionTitle = (TextView) rootView.findViewById(R.id.tv_knox_active_protection);
        knoxActiveProtectionSummary = (TextView) rootView
            .findViewById(R.id.tv_knox_active_protection_summary);
        knoxActiveProtectionLayout = rootView.findViewById(R.id.ll_knox_active_protection);
        learnMoreLayout = (LinearLayout) rootView.findViewById(R.id.layout_learn_more);
        learnMoreLayout.setOnClickListener(this);
        learnMoreText = (TextView) rootView.findViewById(R.id.tv_learn_more);
        learnMoreText.setOnClickListener(this);
        learnMoreText.setPaintFlags(learnMoreText.getPaintFlags() | 8);

        // Optional Anti-Malware stuff
        securityInfo = new DeviceSecurityPreferences(context);
        // With anti-malware turned off, the status block and vendor credit are hidden and the
        // scroll view's bottom margin drops to 0. Otherwise the contents or activation block is
        // shown and the protection row is hidden, so that row stays visible only when anti-malware
        // is off.
        if (securityInfo.isAntiMalwareDisabled()) {
            antiMalwareStatusLayout.setVisibility(View.GONE);
            vendorInfoPanel.setVisibility(View.GONE);

            final ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
            lp.bottomMargin = 0;
            scrollView.setLayoutParams(lp);
        } else {
            updateAntiMalwareVisibility();

            knoxActiveProtectionLayout.setVisibility(View.GONE);
        }

        // The install row survives this chain only on a TIMA device that reports support and is
        // not enrolled; a non-TIMA device also loses the system protection block.
        if (!isTimaDevice) {
            systemProtectionStatusLayout.setVisibility(View.GONE);
            installMyKnoxLayout.setVisibility(View.GONE);
            knoxDividerLine.setVisibility(View.GONE);
        } else if (!isKnoxAvailable) {
            installMyKnoxLayout.setVisibility(View.GONE);
            knoxDividerLine.setVisibility(View.GONE);
        } else if (isKnoxEnrolled) {
            installMyKnoxLayout.setVisibility(View.GONE);
            knoxDividerLine.setVisibility(View.GONE);
        }

        // Non-owner users lose all protection rows and the install row; owners keep the protection
        // rows only when isKapActiveSince is true.
        if (!SmApplication.isPropertyEnabled("user.owner")) {
            knoxActiveProtectionMenu.setVisibility(View.GONE);
            knoxDividerLine.setVisibility(View.GONE);
            knoxActiveProtectionLayout.setVisibility(View.GONE);
            learnMoreLayout.setVisibility(View.GONE);
            installMyKnoxLayout.setVisibility(View.GONE);
        } else if (!isKapActiveSince) {
            knoxActiveProtectionMenu.setVisibility(View.GONE);
            knoxDividerLine.setVisibility(View.GONE);
            knoxActiveProtectionLayout.setVisibility(View.GONE);
            learnMoreLayout.setVisibility(View.GONE);
        }

        // Separate Work & Play is hidden in China and for the DCM sales code.
        if (isChinaCountry() || isDcmSalesCode()) {
            installMyKnoxLayout.setVisibility(View.GONE);
        }

        // Registered with a broadcast permission, so only senders holding it reach timaReceiver;
        // onDestroyView unregisters under the same isTimaDevice flag.
        if (isTimaDevice) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("samsung.intent.action.knox.TIMA_NOTIFICATION");
            context
                .registerReceiver(timaReceiver, intentFilter,
                    "com.sec.enterprise.knox.permission.MDM_ENTERPRISE_TIMA_NOTIFICATION", null);
        }
        // The handler created next is dropped again in releaseViews.
        threatController = new ThreatListView(context, this, rootView);
        handler = new Handler();

        if (isReturnFromSecurityCheck) {
            // Keeps the content hidden until onResume shows it again.
            hideScrollView();
        }
        // Set last, so click callbacks stay ignored until every field above is assigned.
        isViewCreated = true;
    }

    /**
     * Lets the host forward key events to the scroll view; returns false once releaseViews has
     * nulled it.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (scrollView != null) {
            return scrollView.dispatchKeyEvent(event);
        } else {
            return false;
        }
    }

    /**
     * Clears isViewCreated first so that late click or checked callbacks return early, then
     * detaches listeners and drops view references. It needs initViews to have run, because it
     * calls methods on the buttons and the threat controller without null checks.
     */
    private void releaseViews() {
        isViewCreated = false;
        scrollView = null;
        antiMalwareStatusLayout = null;
        noThreatText = null;
        antiMalwareSubheader = null;
        antiMalwareSubheader = null;
        vendorInfoPanel = null;
        antiMalwareStatusLayout = null;
        antiMalwareContentsLayout = null;
        eulaActivateButton.setOnClickListener(null);
        eulaActivateButton = null;
        antiMalwareActivationLayout = null;
        vendorInfoPanel = null;
        systemProtectionNoCompromisesText = null;
        systemProtectionTitle = null;
        systemProtectionRestartButton.setOnClickListener(null);
        systemProtectionRestartButton = null;
        knoxActiveProtectionTitle = null;
        knoxActiveProtectionSummary = null;
        knoxActiveProtectionSwitch.setOnClickListener(null);
        knoxActiveProtectionSwitch.setOnCheckedChangeListener(null);
        knoxActiveProtectionSwitch = null;
        knoxActiveProtectionMenu.setOnClickListener(null);
        systemProtectionStatusLayout = null;
        installMyKnoxLayout = null;
        separateWorkAndPlayButton.setOnClickListener(null);
        separateWorkAndPlayButton = null;
        separateWorkAndPlayLayout.setOnClickListener(null);
        separateWorkAndPlayLayout = null;
        learnMoreText.setOnClickListener(null);
        learnMoreText = null;
        learnMoreLayout.setOnClickListener(null);
        learnMoreLayout = null;
        knoxActiveProtectionLayout = null;
        threatController.clearPackages();
        threatController = null;
        handler = null;
    }

    /**
     * Order matters here. Context and preferences are set before the EULA check, the device flags
     * and the return flag are read before initViews uses them, and the switch is set only after
     * initViews has found it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SeatbeltLog.logDebug("SecurityInformationFragment->onCreateView");

        View view = null;
        // The alternate layout holds the device status and scan mode views that initViews looks up
        // under the same flags.
        if (localCloudScanEnabled || rootAlertEnabled) {
            view = inflater.inflate(R.layout.security_information_fragment_chn, container, false);
        } else {
            view = inflater.inflate(R.layout.security_information_fragment, container, false);
        }

        context = getActivity();

        securityInfo = new DeviceSecurityPreferences(context);

        // Launch the EULA immediately when Security is shown, if it hasn't been agreed yet.
        if (shouldShowEula()) {
            launchEulaActivity();
        }

        kapManager = new DeviceSecurityStatus();
        isKapActiveSince = kapManager.isKapActiveSince();
        isTimaDevice = kapManager.isTimaEnabled();
        isKnoxAvailable = kapManager.isKnoxSupported(context);
        isKnoxEnrolled = kapManager.isKlimtFamilyDevice();
        rootKeyService = new com.samsung.android.service.DeviceRootKeyService.a(context);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            isReturnFromSecurityCheck = bundle.getBoolean("is_return_from_security_check", false);
        }
        initViews(view);
        // isViewCreated is already true at this point, so if setChecked changes the switch,
        // onCheckedChanged runs. With isKapEnabled true, it passes the root-key check and reaches
        // applyKapChange(true), which starts nothing because protection is already on.
        if (isKapActiveSince) {
            isKapEnabled = isKapEnabledState();
            knoxActiveProtectionSwitch.setChecked(isKapEnabled);
        }
        rootView = view;
        return view;
    }

    /**
     * Shows the anti-malware contents when securityInfo reports the function in use, and the
     * activation block otherwise. Each layout is touched only if it is non-null and not already in
     * the wanted state; onActivityResult calls this again after the EULA is accepted.
     */
    public void updateAntiMalwareVisibility() {
        if (securityInfo.isFunctionUsage()) {
            if (antiMalwareContentsLayout != null &&
                    antiMalwareContentsLayout.getVisibility() != View.VISIBLE) {
                antiMalwareContentsLayout.setVisibility(View.VISIBLE);
            }
            if (antiMalwareActivationLayout != null &&
                    antiMalwareActivationLayout.getVisibility() != View.GONE) {
                antiMalwareActivationLayout.setVisibility(View.GONE);
            }
        } else {
            if (antiMalwareActivationLayout != null &&
                    antiMalwareActivationLayout.getVisibility() != View.VISIBLE) {
                antiMalwareActivationLayout.setVisibility(View.VISIBLE);
            }
            if (antiMalwareContentsLayout != null &&
                    antiMalwareContentsLayout.getVisibility() != View.GONE) {
                antiMalwareContentsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An IOException from the status call is logged and counts as disabled.
     */
    private boolean isKapEnabledState() {
        boolean isKapEnabled = false;
        try {
            isKapEnabled = kapManager.isKapEnabled();
        } catch (IOException e) {
            Log.secD("SecurityInformationFragment","isKapEnabled failed: " + e.getMessage());
        }
        return isKapEnabled;
    }

    /**
     * Upper-cases the country code so that any casing of the property matches.
     */
    private boolean isChinaCountry() {
        return "CHINA"
            .equals(SystemProperties.get("ro.csc.country_code").toUpperCase());
    }

    private boolean isDcmSalesCode() {
        return "DCM"
            .equals(SystemProperties.get("ro.csc.sales_code").toUpperCase());
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        SeatbeltLog.logDebug("SecurityInformationFragment->onActivityCreated");
        super.onActivityCreated(bundle);
    }

    @Override
    public void onStart() {
        SeatbeltLog.logDebug("SecurityInformationFragment->onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        SeatbeltLog.logDebug("SecurityInformationFragment->onResume");
        // This registration pairs with the unregister in onPause.
        if (rootAlertEnabled) {
            context.registerReceiver(sysScopeReceiver,
                new IntentFilter("com.sec.intent.action.SYSSCOPESTATUS"));
            updateSysScopeStatus();
        }
        // Re-reads the protection state on every resume. Clearing isEulaPending here means an
        // unchecked switch after resume turns protection off again.
        if (isKapActiveSince) {
            isKapEnabled = isKapEnabledState();
            knoxActiveProtectionSwitch.setChecked(isKapEnabled);
            isEulaPending = false;
            isKapChangeInProgress = kapManager.isKapEnforced();


            try {
                knoxActiveProtectionSummary.setText(R.string.kap_description);
                isKapLocked = kapManager.isDeviceTampered();
                // A tampered device or an enforcement in progress disables the switch and menu and
                // dims the title and summary to 37% opacity. In both branches, a pending enable or
                // disable replaces the description with the pending text, and enable is checked
                // first.
                if (isKapLocked || isKapChangeInProgress) {
                    knoxActiveProtectionSwitch.setEnabled(false);
                    knoxActiveProtectionMenu.setEnabled(false);
                    knoxActiveProtectionSummary.setAlpha(0.37F);
                    knoxActiveProtectionTitle.setAlpha(0.37F);
                    if (kapManager.isKapEnablePending()) {
                        knoxActiveProtectionSummary
                            .setText(R.string.kap_enable_pending_summary);
                    } else if (kapManager.isKapDisablePending()) {
                        knoxActiveProtectionSummary
                            .setText(R.string.kap_disable_pending_summary);
                    }
                } else {
                    knoxActiveProtectionSwitch.setEnabled(true);
                    knoxActiveProtectionMenu.setEnabled(true);
                    knoxActiveProtectionSummary.setAlpha(1.0F);
                    knoxActiveProtectionTitle.setAlpha(1.0F);
                    if (kapManager.isKapEnablePending()) {
                        knoxActiveProtectionSummary
                            .setText(R.string.kap_enable_pending_summary);
                    } else if (kapManager.isKapDisablePending()) {
                        knoxActiveProtectionSummary
                            .setText(R.string.kap_disable_pending_summary);
                    }
                }
            } catch (android.content.ActivityNotFoundException e) {
                SeatbeltLog.logException(e);
            } catch (IOException e) {
                SeatbeltLog.logException(e);
            }
        }
        // updateStatusSummary runs after updateThreatSummary and writes noThreatText again, so its
        // text is the one that is shown.
        updateThreatSummary();
        updateStatusSummary();
        SeatbeltLog.logDebug(
            "SecurityInformationfragment->OnResume() isReturnFromSecurityCheckFragment = "
                + isReturnFromSecurityCheck);
        // Both branches are followed by showScrollView below, so the view that initViews hid after
        // a security check becomes visible again here, now scrolled to the top.
        if (isReturnFromSecurityCheck) {
            scrollView.scrollTo(0, 0);
            isReturnFromSecurityCheck = false;
        } else {
            showScrollView();
        }
        // Applies the same anti-malware visibility rule as initViews, on every resume rather than
        // only when the view was built.
        if (securityInfo.isAntiMalwareDisabled()) {
            antiMalwareStatusLayout.setVisibility(View.GONE);
            vendorInfoPanel.setVisibility(View.GONE);

            final ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
            lp.bottomMargin = 0;
            scrollView.setLayoutParams(lp);
        } else {
            knoxActiveProtectionLayout.setVisibility(View.GONE);
        }
        updateSafeModeStatus();
        showScrollView();
        super.onResume();
    }

    /**
     * Only registerSettingsObserver creates and registers it, and it is null whenever
     * unregistered, so at most one observer is registered at a time.
     */
    private ContentObserver settingsObserver;
    private Handler handler;
    /**
     * Watches DeviceSecurityUris.threatUri including descendant URIs; setContentVisible calls it
     * when the content is shown.
     */
    private void registerSettingsObserver() {
        if (settingsObserver == null) {
            settingsObserver = new SecurityInfoThreatObserver(this, new Handler());
            context.getContentResolver().registerContentObserver(DeviceSecurityUris.threatUri, true, settingsObserver);
        }
    }

    private void unregisterSettingsObserver() {
        if (settingsObserver != null) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
    }

    /**
     * Rebuilds the threat list from ThreatRepository, clearing it first so repeated calls do not
     * add a package twice. With local cloud scan on, 1 threat selects the singular text and, for
     * example, 3 threats are formatted into the plural template; with neither flag on, a generic
     * malware text is set.
     */
    final void updateThreatSummary() {
        threatController.clearPackages();
        final ThreatRepository threatRepository = new ThreatRepository(context);
        if (threatRepository.countThreats() > 0) {
            if (localCloudScanEnabled) {
                malwareDivider.setVisibility(View.VISIBLE);

                if(threatRepository.countThreats() == 1) {
                    noThreatText.setText(R.string.security_status_summary_threat_detected_only_one);
                } else {
                    noThreatText.setText(String.format(context.getResources().
                            getString(R.string.security_status_summary_threat_detected), threatRepository.countThreats()));
                }
            } else if (rootAlertEnabled) {
                malwareDivider.setVisibility(View.VISIBLE);
            } else {
                noThreatText.setText(R.string.security_status_summary_malware_detected);
            }
            for (final String packageName : threatRepository.getThreatPackages()) {
                threatController.addPackage(packageName);
            }
        } else if (localCloudScanEnabled || rootAlertEnabled) {
            malwareDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the summary from CommonUtils.getSecurityStatus. 8193 selects the vulnerable text, 8192
     * selects the threat text (counted as in updateThreatSummary when local cloud scan is on), and
     * any other value selects the good text.
     */
    final void updateStatusSummary() {
        final int status = CommonUtils.getSecurityStatus(context);
        if (status == 8193) {
            noThreatText.setText(R.string.security_status_summary_may_be_vulnerable);
        } else if (status == 8192) {
            if (localCloudScanEnabled) {
                final ThreatRepository threatRepository = new ThreatRepository(context);
                if(threatRepository.countThreats() == 1) {
                    noThreatText.setText(R.string.security_status_summary_threat_detected_only_one);
                } else {
                    noThreatText.setText(String.format(context.getResources().
                            getString(R.string.security_status_summary_threat_detected), threatRepository.countThreats()));
                }
            } else {
                noThreatText.setText(R.string.security_status_summary_malware_detected);
            }
        } else {
            // Everything looks fine.
            if (localCloudScanEnabled) {
                noThreatText.setText(R.string.security_status_summary_good_chn);
            } else {
                noThreatText.setText(R.string.security_status_summary_good);
            }
        }
        // A safe_mode property of exactly "false" swaps in the unauthorized-action text and shows
        // the restart button; an unset property reads as NONE and leaves both unchanged.
        final String safe_mode = SystemProperties.get("security.tima.safe_mode", "NONE");
        if ("false".equals(safe_mode)) {
            systemProtectionNoCompromisesText
                .setText(R.string.system_protection_status_summary_unauthorized_action);
            systemProtectionRestartButton
                .setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        SeatbeltLog.logDebug("SecurityInformationFragment->onPause");
        // Removes the receiver that onResume registered, and the threat observer if
        // setContentVisible registered one.
        if (rootAlertEnabled) {
            context.unregisterReceiver(sysScopeReceiver);
        }
        unregisterSettingsObserver();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SeatbeltLog.logDebug("SecurityInformationFragment->onActivityResult()");
        // Request code 1 matches launchEulaActivity. An OK result for 12289 sets the return flag
        // that initViews and onResume read.
        if (requestCode == 12289) {
            if (resultCode == Activity.RESULT_OK) {
                isReturnFromSecurityCheck = true;
            }
        } else {
            if (requestCode == 1) {
                switch (resultCode) {
                case Activity.RESULT_OK: // EULA Accepted
                    updateAntiMalwareVisibility();
                    break;
                case Activity.RESULT_CANCELED: // EULA Cancelled
                    // Cancelling without having agreed closes the host activity; a cancel after an
                    // earlier agreement changes nothing.
                    if (!securityInfo.isEulaAgreed()) {
                        this.getActivity().finish();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onStop() {
        SeatbeltLog.logDebug("SecurityInformationFragment->onStop");
        super.onStop();
    }

    /**
     * Unregisters under the same flags that guarded registration in initViews, then releaseViews
     * clears the view references.
     */
    @Override
    public void onDestroyView() {
        SeatbeltLog.logDebug("SecurityInformationFragment->onDestroyView");
        super.onDestroyView();
        if (isTimaDevice) {
            context.unregisterReceiver(timaReceiver);
        }
        if (localCloudScanEnabled) {
            context.unregisterReceiver(scanUpdateReceiver);
        }
        unregisterSettingsObserver();
        releaseViews();
    }

    @Override
    public void onDestroy() {
        SeatbeltLog.logDebug("SecurityInformationFragment->onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        SeatbeltLog.logDebug("SecurityInformationFragment->onDetach");
        super.onDetach();
    }

    /**
     * For install and learn more, the row and its inner button lead to the same action. The
     * protection menu click only flips the switch after a root-key check; the real work then
     * happens in onCheckedChanged.
     */
    @Override
    public void onClick(View v) {
        if (!isViewCreated) {
            return;
        }

        switch (v.getId()) {
        case R.id.bt_system_protection_status_restart:
            restartSystemProtection();
            break;
        case R.id.layout_separate_work_and_play_install:
            installMyKnox();
            break;
        case R.id.bt_separate_work_and_play_install:
            installMyKnox();
            break;
        case R.id.layout_knox_active_protection_menu:
            if (!isDeviceRootKeyAvailable()) {
                break;
            }
            knoxActiveProtectionSwitch.setChecked(!isKapEnabled);
            break;
        case R.id.layout_learn_more:
            learnMore();
            break;
        case R.id.tv_learn_more:
            learnMore();
            break;
        case R.id.tv_vendor_upsell_url:
            openVendorUpsell();
            break;
        case R.id.bt_eula_activate:
            launchEulaActivity();
            break;
        }
    }

    /**
     * After applyKapChange, the switch is set back to isKapEnabled, and if that changes its state
     * this method runs again with the opposite value. For an enable request isKapEnabled is still
     * false, so the second pass calls applyKapChange(false); there, the isEulaPending flag set by
     * launchEula skips the disable and is then cleared.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isViewCreated) {
            return;
        }

        if (buttonView.equals(knoxActiveProtectionSwitch)) {
            // Without a usable root key, the switch returns to the current state and nothing is
            // applied.
            if (!isDeviceRootKeyAvailable()) {
                knoxActiveProtectionSwitch.setChecked(isKapEnabled);
                return;
            }
            applyKapChange(isChecked);
        }
        knoxActiveProtectionSwitch.setChecked(isKapEnabled);
    }

    /**
     * Blocks clicks on the switch and menu while the change is applied. Checking with protection
     * off starts the EULA instead of enabling directly; unchecking turns protection off and shows
     * the disable-pending text unless a EULA is pending. Afterwards, enforcement or tampering
     * disables both controls, and an IOException keeps the earlier flag values.
     */
    private void applyKapChange(boolean isChecked) {
        knoxActiveProtectionMenu.setClickable(false);
        knoxActiveProtectionSwitch.setClickable(false);

        if (isChecked) {
            if (!isKapEnabled) {
                launchEula();
            }
        } else {
            if (!isEulaPending) {
                isKapEnabled = false;
                kapManager.setKapEnabled(false, false);
                knoxActiveProtectionSummary
                    .setText(R.string.kap_disable_pending_summary);
            }
            isEulaPending = false;
        }

        try {
            isKapChangeInProgress = kapManager.isKapEnforced();
            isKapLocked = kapManager.isDeviceTampered();
        } catch (IOException e) {
            Log.secD("SecurityInformationFragment","Exception in onActivityCreated: " + e.getMessage());
        }

        if (isKapChangeInProgress || isKapLocked) {
            knoxActiveProtectionSwitch.setEnabled(false);
            knoxActiveProtectionMenu.setEnabled(false);
        }
        knoxActiveProtectionMenu.setClickable(true);
        knoxActiveProtectionSwitch.setClickable(true);
    }

    /**
     * Marks the EULA as pending before starting it, so the unchecked switch that follows in
     * onCheckedChanged does not turn protection off. Unlike launchEulaActivity, this start expects
     * no result.
     */
    private void launchEula() {
        isEulaPending = true;
        Intent intent = new Intent();
        intent.setClass(getActivity(), KnoxActiveProtectionEulaActivity.class);
        intent.setFlags(536870912);
        startActivity(intent);
        setLeavingApp(true);
    }

    /**
     * Sets safe_mode to true before broadcasting, so updateSafeModeStatus and updateStatusSummary
     * no longer take their "false" branch. The broadcast carries a custom wipe extra and a
     * recovery argument line.
     */
    private void restartSystemProtection() {
        SystemProperties.set("security.tima.safe_mode", "true");
        final Intent intent = new Intent("android.intent.action.MASTER_CLEAR");
        intent.putExtra("CustomWipe", 1);
        intent.putExtra("args", "--tima_kernel_recovery\n");
        Log.secD("SecurityInformationFragment","handleSystemProtectionStatusRestart : MASTER_CLEAR");
        context.sendBroadcast(intent);
    }

    /**
     * Both click targets become unclickable, and a runnable is posted on the button 3000 ms later.
     * China uses its own URL string instead of the market one, and a missing handler for the URL
     * is only logged.
     */
    private void installMyKnox() {
        separateWorkAndPlayLayout.setClickable(false);
        separateWorkAndPlayButton.setClickable(false);
        separateWorkAndPlayButton.postDelayed(new EnableScanButtonsRunnable(this), 3000L);
        String marketUrl = context.getString(R.string.install_my_knox_market_url);
        String centralUrl = marketUrl;
        if (isChinaCountry()) {
            centralUrl = context.getString(R.string.install_my_knox_url);
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(centralUrl));
            context.startActivity(intent);
            setLeavingApp(true);
        } catch (ActivityNotFoundException e) {
            Log.secD("SecurityInformationFragment","handleInstallMyKnox : " + e.getMessage());
        }
    }

    /**
     * Chooses between two checks by whether both the provisioning file and the native library file
     * exist. The native path loads jni_drk and treats a nonzero verifyDeviceRootKey result as
     * unavailable; a load failure also returns false but shows no toast. Otherwise rootKeyService
     * must answer true to both a() and a(1), and each failure shows the same toast.
     */
    private boolean isDeviceRootKeyAvailable() {
        boolean retValue = true;
        final File provFile = new File("/efs/prov");
        final File soFile = new File("/system/lib/libseckeyprov.so");
        if (provFile.exists() && soFile.exists()) {
            // Use old jni logic.
            Log.secD("SecurityInformationFragment","Old Logic");
            try {
                System.loadLibrary("jni_drk");
                if (verifyDeviceRootKey() != 0) {
                    Toast.makeText(context, R.string.drk_unavailable_text, Toast.LENGTH_LONG).show();
                    retValue = false;
                }

            } catch (UnsatisfiedLinkError e) {
                Log.secD("SecurityInformationFragment","handleInstallMyKnox : " + e.getMessage());
                retValue = false;
            }
        } else {
            // Use DeviceRootKeyService.
            Log.secD("SecurityInformationFragment","New Logic");
            if (!rootKeyService.a()) {
                Toast.makeText(context, R.string.drk_unavailable_text, Toast.LENGTH_LONG).show();
                Log.secD("SecurityInformationFragment","DeviceRootKeyService is not available.");
                return false;
            } else if (!rootKeyService.a(1)) {
                Toast.makeText(context, R.string.drk_unavailable_text, Toast.LENGTH_LONG).show();
                Log.secD("SecurityInformationFragment","DeviceRootKey is not exist");
                retValue = false;
            }
        }
        return retValue;
    }

    /**
     * Same pattern as installMyKnox: clicks are blocked, a runnable is posted 3000 ms later, and
     * China picks its own URL. This intent also gets an extra flag before it is started.
     */
    private void learnMore() {
        learnMoreText.setClickable(false);
        learnMoreLayout.setClickable(false);
        learnMoreText.postDelayed(new EnableOtherButtonsRunnable(this), 3000L);
        try {
            String marketUrl = context.getString(R.string.learn_more_url);
            String centralUrl = marketUrl;
            if (isChinaCountry()) {
                centralUrl = context.getString(R.string.learn_more_url_china);
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(268435456);
            intent.setData(Uri.parse(centralUrl));
            context.startActivity(intent);
            setLeavingApp(true);
        } catch (android.content.ActivityNotFoundException e) {
            Log.secD("SecurityInformationFragment","handleLearnMore : " + e.getMessage());
        }
    }

    /**
     * Debounces clicks by wall-clock time. If a click was accepted at 5000 ms, one at 5600 ms is
     * dropped, and one at 6100 ms is accepted and becomes the new reference.
     */
    private void openVendorUpsell() {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastUpsellClickTime < 1000) { // 1 second
            return;
        } else {
            lastUpsellClickTime = currentTime;
        }

        String url = context.getString(R.string.security_vendor_upsell_url);

        try {
            Intent statusIntent = new Intent("android.intent.action.VIEW");
            statusIntent.setData(Uri.parse(url));
            context.startActivity(statusIntent);

            setLeavingApp(true);
        } catch (ActivityNotFoundException ex) {
            Log.secE("SecurityInformationFragment","handleUpsellLink: " + ex.getMessage());
        }
    }

    /**
     * Showing refreshes both summaries and registers the threat observer; hiding unregisters it.
     * With animation, a 300 ms fade runs with a listener attached. Without it, visibility flips
     * directly, and showing also applies updateSafeModeStatus.
     */
    public void setContentVisible(boolean visibility, boolean withAnimation) {
        SeatbeltLog.logDebug(
                String.format("SecurityInformationFragment->setVisibility: visibility=%s, withAnimation=%s",
                        visibility, withAnimation)
        );

        if (!isViewCreated) {
            return;
        }

        if (visibility) {
            updateThreatSummary();
            updateStatusSummary();
            registerSettingsObserver();
            if (withAnimation) {
                final Animation anim = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);
                anim.setDuration(300L);
                anim.setAnimationListener(new SecurityInfoShowAnimationListener(this));
                rootView.setVisibility(View.VISIBLE);
                rootView.startAnimation(anim);
            } else {
                rootView.setVisibility(View.VISIBLE);
                updateSafeModeStatus();
            }
        } else {
            unregisterSettingsObserver();
            if (withAnimation) {
                final Animation anim = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_out);
                anim.setDuration(300L);
                anim.setAnimationListener(new SecurityInfoHideAnimationListener(this));
                rootView.startAnimation(anim);
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A safe_mode of "false" takes priority: the restart text and button are shown,
     * ScrollToTopRunnable is posted after 500 ms, and the method returns. Otherwise a status of
     * 8192, the code that updateStatusSummary answers with threat text, posts
     * ScrollToGroupRunnable after 500 ms.
     */
    final void updateSafeModeStatus() {
        final String safe_mode = SystemProperties.get("security.tima.safe_mode", "NONE");
        if ("false".equals(safe_mode)) {
            systemProtectionNoCompromisesText
                .setText(R.string.system_protection_status_summary_unauthorized_action);
            systemProtectionRestartButton
                .setVisibility(View.VISIBLE);
            scrollView.postDelayed(new ScrollToTopRunnable(this), 500L);
            return;
        }
        if ((CommonUtils.getSecurityStatus(context) == 8192)) {
            scrollView.postDelayed(new ScrollToGroupRunnable(this), 500L);
        }
    }

    /**
     * Only removes the threat observer; no receiver is touched.
     */
    public void stopService() {
        SeatbeltLog.logDebug("SecurityInformationFragment->stopService");
        unregisterSettingsObserver();
    }

    private void showScrollView() {
        if (isViewCreated) {
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has no isViewCreated guard, because initViews calls it before that flag is set; INVISIBLE
     * keeps the view's space in the layout.
     */
    private void hideScrollView() {
        scrollView.setVisibility(View.INVISIBLE);
    }


    /**
     * True only when the EULA has not been launched in this saved state, anti-malware is on, and
     * the EULA is not yet agreed.
     */
    private boolean shouldShowEula() {
        return !isEulaShown && !securityInfo.isAntiMalwareDisabled() &&
            !securityInfo.isEulaAgreed();
    }

    /**
     * Request code 1 ties the result to the matching branch in onActivityResult.
     */
    private void launchEulaActivity() {
        isEulaShown = true;
        Intent i = new Intent(context, SecurityEulaActivity.class);
        startActivityForResult(i, 1);
    }

    /**
     * Missing or empty versions become 0.0, so the numeric formatting in initViews has a value to
     * parse.
     */
    final String getDbVersion() {
        String db_version = securityInfo.getLocalDatabaseVersion();
        if (db_version == null || db_version.isEmpty()) {
            return "0.0";
        }
        return db_version;
    }

    /**
     * Needs deviceStatusSummary, which initViews sets only with root alert on; without it the
     * method logs and returns. Time is elapsedRealtime in seconds: with sysScopeStatus still -1,
     * 300 s gives the custom text and 60 s gives the scanning text. A status of 2 or a found su
     * path also gives the custom text, and any other status without su gives the official text.
     */
    final void updateSysScopeStatus() {
        String statusText = null;
        if (deviceStatusSummary == null) {
            SeatbeltLog
                .logDebug("SecurityFragment->changeSysScopeStatus + mDeviceStatusSummary == null");
            return;
        }
        long actualUptime = SystemClock.uptimeMillis() / 1000L;
        long deltaTime = SystemClock.elapsedRealtime() / 1000L;
        SeatbeltLog.logDebug("SecurityFragment->changeSysScopeStatus:isSysScopeStatus="
            + sysScopeStatus);
        if (sysScopeStatus == -1 && deltaTime > 120L) {
            statusText = String.format(getString(R.string.device_status_custom), "400-555-0100");
        } else if (sysScopeStatus == 2 || isRooted()) {
            statusText = String.format(getString(R.string.device_status_custom), "400-555-0100");
        } else if (sysScopeStatus == -1) {
            statusText = getString(R.string.sysscope_scanning);
        } else if (!isRooted()) {
            statusText = getString(R.string.device_status_official);
        }

        deviceStatusSummary.setText(statusText);
    }

    /**
     * Returns true at the first su-list path that exists. The second loop over system directories
     * only logs the writable ones and never changes the result; both loops stop at an empty entry.
     */
    public static boolean isRooted() {
        String[] paths = {"/sbin/su", "/system/su", "/system/bin/su", "/system/xbin/su",
            "/system/bin/.ext/.su", "/data/local/xbin/su", "/data/local/bin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
            "/system/app/Superuser.apk", "/system/usr/we-need-root/su-backup", "/system/xbin/mu"};

        String[] sysPaths = {"/data", "/", "/system", "/system/bin", "/system/sbin", "/system/xbin",
            "/vendor/bin", "/sys", "/sbin", "/etc", "/proc", "/dev"};

        String[] candidates;
        int j = (candidates = paths).length;
        for (int i = 0; i < j; i++) {
            String path = candidates[i];
            if (TextUtils.isEmpty(path)) {
                break;
            }
            if (new File(path).exists()) {
                SeatbeltLog.logDebug("rooting:su located at :" + path);
                return true;
            }
        }
        j = (candidates = sysPaths).length;
        for (int i = 0; i < j; i++) {
            String sysPath = candidates[i];
            if (TextUtils.isEmpty(sysPath)) {
                break;
            }
            if (new File(sysPath).canWrite()) {
                SeatbeltLog.logDebug("rooting:read only changed as writable : " + sysPath);
            }
        }
        return false;
    }

    /**
     * Backed by the jni_drk library, which isDeviceRootKeyAvailable loads before calling this;
     * that caller treats any nonzero return as an unavailable root key.
     */
    public native int verifyDeviceRootKey();

    /**
     * Callback type the host activity may implement; onAttach keeps it in listener only when it
     * does.
     */
    public interface StatusListener {

        void onStatusChanged(int severity, int level);
    }
}
