/*
 * Builds a preference screen with a clear-data entry and a version entry for every user, plus a
 * group of test categories when the developer property is set. Each test entry hands its action to
 * a listener object that receives this fragment. Repeated taps on the version entry count
 * remainingCount down from 20. At fixed counts they open a code dialog, build an AES cipher from
 * encryptionKey and start a network-time thread, and finally show a code-entry dialog. The
 * fake-mode helpers write sample battery, threat and preference rows through content providers and
 * record the chosen package names in the testermode preferences, so that removeFakeData2 can
 * delete those rows later.
 */
package com.samsung.android.sm.ui.dev;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.secutil.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.FragmentParentAppList;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.sysinfo.ReflectUtils;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.power.PowerSavingMode;
import com.sec.android.app.CscFeature;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Acts as the click listener for the clear-data and version entries. onPreferenceChange accepts no
 * change.
 */
public class DeveloperSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    static final String logTag = DeveloperSettingsFragment.class.getSimpleName();

    private PreferenceCategory deviceInfoCategory;
    private Preference deviceInfoPref;

    private PreferenceCategory optimisationCategory;
    private Preference applockingDescriptionPref;
    private Preference chinaPolicyPref;
    private Preference globalPolicyPref;
    /**
     * This field has package-private access, unlike most fields here, so other classes in the same
     * package can read and replace it. The same holds for autoCleanTimePref, abuseBatteryPref,
     * vocPref and fakeModePref.
     */
    Preference tenMinsPeriodPref;
    private Preference moveToAlwaysPref;
    private Preference moveToAutoPref;
    private Preference moveToDisabledPref;
    private Preference appOptimisationPref;
    private Preference nlpPref;

    private PreferenceCategory storageCategory;
    private Preference cameraPref;
    private Preference lowStoragePref;
    private Preference junkFilePref;
    private Preference autoCleanPref;
    Preference autoCleanTimePref;
    private Preference afpPref;

    private PreferenceCategory appErrorCategory;
    Preference abuseBatteryPref;
    private Preference crashPref;

    private PreferenceCategory securityCategory;
    private Preference eularPref;

    private Preference malwarePref;

    private PreferenceCategory autoResetCategory;
    private Preference autoResetPref;
    private Preference autoResetConditionPref;

    private PreferenceCategory externalInterfaceCategory;
    Preference vocPref;
    private Preference weeklyReportPref;

    private PreferenceCategory fakeModeCategory;
    Preference fakeModePref;

    private Preference clearDataPref;

    private Preference versionPref;

    /**
     * Set to the host activity in onCreate. Every helper below reads it, so a helper called before
     * onCreate, or after the fragment loses its activity, would work on a null context.
     */
    Context context;

    /**
     * Taps left in the version-entry sequence. It starts at 20, acts at 10, 6, 3 and 0, and
     * onPreferenceClick resets it to 20 when the last step can't proceed.
     */
    int remainingCount = 20;

    /**
     * onPause unregisters both receivers and sets the fields back to null. A null field means
     * nothing is registered.
     */
    BroadcastReceiver receiver;
    BroadcastReceiver secondaryReceiver = null;

    /**
     * Cipher state built only by initEncryption. encrypt and decrypt call cipher.init without
     * checking for null, so they need a successful initEncryption first; otherwise they throw an
     * uncaught NullPointerException.
     */
    private Cipher cipher;
    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;
    private byte[] key;
    private byte[] keySource;

    /**
     * Holds the result of the latest initEncryption call, logged at count 6 of the tap sequence.
     */
    private boolean encryptionReady = false;
    /**
     * Source of the AES key bytes. It must be non-null when initEncryption runs, because getBytes
     * on null throws a NullPointerException that none of its catch blocks handle.
     */
    String encryptionKey;
    String dateText;
    /**
     * Zero means no network time is known. onPreferenceClick checks for zero before it formats the
     * date and again before it offers the insert-code dialog.
     */
    long networkTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cache the activity before anything below uses context, including buildTestPreferences.
        context = getActivity();

        ActionBar ab = getActivity().getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        setHasOptionsMenu(true);

        // findPreference below needs the keys key_clear_data and key_version to exist in this XML;
        // if one is missing, the setOnPreferenceClickListener call on the null result throws.
        addPreferencesFromResource(R.xml.manage_options);

        clearDataPref = findPreference("key_clear_data");
        clearDataPref.setOnPreferenceClickListener(this);

        versionPref = findPreference("key_version");
        versionPref.setOnPreferenceClickListener(this);

        // Only builds with the user.developer property get the test categories. Other users see
        // just the two base entries.
        if (isDeveloper()) {
            Log.secV(logTag, "you are a developer!");
            buildTestPreferences();
        }
    }

    /**
     * Returns true only when the cipher, key and IV were all created without a checked exception.
     * Network time fetching starts as part of this setup, so it doesn't start when encryptionKey
     * fails to produce a cipher.
     */
    private boolean initEncryption() {
        boolean checker = false;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            key = new byte[16];
            keySource = encryptionKey.getBytes("UTF-8");
            // Copies at most 16 bytes. A 5-byte key fills bytes 0 to 4 and leaves bytes 5 to 15 at
            // their initial zero; a 20-byte key keeps only its first 16 bytes.
            System.arraycopy(keySource, 0, key, 0, keySource.length > key.length ? key.length : keySource.length);
            keySpec = new SecretKeySpec(key, "AES");
            // The same 16-byte array serves as both the AES key and the CBC initialisation vector.
            ivSpec = new IvParameterSpec(key);
            // The returned value is ignored here. The thread started inside fetchNetworkTime is
            // what can later fill networkTime.
            fetchNetworkTime();
            checker = true;
        } catch (NoSuchAlgorithmException e) {
            Log.secV(logTag, "NoSuchAlgorithmException init error");
        } catch (NoSuchPaddingException e) {
            Log.secV(logTag, "NoSuchPaddingException init error");
        } catch (UnsupportedEncodingException e) {
            Log.secV(logTag, "UnsupportedEncodingException init error");
        }
        return checker;
    }

    /**
     * Re-initialises the cipher in decrypt mode on every call, because encrypt and decrypt share
     * one Cipher object. The input is Base64-decoded with DEFAULT flags. Any listed failure,
     * including malformed Base64 reported as IllegalArgumentException, is logged and turned into
     * an empty string, so callers can't tell an empty plaintext from a failure.
     */
    public String decrypt(String data) {
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decrypted = cipher.doFinal(Base64.decode(data, 0));
            return new String(decrypted, "UTF-8");
        } catch (InvalidKeyException e) {
            Log.secV(logTag, "InvalidKeyException decryption error");
        } catch (BadPaddingException e) {
            Log.secV(logTag, "BadPaddingException decryption error");
        } catch (IllegalBlockSizeException e) {
            Log.secV(logTag, "IllegalBlockSizeException decryption error");
        } catch (InvalidAlgorithmParameterException e) {
            Log.secV(logTag, "InvalidAlgorithmParameterException decryption error");
        } catch (UnsupportedEncodingException e) {
            Log.secV(logTag, "UnsupportedEncodingException decryption error");
        } catch (IllegalArgumentException e) {
            Log.secV(logTag, "IllegalArgumentException decryption error");
        }
        return "";
    }

    /**
     * Mirrors decrypt: it encrypts the UTF-8 bytes and returns Base64 with DEFAULT flags, which
     * adds line breaks, including a trailing newline. Any failure is logged and returns an empty
     * string.
     */
    public String encrypt(String data) {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), 0);
        } catch (InvalidKeyException e) {
            Log.secV(logTag, "InvalidKeyException encryption error");
        } catch (BadPaddingException e) {
            Log.secV(logTag, "BadPaddingException encryption error");
        } catch (IllegalBlockSizeException e) {
            Log.secV(logTag, "IllegalBlockSizeException encryption error");
        } catch (UnsupportedEncodingException e) {
            Log.secV(logTag, "UnsupportedEncodingException encryption error");
        } catch (InvalidAlgorithmParameterException e) {
            Log.secV(logTag, "InvalidAlgorithmParameterException encryption error");
        }
        return "";
    }

    /**
     * Scans only the top level of external storage, without recursing. It returns true when any
     * directory's full path contains the marker text; for example, a folder named
     * Please_Think_User_2 at the root matches. When the root can't be listed or is empty,
     * listFiles gives null or no entries and the method returns false.
     */
    private Boolean hasThinkUserFolder() {
        Boolean hasFolder = false;
        String path = Environment.getExternalStorageDirectory().getPath();
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // matches needs the whole string to fit the pattern, so the leading and trailing
                // .* make this a substring test over the full path, parent folders included.
                if (f.toString().matches(".*Please_Think_User.*")) {
                    hasFolder = true;
                }
            }
        }
        return hasFolder;
    }

    private Boolean isDeveloper() {
        return SmApplication.isPropertyEnabled("user.developer");
    }

    /**
     * Every category sits behind a null check on its field, so calling this again adds no
     * duplicates. The categories appear on screen in the order they are added here.
     */
    final void buildTestPreferences() {
        if (deviceInfoCategory == null) {
            deviceInfoCategory = new PreferenceCategory(context);
            deviceInfoCategory.setTitle(R.string.settings_title_test_device_info_category);
            getPreferenceScreen().addPreference(deviceInfoCategory);

            deviceInfoPref = new Preference(context);
            // Collects one tab-indented line for each feature flag. The combined text is placed
            // into the resource's format string.
            StringBuffer sb = new StringBuffer();
            sb.append("\t-").append("App power saving Enable : ").append(SmApplication.isPropertyEnabled("battery.app.powersaving")).append("\n");
            sb.append("\t-").append("UDS Enable : ").append(SmApplication.isPropertyEnabled("ind.uds")).append("\n");
            sb.append("\t-").append("App Optimization Enable : ").append(SmApplication.isPropertyEnabled("battery.app.powersaving")).append("\n");
            sb.append("\t-").append("PSM Support : ").append(CommonUtils.hasPowerSavingSettings(context)).append("\n");
            sb.append("\t-").append("UPS Support : ").append(PowerSavingMode.supportUltraPowerSavingMode).append("\n");
            sb.append("\t-").append("NPSM Support : ").append(CommonUtils.isNetworkPowerSavingInstalled(context)).append("\n");
            // The summary shows the flags only if the format resource contains a placeholder for
            // them.
            String infoStr = String.format(context.getString(R.string.settings_title_test_device_info), sb);
            deviceInfoPref.setSummary(infoStr);
            // The vendor framework's summary colour; absent here, the summary keeps the theme's.
            ReflectUtils.invokeMethod(deviceInfoPref, null, ReflectUtils.findMethod(Preference.class,
                    "setTwSummaryColorToColorPrimaryDark", boolean.class), true);
            deviceInfoCategory.addPreference(deviceInfoPref);
        }

        if (optimisationCategory == null) {
            optimisationCategory = new PreferenceCategory(context);
            optimisationCategory.setTitle(R.string.settings_title_test_app_optimisation_category);
            getPreferenceScreen().addPreference(optimisationCategory);

            applockingDescriptionPref = new Preference(context);
            applockingDescriptionPref.setSummary(R.string.applocking_description);
            optimisationCategory.addPreference(applockingDescriptionPref);

            // The listener for the ten-minute switch receives this applocking preference file.
            final SharedPreferences spref = context.getSharedPreferences("applocking", Context.MODE_PRIVATE);

            chinaPolicyPref = new Preference(context);
            chinaPolicyPref.setTitle(R.string.applocking_china_policy);
            chinaPolicyPref.setSummary(R.string.applocking_china_policy_summary);
            chinaPolicyPref.setOnPreferenceClickListener(new AppSleepChinaClickListener(this));
            optimisationCategory.addPreference(chinaPolicyPref);

            globalPolicyPref = new Preference(context);
            globalPolicyPref.setTitle(R.string.applocking_global_policy);
            globalPolicyPref.setSummary(R.string.applocking_global_policy_summary);
            globalPolicyPref.setOnPreferenceClickListener(new AppSleepChinaResetClickListener(this));
            optimisationCategory.addPreference(globalPolicyPref);

            tenMinsPeriodPref = new SwitchPreference(context);
            tenMinsPeriodPref.setTitle(R.string.applocking_10mins_period);
            tenMinsPeriodPref.setSummary(R.string.applocking_10mins_period_summary);

            // The stored value comes back as a string with "72" as the fallback. Only a stored
            // value of 1 turns the switch on by default. A value that isn't a number makes
            // parseInt throw a NumberFormatException here, which stops the screen from building.
            int defVal = Integer.parseInt(SmDbManager.getStringValue(context.getContentResolver(),
                    "spcm_locking_time", "72"));

            tenMinsPeriodPref.setDefaultValue(defVal == 1);
            tenMinsPeriodPref.setOnPreferenceChangeListener(new ForceTenMinsChangeListener(this, spref));
            optimisationCategory.addPreference(tenMinsPeriodPref);

            moveToAlwaysPref = new Preference(context);
            moveToAlwaysPref.setTitle(R.string.applocking_moveto_always);
            moveToAlwaysPref.setSummary(R.string.applocking_moveto_always_summary);
            moveToAlwaysPref.setOnPreferenceClickListener(new FreezeClickListener(this));
            optimisationCategory.addPreference(moveToAlwaysPref);

            moveToAutoPref = new Preference(context);
            moveToAutoPref.setTitle(R.string.applocking_moveto_auto);
            moveToAutoPref.setSummary(R.string.applocking_moveto_auto_summary);
            moveToAutoPref.setOnPreferenceClickListener(new UnfreezeClickListener(this));
            optimisationCategory.addPreference(moveToAutoPref);

            moveToDisabledPref = new Preference(context);
            moveToDisabledPref.setTitle(R.string.applocking_moveto_disabled);
            moveToDisabledPref.setSummary(R.string.applocking_moveto_disabled_summary);
            moveToDisabledPref.setOnPreferenceClickListener(new ResetFreezeClickListener(this));
            optimisationCategory.addPreference(moveToDisabledPref);

            appOptimisationPref = new Preference(context);
            appOptimisationPref.setTitle(R.string.settings_title_test_app_optimisation);
            appOptimisationPref.setSummary(R.string.settings_title_test_app_optimisation_summary);
            appOptimisationPref.setOnPreferenceClickListener(new ResetNotificationClickListener(this));
            optimisationCategory.addPreference(appOptimisationPref);

            nlpPref = new Preference(context);
            nlpPref.setTitle(R.string.settings_title_test_nlp);
            nlpPref.setSummary(R.string.settings_title_test_nlp_summary);
            nlpPref.setOnPreferenceClickListener(new RogueDialogClickListener(this));
            optimisationCategory.addPreference(nlpPref);
        }

        if (storageCategory == null) {
            storageCategory = new PreferenceCategory(context);
            storageCategory.setTitle(R.string.settings_title_test_storage_category);
            getPreferenceScreen().addPreference(storageCategory);

            cameraPref = new Preference(context);
            cameraPref.setTitle(R.string.settings_title_test_camera_interface);
            cameraPref.setSummary(R.string.settings_title_test_camera_interface_summary);
            cameraPref.setOnPreferenceClickListener(new StorageDialogClickListener(this));
            storageCategory.addPreference(cameraPref);

            lowStoragePref = new Preference(context);
            lowStoragePref.setTitle(R.string.settings_title_test_low_storage);
            lowStoragePref.setSummary(R.string.settings_title_test_low_storage_summary);
            lowStoragePref.setOnPreferenceClickListener(new DeviceStorageLowClickListener(this));
            storageCategory.addPreference(lowStoragePref);

            junkFilePref = new Preference(context);
            junkFilePref.setTitle(R.string.settings_title_test_junkfile_creator);
            junkFilePref.setSummary(R.string.settings_title_test_junkfile_creator_summary);
            junkFilePref.setOnPreferenceClickListener(new JunkFileClickListener(this));
            storageCategory.addPreference(junkFilePref);

            autoCleanPref = new Preference(context);
            autoCleanPref.setTitle(R.string.settings_title_test_auto_clean);
            autoCleanPref.setSummary(R.string.settings_title_test_auto_clean_summary);
            autoCleanPref.setOnPreferenceClickListener(new AutoCleanTestClickListener(this));
            storageCategory.addPreference(autoCleanPref);

            autoCleanTimePref = new Preference(context);
            autoCleanTimePref.setTitle(R.string.settings_title_test_auto_cleantime_set);
            autoCleanTimePref.setSummary(R.string.settings_title_test_auto_cleantime_set_summary);
            autoCleanTimePref.setOnPreferenceClickListener(new AutoCleanScheduleClickListener(this));
            storageCategory.addPreference(autoCleanTimePref);

            afpPref = new Preference(context);
            afpPref.setTitle(R.string.settings_title_test_afp);
            afpPref.setOnPreferenceClickListener(new AfpClickListener(this));

            // The summary lists the packages of list 1001 followed by those of list 1002, one per
            // line. When both lists are empty, the summary is an empty string.
            StringBuilder sb = new StringBuilder();
            ArrayList<String> denyList = FragmentParentAppList.getPackageList(context, 1001);
            denyList.addAll(FragmentParentAppList.getPackageList(context, 1002));
            for (int i = 0; i < denyList.size(); i++) {
                sb.append(denyList.get(i)).append("\n");
            }
            afpPref.setSummary(sb.toString());
            storageCategory.addPreference(afpPref);
        }

        if (appErrorCategory == null) {
            appErrorCategory = new PreferenceCategory(context);
            appErrorCategory.setTitle(R.string.settings_title_test_app_error_category);
            getPreferenceScreen().addPreference(appErrorCategory);

            abuseBatteryPref = new Preference(context);
            abuseBatteryPref.setTitle(R.string.settings_title_test_abuse_battery);
            abuseBatteryPref.setSummary(R.string.settings_title_test_abuse_battery_summary);
            abuseBatteryPref.setOnPreferenceClickListener(new AbuseBatteryClickListener(this));
            appErrorCategory.addPreference(abuseBatteryPref);

            crashPref = new Preference(context);
            crashPref.setTitle(R.string.settings_title_test_crash);
            crashPref.setSummary(R.string.settings_title_test_crash_summary);
            crashPref.setOnPreferenceClickListener(new CrashClickListener(this));
            appErrorCategory.addPreference(crashPref);
        }

        if (securityCategory == null) {
            securityCategory = new PreferenceCategory(context);
            securityCategory.setTitle(R.string.settings_title_test_security_category);
            getPreferenceScreen().addPreference(securityCategory);

            // The EULA entry is added only when CommonUtils reports new security. The malware
            // entry below is added in either case.
            if (CommonUtils.hasNewSecurity()) {
                eularPref = new Preference(context);
                eularPref.setTitle(R.string.settings_title_test_eular);
                eularPref.setOnPreferenceClickListener(new EulaClickListener(this));
                securityCategory.addPreference(eularPref);
            }

            malwarePref = new Preference(context);
            malwarePref.setTitle(R.string.settings_title_test_malware);
            // The support status is computed once, at build time. It isn't refreshed while the
            // screen stays open.
            malwarePref.setSummary(getMalwareSupportStatus());
            malwarePref.setOnPreferenceClickListener(new MalwareClickListener(this));
            securityCategory.addPreference(malwarePref);
        }

        // General test models never get this category. Its field stays null on those models, so
        // every later call checks the condition again.
        if (autoResetCategory == null && !CommonUtils.isGeneralTestModel()) {
            autoResetCategory = new PreferenceCategory(context);
            autoResetCategory.setTitle(R.string.settings_title_test_auto_reset_category);
            getPreferenceScreen().addPreference(autoResetCategory);

            autoResetPref = new Preference(context);
            autoResetPref.setTitle(R.string.settings_title_test_auto_reset);
            autoResetPref.setSummary(R.string.settings_title_test_auto_reset_summary);
            autoResetPref.setOnPreferenceClickListener(new AutoResetSettingClickListener(this));
            autoResetCategory.addPreference(autoResetPref);

            autoResetConditionPref = new Preference(context);
            autoResetConditionPref.setTitle(R.string.settings_title_test_auto_reset_condition);
            autoResetConditionPref.setSummary(R.string.settings_title_test_auto_reset_condition_summary);
            autoResetConditionPref.setOnPreferenceClickListener(new AutoResetTriggerClickListener(this));
            autoResetCategory.addPreference(autoResetConditionPref);
        }

        if (externalInterfaceCategory == null) {
            externalInterfaceCategory = new PreferenceCategory(context);
            externalInterfaceCategory.setTitle(R.string.settings_title_test_external_interface_category);
            getPreferenceScreen().addPreference(externalInterfaceCategory);
            // A single builder is created here and passed to the VOC listener, which keeps it for
            // as long as that listener lives.
            StringBuilder sb = new StringBuilder();

            vocPref = new Preference(context);
            vocPref.setTitle(R.string.settings_title_test_external_interface_voc);
            vocPref.setSummary(R.string.settings_title_test_external_interface_voc_summary);
            vocPref.setOnPreferenceClickListener(new VocRequestClickListener(this, sb));
            externalInterfaceCategory.addPreference(vocPref);

            weeklyReportPref = new Preference(context);
            weeklyReportPref.setTitle(R.string.settings_title_test_weekly_report);
            weeklyReportPref.setSummary(R.string.settings_title_test_weekly_report_summary);
            weeklyReportPref.setOnPreferenceClickListener(new WeeklyReportClickListener(this));
            externalInterfaceCategory.addPreference(weeklyReportPref);
        }

        if (fakeModeCategory == null) {
            fakeModeCategory = new PreferenceCategory(context);
            fakeModeCategory.setTitle(R.string.settings_title_test_fake_mode_category);
            getPreferenceScreen().addPreference(fakeModeCategory);

            // The summary reflects the sm_is_fake_mode flag as it is when the screen is built: one
            // text when fake mode is off and the disable text when it is on.
            final SharedPreferences spref = context.getSharedPreferences("testermode", Context.MODE_PRIVATE);
            boolean isFakeMode = spref.getBoolean("sm_is_fake_mode", false);
            fakeModePref = new Preference(context);
            fakeModePref.setTitle(R.string.settings_title_test_fake_mode);
            if (!isFakeMode) {
                fakeModePref.setSummary(R.string.settings_title_test_fake_mode_summary);
            } else {
                fakeModePref.setSummary(R.string.settings_title_test_fake_mode_disable_summary);
            }
            fakeModePref.setOnPreferenceClickListener(new FakeModeClickListener(this));
            fakeModeCategory.addPreference(fakeModePref);
        }
    }

    /**
     * Starts a new thread on every call and returns networkTime at once, without waiting for the
     * thread. The result is the field's current value, which is 0 until some thread has set it.
     */
    private long fetchNetworkTime() {
        Thread timeThread = new NtpTimeThread(this, "NetworkTimeThread");
        timeThread.start();
        return networkTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here, not only in onCreate, keeps the summary current each time the screen
        // returns to the foreground.
        updateVersionSummary();
    }

    @Override
    public void onPause() {
        // Nulling each field after unregistering means a second onPause skips it. Unregistering a
        // receiver that isn't registered makes unregisterReceiver throw IllegalArgumentException.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

        if (secondaryReceiver != null) {
            context.unregisterReceiver(secondaryReceiver);
            secondaryReceiver = null;
        }

        super.onPause();
    }

    /**
     * The summary has the form code, slash, name; version code 123 with name 1.2.3 gives "123 /
     * 1.2.3".
     */
    private void updateVersionSummary() {
        String packageName = context.getPackageName();
        String versionName = CommonUtils.getVersionName(context, packageName);
        int versionCode = CommonUtils.getVersionCode(context, packageName);
        versionPref.setSummary(versionCode + " / " + versionName);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the framework to discard the new value instead of saving it.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The version branch stops acting once remainingCount reaches 0 and hasn't been reset.
        // From then on, taps on that entry do nothing.
        if (preference == clearDataPref) {
            showClearDataDialog();
        } else if (preference == versionPref && remainingCount > 0) {
            // Repeated taps on the version entry step through the hidden unlock sequence
            if (remainingCount == 10 ) {
                // The checks run on the count before it drops. Starting from 20, the 11th tap
                // shows the code dialog (count 10), the 15th builds the cipher (count 6), the 18th
                // handles the date (count 3), and the 20th brings the count to 0.
                showEncryptionCodeDialog();
            } else if (remainingCount == 6) {
                encryptionReady = initEncryption();
                Log.secV(logTag, "success to init_encryption : " + encryptionReady);
            } else if (remainingCount == 3) {
                // The date is formatted only when a network time is known; without one, a toast
                // asks for a connection. Either way the count still drops.
                if (networkTime != 0) {
                    dateText = DateFormat.format("yyyy/MM/dd", networkTime).toString();
                    encrypt(dateText);
                    Log.secV(logTag, "Success to Encrypt");
                } else {
                    Toast.makeText(context, "Plz connect to network via Wi-Fi or Mobile Data", Toast.LENGTH_SHORT).show();
                    Log.secV(logTag, "need to access network");
                }
            }
            remainingCount--;
            // After the 20th tap, the folder test decides what happens. With no marker folder the
            // count stays at 0. With the folder, a known network time and a non-developer build,
            // the insert-code dialog opens; any other case restarts the sequence at 20.
            if (remainingCount == 0 && hasThinkUserFolder()) {
                if (networkTime != 0 && !isDeveloper()) {
                    showInsertCodeDialog();
                } else {
                    remainingCount = 20;
                    Log.secV(logTag, "need to access network or eng mode");
                }
            }
        }
        // Returning false lets the framework carry on with the entry's default click handling.
        return false;
    }

    /**
     * The dialog can't be cancelled, so it closes only through its buttons. OK passes the typed
     * text field to SetCodeClickListener, and Cancel goes to DialogResetClickListener.
     */
    public void showEncryptionCodeDialog() {
        EditText codeText = new EditText(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(codeText);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new SetCodeClickListener(this, codeText));
        builder.setNegativeButton("Cancel", new DialogResetClickListener(this));
        builder.show();
    }

    /**
     * Also can't be cancelled. OK hands the typed text to UnlockCodeClickListener, Cancel goes to
     * DialogCancelClickListener, and any dismissal also reaches DialogDismissListener.
     */
    public void showInsertCodeDialog() {
        EditText codeText = new EditText(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Please Insert Code");
        builder.setView(codeText);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new UnlockCodeClickListener(this, codeText));
        builder.setNegativeButton("Cancel", new DialogCancelClickListener(this));
        builder.setOnDismissListener(new DialogDismissListener(this));
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                Activity activity = getActivity();
                // getActivity returns null once the fragment is detached, so the null check keeps
                // the home button from throwing at that point.
                if (activity != null) activity.finish();
            }
            break;
            default:
                // Any item other than home goes to the superclass, and its result decides whether
                // the item counts as consumed.
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    private void showClearDataDialog() {
        try {
            DialogFragment newFragment = ClearDataDialogFragment.newInstance();
            // Setting the target fragment lets the dialog call back into this fragment.
            newFragment.setTargetFragment(this, 0);
            newFragment.show(getFragmentManager(), "dialog ");
        } catch (NullPointerException e) {
            Log.secI(logTag, "Nullpointer exception in showDialogInner");
        } catch (IllegalStateException e) {
            Log.secI(logTag, "Illegal State exception in showDialogInner");
        }
    }

    /**
     * Fragments are recreated through their no-argument constructor, which is why this dialog is a
     * public static nested class and not an inner one.
     */
    public static class ClearDataDialogFragment extends DialogFragment {
        public static ClearDataDialogFragment newInstance() {
            ClearDataDialogFragment f = new ClearDataDialogFragment();
            Bundle args = new Bundle();
            f.setArguments(args);
            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The positive button hands this dialog to DialogOkClickListener. A null negative
            // listener just dismisses the dialog.
            return new AlertDialog.Builder(getActivity()).setTitle(getActivity().getText(R.string.clear_user_data_text))
                    .setMessage(getActivity().getText(R.string.clear_data_dlg_text))
                    .setPositiveButton(R.string.clear_dlg_ok, new DialogOkClickListener(this))
                    .setNegativeButton(R.string.dlg_cancel, null).create();
        }
    }

    /**
     * Asks the system to erase this application's user data. The toast appears only when the
     * request returns true.
     */
    static void clearAppData(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.clearApplicationUserData()) {
            Toast.makeText(context, "clear application data complete", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the apps that are neither system apps nor updated system apps and whose label is
     * non-empty. An exception for one app is logged and that app is skipped. If the installed list
     * is null, the method returns an empty list.
     */
    public ArrayList<String> getNonSystemPackageNames(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        ArrayList<String> packageNameList = new ArrayList<String>();

        if (packages != null) {
            for (ApplicationInfo packageInfo : packages) {
                try {
                    String name = pm.getApplicationLabel(packageInfo).toString();
                    if (((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) &&
                            ((packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) &&
                            name != null && !name.isEmpty()) {
                        packageNameList.add(packageInfo.packageName);
                    }
                } catch (Exception e) {
                    Log.secW(logTag, "Exception", e);
                }
            }
        }
        return packageNameList;
    }

    /**
     * Both branches read the same CSC flag. The text reports whether the flag matches the model
     * type. On an anti-malware-disabled model, a true flag gives the support text and a false flag
     * asks to apply the tag. On any other model, a true flag gives the not-supported text and a
     * false flag asks to remove the tag.
     */
    private String getMalwareSupportStatus() {
        StringBuilder result = new StringBuilder();
        if (CommonUtils.isAntiMalwareDisabledModel()) {
            boolean status = CscFeature.getInstance().getEnableStatus("CscFeature_SmartManager_DisableAntiMalware", false);
            result.append(status ? "Anti model support model" : "Wrong CSC feature set. Please apply TAG_CSCFEATURE_SMARTMANAGER_DISABLEANTIMALWARE");
        } else {
            boolean status = CscFeature.getInstance().getEnableStatus("CscFeature_SmartManager_DisableAntiMalware", false);
            result.append(status ? "This model doesn't support AntiMalware feature" : "Wrong CSC feature set. Please remove TAG_CSCFEATURE_SMARTMANAGER_DISABLEANTIMALWARE");
        }
        return result.toString();
    }

    /**
     * Takes at most the first four non-system apps with labels, in the order PackageManager
     * returns them. Each name is saved under a 1-based key, sm_fake_battery_pkg_name1 to 4, so
     * that removeFakeData2 can find it again. Each chosen app is then written into the
     * power-consuming table.
     */
    private void fakeBatteryApps() {
        Log.secD(logTag, "fakemode - fakeAbnormalApp()");
        PackageManager pm = context.getPackageManager();
        SharedPreferences.Editor editor = context.getSharedPreferences("testermode", Context.MODE_PRIVATE).edit();

        int cnt = 0;
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        ArrayList<String> packageNameList = new ArrayList<String>();

        if (packages != null) {
            for (ApplicationInfo packageInfo : packages) {
                try {
                    String name = pm.getApplicationLabel(packageInfo).toString();
                    if (((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) &&
                            ((packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) &&
                            name != null && !name.equals("")) {
                        packageNameList.add(packageInfo.packageName);
                        // The counter goes up before the key is built, so the first app is stored
                        // under suffix 1, not 0.
                        cnt++;

                        editor.putString("sm_fake_battery_pkg_name" + Integer.toString(cnt), packageInfo.packageName);
                        editor.apply();

                        if (cnt >= 4) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.secW(logTag, "Exception", e);
                }
            }
        }

        Random random = new Random();
        ContentResolver cr = context.getContentResolver();
        String selection = "package_name = ?";

        // The chosen names are passed to SmDbManager under list id 1 before any rows are written.
        // removeFakeData2 repeats this call with the same id.
        SmDbManager.deleteExcludedPackages(cr, 1, packageNameList);

        Uri uri = SmContract.PowerConsumingPackage.CONTENT_URI;

        ContentValues values = new ContentValues();
        for (String pkgName : packageNameList) {
            values = new ContentValues();
            values.put("time", System.currentTimeMillis());
            values.put("package_name", pkgName);
            // nextDouble returns a value in [0, 1), so the battery value falls in [2, 10); for
            // example, 0.5 gives 0.5 × 8 + 2 = 6.0.
            values.put("battery", random.nextDouble() * 8 + 2);

            Cursor cursor = null;
            try {
                // This is an upsert keyed on package_name: a row that exists is updated with the
                // new time and battery value, and otherwise a new row is inserted. A failure for
                // one package is printed and the loop moves on, and the finally block closes the
                // cursor either way.
                cursor = cr.query(uri, new String[]{"package_name"}, "package_name = ?", new String[]{pkgName}, null);
                if (cursor != null && cursor.getCount() != 0) {
                    cr.update(uri, values, selection, new String[]{pkgName});
                } else {
                    cr.insert(uri, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
    }

    /**
     * Uses the opposite filter from fakeBatteryApps. It picks up to three labelled apps that are
     * system apps or updated system apps, stores them under sm_fake_malware_pkg_name1 to 3, and
     * upserts rows holding only the package name into the threat table.
     */
    private void fakeMalwareApps() {
        Log.secD(logTag, "fakemode - fakeMalwareApp()");
        PackageManager pm = context.getPackageManager();
        SharedPreferences.Editor editor = context.getSharedPreferences("testermode", Context.MODE_PRIVATE).edit();

        int cnt = 0;
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        ArrayList<String> packageNameList = new ArrayList<String>();
        if (packages != null) {
            for (ApplicationInfo packageInfo : packages) {
                try {
                    String name = pm.getApplicationLabel(packageInfo).toString();
                    if (((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ||
                            ((packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                        if (name != null && !name.equals("")) {
                            packageNameList.add(packageInfo.packageName);
                            cnt++;

                            editor.putString("sm_fake_malware_pkg_name" + Integer.toString(cnt), packageInfo.packageName);
                            editor.apply();

                            if (cnt >= 3) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.secW(logTag, "Exception", e);
                }
            }
        }

        ContentResolver cr = context.getContentResolver();

        // List id 21 is the one removeFakeData2 uses for the malware names.
        SmDbManager.deleteExcludedPackages(cr, 21, packageNameList);

        Uri uri = SmContract.ThreatColumns.CONTENT_URI;

        ContentValues values = new ContentValues();
        for (String malwarePkg : packageNameList) {
            values = new ContentValues();
            values.put("package_name", malwarePkg);

            Cursor cursor = null;
            try {
                cursor = cr.query(uri, new String[]{"package_name"}, "package_name = ?", new String[]{malwarePkg}, null);
                if (cursor != null && cursor.getCount() != 0) {
                    cr.update(uri, values, "package_name = ?", new String[]{malwarePkg});
                } else {
                    cr.insert(uri, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
    }

    /**
     * Stores permission_function_usage as false in the preference provider. It queries by the
     * key-suffixed URI and, if a row exists, updates through a URI built the same way from a
     * string. Otherwise it inserts at the base URI, with the key carried in the values. Any
     * exception is printed, and the cursor is always closed.
     */
    private void fakeSecurityEula() {
        Log.secD(logTag, "fakemode - fakeSecurityEULA()");
        ContentResolver cr = context.getContentResolver();
        String permissionKey = "permission_function_usage";
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put("key", permissionKey);
            values.put("value", false);

            Uri uri = Uri.withAppendedPath(SmContract.PreferenceColumns.CONTENT_URI, permissionKey);
            cursor = cr.query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                uri = Uri.parse(SmContract.PreferenceColumns.CONTENT_URI.toString() + "/" + permissionKey);
                cr.update(uri, values, null, null);
            } else {
                uri = SmContract.PreferenceColumns.CONTENT_URI;
                cr.insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Sets the spam-call, spam-filter and low_power settings to 0, then writes fake battery apps,
     * then malware apps, then the EULA flag. Writing system and global settings needs the matching
     * write permission, and nothing here catches a SecurityException, so a failed write stops the
     * method before the three fake writers run.
     */
    final void fillInFakeData2() {
        Log.secD(logTag, "fakemode - fillInFakeData()");
        ContentResolver cr = context.getContentResolver();

        Settings.Global.putInt(cr, "spam_call_enable", 0);
        Settings.System.putInt(cr, "spam_calls_dialog_do_not_show", 0);
        Settings.System.putInt(cr, "spamcall_legal_info_agree", 0);
        Settings.Global.putInt(cr, "spam_filter_enable", 0);

        Settings.Global.putInt(cr, "low_power", 0);

        fakeBatteryApps();
        fakeMalwareApps();
        fakeSecurityEula();
    }

    /**
     * Reads the four battery keys and the three malware keys; a key that was never written comes
     * back as an empty string, so the list always has seven entries. It passes the list to
     * SmDbManager for ids 1 and 21, then deletes matching rows from the threat and power-consuming
     * tables. Finally it resets ram_scan_score in the default preferences to 0.
     */
    final void removeFakeData2() {
        Log.secD(logTag, "fakemode - removeFakeData()");

        final SharedPreferences spref = context.getSharedPreferences("testermode", Context.MODE_PRIVATE);
        ArrayList<String> packageNameList = new ArrayList<String>();
        for (int i = 1; i <= 4; i++) {
            packageNameList.add(spref.getString("sm_fake_battery_pkg_name" + Integer.toString(i), ""));
        }
        for (int i = 1; i <= 3; i++) {
            packageNameList.add(spref.getString("sm_fake_malware_pkg_name" + Integer.toString(i), ""));
        }

        ContentResolver cr = context.getContentResolver();

        SmDbManager.deleteExcludedPackages(cr, 1, packageNameList);        // abnormal battery
        SmDbManager.deleteExcludedPackages(cr, 21, packageNameList);        // malware

        ContentValues values = new ContentValues();
        for (String pkgName : packageNameList) {
            values = new ContentValues();
            values.put("package_name", pkgName);

            Cursor cursor = null;
            try {
                cursor = cr.query(SmContract.ThreatColumns.CONTENT_URI, new String[]{"package_name"}, "package_name = ?", new String[]{pkgName}, null);
                if (cursor != null && cursor.getCount() != 0) {
                    cr.delete(SmContract.ThreatColumns.CONTENT_URI, "package_name = ?", new String[]{pkgName});
                }
                // The first cursor is closed and cleared before the second query reuses the
                // variable. Without this, it would leak, and the finally block would never reach
                // it.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }

                // Deletes from the power-consuming table only when the query finds a row for this
                // name. The finally block closes this second cursor.
                cursor = cr.query(SmContract.PowerConsumingPackage.CONTENT_URI, new String[]{"package_name"}, "package_name = ?", new String[]{pkgName}, null);
                if (cursor != null && cursor.getCount() != 0) {
                    cr.delete(SmContract.PowerConsumingPackage.CONTENT_URI, "package_name = ?", new String[]{pkgName});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("ram_scan_score", 0);
        editor.apply();
    }
}
