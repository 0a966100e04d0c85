/*
 * Binder IPC contract for registering and unregistering event listeners with the remote pen
 * service, keyed by an int type. Stub is the receiving side: the service subclasses it, and
 * onTransact unpacks each incoming call and dispatches it to the abstract methods. Proxy is the
 * calling side: it packs the same arguments into a Parcel and sends them through the IBinder. Both
 * sides must agree on the descriptor, the transaction codes and the order in which fields are
 * written and read.
 */
package com.samsung.android.sdk.penremote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISPenRemoteService extends IInterface
{
    void registerSpenEventListener(int type, ISpenEventListener eventListener) throws RemoteException;
    void unregisterSpenEventListener(int type, ISpenEventListener eventListener) throws RemoteException;
    
    abstract class Stub extends Binder implements ISPenRemoteService {
    	private static final String DESCRIPTOR = "com.samsung.android.sdk.penremote.ISPenRemoteService";
    	
    	/**
    	 * Transaction codes shared by Proxy and onTransact; changing one side without the other
    	 * sends a call to the wrong method or to super.onTransact.
    	 */
    	static final int TRANSACTION_registerSpenEventListener = 1;
    	static final int TRANSACTION_unregisterSpenEventListener = 2;
    	
        public Stub()
        {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object directly when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        // Cast an IBinder object into an ISPenRemoteService interface, generating a proxy if needed.
        public static ISPenRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            
            // A local object found under the descriptor is returned as is, so in-process calls
            // skip parceling; any other binder gets a Proxy.
            if (iin != null && iin instanceof ISPenRemoteService) {
                return (ISPenRemoteService) iin;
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
            // Answers the framework's descriptor query, so a caller can check which interface this
            // binder implements.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            
            case TRANSACTION_registerSpenEventListener: {
                // Throws if the caller's interface token is not this descriptor, so a parcel built
                // for another interface is never read as arguments.
                data.enforceInterface(DESCRIPTOR);
                
                int type = data.readInt();
                // The listener binder is wrapped through ISpenEventListener.Stub.asInterface, so
                // the service gets an object it can call back across processes, or null if the
                // caller sent null.
                ISpenEventListener eventListener = ISpenEventListener.Stub.asInterface(data.readStrongBinder());
                
                registerSpenEventListener(type, eventListener);
                // The no-exception header marks success; the Proxy's readException reads this
                // header first.
                reply.writeNoException();
                
                return true;
            }
            
            case TRANSACTION_unregisterSpenEventListener: {
                data.enforceInterface(DESCRIPTOR);
                
                int type = data.readInt();
                ISpenEventListener eventListener = ISpenEventListener.Stub.asInterface(data.readStrongBinder());
                
                unregisterSpenEventListener(type, eventListener);
                reply.writeNoException();
                
                return true;
            }
        }
            
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
        public static class Proxy implements ISPenRemoteService {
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
			public void registerSpenEventListener(int type, ISpenEventListener eventListener) throws RemoteException {
				Parcel sendParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				
				try {
					// Fields are written in the order onTransact reads them: interface token,
					// type, then the listener binder.
					sendParcel.writeInterfaceToken(DESCRIPTOR);
					
					sendParcel.writeInt(type);
					// A null listener is sent as a null binder and reaches the service as null.
					sendParcel.writeStrongBinder(eventListener != null ? eventListener.asBinder() : null);
					
					// Flag 0 makes this a blocking two-way call, so the reply is filled before
					// readException runs.
					mRemote.transact(Stub.TRANSACTION_registerSpenEventListener, sendParcel, replyParcel, 0);
					
					// Rethrows any exception the service wrote into the reply.
					replyParcel.readException();
				}
				finally {
					// Both parcels go back to the pool even if transact or readException throws.
					replyParcel.recycle();
					sendParcel.recycle();
				}
			}
			
			@Override
			public void unregisterSpenEventListener(int type, ISpenEventListener eventListener) throws RemoteException {
				Parcel sendParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				
				try {
					sendParcel.writeInterfaceToken(DESCRIPTOR);
					
					sendParcel.writeInt(type);
					// Same layout as register; only the transaction code differs.
					sendParcel.writeStrongBinder(eventListener != null ? eventListener.asBinder() : null);
					
					mRemote.transact(Stub.TRANSACTION_unregisterSpenEventListener, sendParcel, replyParcel, 0);
					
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
