/*
 * Keeps one status-bar notification, with a fixed tag and id, in step with the device-security
 * scan state, and stops itself once nothing needs showing. onStartCommand drops intents that
 * isServiceRelevant rejects. For the rest it counts rows in the threat table and lets
 * resolveNotificationType pick a NotificationType from the intent plus the foreground and
 * background scan statuses read from the content provider. It then posts or cancels the
 * notification through the one shared builder and stores the type in currentNotificationType.
 * After that it may broadcast a widget update and refresh the dashboard badge.
 * currentNotificationType and scanInProgress carry over between start commands, and lastProgress
 * is static, so it lasts as long as the process.
 */
package com.samsung.android.sm.ui.security;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;
import com.sec.android.app.CscFeature;

public class NotificationService extends Service {
	/**
	 * Fallback cloud-scan percentage, used when a scanning intent has no "cur" extra. Each
	 * received value replaces it, and a completed scan resets it to 10 when cloud scan is on.
	 */
	private static int lastProgress = 10;
	/**
	 * Read once when the class loads; it switches the SCANNING case to percentage progress and
	 * clears content info in the threat and completion cases.
	 */
	private static final boolean cloudScanEnabled = SmApplication.isPropertyEnabled("chn.security.local_clound_scan");
	private Notification.Builder notificationBuilder;
	/**
	 * The type last shown. SCANNING (non-cloud) and SCAN_COMPLETE are only reposted when the new
	 * type differs from it, and a value of BLANK after any start command stops the service.
	 */
	private NotificationType currentNotificationType = NotificationType.NOTIFICATION_TYPE_BLANK;
	private NotificationManager notificationManager;
	private ContentObserver contentObserver;
	/**
	 * Set by the progress OPENED/ONGOING actions and cleared by CLOSED. While it is true, a
	 * foreground_scan status change still resolves to SCANNING, and the no-threat fallback keeps
	 * the current type instead of going BLANK.
	 */
	private boolean scanInProgress = false;
	boolean hasScanRecords;

	/**
	 * Returns false when the CSC feature disables anti-malware. Otherwise it reads the "value"
	 * column of the first row at the preference URI; a null cursor, an empty cursor or a null
	 * value all give false, because Boolean.parseBoolean is true only for "true" in any case.
	 */
	private boolean isAntiMalwareEnabled(Context context) {
		boolean enabled = false;
		if (!CscFeature.getInstance().getEnableStatus("CscFeature_SmartManager_DisableAntiMalware", false)) {
			Uri mUri = Uri.withAppendedPath(DeviceSecurityUris.preferenceUri, "permission_function_usage");
			Cursor cursor = context.getContentResolver().query(mUri, null, null, null, null);
			if (cursor != null) {
				String value = null;
				if (cursor.moveToFirst()) {
					value = cursor.getString(cursor.getColumnIndex("value"));
				}
				cursor.close();
				enabled = Boolean.parseBoolean(value);
			}
		}
		return enabled;
	}

	private enum NotificationType {
		NOTIFICATION_TYPE_BLANK,
		NOTIFICATION_TYPE_DETECTED_THREAT,
		NOTIFICATION_TYPE_DETECTED_THREAT_WITH_APP_NAME,
		NOTIFICATION_TYPE_SCANNING,
		NOTIFICATION_TYPE_SCAN_COMPLETE;
	}

