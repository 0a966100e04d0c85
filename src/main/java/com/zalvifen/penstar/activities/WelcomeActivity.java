package com.zalvifen.penstar.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.base.PenStar;

import unnamed.ActivityHelper;
import unnamed.BarStyle;
import unnamed.BarStyleDetector;
import unnamed.BarStyleUpdater;
import unnamed.BarStyleView;
import unnamed.BaseActivity;
import unnamed.ClickDispatcher;
import unnamed.EdgeToEdgeApi28;
import unnamed.EdgeToEdgeApi29;
import unnamed.EdgeToEdgeApi30;
import unnamed.EdgeToEdgeApi35;
import unnamed.EdgeToEdgeBase;
import unnamed.EdgeToEdgeHolder;
import unnamed.InsetsCompat;
import unnamed.InsetsDistributor;

public class WelcomeActivity extends BaseActivity {
    public static final int INITIAL_STATE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Styles for the status bar and the navigation bar
        final BarStyle lightConfig =
                new BarStyle(
                        0,
                        0,
                        new BarStyleDetector((byte) 9)
                );

        final BarStyle darkConfig =
                new BarStyle(
                        0xE6FFFFFF,
                        0x801B1B1B,
                        new BarStyleDetector((byte) 9)
                );

        final View decorView = getWindow().getDecorView();

        //Pick the implementation for this SDK level once and cache it
        EdgeToEdgeBase strategy = EdgeToEdgeHolder.impl;
        if (strategy == null) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 35) {
                strategy = new EdgeToEdgeApi35();
            } else if (sdk >= 30) {
                strategy = new EdgeToEdgeApi30();
            } else if (sdk >= 29) {
                strategy = new EdgeToEdgeApi29();
            } else if (sdk >= 28) {
                strategy = new EdgeToEdgeApi28();
            } else {
                strategy = new EdgeToEdgeBase();
            }
            EdgeToEdgeHolder.impl = strategy;
        }

        final BarStyleUpdater mBlurHelper =
                new BarStyleUpdater(
                        strategy,
                        lightConfig,
                        darkConfig,
                        this,
                        decorView);

        final ViewGroup root  = (ViewGroup) decorView;

        //Add a hidden helper view to the decorView unless one is already there
        int index = 0;
        boolean attached = false;
        while (index < root.getChildCount()) {
            final View view = root.getChildAt(index++);
            // A null child inside the counted range is treated as an index error.
            if (view == null) {
                throw new IndexOutOfBoundsException();
            }
            if (view.getTag() instanceof EdgeToEdgeBase) {
                attached = true;
                break;
            }
        }
        if (!attached) {
            final Context context = root.getContext();
            final View frameLayout = new BarStyleView(mBlurHelper, context);
            frameLayout.setTag(strategy);
            // The helper is GONE and does not draw, so it takes no space in the layout and adds
            // nothing to rendering.
            frameLayout.setVisibility(View.GONE);
            frameLayout.setWillNotDraw(true);
            root.addView(frameLayout);
        }

        // Bar styles are applied once before the content view is set, then the chosen strategy is
        // applied to the window.
        mBlurHelper.run();

        final Window window = getWindow();
        strategy.apply(window);

        //init view
        setContentView(R.layout.activity_welcome);
        InsetsCompat.setListener(findViewById(R.id.relative_layout_welcome), new InsetsDistributor((byte) 6));
        ActivityHelper.setUp(this);
        // The license check starts each time the welcome screen is created.
        PenStar.licenseManager.checkLicense();

        //Continue event listener
        Button continueButton = findViewById(R.id.button_continue);

        continueButton.setOnClickListener(new ClickDispatcher(this, (byte) 14));
    }

}
