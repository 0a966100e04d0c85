/*
 * Stand-in for One UI's dev.oneuiproject.oneui.preference.HorizontalRadioPreference (the One UI
 * design library is not served by the registry): a preference whose android:entries /
 * android:entryValues are shown as a row of radio buttons; the picked value is offered to the change
 * listener and persisted as a String. Only the members the app calls.
 */
package dev.oneuiproject.oneui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class HorizontalRadioPreference extends Preference {
    private final CharSequence[] entries;
    private final CharSequence[] entryValues;
    private String value;

    public HorizontalRadioPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries, android.R.attr.entryValues});
        entries = a.getTextArray(0);
        entryValues = a.getTextArray(1);
        a.recycle();
    }

    public void setValue(String value) {
        this.value = value;
        persistString(value);
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        value = getPersistedString((String) defaultValue);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ViewGroup frame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        frame.removeAllViews();
        frame.setVisibility(View.VISIBLE);
        RadioGroup group = new RadioGroup(getContext());
        group.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < entries.length; i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(View.generateViewId());
            button.setText(entries[i]);
            button.setTag(entryValues[i].toString());
            button.setEnabled(isEnabled());
            group.addView(button);
            if (button.getTag().equals(value)) group.check(button.getId());
        }
        group.setOnCheckedChangeListener((g, id) -> {
            String picked = (String) g.findViewById(id).getTag();
            if (!picked.equals(value) && callChangeListener(picked)) setValue(picked);
            else notifyChanged();
        });
        frame.addView(group);
    }
}
