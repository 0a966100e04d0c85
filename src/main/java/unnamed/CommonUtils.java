package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class CommonUtils {
    public static final tb0 logger = new tb0("CommonUtils");

    /**
     * Reads the version code and logs it. A failed lookup is logged only when error level is
     * loggable for logger.b, with logger.c as a prefix when it is set.
     */
    public static void logAppVersion(Context context) {
        String appVersion;
        try {
            PackageInfo appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = String.valueOf(appInfo.versionCode);
            Log.i("CommonUtils", "App version: " + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            String msg = "Exception thrown when trying to get app version " + e.toString();
            tb0 logger = CommonUtils.logger;
            if (Log.isLoggable(logger.b, 6)) {
                String tag = logger.c;
                if (tag != null) msg = tag.concat(msg);
                Log.e("CommonUtils", msg);
            }
        }

    }
}
