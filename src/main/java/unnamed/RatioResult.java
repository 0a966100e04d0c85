/*
 * Holds either a ratio (kind 1) or a prepared ValidationException (kind 0). getValue returns the
 * Float, or throws the stored exception.
 */
package unnamed;

import java.io.Serializable;

public final class RatioResult extends ValueComputer {
    public final Serializable value; // exception or ratio
    public final byte kind;

    public RatioResult(Float ratio) {
        kind = 0;
        Throwable ex = new ValidationException(
                "Ratio must be in range (0.0, 1.0). Use SplitType.expandContainers() instead of 0 or 1. value: "
                        + ratio);
        var els = ex.getStackTrace();
        // Replaces the trace with the frames returned by Arrays2.drop(2, els).
        ex.setStackTrace(
                (StackTraceElement[]) Arrays2.drop(2, els).toArray(new StackTraceElement[0]));
        value = ex;
    }

    /**
     * Only maxRatio is kept; minDim and maxDim are ignored.
     */
    public RatioResult(Float maxRatio, Mode minDim, Limits maxDim) {
        super();
        kind = 1;
        value = maxRatio;
    }

    @Override
    public final Object getValue() {
        try {
            return switch (kind) {
                case 0 -> {
                    throw (ValidationException) value;
                }
                default -> (Float) value;
            };
        } catch (Throwable thrown) {
            // Rethrows the caught exception unchanged, so callers receive the ValidationException
            // itself rather than a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Generic erasure lets any Throwable, including a checked one, escape without a throws
     * declaration; the method never actually returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
