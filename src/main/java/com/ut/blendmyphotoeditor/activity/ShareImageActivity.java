/*
 * Shows the finished image held in MyApplications.finalBitmap, stores a copy in MediaStore and
 * shares that copy. The image can go to one fixed app package or through the system chooser.
 * onCreate obtains the copy's URI, either by inserting the bitmap or from saved state, then wires
 * the buttons and starts the animation. onSaveInstanceState supplies that saved state. Back and
 * home both lead to onBackPressed, which may show an interstitial when more than 30 seconds have
 * passed since the last one was dismissed.
 */
package com.ut.blendmyphotoeditor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AppPrefs;
import app.ads.InterstitialAdManager;
import app.ads.NativeAdManager;

import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;

import java.io.File;

public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {

    Animation blinkAnimation;
    /**
     * Content URI of the MediaStore copy; shareTo attaches it as the stream even when it is null.
     */
    Uri imageUri;
    private ImageView blinkImage, finalImage, backImage, whatsappButton, instagramButton, facebookButton, shareMoreButton, homeButton;

    InterstitialAdManager interstitialAd;

    /**
     * After each dismissal the time is stored under LAST_AD_LOAD_TIME, which onBackPressed reads,
     * and a new ad is loaded for the next exit.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAdManager(this, this, new InterstitialAdManager.InterstitialListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailed(String error) {
            }

            @Override
            public void onDismissed() {
                AppPrefs.putString("LAST_AD_LOAD_TIME", "" + System.currentTimeMillis(), ShareImageActivity.this);
                loadInterstitialAd();
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Must run after setContentView, because every view is looked up in the inflated layout.
     */
    private void initViews() {
        blinkImage = (ImageView) findViewById(R.id.img_blink);
        backImage = (ImageView) findViewById(R.id.ic_back);
        finalImage = (ImageView) findViewById(R.id.finalimg);
        whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        instagramButton = (ImageView) findViewById(R.id.iv_instagram);
        facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        shareMoreButton = (ImageView) findViewById(R.id.iv_Share_More);
        homeButton = (ImageView) findViewById(R.id.home);


        // Shows the same shared bitmap that onCreate inserted into MediaStore; tapping it opens
        // FullImageActivity.
        finalImage.setImageBitmap(MyApplications.finalBitmap);

        homeButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        shareMoreButton.setOnClickListener(this);
        finalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareImageActivity.this.startActivity(new Intent(ShareImageActivity.this, FullImageActivity.class));
            }
        });
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, StartActivity.class);
        // Back and the home button both return to StartActivity with "ToHome" set, not to the
        // previous screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ToHome", true);
        startActivity(intent);
        if (MyApplications.getInstance().isAdsEnabled()) {
            // With no stored time the default "0" makes the gap huge, so the first exit shows a
            // ready ad. A dismissal at 100,000 ms followed by an exit at 120,000 ms gives 20,000,
            // so no ad is shown.
            long lastAdTime = Long.parseLong(AppPrefs.getString("LAST_AD_LOAD_TIME", "0", this));
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastAdTime > 30000L) {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        }
        // The screen closes whether or not an ad was shown.
        finish();



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        setContentView(R.layout.activity_shares);
        // Requires the "uri_image" extra, which is parsed here before anything else.
        File file = new File(Uri.parse(getIntent().getStringExtra("uri_image")).getPath());
        // The first onCreate inserts finalBitmap into MediaStore as a new image titled "share", and a
        // recreated screen keeps that row. The content URI this returns is what shareTo attaches.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        } else {
            // insertImage returns the new row's URI as a string, or null when the insert fails, in
            // which case imageUri stays null.
            String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), MyApplications.finalBitmap, "share", null);
            if (inserted != null) {
                imageUri = Uri.parse(inserted);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("FILE_URI +: ");
        sb.append(imageUri);
        System.out.println(sb.toString());
        initViews();
        this.blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        this.blinkImage.startAnimation(this.blinkAnimation);



        FrameLayout adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        // With ads off, interstitialAd stays null and onBackPressed skips the ad.
        if (MyApplications.getInstance().isAdsEnabled()) {
            new NativeAdManager(this, adPlaceholder);
            loadInterstitialAd();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the savedInstanceState branch in onCreate; without it each recreation, such
        // as a rotation, would add another "share" image to MediaStore.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onClick(View view) {
        // home and ic_back act the same, and ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.home:
                onBackPressed();
                return;
            case R.id.ic_back:
                onBackPressed();
                return;
            case R.id.iv_Share_More:
                shareTo("share");
                return;
            case R.id.iv_facebook:
                shareTo("facebook");
                return;
            case R.id.iv_instagram:
                shareTo("instagram");
                return;
            case R.id.iv_whatsapp:
                shareTo("whatsapp");
                return;
            default:
                return;
        }
    }

    /**
     * "whatsapp", "facebook" and "instagram" restrict the intent to that app's package, and a
     * message says so if that app is not installed. Any other value opens the chooser.
     */
    public void shareTo(String app) {
        // The promotional text and the image travel in one SEND intent, so the target app receives
        // both.
        Intent intent = new Intent("android.intent.action.SEND");
        StringBuilder sb = new StringBuilder();
        sb.append("Download Blend Photo Mixer app today to make ultimate blended images!!! : \n\nhttps://play.google.com/store/apps/details?id=");
        sb.append(getPackageName());
        intent.putExtra("android.intent.extra.TEXT", sb.toString());
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.STREAM", imageUri);

        if (app.equals("whatsapp")) {
            intent.setPackage("com.whatsapp");
        } else if (app.equals("facebook")) {
            intent.setPackage("com.facebook.katana");
        } else if (app.equals("instagram")) {
            intent.setPackage("com.instagram.android");
        } else {
            // Wrapping the intent in a chooser lets the user pick the target. With a package set
            // instead, an app that is not installed makes startActivity throw
            // ActivityNotFoundException.
            intent = Intent.createChooser(intent, "Share");
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "This app is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
