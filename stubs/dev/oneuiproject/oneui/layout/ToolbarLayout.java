package dev.oneuiproject.oneui.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for One UI's ToolbarLayout (not served by a registry): a vertical layout whose first child is a
 * plain androidx Toolbar; the children given in XML follow it.
 */
public class ToolbarLayout extends LinearLayout {

    private final Toolbar toolbar;

    public ToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        toolbar = new Toolbar(context);
        addView(toolbar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
        // the activity's action bar is this toolbar: keep its title too, or the activity's label comes back
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setTitle(title);
        }
    }

    public void setNavigationButtonTooltip(CharSequence tooltip) {
        toolbar.setNavigationContentDescription(tooltip);
    }
}
