package unnamed;

/**
 * MainActivity's names for ShizukuStatus: isSupported = the Shizuku service runs, blocked = it is
 * older than v11 (set by isSupported).
 */
public final class NotificationPolicy {
    public static boolean blocked;

    private NotificationPolicy() {
    }

    public static boolean isSupported() {
        boolean running = ShizukuStatus.isRunning();
        blocked = ShizukuStatus.outdated;
        return running;
    }
}