	/**
	 * With anti-malware off, nothing is relevant. With it on, a null intent (as START_STICKY
	 * restarts deliver) counts, each listed action counts unconditionally, and STATUS_CHANGED
	 * counts only for foreground_scan or background_scan with started, completed or canceled.
	 * Example: background_scan plus "started" gives true; any other service name gives false. A
	 * null action or any unlisted action gives false.
	 */
	private boolean isServiceRelevant(Intent intent) {
		boolean relevant = false;
		if (this.isAntiMalwareEnabled(this.getApplicationContext())) {
			if (intent == null) {
				relevant = true;
			} else {
				String theAction = intent.getAction();
				if (theAction != null) {
					if (!theAction.equals("android.intent.action.BOOT_COMPLETED")) {
						if (!theAction.equals("com.samsung.android.sm.security.ACTION_WIDGET_UPDATE")) {
							if (!theAction.equals("com.samsung.android.sm.security.service.ACTION_THREAT_PACKAGE_ADDED")) {
								if (!theAction.equals("com.samsung.android.sm.security.service.ACTION_THREAT_PACKAGE_REMOVED")) {
									if (!theAction.equals("com.samsung.android.sm.security.ACTION_SCAN_PROGRESS_OPENED")) {
										if (!theAction.equals("com.samsung.android.sm.security.ACTION_SCAN_PROGRESS_ONGOING")) {
											if (!theAction.equals("com.samsung.android.sm.security.ACTION_SCAN_PROGRESS_CLOSED")) {
												if (!theAction.equals("com.samsung.android.sm.security.ACTION_NOTIBAR_DISSAPPER")) {
													if (!theAction.equals("com.samsung.android.sm.security.service.ACTION_SERVICE_STATUS_CHANGED")) {
														relevant = false;
													} else {
														String serviceName = intent
																.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_NAME");
														String serviceStatus = intent
																.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_STATUS");
														if (serviceName.equals("foreground_scan")
																|| serviceName.equals("background_scan")) {
															if (serviceStatus.equals("started")
																	|| serviceStatus.equals("completed")
																	|| serviceStatus.equals("canceled")) {
																relevant = true;
															}
														}
													}
												} else {
													relevant = true;
												}
											} else {
												relevant = true;
											}
										} else {
											relevant = true;
										}
									} else {
										relevant = true;
									}
								} else {
									relevant = true;
								}
							} else {
								relevant = true;
							}
						} else {
							relevant = true;
						}
					} else {
						relevant = true;
					}
				} else {
					relevant = false;
				}
			}
		} else {
			relevant = false;
		}
		return relevant;
	}

	/**
	 * Besides answering, this drives the threat observer: foreground_scan started registers it,
	 * and foreground_scan completed or canceled unregisters it. Because of that it must run for
	 * every relevant intent. A null intent, widget update, threat added or removed, or a completed
	 * or canceled scan of either kind refresh the widget.
	 */
	private boolean shouldRefreshWidget(Intent intent) {
		boolean refresh = false;
		if (null != intent) {
			String action;
			action = intent.getAction();
			if (action == null) {
				refresh = false;
			} else {
				if (!action.equals("com.samsung.android.sm.security.ACTION_WIDGET_UPDATE")) {
					if (!action.equals("com.samsung.android.sm.security.service.ACTION_THREAT_PACKAGE_ADDED")) {
						if (!action.equals("com.samsung.android.sm.security.service.ACTION_THREAT_PACKAGE_REMOVED")) {
							if (intent.getAction().equals("com.samsung.android.sm.security.service.ACTION_SERVICE_STATUS_CHANGED")) {
								String serviceName = intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_NAME");
								String serviceStatus = intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_STATUS");
								if (serviceName.equals("foreground_scan")) {
									if (serviceStatus.equals("started")) {
										// Start background observer
										registerScanObserver();
										refresh = false;
									} else if (serviceStatus.equals("completed") || serviceStatus.equals("canceled")) {
										// Stop background observer
										unregisterScanObserver();
										refresh = true;
									}
								} else if (serviceName.equals("background_scan")) {
									if (serviceStatus.equals("completed") || serviceStatus.equals("canceled")) {
										refresh = true;
									} else {
										refresh = false;
									}
								} else {
									refresh = false;
								}
							} else {
								refresh = false;
							}
						} else {
							refresh = true;
						}
					} else {
						refresh = true;
					}
				} else {
					refresh = true;
				}
			}
		} else {
			refresh = true;
		}
		return refresh;
	}

	/**
	 * True only for THREAT_PACKAGE_ADDED, or for STATUS_CHANGED with background_scan completed or
	 * canceled. THREAT_PACKAGE_REMOVED and foreground scans do not update the badge.
	 */
	private boolean isThreatUpdate(Intent intent) {
		boolean threatUpdate;
		threatUpdate = false;

		if (null != intent) {
			String action;
			action = intent.getAction();
			if (null != action) {
				if (!action.equals("com.samsung.android.sm.security.service.ACTION_THREAT_PACKAGE_ADDED")) {
					if (action.equals("com.samsung.android.sm.security.service.ACTION_SERVICE_STATUS_CHANGED")) {
						String serviceName, serviceStatus;

						serviceName = intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_NAME");
						serviceStatus = intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_STATUS");
						if (serviceName.equals("background_scan")) {
							if (serviceStatus.equals("completed") || serviceStatus.equals("canceled")) {
								threatUpdate = true;
							}
						}
					}
				} else {
					// threat added
					threatUpdate = true;
				}
			}
		}
		return threatUpdate;
	}

