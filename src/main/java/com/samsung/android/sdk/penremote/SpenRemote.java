/*
 * Entry point that connects a client to the pen remote service. connect runs the device and
 * feature checks and posts UNSUPPORTED_DEVICE for any that fails; it then binds to the service.
 * The ServiceConnection hands the resulting binder interface to SpenUnitManager and reports
 * success to the ConnectionResultCallback. Connection state changes go to an optional listener
 * through a Handler. disconnect clears unit listeners first, then unbinds. A single lazily created
 * instance keeps the callback, listener, feature flags and bind flag across calls.
 */
package com.samsung.android.sdk.penremote;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.sdk.SsdkVendorCheck;

import unnamed.Logger;

public class SpenRemote
{
	private static final String TAG = "SM_SDK";
	
	public static final int FEATURE_TYPE_BUTTON = 0;		//!< Feature type for spen button
	public static final int FEATURE_TYPE_AIR_MOTION = 1;	//!< Feature type for spen air motion
	
	private static final int SDK_VERSION = 0x01000001;		// Version 1.0.1
	
	private static final int BINDER_TYPE_AIDL_3RD_PARTY = 2;	// Binder type for AIDL communications to 3rd party applications
	
	private static final String EXTRA_BINDER_TYPE = "binderType";
	private static final String EXTRA_CLIENT_VERSION = "clientVersion";
	private static final String EXTRA_CLIENT_PACKAGE_NAME = "clientPackageName";
	
	private static final String BIND_PACKAGE_NAME = "com.samsung.android.service.aircommand";
	private static final String BIND_COMPONENT_NAME = BIND_PACKAGE_NAME + ".remotespen.external.RemoteSpenBindingService";
	
	private static final String FEATURE_BUTTON = "button";
	private static final String FEATURE_AIR_MOTION = "airmotion";
	
	/**
	 * Indexed by FEATURE_TYPE_*; null until loaded, and left null if the spec splits into no
	 * entries.
	 */
	private boolean[] mSupportedFeature;
	private boolean mIsFeaturesChecked = false;
	
	public static class State
	{
		public static final int CONNECTED = 0;
		public static final int DISCONNECTED = -1;
		public static final int DISCONNECTED_BY_UNKNOWN_REASON = -2;
		
		private State() {}
	}
	
	public static class Error
	{
		public static final int UNSUPPORTED_DEVICE = -1;
		public static final int CONNECTION_FAILED = -2;
		public static final int UNKNOWN = -100;
		
		private Error() {}
	}
	
	public static class SingletonHelper
	{
		private static final SpenRemote INSTANCE = new SpenRemote();
		
		private SingletonHelper() {}
	}
	
	private ISPenRemoteService mSpenRemoteService;
	
	private ConnectionResultCallback mConnectionResultCallback;
	private ConnectionStateChangeListener mConnectionStateChangeListener;
	
	private boolean mShouldUnbind = false;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
	 * every posted callback runs on that thread, and that thread must have a Looper.
	 */
	private Handler mHandler = new Handler();
	
	private SpenRemote() {
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(TAG, "SpenRemoteService : Connected!");
			
			if (service != null) {
				mSpenRemoteService = ISPenRemoteService.Stub.asInterface(service);
				// SpenUnitManager gets the service before onSuccess runs, so getUnit already works
				// inside the callback.
				SpenUnitManager.getInstance().setSpenRemoteService(mSpenRemoteService);
				
				if (mConnectionResultCallback != null) {
					// onSuccess is called directly, while the CONNECTED state below is posted
					// through the Handler.
					mConnectionResultCallback.onSuccess(SpenUnitManager.getInstance());
				}
				
				sendConnectionState(State.CONNECTED);
			}
			else if (mConnectionResultCallback != null) {
				// A null binder reports CONNECTION_FAILED and sends no state change.
				mConnectionResultCallback.onFailure(Error.CONNECTION_FAILED);
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Runs when the connection to the service is lost; clearing the manager's service also
			// discards its cached units.
			mSpenRemoteService = null;
			SpenUnitManager.getInstance().setSpenRemoteService(null);
			Log.d(TAG, "SpenRemoteService : Disconnected!");
			
			sendConnectionState(State.DISCONNECTED_BY_UNKNOWN_REASON);
		}
	};
	
