/*
 * Checks whether the Shizuku binder answers and caches in a static flag whether the service is
 * older than v11.
 */
package unnamed;

import rikka.shizuku.Shizuku;

/**
 * Whether the Shizuku service runs (its binder answers) and, once it does, whether it is older than
 * v11, whose API this app cannot use.
 */
public final class ShizukuStatus {
    /** Set by isRunning. */
    public static boolean outdated;

    private ShizukuStatus() {
    }

    public static boolean isRunning() {
        // outdated is only updated after a successful ping, so after a failed ping it keeps the
        // last value seen, or false if no ping has succeeded.
        if (!Shizuku.pingBinder())
            return false;
        outdated = Shizuku.isPreV11();
        return true;
    }
}
