/*
 * Round-trips a touch sequence through Action JSON. onCreate parses it into one row per touch,
 * readTouches rebuilds touches from the rows' fields, and both onSaveInstanceState and confirm
 * serialize the result. The rows are the only state: a Boolean tag marks swipes, and field values
 * follow FIELDS order both when filled in and when read back.
 */
package com.zalvifen.penstar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.Action;
import com.zalvifen.penstar.actions.TouchSequenceAction;
import com.zalvifen.penstar.base.PenStar;
import com.zalvifen.penstar.base.Swipe;
import com.zalvifen.penstar.base.Tap;
import com.zalvifen.penstar.base.Touch;

import java.util.ArrayList;

import dev.oneuiproject.oneui.layout.ToolbarLayout;

/**
 * Edits one touch sequence for AppActionActivity: its description and its taps and swipes, in
 * order. Started with the extras "EVENT" (the event's name) and "TOUCH_SEQUENCE" (the
 * TouchSequenceAction as Action JSON); confirm returns RESULT_OK with the same extras holding the
 * edited sequence, back returns nothing.
 */
public class EditTouchSequenceActivity extends AppCompatActivity {
    // The number fields of a row; a tap hides the end point, a swipe the count.
    private static final int[] FIELDS = {R.id.touch_x, R.id.touch_y, R.id.touch_end_x, R.id.touch_end_y,
            R.id.touch_duration, R.id.touch_count, R.id.touch_delay};

    public EditText descriptionField;
    public LinearLayout touchList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_touch_sequence);
        ToolbarLayout toolbarLayout = findViewById(R.id.toolbar_edit_touch_sequence);
        setSupportActionBar(toolbarLayout.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarLayout.setTitle(getString(R.string.activity_edit_touch_sequence_title));
        // The toolbar's up arrow goes through the same back handling as the system back key, so it
        // also finishes without setting a result.
        toolbarLayout.getToolbar().setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        descriptionField = findViewById(R.id.edit_text_touch_description);
        touchList = findViewById(R.id.touch_list);
        // After recreation the rows come from the saved state, not from the extra.
        String json = savedInstanceState != null ? savedInstanceState.getString("TOUCH_SEQUENCE")
                : getIntent().getStringExtra("TOUCH_SEQUENCE");
        // The JSON must hold a TouchSequenceAction; any other Action subtype fails the cast.
        var sequence = (TouchSequenceAction) PenStar.gson.fromJson(json, Action.class);
        descriptionField.setText(sequence.getDescription());
        // Rows appear in stored order, which is also the order readTouches returns them in.
        for (Touch touch : sequence.getTouches()) addRow(touch);

        // new touches start at the middle of the screen
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Integer halves: a 1080 by 2340 screen gives 540 and 1170.
        int x = metrics.widthPixels / 2, y = metrics.heightPixels / 2;
        // A new tap lasts 10 ms, fires once and has no delay, matching how readTouches reads
        // Tap(x, y, duration, count, delay) back.
        findViewById(R.id.button_add_tap).setOnClickListener(v -> addRow(new Tap(x, y, 10, 1, 0)));
        // A new swipe goes up the centre line from three quarters to one quarter of the height in
        // 200 ms; with y at 1170, that is 1755 to 585.
        findViewById(R.id.button_add_swipe).setOnClickListener(v -> addRow(new Swipe(x, y + y / 2, x, y / 2, 200, 0)));
        findViewById(R.id.button_touch_confirm).setOnClickListener(v -> confirm());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the rows under the key that onCreate reads first, so edits survive recreation; the
        // description is saved untrimmed and unchecked.
        outState.putString("TOUCH_SEQUENCE", PenStar.gson.toJson(new TouchSequenceAction(
                descriptionField.getText().toString(), readTouches()), Action.class));
    }

    public final void addRow(Touch touch) {
        View row = getLayoutInflater().inflate(R.layout.list_touch, touchList, false);
        boolean swipe = touch instanceof Swipe;
        // The Boolean tag is how readTouches tells a swipe row from a tap row.
        row.setTag(swipe);
        ((TextView) row.findViewById(R.id.touch_type)).setText(swipe ? R.string.touch_swipe : R.string.touch_tap);
        // Removing the view is enough, because readTouches only walks the current children.
        row.findViewById(R.id.touch_remove).setOnClickListener(v -> touchList.removeView(row));
        int[] values;
        if (swipe) {
            Swipe s = (Swipe) touch;
            // Each array follows FIELDS order; the hidden count field of a swipe and the hidden
            // end fields of a tap hold 0.
            values = new int[]{s.getStartX(), s.getStartY(), s.getEndX(), s.getEndY(), s.getDuration(), 0, s.getDelay()};
            row.findViewById(R.id.touch_count_field).setVisibility(View.GONE);
        } else {
            Tap t = (Tap) touch;
            values = new int[]{t.getX(), t.getY(), 0, 0, t.getDuration(), t.getCount(), t.getDelay()};
            row.findViewById(R.id.touch_end_x_field).setVisibility(View.GONE);
            row.findViewById(R.id.touch_end_y_field).setVisibility(View.GONE);
        }
        for (int f = 0; f < FIELDS.length; f++)
            ((EditText) row.findViewById(FIELDS[f])).setText(String.valueOf(values[f]));
        touchList.addView(row);
    }

    /**
     * The rows as touches; a field that holds no whole number counts as 0.
     */
    public final ArrayList<Touch> readTouches() {
        var touches = new ArrayList<Touch>();
        for (int i = 0; i < touchList.getChildCount(); i++) {
            View row = touchList.getChildAt(i);
            int[] v = new int[FIELDS.length];
            for (int f = 0; f < FIELDS.length; f++) {
                try {
                    // Blank, decimal or oversized text such as "12.5" fails to parse and becomes
                    // 0; negative numbers pass through.
                    v[f] = Integer.parseInt(((EditText) row.findViewById(FIELDS[f])).getText().toString().trim());
                } catch (NumberFormatException e) {
                    v[f] = 0;
                }
            }
            // A swipe ignores the count slot and a tap ignores the end point slots, so hidden
            // fields never matter.
            touches.add((Boolean) row.getTag() ? new Swipe(v[0], v[1], v[2], v[3], v[4], v[6])
                    : new Tap(v[0], v[1], v[4], v[5], v[6]));
        }
        return touches;
    }

    /**
     * The description follows the intent description's rule (not empty, at most 40 characters).
     */
    public final void confirm() {
        // The trimmed text is what gets checked and returned.
        String description = descriptionField.getText().toString().trim();
        if (description.isEmpty()) {
            descriptionField.setError(getString(R.string.touch_description_empty));
            return;
        }
        // Exactly 40 characters passes; 41 shows an error and keeps the screen open.
        if (description.length() > 40) {
            descriptionField.setError(getString(R.string.touch_description_maximum_characters));
            return;
        }
        // EVENT is echoed unchanged so the caller knows which event the sequence belongs to.
        setResult(RESULT_OK, new Intent()
                .putExtra("EVENT", getIntent().getStringExtra("EVENT"))
                .putExtra("TOUCH_SEQUENCE", PenStar.gson.toJson(new TouchSequenceAction(description, readTouches()), Action.class)));
        finish();
    }
}
