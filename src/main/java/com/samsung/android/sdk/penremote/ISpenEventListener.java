/*
 * Binder IPC contract through which the pen service pushes SpenEvent objects to a client callback.
 * The service holds a Proxy and calls onEvent. The client's Stub subclass receives the call in
 * onTransact and runs its own onEvent. An event travels as a presence flag followed by the event's
 * own parcel fields, so null can also be sent.
 */
package com.samsung.android.sdk.penremote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISpenEventListener extends IInterface
{
    void onEvent(SpenEvent event) throws RemoteException;
    
    abstract class Stub extends Binder implements ISpenEventListener {
    	private static final String DESCRIPTOR = "com.samsung.android.sdk.penremote.ISpenEventListener";
    	
    	static final int TRANSACTION_onEvent = 1;
    	
    	public Stub() {
    		this.attachInterface(this, DESCRIPTOR);
    	}
    	
    	public static ISpenEventListener asInterface(IBinder obj) {
    		if (obj == null) {
    			return null;
    		}
    		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    		
    		if (iin != null && iin instanceof ISpenEventListener) {
    			return (ISpenEventListener) iin;
    		}
    		
    		return new Proxy(obj);
    	}
    	
    	@Override
    	public IBinder asBinder() {
    		return this;
    	}
    	
    	@Override
    	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    		switch (code) {
    		case INTERFACE_TRANSACTION: {
    			reply.writeString(DESCRIPTOR);
    			return true;
    		}
    		
    		case TRANSACTION_onEvent: {
    			data.enforceInterface(DESCRIPTOR);
    			
    			SpenEvent event;
    			// Flag 1 means an event follows and 0 means null, mirroring the marker written by
    			// Proxy.onEvent.
    			if (data.readInt() != 0) {
    				// Reading is delegated to SpenEvent, so its field order is defined in one
    				// place.
    				event = SpenEvent.CREATOR.createFromParcel(data);
    			}
    			else {
    				event = null;
    			}
    			
    			onEvent(event);
    			reply.writeNoException();
    			
    			return true;
    		}
    		}
    		
    		return super.onTransact(code, data, reply, flags);
    	}
    	
    	public static class Proxy implements ISpenEventListener {
    		private IBinder mRemote;
    		
    		public Proxy(IBinder remote) {
    			mRemote = remote;
    		}
    		
    		@Override
    		public IBinder asBinder() {
    			return mRemote;
    		}
    		
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onEvent(SpenEvent event) throws RemoteException {
				Parcel sendParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				
				try {
					sendParcel.writeInterfaceToken(DESCRIPTOR);
					
					if (event != null) {
						// The marker comes first so the receiver knows whether to read an event; a
						// null event is sent as just the token and 0.
						sendParcel.writeInt(1);
						event.writeToParcel(sendParcel, 0);
					}
					else {
						sendParcel.writeInt(0);
					}
					
					// Blocks until the client's onEvent returns and the reply is written.
					mRemote.transact(Stub.TRANSACTION_onEvent, sendParcel, replyParcel, 0);
					
					replyParcel.readException();
				}
				finally {
					replyParcel.recycle();
					sendParcel.recycle();
				}
			}
    	}
    }
}
