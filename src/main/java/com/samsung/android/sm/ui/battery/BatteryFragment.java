/*
 * Drives a battery screen: a level graphic with a percent or status icon, an estimate of usage or
 * charging time, rows for the PSM, NPSM and UPSM modes with their extra time, optional
 * power-planning and app-locking sections, and switches for the percentage display and fast
 * charging. onAttach keeps the context and registers a power-save receiver. onCreateView binds
 * every view, records which rows are hidden in powerMode and chargingState, draws a first state
 * from the level in the launching intent, and then registers the battery receiver. Each onResume
 * starts a fresh OptTargetCountTask, redraws through refreshAll and re-reads Settings.
 * Package-private fields such as mBatteryLevel, charging, statusUnknown, chargingType and the app
 * counts are the shared state the refresh methods read; this class sets only mBatteryLevel and the
 * counts' defaults itself.
 */
package com.samsung.android.sm.ui.battery;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.IntentFactory;
import com.samsung.android.sm.base.PowerConsumingInfo;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.power.AppPowerEntry;
import com.samsung.android.sm.opt.power.BatteryStatistics;
import com.samsung.android.sm.opt.power.OptTargetCountTask;
import com.samsung.android.sm.ui.widget.BatteryView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A single onClick and a single onCheckedChanged serve every row and switch on the screen, each
 * choosing its branch by view id, so a new clickable row or switch needs a case added there.
 */
