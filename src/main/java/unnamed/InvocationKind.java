/*
 * Three invocation kinds, each holding a byte code; `a()` from `jf0` returns that code as an int,
 * giving 0, 1 or 2.
 */
package unnamed;

public enum InvocationKind implements jf0 {
    AT_MOST_ONCE(0x00),

    EXACTLY_ONCE(0x01),

    AT_LEAST_ONCE(0x02);

    /**
     * The numeric value of this enum
     */
    public final byte k;

    InvocationKind(int k) {
        // Every value fits in a byte. a() widens k back to int, giving 0, 1 or 2.
        this.k = (byte) k;
    }

    @Override
    public final int a() {
        return k;
    }
}
