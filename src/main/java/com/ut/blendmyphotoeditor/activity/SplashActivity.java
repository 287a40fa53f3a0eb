/*
 * Shows a splash screen and checks whether the network is reachable by resolving a host name,
 * waiting at most four seconds. When it is reachable, Firebase Remote Config values are fetched
 * and copied into AppPrefs under fixed keys. Whether the fetch succeeds or fails,
 * configureWebLinks runs next, then startNextActivity slides the logo up and opens StartActivity
 * after splashDelayMillis. With no connection the config step is skipped and startNextActivity
 * runs directly, so nothing is written to AppPrefs on that path. The three string extras this
 * activity receives are forwarded to StartActivity.
 */
package com.ut.blendmyphotoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ut.blendmyphotoeditor.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.ads.AppPrefs;

public class SplashActivity extends AppCompatActivity {
    /**
     * Wait in milliseconds between starting the logo slide and opening StartActivity; at 4000 it
     * is longer than the 2500 ms animation, so the slide finishes first.
     */
    private static int splashDelayMillis = 4000;
    ImageView logoImage;
    /**
     * Assigned only on the connected path in onCreate; configureWebLinks reads it, so that method
     * must never run before the assignment.
     */
    private FirebaseRemoteConfig remoteConfig;

    private void fetchRemoteConfig() {
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                        }
                        // Runs on both success and failure, so the app always moves on; after a
                        // failed fetch, getString and getBoolean return previously activated or
                        // default values.
                        configureWebLinks();
                    }
                });
    }

    private void configureWebLinks() {
        AppPrefs.putBoolean("FAB_WEB_DIALOG_SHOW", remoteConfig.getBoolean("fab_web_dialog_show"), this);
        AppPrefs.putString("WEB_API", "" + remoteConfig.getString("fab_web_application"), this);
        AppPrefs.putString("WEB_API_STICKER", "" + remoteConfig.getString("fab_web_app_sticker"), this);
        AppPrefs.putString(AppPrefs.KEY_PP, "" + remoteConfig.getString("fab_web_app_privacy_policy"), this);
        AppPrefs.putString(AppPrefs.KEY_DEVELOPER, "" + remoteConfig.getString("fab_web_app_developer"), this);
        AppPrefs.putString(AppPrefs.KEY_EMAIL, "" + remoteConfig.getString("fab_web_app_email"), this);
        AppPrefs.putString(AppPrefs.KEY_VERSION, "" + remoteConfig.getString("fab_web_app_version"), this);

        //ADx
        AppPrefs.putString("ADX_BANNER", remoteConfig.getString("fab_web_adx_banner"), this);
        AppPrefs.putString("ADX_INTERSTITIAL", remoteConfig.getString("fab_web_adx_interstitial"), this);
        AppPrefs.putString("ADX_NATIVE", remoteConfig.getString("fab_web_adx_native"), this);

        //Applovin
        AppPrefs.putString("APPLOVIN_BANNER", remoteConfig.getString("fab_web_applovin_banner"), this);
        AppPrefs.putString("APPLOVIN_INTERSTITIAL", remoteConfig.getString("fab_web_applovin_interstitial"), this);
        AppPrefs.putString("APPLOVIN_NATIVE", remoteConfig.getString("fab_web_applovin_native"), this);

        //FAB Dialog Set
        AppPrefs.putString("FAB_WEB_DIALOG_TITLE", remoteConfig.getString("fab_web_dialog_title"), this);
        AppPrefs.putString("FAB_WEB_DIALOG_APP_LOGO", remoteConfig.getString("fab_web_dialog_app_logo"), this);
        AppPrefs.putString("FAB_WEB_DIALOG_APP_BANNER", remoteConfig.getString("fab_web_dialog_app_banner"), this);
        AppPrefs.putString("FAB_WEB_DIALOG_APP_NAME", remoteConfig.getString("fab_web_dialog_app_name"), this);
        AppPrefs.putString("FAB_WEB_DIALOG_APP_DESCRIPTION", remoteConfig.getString("fab_web_dialog_app_description"), this);
        AppPrefs.putString("FAB_WEB_DIALOG_URL", remoteConfig.getString("fab_web_dialog_url"), this);
        // Navigation is chained after the writes so StartActivity opens only once every key above
        // has been stored.
        startNextActivity();
    }
    private void startNextActivity() {
        slideUp(logoImage);
        // A Handler built without a looper binds to the current thread's looper, here the main
        // thread, so the Runnable runs on the UI thread after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Code to start new activity
                Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                intent.putExtra("package_name", getIntent().getStringExtra("package_name"));
                intent.putExtra("browser_link", getIntent().getStringExtra("browser_link"));
                intent.putExtra("youtube_id", getIntent().getStringExtra("youtube_id"));
                startActivity(intent);
                // Removing the splash from the back stack means Back from StartActivity does not
                // return here.
                finish();
            }
        }, splashDelayMillis);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashs);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        logoImage = findViewById(R.id.img_text);
        // hasInternetConnection waits up to 4000 ms for the lookup, so the rest of onCreate can be
        // delayed by that long.
        if (hasInternetConnection()) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // A Builder with no options keeps the library's default settings.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            fetchRemoteConfig();
        }
        else {
            startNextActivity();
        }

    }

    /**
     * Returns true only when the host name resolves within 4000 ms. A failed lookup makes the
     * callable return null, and a timeout or other exception from get leaves inetAddress null;
     * both cases give false.
     */
    public boolean hasInternetConnection() {

        boolean connected = true;

        Callable<InetAddress> inetAddressCallable = new Callable<InetAddress>() {
            @Override
            public InetAddress call() {

                try {

                    return InetAddress.getByName("google.com");

                } catch (UnknownHostException e) {
                    return null;
                }
            }
        };

        InetAddress inetAddress = null;

        try {

            ExecutorService executorService = Executors.newSingleThreadExecutor();

            Future<InetAddress> future = executorService.submit(inetAddressCallable);
            // The thread ends once the lookup is done.
            executorService.shutdown();

            inetAddress = future.get(4000, TimeUnit.MILLISECONDS);

            future.cancel(true);

        } catch (Exception e) {
        }

        if (inetAddress == null || inetAddress.equals("")) {
            connected = false;
        }

        return connected;
    }



    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        // Starts the view one full display height below its laid-out place and moves it up to
        // offset 0. For example, on a 2000-pixel-tall display it travels from +2000 to 0 over 2500
        // ms.
        TranslateAnimation animate = new TranslateAnimation(
                0, 0, getWindowManager().getDefaultDisplay().getHeight(), 0);
        animate.setDuration(2500);
        // Without this, the view would jump back to its starting offset when the animation ends.
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }
}
