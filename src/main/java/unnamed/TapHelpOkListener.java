/*
 * Dialog click handler whose job depends on kind, with owner cast to the type that job needs. Kind
 * 0 marks the touch sequence help as seen and runs owner as a Runnable. Any other kind opens the
 * store page for this package from a MainActivity owner.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalvifen.penstar.activities.MainActivity;

/**
 * 0: "understood" on the touch sequence help; it is not shown again, then the runnable opens the
 * editor. 1: the review button of MainActivity; it opens this app's store page.
 */
public final class TapHelpOkListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final Object owner;

    public TapHelpOkListener(Object owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // The flag is written before the runnable runs, so it is stored even if opening
                // the editor throws.
                Preferences.flagsEditor.putInt("ShowTapHelp", 1).apply();
                ((Runnable) owner).run();
                break;
            default: {
                var activity = (MainActivity) owner;
                // The URI is built from this app's own package name, so the page opened always
                // matches the installed app.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            }
        }
    }
}
