/*
 * Fragment holding the "check security" button; a click asks the hosting activity, through
 * ScanRequestListener, to start a scan. onResume enables or disables the button from
 * SecurityStateResolver's state, and setButtonVisibility lets the host show or hide the whole
 * view, either at once or with a 300 ms fade. Most lifecycle overrides only log and call super.
 */
package com.samsung.android.sm.ui.security;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.common.CommonUtils;

public class ScanDeviceButtonFragment extends Fragment implements OnClickListener {

	public interface ScanRequestListener {
		void onScanRequested();
	}
	
	View rootView;
	Button scanButton;
	/**
	 * Set only in onAttach, and only when the activity implements the interface. Otherwise it
	 * stays null and clicks do nothing.
	 */
	public ScanRequestListener listener;
	private Context context;
	private View buttonBar;
	
	public static ScanDeviceButtonFragment newInstance() {
		ScanDeviceButtonFragment f = new ScanDeviceButtonFragment();
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		SeatbeltLog.logDebug("ScanDeviceButtonFragment->onAttach");
		super.onAttach(activity);
		if (activity instanceof ScanRequestListener) {
			listener = (ScanRequestListener) activity;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		SeatbeltLog.logDebug("ScanDeviceButtonFragment->onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SeatbeltLog.logDebug("ScanDeviceButtonFragment->onCreateView");
		View v = inflater.inflate(R.layout.security_scan_device_button_fragment, container, false);
		
		// The host activity is captured here and later used by onResume, onClick and
		// setButtonVisibility, so those depend on onCreateView having run.
		context = this.getActivity();
		buttonBar = v.findViewById(R.id.layout_button_bar);
		scanButton = (Button) v.findViewById(R.id.bt_check_security);
		if (CommonUtils.isShowButtonBackground(context)) {
			scanButton.setBackgroundResource(R.drawable.tw_btn_button_background_enable_material);
		} else {
			scanButton.setBackgroundResource(R.drawable.tw_btn_ripple_material);
		}
		scanButton.setOnClickListener(this);
		rootView = v;

		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		SeatbeltLog.logDebug("ScanDeviceButtonFragment->onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		SeatbeltLog.logDebug("ScanDeviceButtonFragment->onStart");
		super.onStart();
	}
	
	@Override
	public void onResume() {
		SeatbeltLog.logDebug("ScanDeviceButtonFragment->onResume");
		
		super.onResume();
		
		// STATE_EULA_INACTIVATED disables the button; every other state enables it. Each resume
		// also makes the bar and button visible again.
		switch(SecurityStateResolver.resolveState(context)) {
		  case STATE_EULA_INACTIVATED:
			  scanButton.setEnabled(false);
			  scanButton.setClickable(false);
			  break;
		  default:
			  scanButton.setEnabled(true);
			  scanButton.setClickable(true);
			  break;
		}
		buttonBar.setVisibility(View.VISIBLE);
		scanButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPause() {
		SeatbeltLog.logDebug("ScanDeviceButtonFragment->onPause");
		super.onPause();
	}
	
	@Override
	public void onStop() {
		SeatbeltLog.logDebug("ScanDeviceButtonFragment->onStop");
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		SeatbeltLog.logDebug("ScanDeviceButtonFragment->onDestroyView");
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		SeatbeltLog.logDebug("ScanDeviceButtonFragment->onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		SeatbeltLog.logDebug("ScanDeviceButtonFragment->onDetach");
		super.onDetach();
	}
	
	@Override
	public void onClick(View v) {
		SeatbeltLog.logDebug("ScanDeviceButtonFragment->onClick");
		switch (v.getId()) {
		case R.id.bt_check_security:
			if (listener != null) {
				// Clicking is turned off before the listener runs, which blocks repeated taps.
				// onResume and setButtonVisibility(true, false) turn it back on.
				scanButton.setClickable(false);
				listener.onScanRequested();
				// Logged only when a listener handled the click.
				SmartManagerUtils.sendFeatureSurveyLog(context, "0960");
			}
			break;
		}
	}
	
	public void setButtonVisibility(boolean visibility, boolean withAnimation) {
		SeatbeltLog.logDebug(String.format("ScanDeviceButtonFragment->setVisibility: visibility=%s, withAnimation=%s", 
								visibility, withAnimation));
		// Without animation, showing restores clickability and sets VISIBLE, and hiding sets GONE.
		// With animation, this method changes neither visibility nor clickability; anything done
		// after the fade is left to ScanButtonShowListener or ScanButtonHideListener.
		if (visibility) {
			if (withAnimation) {
				Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);
				fadeInAnimation.setDuration(300);
				fadeInAnimation.setAnimationListener(new ScanButtonShowListener(ScanDeviceButtonFragment.this));
				rootView.startAnimation(fadeInAnimation);
			} else {
				scanButton.setClickable(true);
				rootView.setVisibility(View.VISIBLE);
			}
			
		} else {
			if (withAnimation) {
				Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_out);
				fadeOutAnimation.setDuration(300);
				fadeOutAnimation.setAnimationListener(new ScanButtonHideListener(ScanDeviceButtonFragment.this));
				rootView.startAnimation(fadeOutAnimation);
			} else {
				rootView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Only logs; no service is stopped here.
	 */
	public void stopService() {
		SeatbeltLog.logDebug("ScanDeviceButtonFragment->stopService");
	}
}