public class BatteryFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    static final String TAG = BatteryFragment.class.getSimpleName();
    /**
     * Minutes used only for the spoken content description in setTimeText; refreshAll stores the
     * available-time value here, and updateEstimate overwrites it with the charge-time value while
     * charging.
     */
    private int remainingMinutes;
    /**
     * Selects the charger text in updateEstimate; nothing in this class assigns it, so it stays 0
     * (the default branch) until other code sets it.
     */
    int chargingType;
    private TextView batteryUsageView;
    private View smallTopBigBottomView;
    private TextView batteryPercentText;
    private ImageView statusImage;
    private TextView bigBottomText;
    private TextView smallTopText;
    private TextView estimatedDescription;

    private LinearLayout zeroBatteryLayout;
    private TextView zeroBatteryHeader;
    private TextView zeroBatteryStatus;
    TextView reserveBatteryStatus;
    private TextView reserveBatteryHeader;
    private LinearLayout upsmLayout;
    private TextView npsmExtraTime;
    private LinearLayout reserveBatteryLayout;
    private TextView extendBatteryStatus;
    private TextView extendBatteryHeader;
    private LinearLayout psmLayout;
    private LinearLayout npsmLayout;
    private TextView psmExtraTime;
    private TextView upsmExtraTime;
    private RelativeLayout powerSavingLayout;
    /**
     * Snapshot of PowerManager.isPowerSaveMode() taken once in onAttach.
     */
    boolean powerSaveMode;
    private BatteryView batteryView;
    private TextView psmModeText;
    private TextView npsmModeText;
    private TextView upsmModeText;
    private LinearLayout fastCableLayout;
    private LinearLayout fastWirelessLayout;
    Switch fastWirelessSwitch;
    private TextView cableStatusText;
    private TextView wirelessStatusText;
    private Switch fastCableSwitch;
    private TextView fastChargeModeText;
    private TextView fastWirelessModeText;
    /**
     * Pixel size read from a dimension resource in onCreate; applyFontSize divides it by
     * scaledDensity before scaling.
     */
    private float primaryTextSize;
    private LinearLayout extendBatteryLayout;
    private Button freezeButton;
    private TextView freezeDetailText;
    private TextView freezeHeader;
    private RelativeLayout freezeLayout;
    private TextView fastChargerHeader;
    private RelativeLayout fastChargerLayout;
    private RelativeLayout batteryLayout;
    private RelativeLayout powerSwitchLayout;
    private Switch batteryPowerSwitch;
    private TextView percentTitle;
    private ScrollView optimizeScrollView;
    private View batteryIconView;
    private LinearLayout powerSwitchContainer;
    private View dividerLine;
    private View dividerLineTwo;
    private TextView powerSavingHeader;
    private static final String SMART_MANAGER_DASHBOARD = "from_smart_manager_dashboard";
    /**
     * True only when the launching intent carried the dashboard extra; animateIn reads it, and
     * updateLayoutVisibility clears it after its one animated pass so later refreshes do not fade
     * in again.
     */
    private boolean fromDashboard;
    /**
     * Non-null only when the fragment is recreated; onCreateView then recomputes draining and
     * section visibility straight away instead of waiting for onResume.
     */
    private Bundle savedState;
    private BroadcastReceiver infoReceiver;
    /**
     * Read once in onAttach from the battery.app.powersaving property and used to show or hide the
     * app-locking section and to decide whether its text is updated.
     */
    private boolean powerSavingEnabled = false;
    /**
     * A non-null stub field marks that its section was already inflated; a ViewStub can be
     * inflated only once, so these guards keep initPowerPlanningViews from inflating twice.
     */
    private ViewStub powerPlanningStub = null;
    private ViewStub powerPlanningReserveStub = null;
    private ViewStub powerPlanningMileageStub;
    private ViewStub powerPlanningZeroStub;
    private View powerPlanningView;
    private View powerPlanningReserveView;
    private View powerPlanningMileageView;
    private View powerPlanningZeroView;

    /**
     * Names which fast-charging rows are hidden: NONE hides neither, FAST_CABLE or FAST_WIRELESS
     * hides that one, and ALL hides both, which also hides the whole section.
     */
    private enum ChargingState {NONE, FAST_CABLE, FAST_WIRELESS, ALL}

    private BroadcastReceiver powerSaveReceiver = null;
    /**
     * Starts at NONE, meaning no power-saving row is hidden; the three init*View methods widen it
     * as they hide rows.
     */
    private PowerMode powerMode = PowerMode.NONE;
    Context context;

    /**
     * Names the set of hidden power-saving rows, not an active mode: PSM alone means only the PSM
     * row is hidden, PSM_UPSM means those two are hidden, and ALL means all three are.
     */
    private enum PowerMode {NONE, PSM, NPSM, UPSM, PSM_NPSM, PSM_UPSM, NPSM_UPSM, ALL}

    /**
     * Only their sum is used: updateAppLockingText picks the singular, none or plural text from
     * it.
     */
    int stoppedAppCount = 0;
    int lockedAppCount = 0;
    /**
     * Widened by initFastCable and then initFastWireless; updateFastChargingVisibility reads it.
     */
    private ChargingState chargingState = ChargingState.NONE;

    /**
     * new Handler() binds each observer to the Looper of the thread that constructs the fragment,
     * so their callbacks run on that thread.
     */
    private ContentObserver wirelessChargeObserver = new FastWirelessChargingObserver(this, new Handler());
    private ContentObserver reserveObserver = new ReserveBatteryObserver(this, new Handler());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here, before onCreateView, because every init* method passes it to applyFontSize.
        primaryTextSize = getResources().getDimension(R.dimen.text_size_primary_list_item);
        if (savedInstanceState != null) {
            Log.secV(TAG, "savedInstanceState != null");
            savedState = savedInstanceState;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // The power-save flag is read before the receiver is registered, so the fragment starts
        // from the current value rather than waiting for the next broadcast.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        powerSaveMode = powerManager.isPowerSaveMode();

        powerSaveReceiver = new PowerSaveModeReceiver(this);
        powerSavingEnabled = SmApplication.isPropertyEnabled("battery.app.powersaving");
        // Registered here and unregistered in onDestroy, so the receiver lives across every view
        // the fragment creates in between.
        context.registerReceiver(powerSaveReceiver, new IntentFilter("com.samsung.server.PowerManagerService.action.SEC_POWER_SAVE_MODE_ENABLED"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View batteryRoot;
        //connect to correct resource id with respect to screen
        if (SmApplication.isPropertyEnabled("screen.res.tablet")) {
            // Both layouts must define the same view ids, since the binding below does not depend
            // on which one was inflated.
            batteryRoot = inflater.inflate(R.layout.battery_fragment_tablet, container, false);
        } else {
            batteryRoot = inflater.inflate(R.layout.battery_fragment, container, false);
        }

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            //read the flag once, then clear it on the intent
            fromDashboard = intent.getBooleanExtra(SMART_MANAGER_DASHBOARD, false);
            // Clearing the extra on the activity's intent means a later onCreateView against the
            // same intent, as after rotation, reads false and skips the entrance animation.
            intent.putExtra(SMART_MANAGER_DASHBOARD, false);

            // A missing extra leaves -1, which equals INVALID_VALUE and is treated as an unknown
            // level until the battery receiver reports one.
            mBatteryLevel = intent.getIntExtra("battery_level_from_sm_dashboard", -1);

            Log.secD("mBatteryLevel", "mBatteryLevel: " + mBatteryLevel);
        }

        Resources res = context.getResources();
        // Needed only by the restore branch below, which builds the app power list from recent
        // consumption records.
        mAnalyzer = new BatteryStatistics(context);

        //connect up all values on XML for frag
        batteryPercentText = (TextView) batteryRoot.findViewById(R.id.tv_battery_percent);
        smallTopBigBottomView = batteryRoot.findViewById(R.id.smalltop_bigbottom);
        smallTopText = (TextView) batteryRoot.findViewById(R.id.smalltop);
        bigBottomText = (TextView) batteryRoot.findViewById(R.id.bigbottom);
        estimatedDescription = (TextView) batteryRoot.findViewById(R.id.tv_estimated_description);
        statusImage = (ImageView) batteryRoot.findViewById(R.id.battery_status_imgView);

        freezeLayout = (RelativeLayout) batteryRoot.findViewById(R.id.freeze_layout);
        freezeHeader = (TextView) batteryRoot.findViewById(R.id.freeze_header);

        //toggle APP locking on/off
        if (powerSavingEnabled) {
            freezeLayout.setVisibility(View.VISIBLE);
        } else {
            freezeLayout.setVisibility(View.GONE);
        }

        //assign IDs in the application locking section
        freezeDetailText = (TextView) batteryRoot.findViewById(R.id.freeze_detail_secondary);
        freezeButton = (Button) batteryRoot.findViewById(R.id.freeze_detail_btn);
        // The button sends its clicks to onClick, which opens the app-locking view.
        freezeButton.setOnClickListener(this);

        // The percentage switch is filled from Settings before its listener is attached, so the
        // initial setChecked does not write back.
        initPowerSwitch(batteryRoot);

        // Must run before updateRemainingTimes below, because that call reads the powerMode this
        // step computes.
        initPowerSavingViews(batteryRoot);


        // All planning sections depend on this property; each also has its own property checked
        // inside.
        if (SmApplication.isPropertyEnabled("battery.powerplanning")) {
            initPowerPlanningViews(batteryRoot);
        }

        optimizeScrollView = (ScrollView) batteryRoot.findViewById(R.id.battery_optimize_layout);
        batteryLayout = (RelativeLayout) batteryRoot.findViewById(R.id.relativelayout_battery);

        batteryUsageView = (TextView) batteryRoot.findViewById(R.id.battery_usage);
        batteryUsageView.setOnClickListener(this);

        batteryIconView = batteryRoot.findViewById(R.id.battery_icon_view);

        //update times and usage on screen
        updateRemainingTimes();



        //height and width of the battery frame
        int height = (int) res.getDimension(R.dimen.battery_fragment_battery_frame_height);
        int width = (int) res.getDimension(R.dimen.battery_fragment_battery_frame_width);
        batteryView = (BatteryView) batteryRoot.findViewById(R.id.battery_view);

        //set on screen with height and width
        batteryView.setSize((float) height, (float) width);

        batteryLayout.setVisibility(View.VISIBLE);

        // Reads mBatteryLevel, which so far is only the intent value or -1; refreshAll later
        // redraws with live values.
        updateBatteryView();
        animateIn();

        //restored instance state
        if (savedState != null) {
            // On restore, a non-empty app power list marks the battery as draining and an empty or
            // null one clears the flag.
            recentPowerConsumingInfoList = SmartManagerUtils.getRecentPowerConsumingInfos(context);
            ArrayList<AppPowerEntry> list = mAnalyzer.buildAppPowerList(recentPowerConsumingInfoList);
            if (list != null && list.size() > 0) {
                Log.secV(TAG, "Battery is draining");
                draining = true;
            } else {
                Log.secV(TAG, "No battery is draining");
                draining = false;
            }

            if (powerSavingEnabled) {
                updateAppLockingText();
            }
            updateLayoutVisibility();
        }
        // initFastCharging fills chargingState, so it must run before updateFastChargingVisibility
        // reads it.
        initFastCharging(batteryRoot);
        if (savedState != null) {
            updateFastChargingVisibility();
        }

        // Registered once every view it updates is bound: a host may hand the sticky battery
        // broadcast to the receiver at once, inside registerReceiver.
        registerBatteryReceiver();




        return batteryRoot;
    }

    /**
     * Divider lines start INVISIBLE and are set properly only by setPowerModeVisibility, which
     * runs on restore or on the next refresh.
     */
    private void initPowerSavingViews(View batteryRoot) {
        powerSavingLayout = (RelativeLayout) batteryRoot.findViewById(R.id.power_saving_layout);

        dividerLine = batteryRoot.findViewById(R.id.divider_line);
        dividerLine.setVisibility(View.INVISIBLE);
        dividerLineTwo = batteryRoot.findViewById(R.id.divider_line_two);
        dividerLineTwo.setVisibility(View.INVISIBLE);


        powerSavingHeader = (TextView) batteryRoot.findViewById(R.id.power_saving_section_header);
        // The header's spoken description is the header text wrapped in the header_description
        // format.
        String powerSavingHeaderStr = context.getResources().getString(R.string.header_description, powerSavingHeader.getText());
        powerSavingHeader.setContentDescription(powerSavingHeaderStr);

        //connect all PSM items to correct IDs in XML
        psmExtraTime = (TextView) batteryRoot.findViewById(R.id.psm_extra_time);
        npsmExtraTime = (TextView) batteryRoot.findViewById(R.id.npsm_extra_time);
        upsmExtraTime = (TextView) batteryRoot.findViewById(R.id.upsm_extra_time);
        psmLayout = (LinearLayout) batteryRoot.findViewById(R.id.psm_layout);
        npsmLayout = (LinearLayout) batteryRoot.findViewById(R.id.npsm_layout);
        upsmLayout = (LinearLayout) batteryRoot.findViewById(R.id.upsm_layout);

        // Order matters: initUpsmView must run before initNpsmView, whose state combinations
        // assume the PSM and UPSM outcomes are already in powerMode.
        initPsmView(batteryRoot);
        initUpsmView(batteryRoot);
        initNpsmView(batteryRoot);
    }


    /**
     * Inflates the base planning layout and then each enabled sub-section once, binding its views
     * and filling its status text. The outer stub check makes repeated calls do nothing.
     */
    private void initPowerPlanningViews(View batteryRoot) {
        if (powerPlanningStub == null) {
            Log.secV(TAG, "setPowerPlanningLayout");
            powerPlanningStub = (ViewStub) batteryRoot.findViewById(R.id.power_planning_layout);
            powerPlanningView = powerPlanningStub.inflate();

            // The reserve section needs both this property and battery.powerplanning, since this
            // code runs only when the latter is on.
            if (SmApplication.isPropertyEnabled("battery.powerplanning.reserve")) {
                if (powerPlanningReserveStub == null) {
                    powerPlanningReserveStub = (ViewStub) batteryRoot.findViewById(R.id.power_planning_reserve_layout);
                    powerPlanningReserveView = powerPlanningReserveStub.inflate();

                    reserveBatteryStatus = (TextView) powerPlanningReserveView.findViewById(R.id.reserve_battery_status);
                    reserveBatteryHeader = (TextView) powerPlanningReserveView.findViewById(R.id.reserve_battery_header);
                    reserveBatteryLayout = (LinearLayout) powerPlanningReserveView.findViewById(R.id.reserve_battery_layout);
                    initReserveBattery();
                }
            }

            if (SmApplication.isPropertyEnabled("battery.powerplanning.mileage")) {
                if (powerPlanningMileageStub == null) {
                    powerPlanningMileageStub = (ViewStub) batteryRoot.findViewById(R.id.power_planning_mileage_layout);
                    powerPlanningMileageView = powerPlanningMileageStub.inflate();

                    extendBatteryHeader = (TextView) powerPlanningMileageView.findViewById(R.id.extend_battery_header);
                    extendBatteryStatus = (TextView) powerPlanningMileageView.findViewById((R.id.extend_battery_status));
                    extendBatteryLayout = (LinearLayout) powerPlanningMileageView.findViewById(R.id.extend_battery_layout);

                    initExtendBattery();
                }
            }

            if (SmApplication.isPropertyEnabled("battery.powerplanning.zero")) {
                if (powerPlanningZeroStub == null) {
                    powerPlanningZeroStub = (ViewStub) batteryRoot.findViewById(R.id.power_planning_zerobattery_layout);
                    powerPlanningZeroView = powerPlanningZeroStub.inflate();

                    zeroBatteryHeader = (TextView) powerPlanningZeroView.findViewById(R.id.zero_battery_header);
                    zeroBatteryStatus = (TextView) powerPlanningZeroView.findViewById(R.id.zero_battery_status);
                    zeroBatteryLayout = (LinearLayout) powerPlanningZeroView.findViewById(R.id.zero_battery_layout);

                    initZeroBattery();
                }
            }
        }
    }

    /**
     * Shows the call_reserve value in the battery_reserved format when reserve_battery_on is 1,
     * and the off text otherwise; onResume calls it again so the text follows changes made
     * elsewhere.
     */
    private void initReserveBattery() {
        applyFontSize(context, reserveBatteryHeader, primaryTextSize);
        if (Settings.System.getInt(context.getContentResolver(), "reserve_battery_on", 0) == 1) {
            // A missing call_reserve setting falls back to 15.
            int reserveTime = Settings.System.getInt(context.getContentResolver(), "call_reserve", 15);
            reserveBatteryStatus.setText(String.format(context.getResources().getString(R.string.battery_reserved), reserveTime));
        } else {
            reserveBatteryStatus.setText(R.string.button_off);
        }
        reserveBatteryLayout.setOnClickListener(this);
        reserveBatteryLayout.setOnClickListener(new ReserveBatteryClickListener(this));
    }

    /**
     * When commute_battery_on is 1, the stored battery_mileage time is shown through the
     * extend_on_status format; otherwise the row reads off.
     */
    private void initExtendBattery() {
        applyFontSize(context, extendBatteryHeader, primaryTextSize);
        if (Settings.System.getInt(context.getContentResolver(), "commute_battery_on", 0) == 1) {
            Calendar c = Calendar.getInstance();
            // Treated as epoch milliseconds and formatted in the device's default time zone.
            long commuteTime = Settings.System.getLong(context.getContentResolver(), "battery_mileage", -1);

            c.setTimeInMillis(commuteTime);
            // Pattern hh:mm aa gives a 12-hour time with an AM/PM marker in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            extendBatteryStatus.setText(String.format(context.getResources().getString(R.string.extend_on_status), sdf.format(c.getTime())));
        } else {
            extendBatteryStatus.setText(R.string.button_off);
        }

        extendBatteryLayout.setOnClickListener(this);
        extendBatteryLayout.setOnClickListener(new CommuteBatteryClickListener(this));
    }

    /**
     * With forwarding on, the status names the contact from the stored URI value if that is
     * non-empty, else the stored number, else it uses the text without a contact; with forwarding
     * off it reads off.
     */
    private void initZeroBattery() {
        applyFontSize(context, zeroBatteryHeader, primaryTextSize);
        int forwardingOn = Settings.System.getInt(context.getContentResolver(), "forward_call_notification_ON", 0);

        String forwardingContactUri = Settings.System.getString(context.getContentResolver(), "forward_contact_name_URI");
        String forwardingNumber = Settings.System.getString(context.getContentResolver(), "forward_contact_number");

        if (forwardingOn == 1) {
            if (!TextUtils.isEmpty(forwardingContactUri)) {
                String contactName = findContactName(forwardingContactUri);
                zeroBatteryStatus.setText(String.format(context.getResources().getString(R.string.zero_on_status_with_contact), contactName));
            } else if (!TextUtils.isEmpty(forwardingNumber)) {
                zeroBatteryStatus.setText(String.format(context.getResources().getString(R.string.zero_on_status_with_contact), forwardingNumber));
            } else {
                zeroBatteryStatus.setText(R.string.zero_on_status_without_contact);
            }
        } else {
            zeroBatteryStatus.setText(R.string.button_off);
        }

        zeroBatteryLayout.setOnClickListener(this);
        zeroBatteryLayout.setOnClickListener(new ZeroBatteryClickListener(this));
    }

    /**
     * Appends the encoded value to the contacts content URI, queries it and returns the display
     * name of the first row. It returns null when the query gives no cursor or no rows.
     */
    private String findContactName(String forwardingContactUri) {
        String contactName = null;
        // Uri.encode escapes characters such as / and ? so the whole value becomes one path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Uri.encode(forwardingContactUri));
        String[] projection = {
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.HAS_PHONE_NUMBER
        };

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
            }
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }

        return contactName;
    }

    /**
     * Runs first of the three row inits, so powerMode is still NONE here and becomes PSM only when
     * the row is hidden.
     */
    private void initPsmView(View batteryRoot) {
        psmModeText = (TextView) batteryRoot.findViewById(R.id.psm_mode);

        applyFontSize(context, psmModeText, primaryTextSize);

        // When CommonUtils.hasPowerSavingSettings returns true, the row is hidden and gets no
        // click listener.
        if (CommonUtils.hasPowerSavingSettings(context)) {
            psmLayout.setVisibility(View.GONE);
            powerMode = PowerMode.PSM;
        } else {

            psmLayout.setOnClickListener(this);
        }
    }

    /**
     * Runs last of the three, combining its own hidden state with what the PSM and UPSM inits left
     * in powerMode.
     */
    private void initNpsmView(View batteryRoot) {
        npsmModeText = (TextView) batteryRoot.findViewById(R.id.npsm_mode);
        applyFontSize(context, npsmModeText, primaryTextSize);
        // The row stays only if CommonUtils reports the network power-saving component installed
        // and at least one of the two settings actions resolves to an activity.
        if (CommonUtils.isNetworkPowerSavingInstalled(context)
                && (canResolveAction("com.samsung.settings.POWER_SAVING_MODE")
                || canResolveAction("android.settings.POWER_SAVING_MODE"))) {
            npsmLayout.setOnClickListener(this);
        } else {
            npsmLayout.setVisibility(View.GONE);
            // Example: PSM and UPSM already hidden give PSM_UPSM, and hiding this row too makes
            // ALL; from NONE it becomes NPSM.
            if (powerMode == PowerMode.PSM_UPSM) {
                powerMode = PowerMode.ALL;
            } else if (powerMode == PowerMode.PSM) {
                powerMode = PowerMode.PSM_NPSM;
            } else if (powerMode == PowerMode.UPSM) {
                powerMode = PowerMode.NPSM_UPSM;
            } else {
                powerMode = PowerMode.NPSM;
            }
        }
    }

    /**
     * Runs between the PSM and NPSM inits, so powerMode can only be NONE or PSM on entry.
     */
    private void initUpsmView(View batteryRoot) {
        upsmModeText = (TextView) batteryRoot.findViewById(R.id.upsm_mode);

        applyFontSize(context, upsmModeText, primaryTextSize);

        // Shown only if CommonUtils reports UPSM available and the user.owner property is on.
        if (CommonUtils.isUltraPowerSavingModeAvailable(context) && SmApplication.isPropertyEnabled("user.owner")) {
            upsmLayout.setOnClickListener(this);
        } else {
            upsmLayout.setVisibility(View.GONE);
            // PSM plus this row gives PSM_UPSM; from NONE it becomes UPSM.
            if (powerMode == PowerMode.PSM) {
                powerMode = PowerMode.PSM_UPSM;
            } else {
                powerMode = PowerMode.UPSM;
            }
        }
    }

    /**
     * Refreshes the status labels inside the power-saving rows; it runs only while powerMode is
     * not PSM, PSM_UPSM or ALL.
     */
    private void updateToggles() {

        if (powerMode == PowerMode.PSM || powerMode == PowerMode.PSM_UPSM || powerMode == PowerMode.ALL) {
            // PSM item is hidden
        } else {
            Settings.Global.getInt(context.getContentResolver(), "low_power", 0);
            // Any non-zero value of this secure setting shows the activated label on the NPSM row;
            // zero hides the label.
            int npsmMode = Settings.Secure.getInt(context.getContentResolver(), "sm_connectivity_disable", 0);

            TextView psmToggle = (TextView) psmLayout.findViewById(R.id.psm_toggle);
            TextView npsmToggle = (TextView) npsmLayout.findViewById(R.id.npsm_toggle);

            if (npsmMode != 0) {
                npsmToggle.setText(R.string.activated);
                npsmToggle.setVisibility(View.VISIBLE);
            } else {
                npsmToggle.setVisibility(View.GONE);
            }

            // The PSM row's label is hidden whenever this branch runs.
            psmToggle.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the show-percentage row; a tap on the whole container toggles the switch through
     * onClick.
     */
    private void initPowerSwitch(View batteryRoot) {
        powerSwitchLayout = (RelativeLayout) batteryRoot.findViewById(R.id.battery_power_switch_layout);
        powerSwitchContainer = (LinearLayout) batteryRoot.findViewById(R.id.relative_layout_battery_power_swich);
        powerSwitchContainer.setOnClickListener(this);

        percentTitle = (TextView) batteryRoot.findViewById(R.id.percent_title);
        applyFontSize(context, percentTitle, primaryTextSize);
        batteryPowerSwitch = (Switch) batteryRoot.findViewById(R.id.battery_power_switch);
        // Checked when display_battery_percentage is non-zero. The listener is attached after
        // this, so setting the start state does not call onCheckedChanged and write the setting
        // back.
        batteryPowerSwitch.setChecked(Settings.System.getInt(context.getContentResolver(), "display_battery_percentage", 0) != 0);
        batteryPowerSwitch.setOnCheckedChangeListener(this);

        final TextView percentHeader = (TextView) batteryRoot.findViewById(R.id.battery_power_header);
        String percentHeaderStr = context.getResources().getString(R.string.header_description, percentHeader.getText());
        percentHeader.setContentDescription(percentHeaderStr);
    }

    /**
     * Resizes only when the global font_size setting is 6 or more; below that the layout's own
     * size stays. The new size is the CommonUtils font scale times the pixel size divided by
     * scaledDensity, set in dip.
     */
    private void applyFontSize(Context context, TextView textView, float textScaleSize) {
        int fontSize = Settings.Global.getInt(context.getContentResolver(), "font_size", 2);
        // Example: 48 px at scaledDensity 3 is 16; if getFontScale returned 1.2, the text would
        // become 19.2 dip.
        if (fontSize >= 6)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.getFontScale(context, fontSize) * (textScaleSize / getResources().getDisplayMetrics().scaledDensity));
    }


    /**
     * Loads a new fade-in each call, so each caller gets its own offset and duration instead of
     * sharing one instance.
     */
    private Animation getAnimation(int duration, int offset) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);
        animation.setStartOffset(offset);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * When opened from the dashboard, the bottom text, top text and usage link fade in 350 ms
     * each, starting at 0, 250 and 500 ms. The description shares the third animation and starts
     * with the usage link.
     */
    private void animateIn() {
        if (fromDashboard) {
            Animation anim1 = getAnimation(350, 0);
            bigBottomText.startAnimation(anim1);

            Animation anim2 = getAnimation(350, 250);
            smallTopText.startAnimation(anim2);

            Animation anim3 = getAnimation(350, 500);
            batteryUsageView.startAnimation(anim3);

            if (estimatedDescription != null) {
                estimatedDescription.startAnimation(anim3);
            }
        }
        // The two texts are made visible only if their container is visible, while the usage link
        // is always shown.
        if (smallTopBigBottomView.getVisibility() == View.VISIBLE) {
            smallTopText.setVisibility(View.VISIBLE);
            bigBottomText.setVisibility(View.VISIBLE);
        }

        batteryUsageView.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts the count task, redraws, and syncs switches and planning texts with Settings, since
     * those can change while the screen is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        // cancel(true) stops the previous task, interrupting it if running, before a new one is
        // created, so two tasks never report to taskListener at once.
        if (batteryInfoTask != null) {
            batteryInfoTask.cancel(true);
        }
        batteryInfoTask = new OptTargetCountTask(context);

        if (batteryInfoTask != null) {
            batteryInfoTask.setListener(taskListener);
            batteryInfoTask.execute();
            // Redraws at once from current field values without waiting for the task or the
            // battery receiver.
            refreshAll();
        }

        // The listener is attached now, but onCheckedChanged fires only on a real change, and then
        // it writes the value just read, so the setting keeps its value.
        batteryPowerSwitch.setChecked(Settings.System.getInt(context.getContentResolver(), "display_battery_percentage", 0) != 0);

        updateToggles();

        // Paired with unregisterContentObserver in onPause; registering it on each resume keeps
        // exactly one live registration.
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor("wireless_fast_charging"), false, wirelessChargeObserver);
        fastWirelessSwitch.setChecked(Settings.System.getInt(context.getContentResolver(), "wireless_fast_charging", 1) == 1);

        // Applied again on every resume because the global font_size setting can change while the
        // screen is paused.
        if (psmModeText.getText() != null) {
            applyFontSize(context, psmModeText, primaryTextSize);
        }
        if (npsmModeText.getText() != null) {
            applyFontSize(context, npsmModeText, primaryTextSize);
        }
        if (upsmModeText.getText() != null) {
            applyFontSize(context, upsmModeText, primaryTextSize);
        }
        if (fastChargeModeText.getText() != null) {
            applyFontSize(context, fastChargeModeText, primaryTextSize);
        }
        if (fastWirelessModeText.getText() != null) {
            applyFontSize(context, fastWirelessModeText, primaryTextSize);
        }
        if (percentTitle.getText() != null) {
            applyFontSize(context, percentTitle, primaryTextSize);
        }

        // Registered only under the reserve property; onPause unregisters under the same test so
        // registrations stay paired.
        if (SmApplication.isPropertyEnabled("battery.powerplanning.reserve")) {
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor("reserve_battery_on"), false, reserveObserver);
        }

        // The planning texts are rebuilt so changes made in other screens show up after returning.
        if (SmApplication.isPropertyEnabled("battery.powerplanning.reserve")) {
            initReserveBattery();
        }

        if (SmApplication.isPropertyEnabled("battery.powerplanning.mileage")) {
            initExtendBattery();
        }
        if (SmApplication.isPropertyEnabled("battery.powerplanning.zero")) {
            initZeroBattery();
        }
    }

    /**
     * Mirrors onResume: each observer registered there is removed here under the same condition.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (SmApplication.isPropertyEnabled("battery.powerplanning.reserve")) {
            context.getContentResolver().unregisterContentObserver(reserveObserver);
        }

        context.getContentResolver().unregisterContentObserver(wirelessChargeObserver);
    }

    /**
     * Redraws the sections that depend on state that can change after creation: the app-locking
     * text when enabled, then power-saving and fast-charging visibility.
     */
    final void refresh() {
        if (powerSavingEnabled) {
            updateAppLockingText();
        }
        updateLayoutVisibility();
        updateFastChargingVisibility();
    }

    /**
     * Picks the locking text from stoppedAppCount plus lockedAppCount and shows it only when
     * CommonUtils.isSpcmEnabled returns true.
     */
    private void updateAppLockingText() {
        freezeHeader.setContentDescription(context.getResources().getString(R.string.header_description, freezeHeader.getText()));
        // Example: 2 stopped and 3 locked sum to 5, which uses the plural format with 5; a sum of
        // 1 uses the singular text and 0 the no-apps text.
        if (stoppedAppCount + lockedAppCount == 1) {
            freezeDetailText.setText(getString(R.string.auto_cleaner_bullet) + " " + getString(R.string.applocking_stopped_app));
        } else if (stoppedAppCount + lockedAppCount == 0) {
            freezeDetailText.setText(getString(R.string.auto_cleaner_bullet) + " " + getString(R.string.applocking_stopped_no_apps));
        } else {
            freezeDetailText.setText(getString(R.string.auto_cleaner_bullet) + " " + String.format(context.getResources().
                    getString(R.string.applocking_stopped_apps), stoppedAppCount + lockedAppCount));
        }
        if (CommonUtils.isSpcmEnabled(context)) {
            freezeDetailText.setVisibility(View.VISIBLE);
        } else {
            freezeDetailText.setVisibility(View.GONE);
        }
    }

    /**
     * With every row hidden, the PSM and UPSM time views are hidden directly; otherwise each row
     * decides for itself.
     */
    private void updateRemainingTimes() {
        if (powerMode == PowerMode.ALL) {
            psmExtraTime.setVisibility(View.GONE);
            upsmExtraTime.setVisibility(View.GONE);
        } else {
            updatePsmTime();
            updateNpsmTime();
            updateUpsmTime();
        }
    }

    /**
     * Hidden when the PSM row is hidden; otherwise it shows the low-battery text at levels 0 to 4
     * or the time from CommonUtils.getPowerSavingTime.
     */
    private void updatePsmTime() {
        if (powerMode == PowerMode.PSM || powerMode == PowerMode.PSM_UPSM || powerMode == PowerMode.PSM_NPSM) {
            psmExtraTime.setVisibility(View.GONE);
        } else {
            psmExtraTime.setVisibility(View.VISIBLE);

            // The lower bound excludes INVALID_VALUE, so an unknown level of -1 goes on to the
            // time calculation instead.
            if (mBatteryLevel <= 4 && mBatteryLevel > INVALID_VALUE) {
                psmExtraTime.setText(context.getResources().getString(R.string.powersaving_low_battery));
            } else {
                int timeVal = CommonUtils.getPowerSavingTime(context, mBatteryLevel, false);
                setRemainingTime(psmExtraTime, timeVal);
            }
        }
    }

    /**
     * Same pattern as updatePsmTime, for the NPSM row and with
     * CommonUtils.getNormalBatteryRemainingMinutes as the time source.
     */
    private void updateNpsmTime() {
        if (powerMode == PowerMode.NPSM || powerMode == PowerMode.PSM_NPSM || powerMode == PowerMode.NPSM_UPSM) {
            npsmExtraTime.setVisibility(View.GONE);
        } else {

            npsmExtraTime.setVisibility(View.VISIBLE);

            if (mBatteryLevel <= 4 && mBatteryLevel > INVALID_VALUE) {
                npsmExtraTime.setText(context.getResources().getString(R.string.powersaving_low_battery));
            } else {
                int remainingTime = CommonUtils.getNormalBatteryRemainingMinutes(context, 6, mBatteryLevel);
                setRemainingTime(npsmExtraTime, remainingTime);
            }
        }
    }

    /**
     * Same pattern for the UPSM row, with CommonUtils.getBatteryRemainingMinutesForMode2 as the
     * time source.
     */
    private void updateUpsmTime() {
        if (powerMode == PowerMode.UPSM || powerMode == PowerMode.PSM_UPSM || powerMode == PowerMode.NPSM_UPSM) {
            upsmExtraTime.setVisibility(View.GONE);
        } else {

            if (mBatteryLevel <= 4 && mBatteryLevel > INVALID_VALUE) {
                upsmExtraTime.setText(context.getResources().getString(R.string.powersaving_low_battery));
            } else {
                upsmExtraTime.setVisibility(View.VISIBLE);

                int remain = CommonUtils.getBatteryRemainingMinutesForMode2(context, mBatteryLevel);
                setRemainingTime(upsmExtraTime, remain);
            }
        }
    }

    /**
     * Zero or negative minutes show the learning text. Otherwise the minutes are split into hours
     * and minutes and put into the hours, minutes or hour_minutes format, then into
     * time_remaining.
     */
    private void setRemainingTime(TextView t, int time) {
        String values = "";
        Resources res = context.getResources();

        if (time <= 0) {
            t.setText(res.getString(R.string.battery_estimated_learning));
        } else {
            // Example: 135 gives 2 and 15, so the hour_minutes format; 120 gives 2 and 0, so
            // hours; 45 gives 0 and 45, so minutes.
            int hour = time / 60;
            int minute = time % 60;

            if (hour > 0 && minute <= 0) {
                values = String.format(res.getString(R.string.hours), hour);
            } else if (hour <= 0) {
                values = String.format(res.getString(R.string.minutes), minute);
            } else {
                values = String.format(res.getString(R.string.hour_minutes), hour, minute);
            }

            String remaining = String.format(res.getString(R.string.time_remaining), values);
            t.setText(remaining);

            String remainingActual = res.getString(R.string.battery_view_remaining_battery_string);
            // The spoken description uses CommonUtils.getHourMinuteText plus the remaining-battery
            // string instead of the shown text.
            t.setContentDescription(String.format("%s %s", CommonUtils.getHourMinuteText(context, hour, minute), remainingActual));
        }
    }

    /**
     * Refreshes the graphic's colours and fill and the percent text colour from mBatteryLevel.
     */
    protected void updateBatteryView() {
        applyBatteryStyle(batteryView);
        batteryView.setBatteryPercent(mBatteryLevel);
        batteryPercentText.setTextColor(getBatteryColor(context, mBatteryLevel));
    }

    /**
     * Only a level of 15 or below, not charging and with a known status, gets the high-usage colours;
     * charging always uses the normal scheme.
     */
    private void applyBatteryStyle(BatteryView view) {
        boolean highBattery = false;

        // Each branch sets highBattery itself before calling applyColorScheme.
        if (charging) {
            highBattery = false;
            applyColorScheme(highBattery, view);
        } else if (!statusUnknown && mBatteryLevel <= 15) {
            highBattery = true;
            applyColorScheme(highBattery, view);
        } else {
            highBattery = false;
            applyColorScheme(highBattery, view);
            // Only this branch, above 15 or with an unknown status while not charging, hides the
            // small top text; updateEstimate shows it again when the state needs it.
            smallTopText.setVisibility(View.GONE);
        }
    }

    /**
     * Three branches: charging shows the charge time or charger type, an unknown status shows the
     * unknown icon, and otherwise the remaining usage time is shown.
     */
    private void updateEstimate() {
        Resources res = context.getResources();
        smallTopText.setVisibility(View.VISIBLE);
        bigBottomText.setVisibility(View.VISIBLE);
        // Resets to the normal layout first: the description is shown and the portrait height goes
        // back to the normal value, so each branch below only changes what differs.
        updateTimeLayout(false);

        String time = "";
        if (charging) {
            // While charging, the charge-time value also replaces remainingMinutes, so the spoken
            // charge time matches the shown one.
            time = CommonUtils.getBatteryTimeString(context, mBatteryLevel, "battery_charge_time");

            int iValue = CommonUtils.getBatteryTimeValue(context, mBatteryLevel, "battery_charge_time");
            remainingMinutes = iValue;
            // When no charge time can be given, the bottom text names the charger instead of a
            // time.
            if (time.equals(res.getString(R.string.charger_connected)) || time.equals(res.getString(R.string.unavailable_text))) {
                smallTopText.setText(res.getString(R.string.charging));

                String status = res.getString(R.string.charger_connected);
                // Case 5 shows the fcharger_connected text only when adaptive_fast_charging is 1,
                // case 100 shows the fast wireless text only when wireless_fast_charging is 1, and
                // any other value keeps the generic charger text.
                switch (chargingType) {
                    case 5:
                        if (Settings.System.getInt(context.getContentResolver(), "adaptive_fast_charging", 1) == 1) {
                            status = res.getString(R.string.fcharger_connected);
                        }
                        break;
                    case 2:
                        status = res.getString(R.string.usb_connected);
                        break;
                    case 100:
                        if (Settings.System.getInt(context.getContentResolver(), "wireless_fast_charging", 1) == 1) {
                            status = res.getString(R.string.fast_charging_wirelessly);
                        }
                        break;
                    case 4:
                        status = res.getString(R.string.charging_wirelessly);
                        break;
                    default:
                        break;
                }

                bigBottomText.setText(status);
                bigBottomText.setContentDescription(status);
            } else {
                smallTopText.setText(res.getString(R.string.battery_estimated_charging_time_remaining));
                setTimeText(bigBottomText, time, false);
            }

            setDescription(R.string.battery_estimated_charging_time_description);
            setStatusIcon(CHARGING_ICON);//during charge
        } else if (statusUnknown) {
            smallTopText.setVisibility(View.GONE);
            setStatusIcon(UNKNOWN_ICON);

            setDescription(R.string.battery_estimated_ing_description);
        } else {
            // The two upper branches below do the same thing: at any level above 4 the percent
            // text is shown instead of an icon.
            time = CommonUtils.getBatteryTimeString(context, mBatteryLevel, "battery_available_time");

            if (mBatteryLevel > 15) {
                statusImage.setVisibility(View.INVISIBLE);
                batteryPercentText.setVisibility(View.VISIBLE);
            } else if (mBatteryLevel <= 15 && mBatteryLevel > 4) {
                statusImage.setVisibility(View.INVISIBLE);
                batteryPercentText.setVisibility(View.VISIBLE);
            } else if (mBatteryLevel > INVALID_VALUE && mBatteryLevel <= 4) {
                setStatusIcon(CRITICAL_ICON);
                applyBatteryStyle(batteryView);
                time = res.getString(R.string.charge_device);
            }

            // This branch hides the top text and description and shrinks the portrait height to
            // the small size, so only the charge prompt shows.
            if (time.equals(res.getString(R.string.charge_device))) {
                smallTopText.setVisibility(View.GONE);
                if (estimatedDescription != null) {
                    estimatedDescription.setVisibility(View.GONE);
                }
                if (CommonUtils.isPortrait(context)) {
                    batteryLayout.getLayoutParams().height = (int) res.getDimensionPixelSize(R.dimen.battery_fragment_battery_layout_small_height);
                }
                bigBottomText.setText(time);
            } else if (time.equals(res.getString(R.string.unavailable_text)) || time.equals(res.getString(R.string.battery_estimated_learning))) {
                smallTopText.setVisibility(View.GONE);
                bigBottomText.setText(time);

                if (mBatteryLevel > 4) {
                    if (time.equals(res.getString(R.string.battery_estimated_learning))) {
                        setDescription(R.string.battery_estimated_ing_description);
                    } else {
                        setDescription(R.string.battery_estimated_actual_description);
                    }
                } else {
                    estimatedDescription.setVisibility(View.GONE);
                }

                if (CommonUtils.isPortrait(context)) {
                    batteryLayout.getLayoutParams().height = (int) res.getDimensionPixelSize(R.dimen.battery_fragment_battery_layout_height);
                }
            } else {
                // Only a real time string reaches this branch; its spoken description comes from
                // remainingMinutes, which refreshAll set just before.
                setTimeText(bigBottomText, time, false);
                setDescription(R.string.battery_estimated_actual_description);

                if (CommonUtils.isPortrait(context)) {
                    batteryLayout.getLayoutParams().height = (int) res.getDimensionPixelSize(R.dimen.battery_fragment_battery_layout_height);
                }
            }
            // Set in all three outcomes; in the charge-device and unavailable cases the view is
            // already hidden.
            smallTopText.setText(R.string.battery_estimated_usage_time_remaining);
        }

    }

    /**
     * Filled only in the restore path of onCreateView.
     */
    private ArrayList<PowerConsumingInfo> recentPowerConsumingInfoList;

    /**
     * Replaced on every onResume; the previous task is cancelled first.
     */
    OptTargetCountTask batteryInfoTask;
    /**
     * One listener instance is reused by every task created in onResume.
     */
    private OptTargetCountTask.Listener taskListener = new BatteryInfoCallback(this);

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver can get the current state
     * right away; the receiver is removed in onDestroy.
     */
    private void registerBatteryReceiver() {
        infoReceiver = new BatteryInfoReceiver(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(infoReceiver, intentFilter);
    }

    /**
     * Full redraw from the shared fields: percent text and colour, graphic, estimate, then the
     * extra time for each power-saving row.
     */
    final void refreshAll() {
        batteryPercentText.setTextColor(getBatteryColor(context, mBatteryLevel));

        // The level goes into the used_percentage format, and setStyledPercent then resizes the
        // character where the used_storage string starts.
        String usedPercentage = String.format(context.getResources().getString(R.string.used_percentage), mBatteryLevel);
        setStyledPercent(batteryPercentText, usedPercentage);
        updateBatteryView();

        // remainingMinutes must be set before updateEstimate, whose setTimeText reads it for the
        // spoken description.
        int iValue = CommonUtils.getBatteryTimeValue(context, mBatteryLevel, "battery_available_time");
        remainingMinutes = iValue;
        updateEstimate();

        updateRemainingTimes();
    }

    /**
     * Every call shown passes false, which shows the description and sets the normal portrait
     * height. True would hide the top text, show the power-remaining text and use the small
     * height.
     */
    private void updateTimeLayout(boolean state) {
        if (state) {
            smallTopText.setVisibility(View.GONE);
            bigBottomText.setText(R.string.battery_power_remaining);
        }

        if (estimatedDescription != null) {
            estimatedDescription.setVisibility(!state ? View.VISIBLE : View.GONE);
        }

        if (CommonUtils.isPortrait(context)) {
            batteryLayout.getLayoutParams().height = (int) context.getResources().getDimensionPixelSize((state ? R.dimen.battery_fragment_battery_layout_small_height : R.dimen.battery_fragment_battery_layout_height));
            Log.secD(TAG, "Height portrait: " + batteryLayout.getLayoutParams().height);
        } else {
            // In landscape the current measured height is pinned; before the first layout
            // getHeight() is 0, and the height is then left alone.
            if (batteryLayout.getHeight() != 0) {
                batteryLayout.getLayoutParams().height = batteryLayout.getHeight();
                Log.secD(TAG, "Height landscape: " + batteryLayout.getLayoutParams().height);
            }
        }
    }

    /**
     * A missing description view or a resource id of zero or below makes this do nothing.
     */
    private void setDescription(int resId) {
        if (estimatedDescription == null || resId <= 0) {
            return;
        }
        estimatedDescription.setVisibility(View.VISIBLE);
        estimatedDescription.setText(resId);
    }

    /**
     * Every call shown passes false: the text goes in as given and the spoken description is built
     * from remainingMinutes.
     */
    private void setTimeText(TextView textView, String text, boolean showMinuteText) {
        if (showMinuteText) {
            String remaining = String.format(context.getResources().getString(R.string.time_remaining), text);
            textView.setText(remaining);

            // Example: remainingMinutes 95 gives 1 hour and 35 minutes for getHourMinuteText.
            String currentHourMin = CommonUtils.getHourMinuteText(context, remainingMinutes / 60, remainingMinutes % 60);
            textView.setContentDescription(String.format(context.getResources().getString(R.string.time_remaining), currentHourMin));
        } else {
            textView.setText(text);

            String currentHourMin = CommonUtils.getHourMinuteText(context, remainingMinutes / 60, remainingMinutes % 60);
            textView.setContentDescription(currentHourMin);
        }
    }

    /**
     * Gives one character the fixed percent dimension as an absolute size, the character where the
     * used_storage string first appears, and sets a light typeface over the whole text.
     */
    private void setStyledPercent(TextView textView, String text) {
        Spannable raw = new SpannableString(text);
        Resources res = context.getResources();
        // The size span covers one character starting here, pointIndex to pointIndex + 1.
        int pointIndex = text.indexOf(res.getString(R.string.used_storage));
        AbsoluteSizeSpan abSpan = new AbsoluteSizeSpan((int) res.getDimension(R.dimen.battery_fragment_percent_size));
        raw.setSpan(abSpan, pointIndex, pointIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TypefaceSpan spannableFont = new TypefaceSpan("sec-roboto-light");
        raw.setSpan(spannableFont, 0, raw.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(raw);
    }


    /**
     * Removes the receivers registered in onAttach and onCreateView, and frees the battery
     * graphic's bitmap before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (powerSaveReceiver != null) {
            context.unregisterReceiver(powerSaveReceiver);
        }
        context.unregisterReceiver(infoReceiver);

        // The field is nulled after release so no later call draws with the freed bitmap.
        if (batteryView != null) {
            batteryView.releaseBitmap();
            batteryView = null;
        }
        super.onDestroy();
    }

    /**
     * Row taps either open another screen or flip a switch. For switches, onCheckedChanged then
     * stores the new value. A missing target activity is caught and logged, so the tap does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.battery_usage:
                // The tablet property picks the intent variant, and the dual-screen property picks
                // how it is started; the same two-way start is used for the PSM and UPSM rows.
                Intent batteryUsageIntent = new IntentFactory().getPowerUsageSummaryIntent(SmApplication.isPropertyEnabled("screen.res.tablet"));
                try {
                    if (SmApplication.isPropertyEnabled("screen.hw.dual")) {
                        SmartManagerUtils.startDualScreenActivity(batteryUsageIntent, getActivity());
                    } else {
                        this.context.startActivity(batteryUsageIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // The survey log is sent after the start attempt, whether the activity was found
                // or not.
                SmartManagerUtils.sendFeatureSurveyLog(context, "0954");
                break;
            case R.id.psm_layout:
                Intent intent = new IntentFactory().getGenericPowerSavingIntent();
                try {
                    if (SmApplication.isPropertyEnabled("screen.hw.dual")) {
                        SmartManagerUtils.startDualScreenActivity(intent, getActivity());
                    } else {
                        this.context.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.upsm_layout:
                Intent upsmIntent = new IntentFactory().getUltraPowerSavingIntent();
                try {
                    if (SmApplication.isPropertyEnabled("screen.hw.dual")) {
                        SmartManagerUtils.startDualScreenActivity(upsmIntent, getActivity());
                    } else {
                        this.context.startActivity(upsmIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.npsm_layout:
                Intent npsmIntent = new Intent();
                npsmIntent.setAction("com.samsung.android.sm.ACTION_DATA_MANAGE_BATTERY");
                try {
                    this.context.startActivity(npsmIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.relative_layout_battery_power_swich:
                // Flipping the switch fires onCheckedChanged, which writes the setting; the
                // container itself writes nothing.
                batteryPowerSwitch.setChecked((batteryPowerSwitch.isChecked() ? false : true));
                break;
            case R.id.freeze_detail_btn:
                Intent intentLocking = new Intent();
                try {
                    intentLocking.setAction("com.samsung.android.sm.ACTION_APPLOCKING_VIEW");
                    this.context.startActivity(intentLocking);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fast_wireless_charging_layout:
                fastWirelessSwitch.setChecked((fastWirelessSwitch.isChecked() ? false : true));
                break;
            case R.id.fast_cable_charging_layout:
                fastCableSwitch.setChecked((fastCableSwitch.isChecked() ? false : true));
                break;
        }

    }

    /**
     * Stores each switch as 1 or 0 in its Settings.System key; the settings are re-read on resume
     * and in setChargingControlsEnabled.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.battery_power_switch:
                Settings.System.putInt(context.getContentResolver(), "display_battery_percentage",
                        (isChecked ? 1 : 0));
                break;
            case R.id.fast_cable_switch:
                Settings.System.putInt(context.getContentResolver(), "adaptive_fast_charging",
                        (isChecked ? 1 : 0));
                break;
            case R.id.fast_wireless_switch:
                Settings.System.putInt(context.getContentResolver(), "wireless_fast_charging",
                        (isChecked ? 1 : 0));
                break;
        }
    }

    /**
     * Selectors for setStatusIcon; any other value only clears the content description.
     */
    private static final int UNKNOWN_ICON = 1;
    private static final int CHARGING_ICON = 2;
    private static final int CRITICAL_ICON = 3;


    /**
     * Sets the icon, tint and spoken text for the given selector. Every selector, the default
     * included, hides the percent text and shows the image view.
     */
    private void setStatusIcon(int getIcon) {
        switch (getIcon) {
            case CHARGING_ICON:
                statusImage.setColorFilter(context.getResources().getColor(R.color.battery_charging_icon_color));
                statusImage.setImageDrawable(context.getDrawable(R.drawable.sm_img_battery_charging));
                statusImage.setContentDescription(context.getResources().getString(R.string.charging));
                break;
            case UNKNOWN_ICON:
                statusImage.setColorFilter(context.getResources().getColor(R.color.battery_charging_icon_color));
                statusImage.setImageDrawable(context.getDrawable(R.drawable.sm_img_battery_unknown));
                statusImage.setContentDescription(context.getResources().getString(R.string.widget_unknown_string));
                break;
            case CRITICAL_ICON:
                statusImage.setColorFilter(context.getResources().getColor(R.color.critical_img_color));
                statusImage.setImageDrawable(context.getDrawable(R.drawable.sm_img_battery_low_battery));
                statusImage.setContentDescription(context.getResources().getString(R.string.critical_low));
                break;
            default:
                statusImage.setContentDescription(null);
                break;
        }
        batteryPercentText.setVisibility(View.INVISIBLE);
        statusImage.setVisibility(View.VISIBLE);
    }

    /**
     * High usage takes the high-usage background, fill and label colours, otherwise the normal
     * ones; the label colour goes to the bottom text and the other two to the graphic.
     */
    private void applyColorScheme(boolean highUsage, BatteryView view) {
        final Resources res = context.getResources();
        final int background, solidColor, labelColor;
        if (highUsage) {
            background = res.getColor(R.color.status_high_usage_graph_bg_color);
            solidColor = res.getColor(R.color.status_high_usage_graph_color);
            labelColor = res.getColor(R.color.status_high_usage_status_text_color);
        } else {
            background = res.getColor(R.color.status_fine_graph_bg_color);
            solidColor = res.getColor(R.color.battery_fine_color);
            labelColor = res.getColor(R.color.battery_big_text_color);
        }

        bigBottomText.setTextColor(labelColor);
        view.setColors(background, solidColor);
    }

    /**
     * Sets section visibility the same way on both paths. The dashboard path also fades the
     * sections in with one shared 200 ms animation.
     */
    private void updateLayoutVisibility() {
        if (fromDashboard) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);
            anim.setDuration(200);

            setPowerModeVisibility();

            if (powerSavingEnabled) {
                freezeLayout.setVisibility(View.VISIBLE);
            } else {
                freezeLayout.setVisibility(View.GONE);
            }
            powerSwitchLayout.setVisibility(View.VISIBLE);

            optimizeScrollView.startAnimation(anim);


            animatePowerModeViews(anim);

            if (powerSavingEnabled) {
                freezeLayout.startAnimation(anim);
            }
            powerSwitchLayout.startAnimation(anim);


            // Cleared so later refreshes take the plain branch and do not animate again.
            fromDashboard = false;
        } else {
            setPowerModeVisibility();
            if (powerSavingEnabled) {
                freezeLayout.setVisibility(View.VISIBLE);
            } else {
                freezeLayout.setVisibility(View.GONE);
            }

            powerSwitchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cases fall through: PSM animates both dividers, the header and the layout; NPSM or UPSM
     * animate the first divider, the header and the layout; the two-row combinations animate only
     * the header and layout. ALL matches no case, so nothing is animated.
     */
    private void animatePowerModeViews(Animation anim) {
        switch (powerMode) {
            case NONE:
                powerSavingHeader.startAnimation(anim);
                dividerLine.startAnimation(anim);
                dividerLineTwo.startAnimation(anim);
                powerSavingLayout.startAnimation(anim);
                break;
            case PSM:
                dividerLineTwo.startAnimation(anim);
            case NPSM:
            case UPSM:
                dividerLine.startAnimation(anim);
            case PSM_NPSM:
            case PSM_UPSM:
            case NPSM_UPSM:
                powerSavingHeader.startAnimation(anim);
                powerSavingLayout.startAnimation(anim);
                break;
        }
    }

    /**
     * Shows the header and layout unless all rows are hidden. With one row hidden only one divider
     * stays (divider two when PSM is hidden, the first divider otherwise), with two hidden none
     * stay, and with none hidden both stay.
     */
    private void setPowerModeVisibility() {
        switch (powerMode) {
            case PSM:
                powerSavingHeader.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.GONE);
                dividerLineTwo.setVisibility(View.VISIBLE);
                powerSavingLayout.setVisibility(View.VISIBLE);
                break;
            case NPSM:
            case UPSM:
                powerSavingHeader.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                dividerLineTwo.setVisibility(View.GONE);
                powerSavingLayout.setVisibility(View.VISIBLE);
                break;
            case PSM_NPSM:
            case PSM_UPSM:
            case NPSM_UPSM:
                powerSavingHeader.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.GONE);
                dividerLineTwo.setVisibility(View.GONE);
                powerSavingLayout.setVisibility(View.VISIBLE);
                break;
            case ALL:
                powerSavingHeader.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                dividerLineTwo.setVisibility(View.GONE);
                powerSavingLayout.setVisibility(View.GONE);
                break;
            default:
                powerSavingHeader.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                dividerLineTwo.setVisibility(View.VISIBLE);
                powerSavingLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * True when the package manager finds an activity for the bare action; a failure is logged
     * with the action name.
     */
    private boolean canResolveAction(String action) {
        Intent serviceIntent = new Intent();
        serviceIntent.setAction(action);
        boolean resolved;
        if (serviceIntent.resolveActivity(context.getPackageManager()) != null) {
            resolved = true;
        } else {
            Log.secD(TAG, "Can't resolve action : " + action);
            resolved = false;
        }
        return resolved;
    }


    /**
     * Binds the fast-charging section and then the cable and wireless rows; the cable row must go
     * first because initFastWireless combines its result with chargingState.
     */
    private void initFastCharging(View batteryRoot) {
        fastChargerLayout = (RelativeLayout) batteryRoot.findViewById(R.id.fast_charger_layout);
        fastChargeModeText = (TextView) batteryRoot.findViewById(R.id.fast_charge_mode);
        fastWirelessModeText = (TextView) batteryRoot.findViewById(R.id.fast_wireless_charging_mode);
        applyFontSize(context, fastChargeModeText, primaryTextSize);
        applyFontSize(context, fastWirelessModeText, primaryTextSize);

        fastChargerHeader = (TextView) batteryRoot.findViewById(R.id.fast_charger_section_header);
        String fastChargingHeaderStr = context.getResources().getString(R.string.header_description, fastChargerHeader.getText());
        fastChargerHeader.setContentDescription(fastChargingHeaderStr);

        initFastCable(batteryRoot);
        initFastWireless(batteryRoot);
    }

    /**
     * Only ALL hides the section header and layout; every other state shows both.
     */
    private void updateFastChargingVisibility() {
        switch (chargingState) {
            case ALL:
                fastChargerHeader.setVisibility(View.GONE);
                fastChargerLayout.setVisibility(View.GONE);
                break;
            case FAST_CABLE:
            case FAST_WIRELESS:
                fastChargerHeader.setVisibility(View.VISIBLE);
                fastChargerLayout.setVisibility(View.VISIBLE);
                break;
            default:
                fastChargerHeader.setVisibility(View.VISIBLE);
                fastChargerLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hides the cable row when unsupported; otherwise it fills the switch from
     * adaptive_fast_charging (missing counts as on) before attaching listeners.
     */
    private void initFastCable(View batteryRoot) {
        fastCableLayout = (LinearLayout) batteryRoot.findViewById(R.id.fast_cable_charging_layout);
        cableStatusText = (TextView) batteryRoot.findViewById(R.id.tv_description_status_charger);
        fastCableSwitch = (Switch) batteryRoot.findViewById(R.id.fast_cable_switch);

        if (!isCableChargingSupported()) {
            fastCableLayout.setVisibility(View.GONE);
            // Runs first, so chargingState goes from NONE to FAST_CABLE.
            chargingState = ChargingState.FAST_CABLE;

        } else {
            fastCableLayout.setOnClickListener(this);
            fastCableSwitch.setChecked(Settings.System.getInt(context.getContentResolver(), "adaptive_fast_charging", 1) == 1);
            fastCableSwitch.setOnCheckedChangeListener(this);
        }

    }

    /**
     * Hides the wireless row unless the charger is supported and the user.owner property is on;
     * otherwise it fills the switch from wireless_fast_charging (missing counts as on).
     */
    private void initFastWireless(View batteryRoot) {
        fastWirelessLayout = (LinearLayout) batteryRoot.findViewById(R.id.fast_wireless_charging_layout);
        wirelessStatusText = (TextView) batteryRoot.findViewById(R.id.tv_description_status_wireless_charger);
        fastWirelessSwitch = (Switch) batteryRoot.findViewById(R.id.fast_wireless_switch);
        if (!(isWirelessChargerSupported() && SmApplication.isPropertyEnabled("user.owner"))) {
            fastWirelessLayout.setVisibility(View.GONE);
            // Cable already hidden plus wireless hidden gives ALL; wireless alone gives
            // FAST_WIRELESS.
            if (chargingState == ChargingState.FAST_CABLE) {
                chargingState = ChargingState.ALL;
            } else {
                chargingState = ChargingState.FAST_WIRELESS;
            }

        } else {
            fastWirelessLayout.setOnClickListener(this);
            fastWirelessSwitch.setChecked(Settings.System.getInt(context.getContentResolver(), "wireless_fast_charging", 1) == 1);
            Log.secV(TAG, "FAST_WIRELESS_CHARGING 2 : " + (fastWirelessSwitch.isChecked() ? false : true));
            fastWirelessSwitch.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Supported only when the dock settings activity resolves, show_wireless_charger_menu is
     * non-zero, and SmartManagerUtils reports fast wireless charging support.
     */
    private boolean isWirelessChargerSupported() {
        boolean ret = false;

        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$DockSettingsActivity");

        boolean isEnableInSettings = (Settings.System.getInt(context.getContentResolver(), "show_wireless_charger_menu",
                0) != 0);

        if (intent.resolveActivity(context.getPackageManager()) != null && isEnableInSettings
                && SmartManagerUtils.isFastWirelessChargingSupported()) {
            ret = true;
        } else {
            Log.secD(TAG, "Fast wireless charging is not exist");
        }

        return ret;
    }

    /**
     * Follows SmartManagerUtils.isFastCableChargingSupported alone and logs when it is false.
     */
    private boolean isCableChargingSupported() {
        boolean ret = false;

        if (SmartManagerUtils.isFastCableChargingSupported()) {
            ret = true;
        } else {
            Log.secD(TAG, "Fast cable charging is not exist");
        }

        return ret;
    }

    /**
     * A true argument disables both rows and switches and shows the connect-charger text; false
     * enables them with their normal descriptions. In both cases the switches are set again from
     * Settings.
     */
    void setChargingControlsEnabled(boolean b) {
        // A missing setting counts as on for both keys, matching the defaults in initFastCable and
        // initFastWireless.
        boolean cableChecked = Settings.System.getInt(context.getContentResolver(), "adaptive_fast_charging", 1) == 1;
        boolean wirelessChecked = Settings.System.getInt(context.getContentResolver(), "wireless_fast_charging", 1) == 1;

        if (b) {
            fastCableLayout.setEnabled(false);
            fastCableLayout.setFocusable(false);
            fastCableLayout.setClickable(false);

            fastCableSwitch.setEnabled(false);
            fastCableSwitch.setFocusable(false);
            fastCableSwitch.setClickable(false);
            fastCableSwitch.setChecked(cableChecked);

            cableStatusText.setText(getResources().getString(R.string.connect_charger_description));

            fastWirelessLayout.setEnabled(false);
            fastWirelessLayout.setFocusable(false);
            fastWirelessLayout.setClickable(false);
            fastWirelessSwitch.setEnabled(false);
            fastWirelessSwitch.setFocusable(false);
            fastWirelessSwitch.setClickable(false);
            fastWirelessSwitch.setChecked(wirelessChecked);
            wirelessStatusText.setText(getResources().getString(R.string.connect_charger_description));

        } else {
            fastCableLayout.setEnabled(true);
            fastCableLayout.setFocusable(true);
            fastCableLayout.setClickable(true);
            fastCableSwitch.setEnabled(true);
            fastCableSwitch.setFocusable(true);
            fastCableSwitch.setClickable(true);
            fastCableSwitch.setChecked(cableChecked);
            cableStatusText.setText(getResources().getString(R.string.fast_cable_charging_description));

            fastWirelessLayout.setEnabled(true);
            fastWirelessLayout.setFocusable(true);
            fastWirelessLayout.setClickable(true);
            fastWirelessSwitch.setEnabled(true);
            fastWirelessSwitch.setFocusable(true);
            fastWirelessSwitch.setClickable(true);
            fastWirelessSwitch.setChecked(wirelessChecked);
            wirelessStatusText.setText(getResources().getString(R.string.fast_wireless_charging_description));
        }
    }

    /**
     * Above 35 uses the label colour, 5 to 15 the high-usage colour, and everything else, 16 to
     * 35, 0 to 4 and -1, the fine colour. Example: 20 and 3 both get the fine colour, 10 the
     * high-usage one.
     */
    private int getBatteryColor(Context context, int battery) {
        int ret = R.color.battery_fine_color;

        if (battery > 35) {
            ret = R.color.widget_label_txt_color;
        } else if (battery > 4 && battery <= 15) {
            ret = R.color.donut_status_high_usage_graph_color;
        } else {
            ret = R.color.battery_fine_color;
        }
        return context.getResources().getColor(ret);
    }


    /**
     * Starts as INVALID_VALUE, is replaced by the intent extra in onCreateView, and is read by
     * every drawing method; level checks such as greater than INVALID_VALUE keep -1 out of the 0
     * to 4 branches.
     */
    int mBatteryLevel = INVALID_VALUE;// unknown battery remaining
    /**
     * Written only in the restore path of onCreateView.
     */
    private boolean draining = false;

    /**
     * Nothing in this class assigns it; applyBatteryStyle and updateEstimate read it to pick the
     * unknown-status path.
     */
    boolean statusUnknown;

    /**
     * Nothing in this class assigns it; when true, updateEstimate takes the charging branch and
     * applyBatteryStyle uses the normal colours.
     */
    boolean charging;
    /**
     * -1 marks an unknown level, both as the start value and as the intent extra's default.
     */
    static final int INVALID_VALUE = -1;
    /**
     * Created in each onCreateView from the attached context.
     */
    BatteryStatistics mAnalyzer;
}
