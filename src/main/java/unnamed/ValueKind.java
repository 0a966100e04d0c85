/*
 * Three value kinds, each carrying a fixed byte code (0, 1, 2) returned by getCode.
 */
package unnamed;

public enum ValueKind implements CodeProvider {
    TRUE(0),
    FALSE(1),
    NULL(2);

    public final byte code;

    ValueKind(int code) {
        this.code = (byte) code;
    }

    @Override
    public final int getCode() {
        return code;
    }
}
