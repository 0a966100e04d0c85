/*
 * Immutable pair of ports compared by value. EMPTY uses -1 for both, which marks neither port as
 * found.
 */
package unnamed;

/** The wireless debugging ports found so far; a port of zero or less has not been found. */
public final class DiscoveredPorts {
    public static final DiscoveredPorts EMPTY = new DiscoveredPorts(-1, -1);

    public final int connectPort;
    public final int pairPort;

    public DiscoveredPorts(int connectPort, int pairPort) {
        this.connectPort = connectPort;
        this.pairPort = pairPort;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DiscoveredPorts && ((DiscoveredPorts) o).connectPort == connectPort
                && ((DiscoveredPorts) o).pairPort == pairPort;
    }

    @Override
    public int hashCode() {
        // For example, ports 37000 and 41000 give 31 * 37000 + 41000 = 1188000; int overflow would
        // only wrap the hash.
        return 31 * connectPort + pairPort;
    }
}
