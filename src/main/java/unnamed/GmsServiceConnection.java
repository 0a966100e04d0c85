/*
 * Turns service binding events into messages posted to the client's handler in e, tagged with this
 * connection's id. A live binder is first wrapped as a ServiceBrokerProxy and stored in client.h
 * under lock g, and disconnection clears it under the same lock.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class GmsServiceConnection implements ServiceConnection {
    public final int connectionId;
    public final com.google.android.gms.common.internal.BaseGmsClient client;

    public GmsServiceConnection(com.google.android.gms.common.internal.BaseGmsClient client, int connectionId) {
        this.client = client;
        this.connectionId = connectionId;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Handler handler;
        int what;
        com.google.android.gms.common.internal.BaseGmsClient client = this.client;
        // With no binder, client.m is read under lock f; the value 3 sets client.t and posts what
        // 5, any other value posts 4, with client.v.get() and 16 as the arguments.
        if (service == null) {
            int mState;
            synchronized (client.f) {
                mState = client.m;
            }
            if (mState != 3) {
                what = 4;
            } else {
                client.t = true;
                what = 5;
            }
            handler = client.e;
            handler.sendMessage(handler.obtainMessage(what, client.v.get(), 16));
            return;
        }
        synchronized (client.g) {
            // A same-process binder that already is a ServiceBrokerProxy is reused; otherwise the
            // raw binder is wrapped in a new proxy.
            IInterface iInterface = service.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            client.h = (iInterface != null && iInterface instanceof ServiceBrokerProxy) ? (ServiceBrokerProxy) iInterface : new ServiceBrokerProxy(service);
        }
        what = this.connectionId;
        Handler handler2 = this.client.e;
        handler2.sendMessage(handler2.obtainMessage(7, what, -1, new ServiceConnectedTask(client, 0)));
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        com.google.android.gms.common.internal.BaseGmsClient client = this.client;
        // h is cleared before message 6 is posted, so the proxy is already gone when that message
        // with this connection id is queued.
        synchronized (client.g) {
            client.h = null;
        }
        int clientId = this.connectionId;
        Handler handler = client.e;
        handler.sendMessage(handler.obtainMessage(6, clientId, 1));
    }
}
