package unnamed;

/**
 * Looks up strings by integer index.
 */
public interface StringTable {

    boolean isAvailable(int paramInt);

    String resolveName(int paramInt);

    String getString(int paramInt);
}
