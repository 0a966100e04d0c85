/*
 * Exposes one default o01 value, m01.b, read once when the interface initializes.
 */
package unnamed;

public interface Defaults {
    public static final o01 DEFAULT = createDefault();

    static o01 createDefault() {
        n01.b.getClass();
        return m01.b;
    }
}
