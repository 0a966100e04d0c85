/*
 * Builds the about screen: onCreate inflates the about layout, then finds its app info layout to
 * set an update status, and its store button to attach a click listener given a flag and this
 * activity.
 */
package com.zalvifen.penstar.activities;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvifen.penstar.R;

import dev.oneuiproject.oneui.layout.AppInfoLayout;

import unnamed.ActivityClickListener;

public class AboutActivity extends AppCompatActivity {
    private static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the findViewById calls, which search this layout.
        setContentView(R.layout.activity_about);

        AppInfoLayout appInfoLayout = findViewById(R.id.appInfoLayout);

        // The app info layout shows the update state of the shared UpdateStatus singleton.
        appInfoLayout.setUpdateStatus(AppInfoLayout.UpdateStatus.INSTANCE);

        Button button_store = findViewById(R.id.button_store);
        button_store.setOnClickListener(new ActivityClickListener(DEFAULT_FLAG, this));
    }
}
