package dev.oneuiproject.oneui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for One UI's Separator (not served by a registry): a plain section header text.
 */
public class Separator extends AppCompatTextView {

    public Separator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
