/*
 * Looks up names and strings by index, with an availability check.
 */
package unnamed;

public interface StringTable {

    boolean isAvailable(int index);

    String resolveName(int index);

    String getString(int index);
}
