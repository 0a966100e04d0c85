/*
 * Keeps the label in step with the switch: each change reruns updateText before any listener is
 * called, and the label shows the on or off string resource, or the fixed words On and Off while
 * that id is 0.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Samsung's SeslSwitchBar (One UI appcompat, not served by a registry): a bar with a text and a
 * SwitchCompat. Tapping the bar toggles the switch; listeners hear every change with the switch and its state.
 */
public class SeslSwitchBar extends LinearLayout {

    public interface OnSwitchChangeListener {
        void onSwitchChanged(SwitchCompat switchView, boolean isChecked);
    }

    private final TextView text;
    private final SwitchCompat switchView;
    private final List<OnSwitchChangeListener> listeners = new ArrayList<>();
    private int onTextId;
    private int offTextId;

    public SeslSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        text = new TextView(context);
        switchView = new SwitchCompat(context);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(switchView);
        switchView.setOnCheckedChangeListener((button, checked) -> {
            updateText();
            for (OnSwitchChangeListener listener : new ArrayList<>(listeners)) {
                listener.onSwitchChanged(switchView, checked);
            }
        });
        setOnClickListener(v -> switchView.toggle());
        updateText();
    }

    public void addOnSwitchChangeListener(OnSwitchChangeListener listener) {
        listeners.add(listener);
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setSwitchBarText(int onTextId, int offTextId) {
        this.onTextId = onTextId;
        this.offTextId = offTextId;
        updateText();
    }

    private void updateText() {
        int id = switchView.isChecked() ? onTextId : offTextId;
        text.setText(id != 0 ? getContext().getString(id) : switchView.isChecked() ? "On" : "Off");
    }
}
