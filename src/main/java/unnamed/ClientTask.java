/*
 * Represents one request bound to a BaseGmsClient with its request id and extras; subclasses
 * decide readiness and how a ConnectionOutcome is delivered, and unregister retires the task.
 */
package unnamed;

import android.os.Bundle;

public abstract class ClientTask {
    public final com.google.android.gms.common.internal.BaseGmsClient clientRef;
    public final Bundle extras;
    public boolean done;
    public Boolean active;
    public final int requestId;
    public final com.google.android.gms.common.internal.BaseGmsClient client;

    public ClientTask(com.google.android.gms.common.internal.BaseGmsClient client, int requestId, Bundle extras) {
        this.client = client;
        this.clientRef = client;
        this.active = Boolean.TRUE;
        this.done = false;
        this.requestId = requestId;
        this.extras = extras;
    }

    public abstract void deliver(ConnectionOutcome result);
    public abstract boolean isReady();

    public final void unregister() {
        // Nulling active, rather than setting it to FALSE, gives it a third state distinct from
        // the TRUE set at construction.
        synchronized(this) {
            this.active = null;
        }

        // The two locks are taken one after the other, never nested, so no lock is held while the
        // other is acquired.
        synchronized(this.clientRef.k) {
            this.clientRef.k.remove(this);
        }
    }
}
