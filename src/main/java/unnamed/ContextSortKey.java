/*
 * Supplies one key per kind for a comparator chain over chooser items; kinds 0 and 1 return a
 * Boolean, and kind 2 returns the label string.
 */
package unnamed;

import java.util.function.Function;

/**
 * Sort keys of the context chooser: 0 puts "general" first, 1 puts "keyguard" next (false sorts
 * before true), 2 is the label, compared by the caller's collator.
 */
public final class ContextSortKey implements Function<LabeledItem, Comparable> {
    public final byte kind;

    public ContextSortKey(byte kind) {
        this.kind = kind;
    }

    @Override
    public Comparable apply(LabeledItem item) {
        switch (kind) {
            case 0:
                // Negated so that a match yields false, which Boolean orders first.
                return !"general".equals(item.packageName);
            case 1:
                return !"keyguard".equals(item.packageName);
            default:
                return item.label;
        }
    }
}
