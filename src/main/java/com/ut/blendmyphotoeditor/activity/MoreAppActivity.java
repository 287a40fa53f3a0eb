/*
 * Wires each text view to an ACTION_VIEW intent. The link is read from AppPrefs once, when the
 * screen is created, and a store link is built from the package name.
 */
package com.ut.blendmyphotoeditor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ut.blendmyphotoeditor.R;

import app.ads.AppPrefs;

/**
 * Opens the links stored by the splash: privacy policy, the developer's page, mail, and this
 * app's store page.
 */
public class MoreAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        link(R.id.tv_privacy, AppPrefs.getString(AppPrefs.KEY_PP, "", this));
        link(R.id.tv_developer, AppPrefs.getString(AppPrefs.KEY_DEVELOPER, "", this));
        String email = AppPrefs.getString(AppPrefs.KEY_EMAIL, "", this);
        // A bare address gets a mailto: prefix so that a mail app handles the intent. A value that
        // already has the prefix is left as it is, and an empty value stays empty so the tap shows
        // "Not available".
        link(R.id.tv_email, email.isEmpty() || email.startsWith("mailto:") ? email : "mailto:" + email);
        // If no installed app handles the market scheme, the catch in link shows the "No
        // application can open this link" message.
        link(R.id.tv_rate, "market://details?id=" + getPackageName());
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The url is fixed when the listener is set, so a value stored after onCreate is used only
     * after the screen is opened again.
     */
    private void link(int viewId, final String url) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link never becomes an intent; the user sees a short message instead.
                if (url.isEmpty()) {
                    Toast.makeText(MoreAppActivity.this, "Not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MoreAppActivity.this, "No application can open this link", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
