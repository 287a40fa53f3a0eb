/*
 * Pages through the photos in PhotoRepository.photoPaths, starting at the position the grid passed
 * in, and lets the user share a photo, delete it or return to the start screen. Deleting runs
 * confirmDelete and then deleteUris. deleteUris either deletes at once or starts a system prompt
 * whose result comes back through onActivityResult. A successful delete on either path ends in
 * removeDeletedPhoto, which edits the shared list and refreshes both this pager and
 * CreationActivity's grid. Going home may show an interstitial when more than 30 seconds have
 * passed since one was last dismissed.
 */
package com.ut.blendmyphotoeditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import adapter.PreviewPagerAdapter;
import app.ads.AppPrefs;
import app.ads.BannerAdView;
import app.ads.InterstitialAdManager;
import app.ads.PhotoRepository;

import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {
  PreviewPagerAdapter pagerAdapter;
  /**
   * Comes from the "position" extra and only picks the first page; later actions read
   * viewPager.getCurrentItem().
   */
  public int position;
  RelativeLayout shareLayout,homeLayout,deleteLayout;
  ViewPager viewPager;
  InterstitialAdManager interstitialAd;

  Uri fileUri;

  /**
   * Each dismissal stores the time under LAST_AD_LOAD_TIME, so the 30-second gap counts from then.
   * It also loads a new ad so one can be ready for the next home tap.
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
        AppPrefs.putString("LAST_AD_LOAD_TIME", "" + System.currentTimeMillis(), PreviewActivity.this);
        loadInterstitialAd();
      }
    });
    interstitialAd.loadAd();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 9001 is the request code confirmDelete passes to deleteUris. The mask keeps only the read
    // and write grant flags.
    if (requestCode == 9001 && resultCode == RESULT_OK) {
      // The entry is dropped before the permission call, so a failure there cannot leave a deleted
      // photo in the pager.
      removeDeletedPhoto();
      try {
        int modeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getContentResolver().takePersistableUriPermission(data.getData(), modeFlags);
      } catch (Exception ignored) {}
    }
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  public void onClick(View view) {
    // The stream shared is the photo the pager shows.
    if (view.getId() == R.id.rl_share) {
      Intent intent = new Intent("android.intent.action.SEND");
      StringBuilder sb = new StringBuilder();
      sb.append("Download Blend Photo Mixer app today to make ultimate blended images!!! : \n\nhttps://play.google.com/store/apps/details?id=");
      sb.append(getPackageName());
      intent.putExtra("android.intent.extra.TEXT", sb.toString());
      intent.setType("image/*");
      intent.putExtra("android.intent.extra.STREAM", Uri.parse(PhotoRepository.photoPaths.get(viewPager.getCurrentItem())));
      startActivity(Intent.createChooser(intent, "Share"));
    } else if (view.getId() == R.id.rl_home) {
      Intent intent = new Intent(this, StartActivity.class);
      // Activities stacked above an existing StartActivity are closed.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("ToHome", true);
      startActivity(intent);
      if (MyApplications.getInstance().isAdsEnabled()) {
        // A missing key defaults to "0", so the first home tap always passes the time check. For
        // example, a last dismissal at 10,000 ms and a tap at 45,000 ms give 35,000, which is over
        // 30,000, so a ready ad is shown.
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
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
    setContentView(R.layout.activity_preview);
    // Requires the "filepath" extra, which is passed straight to Uri.parse.
    fileUri = Uri.parse(getIntent().getStringExtra("filepath"));
    setupBackButton();
    this.shareLayout = findViewById(R.id.rl_share);
    this.homeLayout  = findViewById(R.id.rl_home);
    this.deleteLayout = findViewById(R.id.rl_delete);
    this.viewPager = findViewById(R.id.viewpager);
    this.homeLayout.setOnClickListener(this);
    this.shareLayout.setOnClickListener(this);
    this.position = getIntent().getExtras().getInt("position");
    // The pager is given PhotoRepository.photoPaths, the same list that removeDeletedPhoto edits.
    this.pagerAdapter = new PreviewPagerAdapter(this, PhotoRepository.photoPaths);
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.setCurrentItem(this.position);
    deleteLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The page is read at tap time, so the photo offered for deletion is the one on screen.
        confirmDelete(viewPager.getCurrentItem());
      }
    });

    TextView tvBannerAdLoading = (TextView) findViewById(R.id.tvBannerAdLoading);
    LinearLayout adViewBannerContainer = (LinearLayout) findViewById(R.id.adViewBannerContainer);
    if (MyApplications.getInstance().isAdsEnabled()) {
      new BannerAdView(this, adViewBannerContainer);
      loadInterstitialAd();
    }
  }

  /**
   * Asks for confirmation, then deletes the photo at pos. Removal from the list waits for the
   * system prompt's result when deleteUris starts one.
   */
  public void confirmDelete(final int pos) {
    DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        try {
          Uri uri = Uri.parse(PhotoRepository.photoPaths.get(pos));
          // When the system asks the user, the entry goes only once onActivityResult reports the
          // photo deleted.
          if (deleteUris(PreviewActivity.this, new Uri[]{uri}, 9001)) {
            return;
          }
        } catch (IntentSender.SendIntentException e) {
          e.printStackTrace();
          Toast.makeText(PreviewActivity.this, "Photo could not be deleted", Toast.LENGTH_SHORT).show();
          return;
        }
        // Reached when the delete finished without asking the user, either below API 29 or on API
        // 29 when no consent was needed.
        removeDeletedPhoto();
      }
    };
    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
    alertBuilder.setMessage("Are you sure delete this Photo ?")
            .setCancelable(false)
            .setPositiveButton("yes", deleteListener)
            .setNegativeButton("No", null);
    alertBuilder.create().show();
  }

  /**
   * Drops the shown photo's entry once it is deleted, and closes the screen when none is left.
   */
  void removeDeletedPhoto() {
    Toast.makeText(PreviewActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
    // Removes the current page's entry from the shared list that backs this pager.
    PhotoRepository.photoPaths.remove(viewPager.getCurrentItem());
    pagerAdapter.notifyDataSetChanged();
    // Relies on CreationActivity having run onCreate, since its static instance is used without a
    // check.
    CreationActivity.getInstance().refreshAdapter();
    // With the last photo gone there is no page left to show, so the screen closes.
    if (PhotoRepository.photoPaths.size() == 0) {
      finish();
    }
  }

  public void setupBackButton() {
    ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  /**
   * On API 30+ the system shows its own delete confirmation, and the result arrives in
   * onActivityResult with requestCode. On API 29 a RecoverableSecurityException stops the loop at
   * that URI and asks the user instead. Below 29 each entry is treated as a file path under the
   * "<package>.provider" FileProvider authority. Returns true when the user is asked.
   */
  public boolean deleteUris(Activity activity, Uri[] uris, int requestCode) throws IntentSender.SendIntentException {
    ContentResolver contentResolver = activity.getContentResolver();
    if (Build.VERSION.SDK_INT >= 30) {
      // createDeleteRequest takes a Collection, so the array's elements are added to a list.
      ArrayList arrayList = new ArrayList();
      Collections.addAll(arrayList, uris);
      // One prompt covers every URI, and its result arrives under requestCode.
      activity.startIntentSenderForResult(MediaStore.createDeleteRequest(contentResolver, arrayList).getIntentSender(), requestCode, null, 0, 0, 0, null);
      return true;
    } else if (Build.VERSION.SDK_INT == 29) {
      try {
        // URIs deleted before an exception stay deleted; the loop stops at the first URI that
        // needs the user's consent.
        for (Uri uri : uris) {
          contentResolver.delete(uri, null, null);
        }
      } catch (RecoverableSecurityException exception) {
        activity.startIntentSenderForResult(exception.getUserAction().getActionIntent().getIntentSender(), requestCode, null, 0, 0, 0, null);
        return true;
      }
    } else {
      for (Uri uri : uris) {
        // Each entry's string is read as a file path and turned into this app's FileProvider
        // content URI before the delete.
        File imgFile = new File(String.valueOf(uri));
        Uri imgUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imgFile);
        contentResolver.delete(imgUri, null, null);
      }
    }
    // false tells confirmDelete to remove the entry itself.
    return false;
  }
}
