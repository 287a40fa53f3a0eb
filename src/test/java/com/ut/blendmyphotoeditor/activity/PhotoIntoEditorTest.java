/*
 * Robolectric tests that follow a picture from the camera or gallery into the blend editor,
 * through either the start screen or the editor's Add image dialog. Each test acts as the outside
 * apps itself. started() takes the activity's pending request and checks its request code: 0 for
 * camera, 1 for gallery, 203 for crop. The helpers write a 400x200 test picture or build the crop
 * and cut-out screens, and receiveResult feeds the answer back. next() finds the editor or cut-out
 * screen that was started, and the layer's source bitmap is checked for size and colours.
 */
package com.ut.blendmyphotoeditor.activity;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;
import com.ut.blendmyphotoeditor.TestHost;
import com.ut.blendmyphotoeditor.firebaseMlKit.vision.CutOutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** A picture from the gallery or the camera reaches the editor as a layer (display 320 px wide). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIntoEditorTest {
    /**
     * Plain starts are read from the application's shadow, which records starts made by every
     * activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Both permissions are granted and external storage reported mounted before any screen
        // starts.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** A 400x200 white picture with a 100x100 blue square in its centre, as PNG. */
    private static void writePicture(OutputStream out) throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        // clipRect limits the second drawColor to the 100x100 square from (150,50) to (250,150).
        canvas.clipRect(150, 50, 250, 150);
        canvas.drawColor(Color.BLUE);
        // try (out) closes the caller's stream after compressing, which completes a
        // content-resolver write.
        try (out) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Intent galleryPick() throws Exception {
        // A file in the app's files dir whose uri is returned as a gallery result's data.
        File file = new File(app.getFilesDir(), "picked.png");
        writePicture(new FileOutputStream(file));
        return new Intent().setData(Uri.fromFile(file));
    }

    private static ShadowActivity.IntentForResult started(Activity activity, int requestCode) {
        // Each call consumes one pending request, so calls must follow the order in which the
        // activity made them.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** The camera writes the picture into the row the activity passed as output. */
    private void shoot(Activity activity) throws Exception {
        Intent camera = started(activity, 0).intent;
        writePicture(app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(activity).receiveResult(camera, RESULT_OK, null);
    }

    private void pick(Activity activity) throws Exception {
        shadowOf(activity).receiveResult(started(activity, 1).intent, RESULT_OK, galleryPick());
    }

    private static void crop(Activity activity) {
        Intent request = started(activity, 203).intent;
        // The test relies on the crop screen having set its result after create() alone; that
        // result goes back under the request's code.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).create().get();
        shadowOf(activity).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private Intent next(Class<?> screen) {
        Intent intent;
        // Starts of other screens are dropped along the way; null means none matched, which the
        // last test uses to show no new editor started.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    private CutOutActivity cutOutAndSave() throws Exception {
        // setup() brings the cut-out screen to resumed; its Done button saves the cut-out and
        // hands it on.
        CutOutActivity cut = Robolectric.buildActivity(CutOutActivity.class, next(CutOutActivity.class)).setup().get();
        cut.findViewById(R.id.btn_done).performClick();
        return cut;
    }

    private static ViewGroup layer(BlenderEditActivity editor, int index) {
        return (ViewGroup) ((ViewGroup) editor.findViewById(R.id.rel1)).getChildAt(index);
    }

    private static Bitmap source(ViewGroup layer) {
        return ((BitmapDrawable) ((ImageView) layer.getChildAt(0)).getDrawable()).getBitmap();
    }

    private static void assertSquareCrop(Bitmap layer) {
        // A square crop at the 320 px display width: white at the corner, blue at the centre.
        assertEquals(320, layer.getWidth());
        assertEquals(320, layer.getHeight());
        assertEquals(Color.WHITE, layer.getPixel(10, 10));
        assertEquals(Color.BLUE, layer.getPixel(160, 160));
    }

    private static void assertCutOut(Bitmap layer) {
        // The cut-out keeps the 2:1 shape, 400x200 scaled by 0.8 to 320x160; the white becomes
        // transparent and the picture's centre (200,100) maps to (160,80), still blue.
        assertEquals(320, layer.getWidth());
        assertEquals(160, layer.getHeight());
        assertEquals(Color.TRANSPARENT, layer.getPixel(10, 10));
        assertEquals(Color.BLUE, layer.getPixel(160, 80));
    }

    @Test
    public void galleryPickBlendedOpensEditorWithSquareCropLayer() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.rl_gallery).performClick();
        pick(start);
        start.getWindow().getDecorView().findViewById(R.id.ll_blend).performClick();
        crop(start);
        BlenderEditActivity editor = Robolectric.buildActivity(BlenderEditActivity.class, next(BlenderEditActivity.class)).setup().get();
        assertSquareCrop(source(layer(editor, 0)));
        ImageView blurred = (ImageView) layer(editor, 0).getChildAt(1);
        // A new layer shows at alpha 200 with blur at half the bar's range, kept as the content
        // description.
        assertEquals(200, blurred.getImageAlpha());
        assertEquals(String.valueOf(BlenderEditActivity.blurSeek.getMax() / 2), blurred.getContentDescription());
    }

    @Test
    public void cameraShotCutByAiOpensEditorWithCutOutAfterRecreationAndASaveError() throws Exception {
        ActivityController<StartActivity> screen = Robolectric.buildActivity(StartActivity.class).setup();
        screen.get().findViewById(R.id.rl_camera).performClick();
        Intent camera = started(screen.get(), 0).intent;
        writePicture(app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // The activity is recreated between starting the camera and getting its result, so the
        // output row must outlive the first instance; the new one gets request code 0.
        StartActivity start = screen.recreate().get(); // as the system may while the camera is open
        shadowOf(start).callOnActivityResult(0, RESULT_OK, null);
        start.getWindow().getDecorView().findViewById(R.id.ll_ai).performClick();
        // The cache dir is moved aside and a plain file put in its place, so saving the cut-out
        // fails with a "Save failed" toast.
        File cache = app.getCacheDir(), moved = new File(cache.getPath() + ".off");
        assertTrue(cache.renameTo(moved) && cache.createNewFile());
        CutOutActivity cut = cutOutAndSave();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Save failed"));
        // Once the cache dir is restored, a second Done on the same screen succeeds and finishes
        // it.
        assertTrue(cache.delete() && moved.renameTo(cache));
        cut.findViewById(R.id.btn_done).performClick();
        TestHost.waitFor(cut::isFinishing);
        BlenderEditActivity editor = Robolectric.buildActivity(BlenderEditActivity.class, next(BlenderEditActivity.class)).setup().get();
        assertCutOut(source(layer(editor, 0)));
    }

    @Test
    public void addImageCropsCameraShotAndCutsOutGalleryPickIntoTheRunningEditor() throws Exception {
        Intent open = new Intent(app, BlenderEditActivity.class).putExtra("PATH", galleryPick().getData().toString());
        BlenderEditActivity editor = Robolectric.buildActivity(BlenderEditActivity.class, open).setup().get();
        editor.findViewById(R.id.rl_add_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        shoot(editor);
        crop(editor);
        assertSquareCrop(source(layer(editor, 1)));

        // With visionEnabled set, the gallery pick is expected to go to the cut-out screen.
        MyApplications.getInstance().visionEnabled = true;
        editor.findViewById(R.id.rl_add_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        pick(editor);
        CutOutActivity cut = cutOutAndSave();
        TestHost.waitFor(cut::isFinishing);
        // The cut-out lands as layer 2 of the running editor, and no second editor is started.
        assertCutOut(source(layer(editor, 2)));
        assertNull(next(BlenderEditActivity.class));
    }
}
