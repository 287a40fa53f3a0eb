package com.ut.blendmyphotoeditor;

import android.app.Application;
import android.graphics.Bitmap;

import app.ads.AdManager;
import app.ads.AppPrefs;

public class MyApplications extends Application {
    private static MyApplications instance;
    public static Bitmap finalBitmap;
    /**
     * Set by the cut-type dialog: a new layer goes through the cut-out screen instead of the crop.
     */
    public boolean visionEnabled;
    /**
     * Set while the editor waits for a cut-out, so the cut-out is handed to the running editor.
     */
    public boolean visionPending;
    public AdManager adManager;

    public static MyApplications getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        adManager = new AdManager(this);
    }

    /**
     * Ads are on once the splash has stored an ad unit id from the remote settings.
     */
    public boolean isAdsEnabled() {
        for (String key : new String[]{"ADX_BANNER", "ADX_INTERSTITIAL", "ADX_NATIVE",
                "APPLOVIN_BANNER", "APPLOVIN_INTERSTITIAL", "APPLOVIN_NATIVE"}) {
            if (!AppPrefs.getString(key, "", this).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public String getBaseUrl() {
        return AppPrefs.getString("WEB_API", "", this);
    }

    public String getStickerBaseUrl() {
        return AppPrefs.getString("WEB_API_STICKER", "", this);
    }
}