	public static SpenRemote getInstance() {
		return SingletonHelper.INSTANCE;
	}
	
	private boolean isAirCommandExisted(Context context) {
		try {
			// Only the presence of the package matters; the returned info is discarded.
			context.getPackageManager().getPackageInfo(BIND_PACKAGE_NAME, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "Could not find S Pen Framework");
			return false;
		}
		
		return true;
	}
	
	private boolean isSupportedFeature(int type) {
		loadSupportedFeatures();
		
		if (mSupportedFeature == null) {
			return false;
		}
		
		// Types past the known slots, such as 2, report unsupported.
		if (type >= mSupportedFeature.length) {
			return false;
		}
		
		return mSupportedFeature[type];
	}
	
	private void loadSupportedFeatures() {
		if (!mIsFeaturesChecked) {
			// Set before parsing, so the spec is read at most once per process even when parsing
			// yields nothing.
			mIsFeaturesChecked = true;
			
			String spenSpec = SemFloatingFeature.getInstance().getString( "SEC_FLOATING_FEATURE_COMMON_CONFIG_BLE_SPEN_SPEC", "");
			// Entries must match exactly: "button, airmotion" leaves air motion false, because "
			// airmotion" keeps its leading space.
			String[] featureArray = spenSpec.split(",");
			
			if (featureArray.length == 0) {
				mSupportedFeature = null;
				return;
			}
			
			// One slot per feature type (indexed by FEATURE_TYPE_*), so "button,airmotion" marks both.
			mSupportedFeature = new boolean[FEATURE_TYPE_AIR_MOTION + 1];
			
			for (String feature : featureArray) {
				if (FEATURE_BUTTON.equals(feature)) {
					mSupportedFeature[FEATURE_TYPE_BUTTON] = true;
				}
				else if (FEATURE_AIR_MOTION.equals(feature)) {
					mSupportedFeature[FEATURE_TYPE_AIR_MOTION] = true;
				}
			}
		}
	}
	
