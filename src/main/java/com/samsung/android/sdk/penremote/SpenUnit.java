/*
 * One pen input channel, button or air motion, tied to the service reference it was given at
 * construction. It registers one internal Stub with the service and forwards each incoming event
 * to the client's SpenEventListener. That listener can be swapped or cleared without creating a
 * new Stub.
 */
package com.samsung.android.sdk.penremote;

import android.os.RemoteException;

public class SpenUnit
{
	private static final String TAG = "SM_SDK";
	
	public static final int TYPE_BUTTON = 0;
	public static final int TYPE_AIR_MOTION = 1;
	
	private int mType = -1;
	private SpenEventListener mSpenEventListener;
	private ISPenRemoteService mSpenRemoteService;
	
	/**
	 * One Stub per unit, so register and unregister pass the same binder and the service can match
	 * them.
	 */
	private ISpenEventListener mInternalSpenEventListener = new ISpenEventListener.Stub() {
		@Override
		public void onEvent(SpenEvent event) {
			// Events that arrive after removal are dropped here, because the field is cleared
			// first.
			if (mSpenEventListener != null) {
				mSpenEventListener.onEvent(event);
			}
		}
	};
	
	public SpenUnit(int type, ISPenRemoteService service) {
		mType = type;
		mSpenRemoteService = service;
	}
	
	public void removeSpenEventListener() {
		mSpenEventListener = null;
		
		if (mInternalSpenEventListener != null) {
			try {
				// Failures while unregistering are ignored; the local listener is already cleared.
				mSpenRemoteService.unregisterSpenEventListener(mType, mInternalSpenEventListener);
			}
			catch (RemoteException e) {
			}
		}
	}
	
	public void setSpenEventListener(SpenEventListener spenEventListener) throws RemoteException {
		if (mSpenRemoteService == null) {
			throw new RemoteException("SpenRemote is not connected.");
		}
		
		// A later call replaces the listener that receives forwarded events and registers the same
		// Stub again.
		mSpenEventListener = spenEventListener;
		mSpenRemoteService.registerSpenEventListener(mType, mInternalSpenEventListener);
	}
}
