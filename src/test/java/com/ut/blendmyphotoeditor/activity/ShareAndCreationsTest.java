/*
 * Robolectric tests that drive the edit, share, creations-grid and preview screens from a saved
 * picture through to the return home. The savePicture helper clicks save on an ImageEditActivity
 * and returns the intent it started; openShare and the grid test feed that intent onward, so each
 * test builds its own state by saving pictures first. Before each test, setUp puts a 120x80 bitmap
 * in the static BlenderEditActivity.savedBitmap and reports external storage as mounted; after
 * each test, tearDown resets Glide. assertWentHome checks the exit every screen shares: a
 * StartActivity intent with ToHome set to true, and the calling activity finishing.
 */
package com.ut.blendmyphotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;
import com.ut.blendmyphotoeditor.ShadowDeleteRequest;
import com.ut.blendmyphotoeditor.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.ads.AppPrefs;
import app.ads.PhotoRepository;

@RunWith(RobolectricTestRunner.class)
public class ShareAndCreationsTest {

    @Before
    public void setUp() {
        // A fresh bitmap goes into the static field before every test, so a test never sees an
        // image left behind by an earlier one.
        BlenderEditActivity.savedBitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        // Code that checks the storage state before writing sees storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide singleton, and tearing it down after each test stops its
        // state from leaking into the next one.
        Glide.tearDown();
    }

    /**
     * Each call saves one more picture, which is why the creations test calls it twice to get two
     * grid cells. The returned intent is the one the save click started, and the callers use it as
     * the launch intent for ShareImageActivity.
     */
    private static Intent savePicture() {
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        edit.findViewById(R.id.btn_save).performClick();
        return shadowOf(edit).getNextStartedActivity();
    }

    /**
     * A new share screen for every caller, because assertWentHome leaves the screen it checks in a
     * finishing state.
     */
    private static ShareImageActivity openShare() {
        return Robolectric.buildActivity(ShareImageActivity.class, savePicture()).setup().get();
    }

