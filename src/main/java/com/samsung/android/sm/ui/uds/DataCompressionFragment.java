package com.samsung.android.sm.ui.uds;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.opera.max.global.sdk.modes.OperaMaxClient;
import com.samsung.android.sm.R;

/**
 * This class is used to configure image and video compression level.
 */

public class DataCompressionFragment extends PreferenceFragment {

    private OperaMaxClient modeManager;
    /**
     * Created in the field initializer so the same listener instance is registered in onCreate and
     * removed in onDestroy.
     */
    private OperaMaxClient.Listener modeListener = new VpnStateListener(this);
    private DataCompressionSeekbarFragment imageCompressionPref;
    private DataCompressionSeekbarFragment videoCompressionPref;
    private DataCompressionSeekbarFragment audioCompressionPref;

    private Context context;


    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Log.d("DataCompressionFragment", "onCreate()");
        // A retained fragment survives configuration changes, so onCreate, and with it the
        // listener registration, runs only once per instance.
        setRetainInstance(true);
        context = getActivity();
        addPreferencesFromResource(R.xml.data_compression_settings);
        modeManager = OperaMaxClient.getInstance(getActivity());
        modeManager.addListener(modeListener);
        imageCompressionPref = (DataCompressionSeekbarFragment)findPreference("key_image_compression");
        videoCompressionPref = (DataCompressionSeekbarFragment)findPreference("key_video_compression");
        audioCompressionPref = (DataCompressionSeekbarFragment)findPreference("key_audio_compression");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("DataCompressionFragment", "onResume");
        // Settings are enabled when compression is on or when modeManager.isModeActive() is true, so either
        // condition alone unlocks them.
        setSettingsEnabled(
                UdsUtils.isDataCompressionEnabled(context) || modeManager.isModeActive());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Also called from VpnStateListener callbacks, so it has to cope with being called at any
     * point after onCreate.
     */
    final void setSettingsEnabled(boolean enabled) {
        Log.d("DataCompressionFragment", "enableDisableSettigns() enabled: " + enabled);
        imageCompressionPref.setEnabled(enabled);
        videoCompressionPref.setEnabled(enabled);
        audioCompressionPref.setEnabled(enabled);

        // Open seekbar dialogs are closed on disable so no value can be changed while the
        // preference is greyed out.
        if (!enabled) {
            if (imageCompressionPref.getDialog() != null) {
                imageCompressionPref.getDialog().dismiss();
            }
            if (videoCompressionPref.getDialog() != null) {
                videoCompressionPref.getDialog().dismiss();
            }
            if (audioCompressionPref.getDialog() != null) {
                audioCompressionPref.getDialog().dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, like the registration in onCreate; because the instance is
        // retained, a view recreated later keeps the listener.
        modeManager.removeListener(modeListener);
    }
}
