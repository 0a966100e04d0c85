package com.samsung.android.service.aircommand.remotespen.external;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.samsung.android.sdk.penremote.ISPenRemoteService;
import com.samsung.android.sdk.penremote.ISpenEventListener;
import com.samsung.android.sdk.penremote.SpenEvent;

/**
 * Stand-in for the device's S Pen remote service (Air Command's RemoteSpenBindingService, the
 * service SpenRemote binds). It keeps the listeners registered per unit type (SpenEvent.TYPE_BUTTON,
 * TYPE_AIR_MOTION) and delivers each event handed to {@link #sendEvent} to the listeners of its
 * type, as the pen's button and air motions would on a device. Events reach listeners only while
 * the service exists (between onCreate and onDestroy).
 */
public class RemoteSpenBindingService extends Service
{
	private static RemoteSpenBindingService sInstance;

	private final RemoteCallbackList<ISpenEventListener>[] mListeners = new RemoteCallbackList[] {
			new RemoteCallbackList<ISpenEventListener>(), new RemoteCallbackList<ISpenEventListener>() };

	private final ISPenRemoteService.Stub mBinder = new ISPenRemoteService.Stub() {
		@Override
		public void registerSpenEventListener(int type, ISpenEventListener listener) {
			if (listener != null) mListeners[type].register(listener);
		}

		@Override
		public void unregisterSpenEventListener(int type, ISpenEventListener listener) {
			if (listener != null) mListeners[type].unregister(listener);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		for (RemoteCallbackList<ISpenEventListener> list : mListeners) list.kill();
		sInstance = null;
		super.onDestroy();
	}

	/**
	 * Hands the service one pen event of the given unit type; returns how many listeners got it.
	 */
	public static int sendEvent(int type, SpenEvent event) {
		if (sInstance == null) return 0;
		RemoteCallbackList<ISpenEventListener> list = sInstance.mListeners[type];
		int count = list.beginBroadcast();
		int delivered = 0;
		for (int i = 0; i < count; i++) {
			try {
				list.getBroadcastItem(i).onEvent(event);
				delivered++;
			} catch (RemoteException e) {
				// A listener whose process is gone is dropped by RemoteCallbackList itself.
			}
		}
		list.finishBroadcast();
		return delivered;
	}
}
