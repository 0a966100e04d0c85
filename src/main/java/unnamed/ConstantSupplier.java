/*
 * Returns a fixed value chosen by a kind byte: kind 0 gives an empty set, and every other kind
 * gives null.
 */
package unnamed;

import java.util.Collections;

public final class ConstantSupplier implements qa1 {
    public static final ConstantSupplier EMPTY_SUPPLIER = new ConstantSupplier((byte) 0);
    public static final ConstantSupplier NULL_SUPPLIER = new ConstantSupplier((byte) 1);

    public final byte kind;

    public ConstantSupplier(byte b) {
        this.kind = b;
    }

    @Override
    public final Object get() {
        // Only kind 0 is special, so NULL_SUPPLIER's kind 1 and any other byte reach the null
        // branch.
        return switch (kind) {
            case 0 -> Collections.emptySet();
            default -> null;
        };
    }
}
