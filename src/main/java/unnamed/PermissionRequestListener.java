package unnamed;

import android.content.Intent;
import android.view.View;

import com.zalvifen.penstar.activities.PermissionsActivity;

/**
 * One click listener serves several views, and variant fixes what owner and payload must be.
 * Variant 3 takes a PermissionsActivity and a permission name. Any other value takes a
 * PermissionsActivity and an Intent. A mismatch fails with ClassCastException. (Variants 0 to 2,
 * older code and a library lambda, are in PermissionRequestListenerLibrary, out of the build.)
 */
public final class PermissionRequestListener implements View.OnClickListener {
    public final Object owner;
    public final Object payload;
    public final int variant;

    public PermissionRequestListener(Object owner, Object payload, int variant) {
        this.variant = variant;
        this.owner = owner;
        this.payload = payload;
    }


    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 3: {
                PermissionsActivity permissionsActivity = ((PermissionsActivity) owner);
                String permission = (String) payload;

                // requestPermission opens a special access's own screen (or the read-logs dialog); a
                // runtime permission takes its default branch (rationale, first-time flag, then the
                // app-details dialog).
                permissionsActivity.requestPermission(permission);
                break;
            }
            default: {
                PermissionsActivity permissionsActivity = (PermissionsActivity) owner;
                Intent intent = (Intent) payload;

                permissionsActivity.getApplicationContext().startActivity(intent);
                break;
            }
        }
    }
}
