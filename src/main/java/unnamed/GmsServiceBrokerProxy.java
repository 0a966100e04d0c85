/*
 * Client-side binder proxy for a remote service broker: getService packs the callbacks binder and
 * a request into a parcel, makes one blocking call on the held binder, and rethrows any exception
 * the remote side reports.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class GmsServiceBrokerProxy implements IInterface {
   public final IBinder remote;

   public GmsServiceBrokerProxy(IBinder remote) {
      this.remote = remote;
   }

   @Override
   public final IBinder asBinder() {
      return this.remote;
   }

   public final void getService(GmsCallbacks callbacks, ServiceRequest request) throws RemoteException {
      IBinder binder = this.remote;
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
         data.writeStrongBinder(callbacks);
         // The 1 before the request marks it as present, which is how AIDL-style parcels write a
         // non-null parcelable.
         data.writeInt(1);
         ParcelWriter.write(request, data, 0);
         // Flags 0 make the call synchronous, so the reply is filled before readException checks
         // it; the finally block recycles both parcels even if the call throws.
         binder.transact(46, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }

   }
}
