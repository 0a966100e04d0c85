/*
 * Runnable posted for a PenConnection: variant 0 opens the link, and any other variant acts as the
 * connect timeout.
 */
package unnamed;

/**
 * Variant 0: a PenConnection's connectRunnable (opens the link). Variant 2: its connect timeout,
 * which ends a connect still running.
 */
public final class ConnectionTask implements Runnable {
    public final PenConnection connection;
    public final byte variant;

    public ConnectionTask(PenConnection connection, byte variant) {
        this.connection = connection;
        this.variant = variant;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0:
                connection.openLink();
                break;
            default:
                // Cleared first so the connection no longer holds this finished timeout. A connect
                // that has already ended is left alone, and one still running is ended through
                // disconnect(3).
                connection.connectTimeout = null;
                if (connection.connecting) connection.disconnect(3);
                break;
        }
    }
}
