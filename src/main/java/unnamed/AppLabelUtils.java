/*
 * Holds one static lookup, used wherever a package name needs a readable label.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The label of an installed app; the package name when it is not installed.
 */
public final class AppLabelUtils {
    public static String getLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // An unknown package makes getApplicationInfo throw NameNotFoundException, which is
            // caught below.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
