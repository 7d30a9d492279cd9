/*
 * Stand-in for OssLicensesMenuActivity of play-services-oss-licenses, which no Maven repository
 * serves. The real screen lists the licence notices that its Gradle plugin collects at build time;
 * this one shows the libraries the app is built with and their licences, as plain text.
 */
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class OssLicensesMenuActivity extends AppCompatActivity {
    private static final String[] LIBRARIES = {
            "AndroidX libraries - Apache License 2.0",
            "Material Components for Android - Apache License 2.0",
            "Dagger and Hilt - Apache License 2.0",
            "Kotlin standard library and kotlinx.coroutines - Apache License 2.0",
            "Room - Apache License 2.0",
            "WorkManager - Apache License 2.0",
            "Timber - Apache License 2.0",
            "RootBeer - Apache License 2.0",
            "Android Beacon Library - Apache License 2.0",
            "Materialish Progress - Apache License 2.0",
            "Firebase Crashlytics - Apache License 2.0",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("Open source licences");
        title.setTextSize(20);
        content.addView(title);
        for (String library : LIBRARIES) {
            TextView line = new TextView(this);
            line.setText(library);
            line.setPadding(0, padding / 2, 0, 0);
            content.addView(line);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }
}
