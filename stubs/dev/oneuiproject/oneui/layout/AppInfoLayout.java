package dev.oneuiproject.oneui.layout;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.TaskDispatcher;

/**
 * Stand-in for One UI's AppInfoLayout (not served by a registry): a ToolbarLayout that shows the app's
 * name, its version and an update-status line, with an "App info" menu item on its toolbar (handled by the
 * app's TaskDispatcher, which opens the system app-details screen). Children given in XML follow.
 */
public class AppInfoLayout extends ToolbarLayout {

    /** The update state shown under the version. INSTANCE is the one the app passes (no update check). */
    public static final class UpdateStatus {
        public static final UpdateStatus INSTANCE = new UpdateStatus("Updates are offered through the store");
        public final String text;

        private UpdateStatus(String text) {
            this.text = text;
        }
    }

    private final TextView statusView;

    public AppInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView nameView = addLine(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        nameView.setTextSize(28);
        try {
            addLine(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            addLine("");
        }
        statusView = addLine("");
        getToolbar().getMenu().add(0, com.zalvifen.penstar.R.id.menu_app_info, 0, "App info");
        getToolbar().setOnMenuItemClickListener(new TaskDispatcher(this, (byte) 0));
    }

    private TextView addLine(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setPadding(0, 8, 0, 8);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setUpdateStatus(UpdateStatus status) {
        statusView.setText(status.text);
    }
}
