/*
 * Robolectric tests that drive the blend editor through its own views, starting from a 300x200
 * blue layer passed in the start intent. Each test clicks strip items, touches layers, or feeds
 * camera, gallery and crop results back to the activity. It then checks the canvas bitmap, the
 * layer views, toasts and started activities. Helpers such as clickStrip, touch and canvasBitmap
 * turn those steps into single calls, and remote background lists come from the local content
 * server that TestHost starts. selectedView is static, so setup resets it, and Glide is torn down
 * after every test.
 */
package com.ut.blendmyphotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ut.blendmyphotoeditor.R;
import com.ut.blendmyphotoeditor.TestHost;
import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import app.ads.AppPrefs;
import app.ui.BackgroundCatFragment;
import app.ui.BackgroundFragment;

/**
 * Native graphics mode makes bitmap pixels, PNG compression and decoding real, which the size and
 * pixel assertions below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlenderEditActivityTest {
    /**
     * The editor built fresh in setup for each test; v() looks its views up.
     */
    BlenderEditActivity activity;

    /**
     * Writes a w x h PNG of one solid colour and closes the stream, so the bytes are complete
     * before the editor opens the file or content row.
     */
    static void writePng(int color, int w, int h, OutputStream out) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Before
    public void startWithLayer() throws Exception {
        // selectedView is static, so a layer selected in an earlier test would otherwise still
        // count as selected here.
        BlenderEditActivity.selectedView = null;
        // The layer picture goes into the app's cache dir and travels as a file uri string under
        // the "PATH" extra; setup() takes the activity through create, start and resume.
        File layer = new File(RuntimeEnvironment.getApplication().getCacheDir(), "layer.png");
        writePng(Color.BLUE, 300, 200, new FileOutputStream(layer));
        Intent start = new Intent().putExtra("PATH", Uri.fromFile(layer).toString());
        activity = Robolectric.buildActivity(BlenderEditActivity.class, start).setup().get();
    }

    @After
    public void tearDown() {
        // Glide keeps one process-wide instance; tearing it down keeps loads from one test out of
        // the next.
        Glide.tearDown();
    }

    <T extends View> T v(int id) {
        // Generic, so callers get the view type they assign to without a cast; a wrong type fails
        // with ClassCastException at the call.
        return activity.findViewById(id);
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted UI work finishes before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the background strip and clicks one item; the tests use position 0 for categories, 1
     * for the colour picker, 2 for camera, 3 for gallery and 4 for a built-in background.
     */
    void clickStrip(int position) {
        v(R.id.rl_background).performClick();
        RecyclerView strip = v(R.id.backs_rel).findViewById(R.id.recyclerview); // not the fragments' one
        // Scrolling and then idling makes the RecyclerView lay the row out, so the view holder
        // lookup does not return null for rows off screen.
        strip.scrollToPosition(position);
        idle();
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Returns the bitmap shown as canvas and checks the rule that the canvas container rel is
     * sized exactly to that bitmap.
     */
    Bitmap canvasBitmap() {
        Bitmap b = ((BitmapDrawable) ((ImageView) v(R.id.image)).getDrawable()).getBitmap();
        ViewGroup.LayoutParams lp = v(R.id.rel).getLayoutParams();
        assertEquals(b.getWidth(), lp.width);
        assertEquals(b.getHeight(), lp.height);
        return b;
    }

    @Test
    public void builtInBackgroundBecomesFittedCanvas() {
        clickStrip(4);
        Bitmap b = canvasBitmap();
        // box is the screen height left below forcalrel; the built-in picture must fill that
        // height while keeping a 270 by 480 shape, within 0.01.
        int box = activity.getResources().getDisplayMetrics().heightPixels - v(R.id.forcalrel).getHeight();
        assertEquals(box, b.getHeight());
        assertEquals(270f / 480, (float) b.getWidth() / b.getHeight(), 0.01);
    }

    @Test
    public void colourPickerOkPaintsCanvas() {
        activity.pickedColor = Color.BLUE; // the picker opens on the last picked colour
        clickStrip(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The OK click can post work; idling lets the colour reach the canvas before it is read.
        idle();
        assertEquals(Color.BLUE, ((ColorDrawable) v(R.id.rel).getBackground()).getColor());
        assertEquals(-1, v(R.id.rel).getLayoutParams().width); // MATCH_PARENT
        // A plain colour clears the canvas bitmap: the ImageView still holds a BitmapDrawable, but
        // one with no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) v(R.id.image)).getDrawable()).getBitmap());
    }

    /** The camera fills the row that the editor passed it with a 160x100 picture of the given colour. */
    void shoot(int color) throws Exception {
        // The editor must have started the camera with ACTION_IMAGE_CAPTURE and an output uri; the
        // test acts as the camera by writing into that row.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri row = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(color, 160, 100, activity.getContentResolver().openOutputStream(row));
        // Result data is null, so the editor has to read back the row it passed itself.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void cameraResultBecomesCanvas() throws Exception {
        clickStrip(2);
        shoot(Color.GREEN);
        Bitmap b = canvasBitmap();
        // The 160x100 shot comes back 320 wide, twice its width, which is the display width; the
        // pixel check shows its colour is kept.
        assertEquals(320, b.getWidth());
        assertEquals(Color.GREEN, b.getPixel(10, 10));
    }

    @Test
    public void galleryResultIsResizedIntoMusAndBecomesCanvas() throws Exception {
        // The picked picture is expected on external storage as MUS.png, so storage is reported
        // mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clickStrip(3);
        // A row inserted with no bytes cannot be decoded; the editor must show a toast rather than
        // fail.
        Uri unreadable = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(unreadable));
        assertEquals("Cannot open this image", ShadowToast.getTextOfLatestToast());
        clickStrip(3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The second pick goes through a chooser whose EXTRA_INTENT is the ACTION_PICK request.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        writePng(Color.YELLOW, 100, 50, activity.getContentResolver().openOutputStream(picked));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The 100x50 pick is stored as MUS.png scaled to 320 wide (a factor of 3.2), and the
        // canvas then shows the picked colour.
        assertEquals(320, BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/MUS.png").getWidth());
        assertEquals(Color.YELLOW, canvasBitmap().getPixel(10, 10));
    }

    @Test
    public void categoryOpensPagedBackgroundsAndTapSetsCanvas() throws Exception {
        // Category and background lists are fetched from the base URL under WEB_API, here the
        // local content server.
        AppPrefs.putString("WEB_API", TestHost.contentServer() + "api/", activity);
        clickStrip(0);
        FragmentManager fm = activity.getSupportFragmentManager();
        idle();
        // Fragments are found by their class-name tag; the category list fills on another thread,
        // so waitFor polls until row 1 is bound.
        RecyclerView cats = fm.findFragmentByTag(BackgroundCatFragment.class.getName()).getView().findViewById(R.id.recyclerview);
        TestHost.waitFor(() -> cats.findViewHolderForAdapterPosition(1) != null);
        cats.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // Choosing a category puts its name in the photoblender title view.
        assertEquals("Nature", ((TextView) v(R.id.photoblender)).getText().toString());
        RecyclerView list = fm.findFragmentByTag(BackgroundFragment.class.getName()).getView().findViewById(R.id.recyclerview);
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(6) != null);
        // Seven backgrounds come back for Nature, so the last row is at position 6.
        assertEquals(7, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Tapping a background closes both fragments; the canvas is read only once the back stack
        // and fragment list are empty.
        TestHost.waitFor(() -> fm.getBackStackEntryCount() == 0 && fm.getFragments().isEmpty());
        // The expected pixel is read from the same file the server sends, so no colour is written
        // into the test.
        int sunset = BitmapFactory.decodeFile("stubs/server/data/backgrounds/Nature/sunset.png").getPixel(10, 10);
        assertEquals(sunset, canvasBitmap().getPixel(10, 10));
    }

    /**
     * Opens the category fragment, waits for row 1 and taps it, then returns the opened fragment's
     * background list without waiting for its rows.
     */
    RecyclerView openNature(FragmentManager fm) throws Exception {
        clickStrip(0);
        idle();
        RecyclerView cats = fm.findFragmentByTag(BackgroundCatFragment.class.getName()).getView().findViewById(R.id.recyclerview);
        TestHost.waitFor(() -> cats.findViewHolderForAdapterPosition(1) != null);
        cats.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        return fm.findFragmentByTag(BackgroundFragment.class.getName()).getView().findViewById(R.id.recyclerview);
    }

    /**
     * h200dp gives a short screen, so only the first rows are laid out and row 5 is bound only
     * after a scroll.
     */
    @Test
    @Config(qualifiers = "h200dp")
    public void failedBackgroundPageIsAskedAgainAndEmptyPageEndsPaging() throws Exception {
        String server = TestHost.contentServer() + "api/";
        AppPrefs.putString("WEB_API", server, activity);
        FragmentManager fm = activity.getSupportFragmentManager();
        RecyclerView list = openNature(fm);
        View spinner = ((View) list.getParent()).findViewById(R.id.spin_kit);
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertNull(list.findViewHolderForAdapterPosition(5));
        list.setItemViewCacheSize(0); // rows scrolled away are bound again, as in a long list
        // Port 1 on this machine is expected to refuse the connection, so the next page request
        // fails while loaded rows stay.
        AppPrefs.putString("WEB_API", "http://127.0.0.1:1/", activity);
        list.scrollToPosition(5);
        TestHost.waitFor(() -> "Backgrounds could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        // A failed page must hide the loading spinner.
        assertEquals(View.GONE, spinner.getVisibility());

        AppPrefs.putString("WEB_API", server, activity);
        // With the server back, scrolling away and back binds row 5 again, and that bind asks for
        // the failed page once more until the list reaches 7 rows.
        list.scrollToPosition(0);
        idle();
        list.scrollToPosition(5);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 7);
        // Reaching row 6 asks for the page after it; that page is empty and the spinner is hidden
        // again.
        list.scrollToPosition(6);
        idle();
        TestHost.waitFor(() -> spinner.getVisibility() == View.GONE);
        AppPrefs.putString("WEB_API", "http://127.0.0.1:1/", activity);
        list.scrollToPosition(0);
        idle();
        list.scrollToPosition(6); // the page after the last one was empty: nothing more is asked for
        // Nothing is expected to happen, so there is no condition to wait for: about 500 ms of
        // idling (20 x 25 ms) gives a stray request time to fail.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(25);
        }
        // Only the first failure's toast exists and the count stays 7, so no request went to the
        // refusing address.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void failedCategoryRequestHidesSpinnerAndSaysSo() throws Exception {
        // Here the category request itself goes to the refusing address.
        AppPrefs.putString("WEB_API", "http://127.0.0.1:1/", activity);
        clickStrip(0);
        idle();
        View categories = activity.getSupportFragmentManager().findFragmentByTag(BackgroundCatFragment.class.getName()).getView();
        TestHost.waitFor(() -> "Categories could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        // As with pages, a failed category request must leave the spinner hidden.
        assertEquals(View.GONE, categories.findViewById(R.id.spin_kit).getVisibility());
    }

    /**
     * Builds a touch event with one pointer per (x, y) pair in xy, pointer ids 0, 1, ... in order;
     * for POINTER_DOWN the caller puts the pointer index into the action bits.
     */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] ids = new PointerProperties[n];
        PointerCoords[] at = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new PointerProperties();
            ids[i].id = i;
            at[i] = new PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // After the coordinates come meta state and button state 0, x and y precision 1, then
        // device id, edge flags, source and flags 0.
        return MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    ViewGroup touchLayer() {
        // Child 0 of rel1 is the layer made from the start picture; the DOWN at (10,10) selects it
        // and begins the gesture the caller continues.
        ViewGroup layer = (ViewGroup) ((ViewGroup) v(R.id.rel1)).getChildAt(0);
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        return layer;
    }

    @Test
    public void layerTouchDragScaleOpacityBlurFlipDelete() {
        ViewGroup layer = touchLayer();
        // A layer holds its source picture as child 0 and the shown copy as child 1; the touch
        // selects child 1.
        ImageView shown = (ImageView) layer.getChildAt(1);
        assertSame(shown, BlenderEditActivity.selectedView);
        assertEquals(View.VISIBLE, v(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.seek_rel).getVisibility());
        SeekBar opacity = v(R.id.seek), blur = v(R.id.sideblur_seek);
        // The opacity bar shows 255 minus the image alpha: a new layer has alpha 200, so progress
        // 55.
        assertEquals(255 - 200, opacity.getProgress());
        assertEquals(35, blur.getProgress()); // 320x213 layer: a sixth of its shorter side
        // Moving the pointer from (10,10) to (40,50) translates the layer by the same 30 and 40
        // px.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 50));
        assertEquals(30, layer.getTranslationX(), 0);
        assertEquals(40, layer.getTranslationY(), 0);
        // A second pointer goes down at (140,50), index 1 in the action bits, so the two start 100
        // px apart.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 140, 50));
        // The second pointer moves to 240, the distance grows to 200, and the scale doubles.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 50, 240, 50));
        assertEquals(2, layer.getScaleX(), 0.001);

        // Progress 100 gives alpha 255 - 100 = 155.
        opacity.setProgress(100);
        assertEquals(155, shown.getImageAlpha());
        // (3,106) is on the left edge, halfway down the 213 px layer; at blur 35 that edge is
        // faded to a low alpha, and at blur 1 the same pixel is opaque.
        int edge = Color.alpha(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(3, 106));
        blur.setProgress(1);
        assertTrue(edge < 50);
        assertEquals(255, Color.alpha(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(3, 106)));

        // Each flip adds 180 to the rotation rather than toggling it, so two flips give 360.
        v(R.id.rl_flip).performClick();
        assertEquals(180, shown.getRotationY(), 0);
        v(R.id.rl_flip).performClick();
        assertEquals(360, shown.getRotationY(), 0);
        // Delete empties the layer, clears the static selection and hides the delete button.
        v(R.id.delete).performClick();
        assertEquals(0, layer.getChildCount());
        assertNull(BlenderEditActivity.selectedView);
        assertEquals(View.INVISIBLE, v(R.id.delete).getVisibility());
    }

    @Test
    public void blurBarTakesTheTouchedLayersRange() {
        // A tall, narrow 20x400 layer is added as child 1 of rel1; touching it gives the blur bar
        // a range from that layer, below the first layer's 35.
        activity.addBlendLayer(Bitmap.createBitmap(20, 400, Bitmap.Config.ARGB_8888));
        ((ViewGroup) v(R.id.rel1)).getChildAt(1).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        SeekBar blur = v(R.id.sideblur_seek);
        assertTrue(blur.getMax() < 35);
        // Touching the first layer again brings back its range: max 71 (a third of 213), progress
        // 35, and the shown image keeps 35 as its content description.
        ImageView shown = (ImageView) touchLayer().getChildAt(1);
        assertEquals(71, blur.getMax());
        assertEquals(35, blur.getProgress());
        assertEquals("35", shown.getContentDescription());
    }

    @Test
    public void doneCapturesCanvasWithLayersOnlyWithSelection() {
        // With no layer selected, Done shows only a toast and starts nothing; tap() sends a real
        // DOWN and UP through the window.
        TestHost.tap(activity, v(R.id.done));
        assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        touchLayer();
        TestHost.tap(activity, v(R.id.done));
        // After a selection, Done starts ImageEditActivity for a result and leaves the captured
        // canvas in the static savedBitmap.
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(5, editor.requestCode); // BlenderEditActivity.FROM_ImageEditor
        Bitmap saved = BlenderEditActivity.savedBitmap;
        View canvas = v(R.id.rel);
        // fx and fy turn view coordinates into saved-bitmap pixels, so the checks hold at any
        // capture scale; (160,106) is the layer's centre, and 5 px above the bottom is expected to
        // show only background.
        float fx = (float) saved.getWidth() / canvas.getWidth(), fy = (float) saved.getHeight() / canvas.getHeight();
        assertTrue(Color.blue(saved.getPixel((int) (160 * fx), (int) (106 * fy))) > 200); // the layer
        assertTrue(Color.blue(saved.getPixel((int) (160 * fx), saved.getHeight() - 5)) < 150); // the background
    }

    /**
     * Steps through the four tutorial dialogs: each 500 ms idle lets the next one appear, child 0
     * of its content holds the title, and clicking child 2 moves on; the titles come back joined
     * with ';'.
     */
    static String runShowcase() {
        String titles = "";
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ViewGroup item = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            titles += ((TextView) item.getChildAt(0)).getText() + ";";
            item.getChildAt(2).performClick();
        }
        return titles;
    }

    @Test
    public void firstStartShowsTutorialAndShortcutOnceHowToUseRepeats() {
        String steps = "Background;Add Image;Blend;Flip;";
        assertEquals(steps, runShowcase());
        // A second editor is built on the same intent; the shown-dialog count stays at the first
        // run's 4, so the tutorial is not shown again.
        Robolectric.buildActivity(BlenderEditActivity.class, activity.getIntent()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, ShadowDialog.getShownDialogs().size());
        int shortcuts = 0;
        // The home-screen shortcut broadcast must have gone out once over both launches.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            shortcuts += sent.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT") ? 1 : 0;
        }
        assertEquals(1, shortcuts);
        // How to use replays the same four steps on demand.
        v(R.id.howtouse).performClick();
        assertEquals(steps, runShowcase());
    }

    @Test
    public void firstRunWalkthroughLeadsFromCameraBackgroundToDone() throws Exception {
        // The walkthrough step is kept in default preferences under "tut", and each action below
        // raises it by one.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        clickStrip(2);
        shoot(Color.GREEN);
        assertEquals(1, prefs.getInt("tut", 0));
        // While the walkthrough runs, controls for later steps stay disabled.
        assertFalse(v(R.id.rl_opacity).isEnabled());
        assertFalse(v(R.id.done).isEnabled());
        TestHost.tap(activity, v(R.id.rl_add_image));
        Dialog source = ShadowDialog.getLatestDialog();
        // The image-source dialog is its own window, so the tap is sent to the dialog, not the
        // activity.
        TestHost.tap(source, source.findViewById(R.id.btn_camera));
        shoot(Color.RED);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The added shot goes through the crop screen; created here, its result code and intent
        // are handed back as the real screen would return them.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(2, prefs.getInt("tut", 0));
        // Tapping the new layer (rel1 child 1) moves to step 3, and touching the opacity bar moves
        // to step 4.
        TestHost.tap(activity, ((ViewGroup) v(R.id.rel1)).getChildAt(1));
        assertEquals(3, prefs.getInt("tut", 0));
        TestHost.tap(activity, v(R.id.seek));
        assertEquals(4, prefs.getInt("tut", 0));
        assertFalse(v(R.id.delete).isEnabled());
        // At step 4 the tutrel overlay is up and delete is still disabled; tapping the overlay
        // enables the remaining controls and shows tutrel1.
        assertEquals(View.VISIBLE, v(R.id.tutrel).getVisibility());
        TestHost.tap(activity, v(R.id.tutrel));
        for (int id : new int[]{R.id.rl_opacity, R.id.delete, R.id.done}) {
            assertTrue(v(id).isEnabled());
        }
        assertEquals(View.VISIBLE, v(R.id.tutrel1).getVisibility());
        TestHost.tap(activity, v(R.id.done));
        assertEquals(ImageEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backExitsOnSecondPressWithinTwoSeconds() {
        // The first back press only toasts. After 2.1 s the two-second window has passed, so the
        // next press counts as a first press again and only the third one finishes.
        View back = v(R.id.back);
        back.performClick();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back.performClick();
        assertFalse(activity.isFinishing());
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
