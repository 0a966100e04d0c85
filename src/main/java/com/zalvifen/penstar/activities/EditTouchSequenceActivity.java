package com.zalvifen.penstar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
    // The number fields of a row and the least value each takes; a tap hides the end point, a
    // swipe the count.
    private static final int[] FIELDS = {R.id.touch_x, R.id.touch_y, R.id.touch_end_x, R.id.touch_end_y,
            R.id.touch_duration, R.id.touch_count, R.id.touch_delay};
    private static final int[] MINIMUMS = {0, 0, 0, 0, 1, 1, 0};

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
        toolbarLayout.getToolbar().setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        descriptionField = findViewById(R.id.edit_text_touch_description);
        touchList = findViewById(R.id.touch_list);
        // After recreation the rows come from the saved state, not from the extra.
        String json = savedInstanceState != null ? savedInstanceState.getString("TOUCH_SEQUENCE")
                : getIntent().getStringExtra("TOUCH_SEQUENCE");
        var sequence = (TouchSequenceAction) PenStar.gson.fromJson(json, Action.class);
        descriptionField.setText(sequence.getDescription());
        for (Touch touch : sequence.getTouches()) addRow(touch);

        // new touches start at the middle of the screen
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int x = metrics.widthPixels / 2, y = metrics.heightPixels / 2;
        findViewById(R.id.button_add_tap).setOnClickListener(v -> addRow(new Tap(x, y, 10, 1, 0)));
        findViewById(R.id.button_add_swipe).setOnClickListener(v -> addRow(new Swipe(x, y + y / 2, x, y / 2, 200, 0)));
        findViewById(R.id.button_touch_confirm).setOnClickListener(v -> confirm());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TOUCH_SEQUENCE", PenStar.gson.toJson(new TouchSequenceAction(
                descriptionField.getText().toString(), readTouches(false)), Action.class));
    }

    public final void addRow(Touch touch) {
        View row = getLayoutInflater().inflate(R.layout.list_touch, touchList, false);
        boolean swipe = touch instanceof Swipe;
        row.setTag(swipe);
        ((TextView) row.findViewById(R.id.touch_type)).setText(swipe ? R.string.touch_swipe : R.string.touch_tap);
        row.findViewById(R.id.touch_remove).setOnClickListener(v -> touchList.removeView(row));
        int[] values;
        if (swipe) {
            Swipe s = (Swipe) touch;
            values = new int[]{s.getStartX(), s.getStartY(), s.getEndX(), s.getEndY(), s.getDuration(), 0, s.getDelay()};
            row.findViewById(R.id.touch_count).setVisibility(View.GONE);
        } else {
            Tap t = (Tap) touch;
            values = new int[]{t.getX(), t.getY(), 0, 0, t.getDuration(), t.getCount(), t.getDelay()};
            row.findViewById(R.id.touch_end_x).setVisibility(View.GONE);
            row.findViewById(R.id.touch_end_y).setVisibility(View.GONE);
        }
        for (int f = 0; f < FIELDS.length; f++)
            ((EditText) row.findViewById(FIELDS[f])).setText(String.valueOf(values[f]));
        touchList.addView(row);
    }

    /**
     * The rows as touches. A shown field that is no whole number of at least its minimum counts as
     * that minimum; with check, it also gets an error and the result is null.
     */
    public final ArrayList<Touch> readTouches(boolean check) {
        var touches = new ArrayList<Touch>();
        boolean valid = true;
        for (int i = 0; i < touchList.getChildCount(); i++) {
            View row = touchList.getChildAt(i);
            int[] v = new int[FIELDS.length];
            for (int f = 0; f < FIELDS.length; f++) {
                EditText field = row.findViewById(FIELDS[f]);
                if (field.getVisibility() != View.VISIBLE) continue;
                try {
                    v[f] = Integer.parseInt(field.getText().toString().trim());
                } catch (NumberFormatException e) {
                    v[f] = -1;
                }
                if (v[f] < MINIMUMS[f]) {
                    if (check) field.setError(getString(R.string.touch_value_invalid, MINIMUMS[f]));
                    valid = false;
                    v[f] = MINIMUMS[f];
                }
            }
            touches.add((Boolean) row.getTag() ? new Swipe(v[0], v[1], v[2], v[3], v[4], v[6])
                    : new Tap(v[0], v[1], v[4], v[5], v[6]));
        }
        return valid || !check ? touches : null;
    }

    /**
     * The description follows the intent description's rule (not empty, at most 40 characters);
     * the sequence needs at least one touch.
     */
    public final void confirm() {
        String description = descriptionField.getText().toString().trim();
        if (description.isEmpty()) {
            descriptionField.setError(getString(R.string.touch_description_empty));
            return;
        }
        if (description.length() > 40) {
            descriptionField.setError(getString(R.string.touch_description_maximum_characters));
            return;
        }
        ArrayList<Touch> touches = readTouches(true);
        if (touches == null) return;
        if (touches.isEmpty()) {
            Toast.makeText(this, R.string.toast_touch_sequence_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra("EVENT", getIntent().getStringExtra("EVENT"))
                .putExtra("TOUCH_SEQUENCE", PenStar.gson.toJson(new TouchSequenceAction(description, touches), Action.class)));
        finish();
    }
}