    /**
     * getNextStartedActivity takes the oldest intent not yet read, so callers must already have
     * read any earlier intents or this check would look at the wrong one.
     */
    private static void assertWentHome(Activity activity) {
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("ToHome", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareScreenSendsPictureToEachAppAndGoesHome() {
        // The controller is kept, not just the activity, so the same screen can be recreated as on
        // a configuration change; the recreated screen must show the same imageUri, so no second
        // insert with a new Uri takes place.
        ActivityController<ShareImageActivity> screen = Robolectric.buildActivity(ShareImageActivity.class, savePicture()).setup();
        Uri inserted = screen.get().imageUri;
        ShareImageActivity share = screen.recreate().get();
        assertEquals(inserted, share.imageUri);
        ImageView picture = share.findViewById(R.id.finalimg);
        // assertSame requires the very bitmap object held in MyApplications.finalBitmap, not an
        // equal copy.
        assertSame(MyApplications.finalBitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        // The two arrays run in step: index i pairs a button with the package its send intent must
        // target. The last entry, null, stands for the generic share, which wraps ACTION_SEND in a
        // chooser and sets no package.
        int[] buttons = {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_instagram, R.id.iv_Share_More};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent send = shadowOf(share).getNextStartedActivity();
            // For the More button (i = 3), the inner intent is taken out of the chooser through
            // EXTRA_INTENT, so the same action, package and stream checks apply to it, with
            // getPackage expected to be null.
            if (packages[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, send.getAction());
                send = send.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            assertEquals(share.imageUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // With checkActivities set to true, Robolectric throws ActivityNotFoundException for
        // intents that no activity resolves, which leads to the not-installed toast. It is set
        // back to false so that later clicks are recorded as started intents again.
        shadowOf(share.getApplication()).checkActivities(true); // none of the apps is installed
        TestHost.tap(share, share.findViewById(R.id.iv_whatsapp));
        assertEquals("This app is not installed", ShadowToast.getTextOfLatestToast());
        shadowOf(share.getApplication()).checkActivities(false);
        picture.performClick();
        assertEquals(FullImageActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        // Both the back arrow and the home button must exit to StartActivity, and each gets a
        // fresh share screen because the previous one is already finishing.
        for (int id : new int[]{R.id.ic_back, R.id.home}) {
            share = openShare();
            share.findViewById(id).performClick();
            assertWentHome(share);
        }
    }

    /**
     * ShadowDeleteRequest.asked is read as the list of Uris submitted for deletion; the test
     * clears it and compares it against the page that was showing.
     */
    @Test
    @Config(shadows = ShadowDeleteRequest.class)
    public void creationsGridOpensPreviewThatSharesGoesHomeAndDeletes() throws Exception {
        // This screen is opened before any picture is saved, so txt must be visible. The check
        // waits until adapter is non-null, that is, until the screen has set up its list.
        final CreationActivity empty = Robolectric.buildActivity(CreationActivity.class).setup().get();
        TestHost.waitFor(() -> empty.adapter != null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt).getVisibility());
        savePicture();
        savePicture();
        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class).setup().get();
        final RecyclerView grid = creations.findViewById(R.id.recycleview);
        TestHost.waitFor(() -> grid.getChildCount() == 2);
        assertEquals(View.GONE, creations.findViewById(R.id.txt).getVisibility());
        // Clicking the second cell (index 1) must start the preview with position 1 and with the
        // path at index 1 of PhotoRepository.photoPaths, so grid order and repository order must
        // match.
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(creations).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("position", -1));
        assertEquals(PhotoRepository.photoPaths.get(1), open.getStringExtra("filepath"));

        // Built from that same intent, the preview must open its pager on item 1.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        final ViewPager pager = preview.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Share from the preview goes through a chooser whose inner ACTION_SEND streams Uri.parse
        // of the stored path string.
        preview.findViewById(R.id.rl_share).performClick();
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(open.getStringExtra("filepath")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // After the move to page 0, share must stream the first path, so it follows the current
        // page and not the opening position.
        pager.setCurrentItem(0);
        preview.findViewById(R.id.rl_share).performClick();
        send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(PhotoRepository.photoPaths.get(0)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // First delete round: confirm in the dialog, then idle the main looper so posted work
        // runs. Reporting RESULT_CANCELED for request 9001 must leave both pages in place.
        preview.findViewById(R.id.rl_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Uri recorded in this round is never deleted, so it is cleared; the loop below
        // expects asked to hold exactly one Uri per round.
        ShadowDeleteRequest.asked.clear();
        shadowOf(preview).callOnActivityResult(9001, Activity.RESULT_CANCELED, null); // the user declines
        assertEquals(2, pager.getAdapter().getCount());
        // With the exception flag set, launching the intent sender throws, and the screen must
        // show a toast and still keep both pages.
        shadowOf(preview).setThrowIntentSenderException(true); // the request cannot be launched
        preview.findViewById(R.id.rl_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Photo could not be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pager.getAdapter().getCount());
        shadowOf(preview).setThrowIntentSenderException(false);
        ShadowDeleteRequest.asked.clear();

        // left is the page count expected after each successful delete: 2 becomes 1, then 1
        // becomes 0, at which point the preview must finish. The grid activity, still alive, must
        // drop to the same count.
        for (final int left : new int[]{1, 0}) {
            // The current page's Uri is captured before the delete, so the check on asked can tell
            // which page was targeted.
            Uri shown = Uri.parse(PhotoRepository.photoPaths.get(pager.getCurrentItem()));
            preview.findViewById(R.id.rl_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // as the system does when the user allows the delete
            assertEquals(9001, shadowOf(preview).getLastIntentSenderRequest().requestCode);
            assertEquals(Collections.singletonList(shown), ShadowDeleteRequest.asked);
            // Removing the Uri from asked and deleting it through the content resolver empties
            // asked for the next round; RESULT_OK then tells the preview that the delete went
            // through.
            preview.getContentResolver().delete(ShadowDeleteRequest.asked.remove(0), null, null);
            shadowOf(preview).callOnActivityResult(9001, Activity.RESULT_OK, new Intent());
            TestHost.waitFor(() -> pager.getAdapter().getCount() == left && grid.getChildCount() == left);
            assertEquals(left == 0, preview.isFinishing());
        }
        // The preview is rebuilt from the original intent only to test the home button, since the
        // previous one finished when its last photo was removed.
        preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        preview.findViewById(R.id.rl_home).performClick();
        assertWentHome(preview);
    }

    @Test
    public void withAdsOnTheScreensOpenAndWorkWithNoAdFilled() throws Exception {
        // Storing a banner unit makes the screens take the ad path; every ad container checked
        // below must still be GONE when no ad fills.
        AppPrefs.putString("ADX_BANNER", "banner-unit", MyApplications.getInstance());
        // With READ_MEDIA_IMAGES granted, rl_recent must start CreationActivity directly instead
        // of asking for permission.
        shadowOf(MyApplications.getInstance()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.rl_recent).performClick();
        assertEquals(CreationActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // Back opens the exit sheet, and the ad placeholder inside it must stay GONE.
        start.onBackPressed();
        assertEquals(View.GONE, start.exitSheet.findViewById(R.id.fl_adplaceholder).getVisibility());
        ShareImageActivity share = openShare();
        assertEquals(View.GONE, share.findViewById(R.id.fl_adplaceholder).getVisibility());
        share.findViewById(R.id.home).performClick();
        assertWentHome(share);

        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class).setup().get();
        final RecyclerView grid = creations.findViewById(R.id.recycleview);
        // One cell is expected: the picture saved by openShare earlier in this test.
        TestHost.waitFor(() -> grid.getChildCount() == 1);
        assertEquals(View.GONE, creations.findViewById(R.id.adViewBannerContainer).getVisibility());
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(creations).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        assertEquals(View.GONE, preview.findViewById(R.id.adViewBannerContainer).getVisibility());
        preview.findViewById(R.id.rl_home).performClick();
        assertWentHome(preview);
    }
}
