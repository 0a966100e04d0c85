package licensing;

/**
 * Stand-in for the licence server that the app's licence check asks. The real server can't be had here:
 * this one refuses every request, so the app stays unlicensed.
 */
public final class LicenseServer {

    private LicenseServer() {
    }

    public static boolean isLicensed(String packageName) {
        return false;
    }
}
