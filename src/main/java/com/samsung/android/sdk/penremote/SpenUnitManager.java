/*
 * Singleton that hands out SpenUnit objects for the connected service. SpenRemote sets the service
 * on connect and clears it when the connection is lost, and each change discards the cached units.
 * Later getUnit calls then build units around the current service. Units are created lazily, one
 * per type, and reused until the service changes. unregisterSpenEventListeners clears listeners on
 * whichever units exist.
 */
package com.samsung.android.sdk.penremote;

import android.os.RemoteException;
import android.util.Log;

public class SpenUnitManager
{
	private static final String TAG = "SM_SDK";
	
	private ISPenRemoteService mSpenRemoteService;
	
	private SpenUnit mButtonUnit;
	private SpenUnit mAirMotionUnit;
	
	public static class SingletonHelper
	{
		private static final SpenUnitManager INSTANCE = new SpenUnitManager();
		
		private SingletonHelper() {}
	}
	
	private SpenUnitManager() {
	}
	
	private SpenUnit getAirMotionUnit() {
		if (mAirMotionUnit == null) {
			// The unit keeps the service current at creation; units built earlier keep their own
			// reference.
			mAirMotionUnit = new SpenUnit(SpenUnit.TYPE_AIR_MOTION, mSpenRemoteService);
		}
		
		return mAirMotionUnit;
	}
	
	private SpenUnit getButtonUnit() {
		if (mButtonUnit == null) {
			mButtonUnit = new SpenUnit(SpenUnit.TYPE_BUTTON, mSpenRemoteService);
		}
		
		return mButtonUnit;
	}
	
	public static SpenUnitManager getInstance() {
		return SingletonHelper.INSTANCE;
	}
	
	public SpenUnit getUnit(int type) {
		if (mSpenRemoteService == null) {
			// The service is null before onServiceConnected and after the connection is lost.
			Log.d(TAG, "Not connected. connect() is not Called first.");
			return null;
		}
		
		// Any other type gives null.
		if (type == SpenUnit.TYPE_BUTTON) {
			return getButtonUnit();
		}
		else if (type == SpenUnit.TYPE_AIR_MOTION) {
			return getAirMotionUnit();
		}
		
		return null;
	}
	
	public void registerSpenEventListener(SpenEventListener listener, SpenUnit unit) {
		try {
			unit.setSpenEventListener(listener);
		} catch (RemoteException e) {
			// The failure, including SpenUnit's not-connected case, is only logged; the caller
			// gets no signal.
			Log.e(TAG, "RemoteException : unable to set SpenEventListener!");
		}
	}
	
	public void setSpenRemoteService(ISPenRemoteService service) {
		mSpenRemoteService = service;
		
		// Cached units are dropped so new ones are built with this service; code still holding an
		// old unit keeps that unit's service.
		mButtonUnit = null;
		mAirMotionUnit = null;
	}
	
	public void unregisterSpenEventListener(SpenUnit unit) {
		unit.removeSpenEventListener();
	}
	
	public void unregisterSpenEventListeners() {
		// Only units already created are touched.
		if (mButtonUnit != null) {
			mButtonUnit.removeSpenEventListener();
		}
		
		if (mAirMotionUnit != null) {
			mAirMotionUnit.removeSpenEventListener();
		}
	}
}
