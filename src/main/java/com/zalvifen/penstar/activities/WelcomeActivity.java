package com.zalvifen.penstar.activities;

import android.os.Bundle;
import android.widget.Button;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.base.PenStar;

import unnamed.ClickDispatcher;

public class WelcomeActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Draws behind the status and navigation bars with the default bar styles.
        EdgeToEdge.enable(this);

        //init view
        setContentView(R.layout.activity_welcome);
        // The system bars' insets become the padding of the screen's root.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.relative_layout_welcome), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
        // The license check starts each time the welcome screen is created.
        PenStar.licenseManager.checkLicense();

        //Continue event listener
        Button continueButton = findViewById(R.id.button_continue);

        continueButton.setOnClickListener(new ClickDispatcher(this, (byte) 14));
    }

}
