/*
 * Ranks chooser items for a comparator chain: 0 for packages already in the activity's
 * selectedPackages and 1 otherwise, so the selected ones sort first.
 */
package unnamed;

import com.zalvifen.penstar.activities.AppActionActivity;

import java.util.function.Function;

/**
 * Sort key of the context chooser: contexts the App Action already has come before the others.
 */
public final class ContextRankKey implements Function<LabeledItem, Comparable> {
    public final AppActionActivity activity;
    public final byte kind;

    public ContextRankKey(AppActionActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Comparable apply(LabeledItem item) {
        // Reads selectedPackages on every call, so it sees the list last stored by the chooser's
        // confirm.
        return activity.selectedPackages.contains(item.packageName) ? 0 : 1;
    }
}
