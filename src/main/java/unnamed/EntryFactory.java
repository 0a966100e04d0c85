/*
 * Raw Function that serves three uses by variant: the name of an AppAction, a string key for a
 * PenDevice, or, for any other variant, a fresh CacheEntry that ignores the input.
 */
package unnamed;

import com.zalvifen.penstar.base.AppAction;

import java.util.function.Function;

/**
 * Variant 3: sort key of an AppAction (its name). Variant 4: sort key of a PenDevice (name, then
 * address; unnamed pens first). Variant 5: a new CacheEntry for computeIfAbsent.
 */
public final class EntryFactory implements Function {
    public final byte variant;

    public EntryFactory(byte variant) {
        this.variant = variant;
    }

    @Override
    public final Object apply(Object value) {
        switch (variant) {
            case 3:
                return ((AppAction) value).getName();
            case 4:
                PenDevice device = (PenDevice) value;
                // A null name becomes empty and the newline sorts below printable characters, so
                // unnamed pens come first and equal names are ordered by address.
                return (device.name == null ? "" : device.name) + "\n" + device.address;
            default:
                return new CacheEntry();
        }
    }
}
