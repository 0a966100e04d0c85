/*
 * Does one of two jobs for AppActionActivity, picked by kind. Kind 0 queries the launcher
 * activities, keeps one entry per package, sorts the entries by label and posts the finished list
 * to the activity's handler, which assigns it to appEntries. Any other kind finishes the activity.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zalvifen.penstar.activities.AppActionActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;

/**
 * 0 (on the editor's executor): lists the launchable apps, sorted by label, and hands them to
 * appEntries on the main thread. 1 (after a save): closes the editor.
 */
public final class RunnableTask implements Runnable {
    public final byte kind;
    public final AppActionActivity activity;

    public RunnableTask(AppActionActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                PackageManager pm = activity.getPackageManager();
                // seen keeps only the first launcher activity of each package, so an app with two
                // launcher entries gives one LabeledItem, labelled by whichever activity the query
                // listed first.
                var seen = new HashSet<String>();
                var entries = new ArrayList<LabeledItem>();
                for (ResolveInfo info : pm.queryIntentActivities(
                        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
                    String pkg = info.activityInfo.packageName;
                    if (seen.add(pkg)) entries.add(new LabeledItem(info.loadLabel(pm).toString(), pkg));
                }
                Collator collator = Collator.getInstance();
                // PRIMARY strength compares base letters only, so "apple" and "Apple" compare
                // equal and case or accents do not split the order.
                collator.setStrength(Collator.PRIMARY);
                entries.sort(Comparator.comparing(item -> item.label, collator));
                // The list is filled and sorted before the post, so the handler only ever assigns
                // a complete list.
                activity.handler.post(() -> activity.appEntries = entries);
                break;
            }
            default:
                activity.finish();
        }
    }
}
