/*
 * Runs the home screen that turns a camera shot or a gallery pick into an image for the blend
 * editor. Each button click first checks runtime permissions through PermissionHelper. The camera
 * and gallery requests then return to onActivityResult, which offers a choice between the vision
 * flow and a square crop, and the crop result opens BlenderEditActivity with the cropped image's
 * Uri. cameraImageUri is shared by the camera click, the saved state and the result handling,
 * because the camera writes into that row rather than returning data. onCreate also checks the
 * stored version, acts on extras in the launch intent, loads ads, builds the exit sheet and starts
 * push messaging.
 */
package com.ut.blendmyphotoeditor.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;

import app.ads.AppPrefs;
import app.ads.InterstitialAdManager;
import app.ads.NativeAdManager;

import permission.PermissionHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ut.blendmyphotoeditor.firebaseMlKit.vision.VisionHelper;

import java.util.ArrayList;

/**
 * Activity request codes: 0 is the camera capture, 1 is the gallery pick, and the crop library's
 * own code marks the crop result. onActivityResult and showCropTypeDialog tell the flows apart by
 * these codes.
 */
public class StartActivity extends AppCompatActivity {
    public static String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    public static String[] mediaPermissions = {"android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA"};
    BottomSheetDialog exitSheet;
    ImageView galleryButton;
    ImageView recentButton;
    ImageView cameraButton;
    ImageView moreButton;
    RelativeLayout settingLayout;
    RelativeLayout infoLayout;
    /**
     * Set to camera, gallery or save before each permission check, so clickPendingButton can
     * replay that button later. Any value other than camera or gallery replays the recent button.
     */
    String pendingAction;
    ArrayList itemList = new ArrayList();
    /**
     * MediaStore row the camera writes its photo into. The crop or vision step reads it back after
     * the capture returns.
     */
    Uri cameraImageUri;
    /**
     * Stays null while ads are disabled, and the null checks before showAd rely on that.
     */
    InterstitialAdManager adManager;
    PermissionHelper permissionHelper;
    /**
     * Request code passed with the notification permission request. Its result reaches
     * onRequestPermissionsResult like the other requests.
     */
    private final int permissionRequestCode = 112;
    /**
     * Filled from the launch intent in handleLaunchIntent, and at most one of the three is acted
     * on.
     */
    String packageNameExtra = null;
    String browserLink = null;
    String youtubeId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_screen_activity);
        // The camera may outlive this screen; its output row comes back with the saved state.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        bindViews();
        this.permissionHelper = new PermissionHelper(this);
        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is missing, the check starts a request and returns false. This
                // click then does nothing further, and pendingAction records which button to
                // replay.
                StartActivity.this.pendingAction = "gallery";
                if (StartActivity.this.hasGalleryPermission()) {
                    StartActivity.this.openImagePicker();
                }
            }
        });
        this.cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity.this.pendingAction = "camera";
                if (StartActivity.this.hasCameraPermission()) {
                    // Inserting an image row yields a content Uri the camera can write to. Passing
                    // it as the output extra makes the camera save the full picture there instead
                    // of returning it in the result intent.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("title", "New Picture");
                    contentValues.put("description", "From your Camera");
                    StartActivity.this.cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra("output", StartActivity.this.cameraImageUri);
                    // Request code 0 marks a capture in onActivityResult and showCropTypeDialog.
                    StartActivity.this.startActivityForResult(intent, 0);
                }
            }
        });
        this.recentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded by the same storage or media permission set as the gallery button.
                StartActivity.this.pendingAction = "save";
                if (StartActivity.this.hasGalleryPermission()) {
                    StartActivity.this.startActivity(new Intent(StartActivity.this, CreationActivity.class));
                    // An interstitial is shown at most once every 30 seconds
                    if (MyApplications.getInstance().isAdsEnabled() && System.currentTimeMillis() - Long.parseLong(AppPrefs.getString("LAST_AD_LOAD_TIME", "0", StartActivity.this)) > 30000 && StartActivity.this.adManager != null && StartActivity.this.adManager.isReady()) {
                        StartActivity.this.adManager.showAd();
                    }
                }
            }
        });
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity.this.startActivity(new Intent(StartActivity.this, MoreAppActivity.class));
            }
        });
        this.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the video app's scheme first. ActivityNotFoundException means no app
                // handles it, so the web page opens instead.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:vDOy6V6O8LA"));
                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/watch?v=vDOy6V6O8LA"));
                try {
                    StartActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    StartActivity.this.startActivity(intent2);
                }
            }
        });
        this.settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity.this.startActivity(new Intent(StartActivity.this, MoreAppActivity.class));
            }
        });
        // Views and listeners are set up first, then the version check, launch-intent extras, ads,
        // exit sheet and push setup. The exit sheet must exist before a back press reaches
        // onBackPressed.
        checkForUpdate();
        handleLaunchIntent();
        if (MyApplications.getInstance().isAdsEnabled()) {
            loadInterstitialAd();
        }
        setupExitDialog();
        initPushMessaging();
        // The promotion dialog is driven entirely by FAB_WEB_DIALOG_* preferences, and this flag
        // turns it on.
        if (AppPrefs.getBoolean("FAB_WEB_DIALOG_SHOW", false, this)) {
            showWebDialog();
        }
    }

    /**
     * Builds a non-cancelable promotion dialog whose images and texts all come from stored
     * preferences, so only the Cancel and Install views close it.
     */
    public void showWebDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_app_open);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView logoImage = dialog.findViewById(R.id.ivLogo);
        ImageView bannerImage = dialog.findViewById(R.id.ivBanner);
        TextView titleText = dialog.findViewById(R.id.tvTitle);
        TextView appNameText = dialog.findViewById(R.id.tvDescription1);
        TextView descriptionText = dialog.findViewById(R.id.tvDescription2);
        TextView cancelText = dialog.findViewById(R.id.tvCancel);
        TextView installText = dialog.findViewById(R.id.tvInstall);
        // Returning false from both listener methods lets Glide carry on with its normal handling,
        // setting the image or its error state on the target view.
        Glide.with(this).load(AppPrefs.getString("FAB_WEB_DIALOG_APP_LOGO", "", this)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(logoImage);
        Glide.with(this).load(AppPrefs.getString("FAB_WEB_DIALOG_APP_BANNER", "", this)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(bannerImage);
        titleText.setText(AppPrefs.getString("FAB_WEB_DIALOG_TITLE", "", this));
        appNameText.setText(AppPrefs.getString("FAB_WEB_DIALOG_APP_NAME", "", this));
        descriptionText.setText(AppPrefs.getString("FAB_WEB_DIALOG_APP_DESCRIPTION", "", this));
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        installText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent("android.intent.action.VIEW");
                // The stored value is appended as the store listing's id parameter. setPackage
                // restricts the view intent to the store app.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppPrefs.getString("FAB_WEB_DIALOG_URL", "", StartActivity.this)));
                intent.setPackage("com.android.vending");
                startActivity(intent);
            }
        });
        // show can throw when the window can no longer host a dialog. In that case the dialog is
        // dismissed and the exception does not propagate.
        try {
            dialog.show();
        } catch (Exception e) {
            dialog.dismiss();
        }
    }

    /**
     * Creates a fresh manager and starts loading. After each dismissal the time is stored and this
     * method runs again, so a new ad is loading for the next show.
     */
    private void loadInterstitialAd() {
        adManager = new InterstitialAdManager(this, this, new InterstitialAdManager.InterstitialListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailed(String error) {
            }

            @Override
            public void onDismissed() {
                // The 30-second checks compare against this timestamp. For example, if the ad is
                // dismissed at 100000 ms and a request comes at 120000 ms, the difference is
                // 20000, which is not above 30000, so no ad shows.
                AppPrefs.putString("LAST_AD_LOAD_TIME", System.currentTimeMillis() + "", StartActivity.this);
                loadInterstitialAd();
            }
        });
        adManager.loadAd();
    }

    /**
     * Opens this app's own store listing. If nothing handles the market scheme, a toast is shown
     * instead.
     */
    private void openMarketPage() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application can handle this request", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    /**
     * The sheet is built once here and shown by onBackPressed, so a back press never finishes the
     * activity directly; only Discard does.
     */
    private void setupExitDialog() {
        this.exitSheet = new BottomSheetDialog(this);
        this.exitSheet.setContentView(R.layout.bottom_open_layout_exit);
        TextView yesButton = (TextView) this.exitSheet.findViewById(R.id.btn_yes);
        yesButton.setText("Discard");
        ((TextView) this.exitSheet.findViewById(R.id.txt_exite)).setText("Are you sure you want to Discard the Changes ?");
        TextView noButton = (TextView) this.exitSheet.findViewById(R.id.btn_no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity.this.exitSheet.dismiss();
                StartActivity.this.finish();
                // Applies the fade animations to the finish transition, which is why it is called
                // right after finish.
                StartActivity.this.overridePendingTransition(R.anim.fade_out_center, R.anim.fade_in_center);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity.this.exitSheet.dismiss();
            }
        });
        FrameLayout adPlaceholder = (FrameLayout) this.exitSheet.findViewById(R.id.fl_adplaceholder);
        // The native ad manager is given the placeholder to fill, and no reference to it is kept
        // here.
        if (MyApplications.getInstance().isAdsEnabled()) {
            new NativeAdManager(this, adPlaceholder);
        }
    }

    private void checkForUpdate() {
        try {
            // Compares the installed versionName with the version stored under KEY_VERSION. The
            // update dialog shows only when the installed version is lower.
            if (compareVersions(getPackageManager().getPackageInfo(getPackageName(), 0).versionName, AppPrefs.getString(AppPrefs.KEY_VERSION, "", this)) < 0) {
                showUpdateDialog();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Compares dotted version strings numerically, part by part, returning negative, zero or
     * positive like Integer.compare. For example, "1.2.3" against "1.10" compares 1 with 1, then 2
     * with 10, and returns -1, whereas plain string order would rank them the other way. When all
     * shared parts match, the longer string is greater, so "1.2" against "1.2.0" returns -1. A
     * part that isn't a plain integer makes parseInt throw NumberFormatException.
     */
    public static int compareVersions(String version, String otherVersion) {
        String[] parts = version.split("\\.");
        String[] otherParts = otherVersion.split("\\.");
        int min = Math.min(parts.length, otherParts.length);
        for (int i = 0; i < min; i++) {
            int compareTo = Integer.compare(Integer.parseInt(parts[i]), Integer.parseInt(otherParts[i]));
            if (compareTo != 0) {
                return compareTo;
            }
        }
        return Integer.compare(parts.length, otherParts.length);
    }

    private void initPushMessaging() {
        // SDK above 32 means Android 13 or later, where posting notifications needs a runtime
        // permission.
        if (Build.VERSION.SDK_INT > 32) {
            // When the system says a rationale should be shown, no request is made here.
            if (!shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                requestPostNotificationPermission();
            }
        }

        // Token retrieval is asynchronous, and the listener runs later when it completes.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> logNewToken(task));
    }

    private static void logNewToken(Task task) {
        // A failed token task is ignored, so getResult is read only after success.
        if (!task.isSuccessful()) {
            return;
        }
        Log.e("NEW_TOKEN", (String) task.getResult());
    }

    private void bindViews() {
        this.galleryButton = (ImageView) findViewById(R.id.rl_gallery);
        this.recentButton = (ImageView) findViewById(R.id.rl_recent);
        this.cameraButton = (ImageView) findViewById(R.id.rl_camera);
        this.moreButton = (ImageView) findViewById(R.id.rl_more);
        this.settingLayout = (RelativeLayout) findViewById(R.id.rl_setting);
        this.infoLayout = (RelativeLayout) findViewById(R.id.rl_info);
    }

    /**
     * Reads three optional string extras and acts on the first non-empty one, in the order
     * package, browser link, video id. Each branch returns, so the later extras are skipped.
     */
    private void handleLaunchIntent() {
        this.packageNameExtra = getIntent().getStringExtra("package_name");
        this.browserLink = getIntent().getStringExtra("browser_link");
        this.youtubeId = getIntent().getStringExtra("youtube_id");
        if (this.packageNameExtra != null && !this.packageNameExtra.equals("")) {
            Log.i("OneSignalExample", "customkey set with value: " + this.packageNameExtra);
            try {
                try {
                    // The market scheme opens the store app. If nothing handles it, the web
                    // listing for the same package is opened.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.packageNameExtra)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                } catch (ActivityNotFoundException unused) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageNameExtra)));
                    return;
                }
            } catch (Exception e) {
                e.getMessage();
                return;
            }
        }
        if (this.browserLink != null && !this.browserLink.equals("")) {
            Uri link = Uri.parse(this.browserLink);
            String scheme = link.getScheme();
            // Only http and https links are opened; any other scheme, or none, returns without
            // action.
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return;
            }
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(link);
                startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No application can handle this request. Please install a webbrowser", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                return;
            }
        }
        if (this.youtubeId != null && !this.youtubeId.equals("")) {
            // Uses the same app-first, web-fallback pattern as the info button, built from the id
            // in the extra.
            Intent appIntent = new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:" + this.youtubeId));
            Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=" + this.youtubeId));
            try {
                startActivity(appIntent);
            } catch (ActivityNotFoundException unused2) {
                startActivity(webIntent);
            }
        }
    }

    /**
     * Returns true only when every listed permission is held. Otherwise it asks for them and
     * returns false, leaving the caller to try again once the result arrives. On API 33 and up
     * only the camera permission is needed; below that, the storage write permission is required
     * as well.
     */
    public boolean hasCameraPermission() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{"android.permission.CAMERA"};
        } else {
            permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        }
        if (!this.permissionHelper.hasPermissions(permissions)) {
            this.permissionHelper.requestPermissions(permissions);
            return false;
        }
        return true;
    }

    /**
     * Follows the same check-or-request contract as hasCameraPermission: READ_MEDIA_IMAGES on API
     * 33 and up, and the two legacy storage permissions below that.
     */
    public boolean hasGalleryPermission() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES"};
        } else {
            permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        }
        if (!this.permissionHelper.hasPermissions(permissions)) {
            this.permissionHelper.requestPermissions(permissions);
            return false;
        }
        return true;
    }

    /**
     * Request code 1 marks a gallery pick, and the chosen image's Uri comes back as the result
     * intent's data.
     */
    public void openImagePicker() {
        startActivityForResult(Intent.createChooser(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), "Select Picture"), 1);
    }

    /**
     * Replays the button named by pendingAction with performClick, so that button's click handler
     * runs its permission check again.
     */
    public void clickPendingButton() {
        if (this.pendingAction.equals("camera")) {
            this.cameraButton.performClick();
        } else if (this.pendingAction.equals("gallery")) {
            this.galleryButton.performClick();
        } else {
            this.recentButton.performClick();
        }
    }

    /**
     * Shown after a camera or gallery result, where the user's choice picks the next step for the
     * same image. The AI option sets the application-wide visionEnabled flag and hands the Uri to
     * VisionHelper. The blend option clears the flag and starts a square crop with guidelines,
     * requested at 500 by 500, whose result returns to onActivityResult under the crop request
     * code. The image comes from the result data for a gallery pick and from cameraImageUri for a
     * capture.
     */
    public void showCropTypeDialog(final Context context, final int requestCode, final int resultCode, final Intent resultData) {
        ViewHolder viewHolder = new ViewHolder(R.layout.alert_choose_cut_type);
        DialogPlus.newDialog(context).setContentHolder(viewHolder).setGravity(Gravity.CENTER).setCancelable(false).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                int id = view.getId();
                if (id == R.id.ll_ai) {
                    MyApplications.getInstance().visionEnabled = true;
                    dialog.dismiss();
                    // A gallery pick needs both RESULT_OK and request code 1. The camera
                    // branch below checks only request code 0.
                    if (resultCode == RESULT_OK && requestCode == 1) {
                        Uri selectedImageUri = resultData.getData();
                        Log.d("URI VAL", "selectedImageUri = " + selectedImageUri.toString());
                        VisionHelper.newRequest().setUri(selectedImageUri).prepare().start(StartActivity.this);
                    } else if (requestCode == 0) {
                        try {
                            VisionHelper.newRequest().setUri(cameraImageUri).prepare().start(StartActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (id == R.id.ll_blend) {
                    MyApplications.getInstance().visionEnabled = false;
                    dialog.dismiss();
                    if (resultCode == RESULT_OK && requestCode == 1) {
                        Uri selectedImageUri = resultData.getData();
                        Log.d("URI VAL", "selectedImageUri = " + selectedImageUri.toString());
                        CropImage.activity(selectedImageUri).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1, 1).setRequestedSize(500, 500).start(StartActivity.this);
                    } else if (requestCode == 0) {
                        CropImage.activity(cameraImageUri).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1, 1).setRequestedSize(500, 500).start(StartActivity.this);
                    }
                }
            }
        }).setCancelable(false).create().show();
    }

    public void showUpdateDialog() {
        // Only Cancel dismisses the dialog explicitly, while Update opens the store page through
        // openMarketPage.
        final SweetAlertDialog updateDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        updateDialog.setTitleText("Update Available");
        updateDialog.setContentText("A new version of \n" + getResources().getString(R.string.app_name) + "\n is available. Please update to version");
        updateDialog.setConfirmText("Update");
        updateDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog messageDialog) {
                openMarketPage();
            }
        });
        updateDialog.setCancelText("Cancel");
        updateDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog messageDialog) {
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop result is handled first. Any other non-cancelled result is a camera or gallery
        // return and goes to the type dialog.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Intent editIntent = new Intent(this, BlenderEditActivity.class);
                // The cropped file's Uri is passed to the editor as a string under PATH.
                editIntent.putExtra("PATH", result.getUri().toString());
                startActivity(editIntent);

                if (MyApplications.getInstance().isAdsEnabled()) {
                    // Applies the same 30-second interstitial throttle as the recent button,
                    // measured from the last dismissal time.
                    if (System.currentTimeMillis() - Long.parseLong(AppPrefs.getString("LAST_AD_LOAD_TIME", "0", this)) > 30000 && adManager != null && adManager.isReady()) {
                        adManager.showAd();
                    }
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        } else if (resultCode != RESULT_CANCELED) {
            showCropTypeDialog(this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A back press opens the discard sheet built in setupExitDialog instead of closing the
        // screen.
        this.exitSheet.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to PermissionHelper, so the helper sees the outcome of the requests
        // started by the two permission checks.
        this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for POST_NOTIFICATIONS on API 33 and above, using permissionRequestCode. Any exception
     * is printed and otherwise ignored.
     */
    public void requestPostNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT > 32) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, permissionRequestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