	private void sendConnectionErrorResult(final int errorCode) {
		// The callback field is read when the Runnable runs, not when it is posted, so a failure
		// is delivered to whichever callback is stored at that moment.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mConnectionResultCallback != null) {
					mConnectionResultCallback.onFailure(errorCode);
				}
			}
		});
	}
	
	private void sendConnectionState(final int state) {
		// The listener is likewise read when the Runnable runs, so a listener set after posting
		// still receives the state.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mConnectionStateChangeListener != null) {
					mConnectionStateChangeListener.onChange(state);
				}
			}
		});
	}
	
	private void startServiceBind(Context context) {
		Log.d(TAG, "bind SpenRemoteService");
		try {
			Intent intent = new Intent();
			
			// An explicit component makes the intent reach only that service.
			intent.setClassName(BIND_PACKAGE_NAME, BIND_COMPONENT_NAME);
			
			// Extras tell the service the binder type, the client SDK version and the calling
			// package.
			intent.putExtra(EXTRA_BINDER_TYPE, BINDER_TYPE_AIDL_3RD_PARTY);
			intent.putExtra(EXTRA_CLIENT_VERSION, SDK_VERSION);
			intent.putExtra(EXTRA_CLIENT_PACKAGE_NAME, context.getPackageName());
			
			// mShouldUnbind is set as soon as the system accepts the bind, before onServiceConnected
			// arrives; a refused bind is reported as a failed connection.
			if (context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
				mShouldUnbind = true;
			}
			else {
				sendConnectionErrorResult(Error.CONNECTION_FAILED);
			}
		}
		catch (SecurityException e) {
			// A SecurityException from bindService is reported as CONNECTION_FAILED, like a
			// refused bind.
			Log.e(TAG, "Add com.samsung.android.sdk.penremote.BIND_SPEN_REMOTE permission");
			sendConnectionErrorResult(Error.CONNECTION_FAILED);
		}
	}
	
	private void stopServiceBind(Context context) {
		// Does nothing unless a bind was accepted, so repeated disconnect calls have no effect.
		if (mShouldUnbind) {
			Log.d(TAG, "unbind SpenRemoteService");
			// Listeners are unregistered while the service is still bound, because unregistering
			// is a remote call.
			SpenUnitManager.getInstance().unregisterSpenEventListeners();
			
			context.unbindService(mConnection);
			mShouldUnbind = false;
			
			// Posted here because unbindService does not trigger onServiceDisconnected.
			sendConnectionState(State.DISCONNECTED);
		}
	}
	
	public void connect(Context context, ConnectionResultCallback connectionResultCallback) {
		Log.d(TAG, "SPen Remote SDK version : " + getVersionName());
		
		if (context == null) {
			Logger.error("context is null.");
			return;
		}
		
		// A non-Activity context, like a null one, returns without calling the callback.
		if (!(context instanceof Activity)) {
			Logger.error("Activity context is only allowed.");
			return;
		}
		
		// Stored before the checks, so every failure posted below reaches this callback.
		mConnectionResultCallback = connectionResultCallback;
		
		if (!SsdkVendorCheck.isSamsungDevice()) {
			Log.e(TAG, "This is not Samsung device.");
			sendConnectionErrorResult(Error.UNSUPPORTED_DEVICE);
			return;
		}
		
		if (!isAirCommandExisted(context)) {
			Log.e(TAG, "This device does not support S Pen.");
			sendConnectionErrorResult(Error.UNSUPPORTED_DEVICE);
			return;
		}
		
		if (!SemFloatingFeature.getInstance().getBoolean( "SEC_FLOATING_FEATURE_COMMON_SUPPORT_BLE_SPEN") ) {
			Log.e(TAG, "This device does not support SPen Remote.");
			sendConnectionErrorResult(Error.UNSUPPORTED_DEVICE);
			return;
		}
		
		// The spec must produce a feature array; otherwise the device is reported unsupported
		// before any bind.
		loadSupportedFeatures();
		
		if (mSupportedFeature == null) {
			Log.e(TAG, "This device does not support SPen Remote features.");
			sendConnectionErrorResult(Error.UNSUPPORTED_DEVICE);
			return;
		}
		
		startServiceBind(context);
	}
	
	public void disconnect(Context context) {
		stopServiceBind(context);
	}
	
	public int getVersionCode() {
		return SDK_VERSION;
	}
	
	public String getVersionName() {
		// Each field is one byte: 0x01000001 gives 1 from bits 24–31, 0 from bits 16–23 and 1 from
		// bits 0–7, so "1.0.1"; bits 8–15 are not part of the name.
		return String.format("%d.%d.%d", (SDK_VERSION >> 24) & 0xFF, (SDK_VERSION >> 16) & 0x000000FF, SDK_VERSION & 0x000000FF);
	}

	public boolean isConnected() {
		// True from the accepted bind request until disconnect, whether or not the service is
		// actually attached.
		return mShouldUnbind;
	}
	
	public boolean isFeatureEnabled(int type) {
		return isSupportedFeature(type);
	}
	
	public void setConnectionStateChangeListener(ConnectionStateChangeListener listener) {
		mConnectionStateChangeListener = listener;
	}
	
	public interface ConnectionResultCallback
	{
		void onSuccess(SpenUnitManager spenUnitManager);
		void onFailure(int errorCode);
	}
	
	public interface ConnectionStateChangeListener
	{
		void onChange(int state);
	}
}