	private NotificationType resolveNotificationType(Intent intent, int threatCount) {
		// Stays "terminated" when the provider returns no cursor, no row, or a null status, so the
		// later equals checks never see null.
		String foreground = "terminated";
		String background = "terminated";
		Cursor cursor;
		Uri mUri;

		/**
		 * Resolve foreground and background scan status.
		 */
		mUri = Uri.withAppendedPath(DeviceSecurityUris.serviceUri, "foreground_scan");
		cursor = getContentResolver().query(mUri, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				foreground = cursor.getString(cursor.getColumnIndex("status"));
				if (foreground == null) {
					foreground = "terminated";
				}
			}
			cursor.close();
		}
		mUri = Uri.withAppendedPath(DeviceSecurityUris.serviceUri, "background_scan");
		cursor = getContentResolver().query(mUri, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				background = cursor.getString(cursor.getColumnIndex("status"));
				if (background == null) {
					background = "terminated";
				}
			}
			cursor.close();
		}

		// Progress actions outrank provider status. OPENED and ONGOING force SCANNING, and
		// DISSAPPER forces BLANK. CLOSED returns SCAN_COMPLETE only if the provider reports
		// foreground "completed" and there are no threats; otherwise it falls through to the
		// checks below.
		if (intent != null) {
			if (intent.getAction().equals("com.samsung.android.sm.security.ACTION_SCAN_PROGRESS_OPENED")) {
				scanInProgress = true;
				return NotificationType.NOTIFICATION_TYPE_SCANNING;
			} else if (intent.getAction().equals("com.samsung.android.sm.security.ACTION_SCAN_PROGRESS_CLOSED")) {
				scanInProgress = false;
				if (foreground.equals("completed") && threatCount == 0) {
					return NotificationType.NOTIFICATION_TYPE_SCAN_COMPLETE;
				}
			} else if (intent.getAction().equals("com.samsung.android.sm.security.ACTION_NOTIBAR_DISSAPPER")) {
				return NotificationType.NOTIFICATION_TYPE_BLANK;
			} else if (intent.getAction().equals("com.samsung.android.sm.security.ACTION_SCAN_PROGRESS_ONGOING")) {
				scanInProgress = true;
				return NotificationType.NOTIFICATION_TYPE_SCANNING;
			}
		}

		// A running foreground scan shows SCANNING even when threats exist, and a running
		// background scan hides the notification (BLANK).
		if (foreground.equals("started")) {
			return NotificationType.NOTIFICATION_TYPE_SCANNING;
		} else if (background.equals("started")) {
			return NotificationType.NOTIFICATION_TYPE_BLANK;
		}

		// Example: STATUS_CHANGED for background_scan "completed" with both statuses not started
		// and threatCount 2 skips the foreground branch, fails the "started" test and returns
		// DETECTED_THREAT_WITH_APP_NAME.
		if (intent != null) {
			if (intent.getAction().equals("com.samsung.android.sm.security.service.ACTION_SERVICE_STATUS_CHANGED")) {
				String serviceName;
				String serviceStatus;

				serviceName = intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_NAME");
				serviceStatus = intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_STATUS");

				if (serviceName.equals("foreground_scan")) {
					if (serviceStatus.equals("started") || scanInProgress) {
						return NotificationType.NOTIFICATION_TYPE_SCANNING;
					} else if (serviceStatus.equals("completed") && threatCount == 0) {
						return NotificationType.NOTIFICATION_TYPE_SCAN_COMPLETE;
					}
				}

				if (serviceName.equals("background_scan")) {
					if (serviceStatus.equals("started")) {
						return NotificationType.NOTIFICATION_TYPE_BLANK;
					} else if (threatCount > 0) {
						return NotificationType.NOTIFICATION_TYPE_DETECTED_THREAT_WITH_APP_NAME;
					}
				}
			}
		}

		// Final fallback: threats give the generic threat notice. With none, an in-progress scan
		// keeps whatever type is already shown; otherwise the result is BLANK.
		if (threatCount > 0) {
			return NotificationType.NOTIFICATION_TYPE_DETECTED_THREAT;
		} else {
			if (scanInProgress) {
				return currentNotificationType;
			} else {
				return NotificationType.NOTIFICATION_TYPE_BLANK;
			}
		}
	}

	/**
	 * Records whether the threat table has rows. It always removes any existing observer first, so
	 * repeated starts never stack observers. A new observer on threatUri and its descendants is
	 * registered only when the table is empty.
	 */
	private void registerScanObserver() {
		Cursor threatCursor;

		setHasScanRecords(false);
		threatCursor = getContentResolver().query(DeviceSecurityUris.threatUri, null, null, null, null);
		if (threatCursor != null) {
			setHasScanRecords(threatCursor.getCount() > 0);
			threatCursor.close();
		}
		unregisterScanObserver();
		if (!hasScanRecords) {
			contentObserver = new ServiceSettingsObserver(this, new Handler());
			getContentResolver().registerContentObserver(DeviceSecurityUris.threatUri, true, contentObserver);
		}
	}

	/**
	 * Synchronized on the service with setHasScanRecords. It can be called repeatedly, because it
	 * nulls the field after unregistering.
	 */
	final void unregisterScanObserver() {
		synchronized (NotificationService.this) {
			if (contentObserver != null) {
				getContentResolver().unregisterContentObserver(contentObserver);
				contentObserver = null;
			}
		}
	}

	void setHasScanRecords(boolean hasRecords) {
		synchronized (NotificationService.this) {
			this.hasScanRecords = hasRecords;
		}
	}

	final void sendWidgetUpdateBroadcast() {
		Intent update_intent = new Intent("com.samsung.android.sm.widget.UPDATE");
		sendBroadcast(update_intent);
		SeatbeltLog.logDebug("NotificationService::sendBroadcastToWidget");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Opens the security screen with fromNoti=true. FLAG_UPDATE_CURRENT with request code 0
		// makes later calls reuse one PendingIntent and replace its extras.
		Intent notiIntent = new Intent("com.samsung.android.sm.ACTION_SECURITY");
		notiIntent.putExtra("fromNoti", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, notiIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// This single builder is reused for every post, and each switch case overwrites only the
		// fields it sets. Anything it leaves alone, such as ticker or content info, carries over
		// from earlier builds.
		notificationBuilder = new Notification.Builder(this.getApplicationContext());
		notificationBuilder
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setCategory(Notification.CATEGORY_STATUS)
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setSmallIcon(R.drawable.stat_notify_smart_manager)
				.setOngoing(false)
				.setAutoCancel(true)
				.setProgress(0, 0, false)
				.setContentTitle(getResources().getString(R.string.title_security))
				.setContentText(getResources().getString(R.string.security_scanning_applications))
				.setShowWhen(true)
				.setContentIntent(pendingIntent);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		// Removing the observer here stops content callbacks from reaching a destroyed service.
		notificationBuilder = null;
		unregisterScanObserver();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		SeatbeltLog.logWarning("NotificationService:onStartCommand");

		if (isServiceRelevant(intent)) {
			Cursor threatCursor;
			int threatCount;
			NotificationType newNotificationType;

			// A null cursor is treated as zero threats.
			threatCursor = getContentResolver().query(DeviceSecurityUris.threatUri, null, null, null, null);
			if (threatCursor != null) {
				threatCount = threatCursor.getCount();
				threatCursor.close();
			} else {
				threatCount = 0;
			}
			
			newNotificationType = resolveNotificationType(intent, threatCount);

			switch (newNotificationType) {
			case NOTIFICATION_TYPE_DETECTED_THREAT:
				notificationBuilder.setOngoing(false)
						.setContentTitle(getResources().getString(R.string.title_security))
						.setProgress(0, 0, false)
						.setPriority(Notification.PRIORITY_HIGH)
						.setAutoCancel(true)
						.setTicker(
								getResources().getQuantityString(R.plurals.security_result_message, threatCount, threatCount))
						.setContentText(
								getResources().getQuantityString(R.plurals.security_result_message, threatCount, threatCount));
				// Blanks the percentage that a cloud scan may have left in content info.
				if (cloudScanEnabled) {
					notificationBuilder.setContentInfo("");
				}
				notificationManager.notify("com.samsung.android.sm.security.NotificationService",
						8192, notificationBuilder.build());
				break;
			case NOTIFICATION_TYPE_DETECTED_THREAT_WITH_APP_NAME:
				notificationBuilder.setOngoing(false)
						.setContentTitle(getResources().getString(R.string.title_security))
						.setProgress(0, 0, false)
						.setPriority(Notification.PRIORITY_HIGH)
						.setAutoCancel(true)
						.setTicker(
								getResources().getQuantityString(R.plurals.security_autoscan_detected, threatCount, threatCount))
						.setContentText(
								getResources().getQuantityString(R.plurals.security_autoscan_detected, threatCount, threatCount));
				notificationManager.notify("com.samsung.android.sm.security.NotificationService",
						8192, notificationBuilder.build());
				break;
			case NOTIFICATION_TYPE_SCANNING:
				// The cloud path reposts on every intent, not only on a type change. Example:
				// cur=45 gives "45%" and progress 45/100; the next intent without "cur" reuses 45.
				if (intent != null && cloudScanEnabled) {
					int cloudProgress = intent.getIntExtra("cur", lastProgress);
					lastProgress = cloudProgress;
					notificationBuilder.setContentInfo(String.valueOf(cloudProgress) + "%");
					SeatbeltLog.logWarning("NotificationService:onStartCommand SCANNING cur = " + cloudProgress);
					notificationBuilder
							.setOngoing(false)
							.setProgress(100, cloudProgress, false)
							.setPriority(Notification.PRIORITY_DEFAULT)
							.setAutoCancel(false)
							.setWhen(System.currentTimeMillis())
							.setContentInfo(String.valueOf(cloudProgress) + "%")
							.setContentText(getResources().getString(R.string.security_scanning_applications));
					notificationManager.notify("com.samsung.android.sm.security.NotificationService",
							8192, notificationBuilder.build());
				} else if (newNotificationType != currentNotificationType) {
					notificationBuilder.setOngoing(true)
							.setContentTitle(getResources().getString(R.string.title_security))
							.setProgress(0, 0, true)
							.setPriority(Notification.PRIORITY_DEFAULT)
							.setAutoCancel(false)
							.setWhen(System.currentTimeMillis())
							.setContentText(getResources().getString(R.string.security_scanning_applications));
					notificationManager.notify("com.samsung.android.sm.security.NotificationService",
							8192, notificationBuilder.build());
				}
				break;
			case NOTIFICATION_TYPE_SCAN_COMPLETE:
				// Posted once per transition, so a repeated completion does not re-alert with the
				// ticker.
				if (newNotificationType != currentNotificationType) {
					notificationBuilder.setOngoing(false)
							.setContentTitle(getResources().getString(R.string.title_security))
							.setProgress(0, 0, false)
							.setPriority(Notification.PRIORITY_DEFAULT)
							.setAutoCancel(true)
							.setTicker(getResources().getString(R.string.security_scan_completed))
							.setWhen(System.currentTimeMillis())
							.setContentText(getResources().getString(R.string.security_scan_completed));
					if (cloudScanEnabled) {
						lastProgress = 10;
						notificationBuilder.setContentInfo("");
					}
					notificationManager.notify("com.samsung.android.sm.security.NotificationService",
							8192, notificationBuilder.build());
				}
				break;
			case NOTIFICATION_TYPE_BLANK:
				notificationManager.cancel("com.samsung.android.sm.security.NotificationService",
						8192);
				break;
			default:
				break;
			}
			// Must stay after the switch, since the cases compare against the previous value.
			currentNotificationType = newNotificationType;

			if (shouldRefreshWidget(intent)) {
				sendWidgetUpdateBroadcast();
			}

			if (isThreatUpdate(intent)) {
				CommonUtils.updateDashboardBadge(this.getApplicationContext());
			}
		}

		// Also runs for irrelevant intents. Because the field starts as BLANK, a fresh service
		// that gets only irrelevant intents stops at once.
		if (currentNotificationType == NotificationType.NOTIFICATION_TYPE_BLANK) {
			this.stopSelf();
		}

		// After the system kills the service it may restart it with a null intent, which
		// isServiceRelevant accepts.
		return START_STICKY;
	}
}
