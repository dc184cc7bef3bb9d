/*
 * Shows a single switch bound to the show_thumbnails preference. Each change is written at once,
 * and the document adapter reads it whenever it binds a row. Back launches MainActivity afresh and
 * closes this screen.
 */
package com.calnovan.pdfreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.calnovan.pdfreader.helper.PreferenceApp;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PreferenceApp pref = new PreferenceApp(getApplicationContext());

        SwitchCompat thumbnails = new SwitchCompat(this);
        thumbnails.setText("Show thumbnails");
        thumbnails.setPadding(32, 32, 32, 32);
        // The value is read once at creation, and an unset key reads as false, so the switch
        // starts off on a first run.
        thumbnails.setChecked(pref.getBooleanValue("show_thumbnails"));
        thumbnails.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                pref.setBooleanValue("show_thumbnails", checked);
            }
        });
        // The switch is the whole content view, full width and as tall as its text.
        setContentView(thumbnails, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // MainActivity finished when it opened Settings, so Back starts it again.
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
