/*
 * Predicate that matches only this app's own package name. The variant switch has only a default
 * branch, so every instance tests the same thing.
 */
package unnamed;

import com.zalvifen.penstar.activities.MainActivity;

import java.util.function.Predicate;

/**
 * Variant 3 (migration 7_ApplicationBlacklisting): true for a context that may no longer be
 * chosen, the app's own package.
 */
public final class PackageFilter implements Predicate<String> {
    public final MainActivity activity;
    public final byte variant;

    public PackageFilter(MainActivity activity, byte variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final boolean test(String packageName) {
        switch (variant) {
            default:
                // `equals` is called on getPackageName's result, so a null argument gives false
                // rather than throwing.
                return activity.getPackageName().equals(packageName);
        }
    }
}
