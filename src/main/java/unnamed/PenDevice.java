/*
 * Holds one pen as an immutable value: its address, a state code, a display name and a brand code,
 * all final and set once by the constructor.
 */
package unnamed;

/**
 * One row of the Pen Pro list. state: 1 disconnected, 2 connecting, 3 connected; brand 0 unknown.
 */
public final class PenDevice {
    public final String address;
    public final int state;
    public final String name;
    public final int brand;

    public PenDevice(String address, int state, String name, int brand) {
        this.address = address;
        this.state = state;
        this.name = name;
        this.brand = brand;
    }
}
