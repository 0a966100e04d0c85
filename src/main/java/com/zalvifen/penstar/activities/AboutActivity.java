package com.zalvifen.penstar.activities;

import android.os.Bundle;
import android.widget.Button;

import com.zalvifen.penstar.R;

import dev.oneuiproject.oneui.layout.AppInfoLayout;

import unnamed.ActivityClickListener;
import unnamed.BaseActivity;
import unnamed.UpdateStatus;

public class AboutActivity extends BaseActivity {
    /**
     * Flag 0 picks which action ActivityClickListener performs for the store button.
     */
    private static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        AppInfoLayout appInfoLayout = findViewById(R.id.appInfoLayout);
        UpdateStatus updateStatus = UpdateStatus.INSTANCE;

        // The app info layout reads its update state from the shared UpdateStatus singleton.
        appInfoLayout.setUpdateStatus(updateStatus);

        Button button_store = findViewById(R.id.button_store);
        button_store.setOnClickListener(new ActivityClickListener(DEFAULT_FLAG, this));
    }
}
