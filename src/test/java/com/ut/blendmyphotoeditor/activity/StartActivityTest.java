/*
 * Robolectric tests of how the start screen turns launch extras, stored preferences and button
 * clicks into the intents it starts and the dialogs it shows. The start helper builds a fully
 * set-up activity; next reads started intents while skipping permission requests; opened returns
 * the data Uri of the next intent, or null when nothing was opened. clickAndGrant makes the
 * permission round trip: it denies permissions, clicks, checks that a request was made and nothing
 * opened, then grants and replays the result. Preferences are written through AppPrefs on the
 * shared application before the screen that reads them is started.
 */
package com.ut.blendmyphotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ut.blendmyphotoeditor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.ads.AppPrefs;
import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * The Robolectric application, used for permissions, preferences, the package name and the
     * content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private StartActivity start(Intent intent) {
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    /** The next screen the activity opened, leaving out permission requests. */
    private static Intent next(Activity activity) {
        // Robolectric records requestPermissions as a started activity with the
        // REQUEST_PERMISSIONS action, so those intents are skipped; the result is null once no
        // other intent is left.
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    private static Uri opened(Activity activity) {
        Intent next = next(activity);
        return next == null ? null : next.getData();
    }

    @Test
    public void launchExtrasOpenStorePageLinkOrVideo() {
        // Each case uses a fresh screen with one extra: package_name leads to a market details
        // Uri, and http and https browser links open as given. A file-scheme link opens nothing,
        // and youtube_id leads to a vnd.youtube Uri.
        assertEquals("market://details?id=com.example.app", opened(start(new Intent().putExtra("package_name", "com.example.app"))).toString());
        assertEquals("https://example.com/a", opened(start(new Intent().putExtra("browser_link", "https://example.com/a"))).toString());
        assertEquals("http://example.com/b", opened(start(new Intent().putExtra("browser_link", "http://example.com/b"))).toString());
        assertNull(opened(start(new Intent().putExtra("browser_link", "file:///sdcard/x.html"))));
        assertEquals("vnd.youtube:abc", opened(start(new Intent().putExtra("youtube_id", "abc"))).toString());
    }

    @Test
    public void newerStoredVersionShowsUpdateDialogThatOpensMarketPage() {
        // Neither a start with no stored version nor one with the value 1.x brings up a dialog. A
        // stored 1.1 brings up a warning SweetAlertDialog whose confirm button opens the market
        // page for this app's own package.
        start(new Intent());
        AppPrefs.putString(AppPrefs.KEY_VERSION, "1.x", app);
        start(new Intent());
        assertNull(ShadowDialog.getLatestDialog());

        AppPrefs.putString(AppPrefs.KEY_VERSION, "1.1", app);
        StartActivity activity = start(new Intent());
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(SweetAlertDialog.WARNING_TYPE, dialog.getAlertType());
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), opened(activity).toString());
    }

    @Test
    public void promoDialogShowsStoredAppAndInstallOpensItsStorePage() {
        // The promo texts are stored before start and must appear in the dialog. Install opens the
        // Play Store web URL for the stored package, not a market Uri, and dismisses the dialog.
        AppPrefs.putBoolean("FAB_WEB_DIALOG_SHOW", true, app);
        AppPrefs.putString("FAB_WEB_DIALOG_TITLE", "Try this", app);
        AppPrefs.putString("FAB_WEB_DIALOG_APP_NAME", "Other App", app);
        AppPrefs.putString("FAB_WEB_DIALOG_APP_DESCRIPTION", "It is good", app);
        AppPrefs.putString("FAB_WEB_DIALOG_URL", "com.example.other", app);
        StartActivity activity = start(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Try this", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Other App", ((TextView) dialog.findViewById(R.id.tvDescription1)).getText().toString());
        assertEquals("It is good", ((TextView) dialog.findViewById(R.id.tvDescription2)).getText().toString());
        dialog.findViewById(R.id.tvInstall).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other", opened(activity).toString());
        assertFalse(dialog.isShowing());
    }

    /** Clicks the button without permissions, grants what it asked for as the user would, and returns what the replay opened. */
    private Intent clickAndGrant(StartActivity activity, int buttonId) {
        // Both permissions are denied, so a button that needs either one must ask first.
        // assertNotSame on the last recorded request shows that this click made a new request, and
        // assertNull shows that nothing opened yet.
        shadowOf(app).denyPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        activity.findViewById(buttonId).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(before, request);
        assertNull(next(activity));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // new int[n] is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every requested
        // permission is reported as granted and the activity should replay the click.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        return next(activity);
    }

    @Test
    public void grantedPermissionsReplayGalleryCameraAndRecentButtons() {
        StartActivity activity = start(new Intent());
        // Gallery must open a chooser around ACTION_PICK with request code 1; camera must use
        // ACTION_IMAGE_CAPTURE with code 0.
        Intent pick = clickAndGrant(activity, R.id.rl_gallery);
        assertEquals(Intent.ACTION_PICK, pick.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Intent camera = clickAndGrant(activity, R.id.rl_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The EXTRA_OUTPUT Uri must already point to exactly one row before the camera returns.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (Cursor row = app.getContentResolver().query(output, null, null, null, null)) {
            assertEquals(1, row.getCount());
        }

        assertEquals(CreationActivity.class.getName(), clickAndGrant(activity, R.id.rl_recent).getComponent().getClassName());
    }

    @Test
    public void moreAndSettingsOpenMoreAppsWhoseEntriesOpenStoredLinks() {
        StartActivity activity = start(new Intent());
        // Both more and settings must open MoreAppActivity. The four entries then pair by index
        // with the stored privacy link, the developer link, a mailto Uri built from the stored
        // email, and the market page for this app.
        for (int id : new int[]{R.id.rl_more, R.id.rl_setting}) {
            activity.findViewById(id).performClick();
            assertEquals(MoreAppActivity.class.getName(), next(activity).getComponent().getClassName());
        }
        AppPrefs.putString(AppPrefs.KEY_PP, "https://example.com/privacy", app);
        AppPrefs.putString(AppPrefs.KEY_DEVELOPER, "https://play.google.com/store/apps/dev?id=1", app);
        AppPrefs.putString(AppPrefs.KEY_EMAIL, "dev@example.com", app);
        MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        String[] expected = {"https://example.com/privacy", "https://play.google.com/store/apps/dev?id=1",
                "mailto:dev@example.com", "market://details?id=" + app.getPackageName()};
        int[] entries = {R.id.tv_privacy, R.id.tv_developer, R.id.tv_email, R.id.tv_rate};
        for (int i = 0; i < entries.length; i++) {
            more.findViewById(entries[i]).performClick();
            assertEquals(expected[i], opened(more).toString());
        }
    }

    @Test
    public void infoOpensVideoAndBackAsksBeforeLeaving() {
        StartActivity activity = start(new Intent());
        activity.findViewById(R.id.rl_info).performClick();
        // The info button must open a fixed vnd.youtube Uri.
        assertEquals("vnd.youtube:vDOy6V6O8LA", opened(activity).toString());

        // Back shows the exit sheet; btn_no must dismiss it and keep the activity running. The
        // second back press reuses the same sheet object, and btn_yes must finish the activity.
        activity.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btn_no).performClick();
        assertFalse(sheet.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        sheet.findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tokenIsLoggedAndNotificationPermissionAsked() {
        StartActivity activity = start(new Intent());
        // The first message logged under NEW_TOKEN must equal the messaging token, and the last
        // permission request must start with POST_NOTIFICATIONS.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), ShadowLog.getLogsForTag("NEW_TOKEN").get(0).msg);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);
    }
}
