/*
 * Robolectric tests for the screen that edits a captured blend. Setup puts a 300x200 blue picture
 * into BlenderEditActivity.savedBitmap, which the editor shows. The tests then load sticker
 * categories and stickers from the local content server, add and drag a sticker, and save the
 * result. Network loads finish on other threads, so each step waits with TestHost.waitFor rather
 * than a single idle.
 */
package com.ut.blendmyphotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;
import com.ut.blendmyphotoeditor.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.ads.AppPrefs;

/**
 * Native graphics makes the pixel reads and sameAs comparisons below use real bitmap data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {
    ImageEditActivity edit;

    @Before
    public void openEditor() {
        // The editor must show this exact instance, as the first test checks with assertSame.
        BlenderEditActivity.savedBitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        BlenderEditActivity.savedBitmap.eraseColor(Color.BLUE);
        edit = Robolectric.buildActivity(ImageEditActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void tappedStickerOfServedCategoryIsAddedAsMovableSticker() throws Exception {
        ImageView picture = edit.findViewById(R.id.edit_image);
        assertSame(BlenderEditActivity.savedBitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        // Sticker requests go to the URL under WEB_API_STICKER; the server gives one category
        // holding three stickers.
        AppPrefs.putString("WEB_API_STICKER", TestHost.contentServer() + "sticker/", edit);
        edit.findViewById(R.id.btn_sticker).performClick();
        final RecyclerView categories = edit.findViewById(R.id.sticker_cat_list);
        TestHost.waitFor(() -> categories.getChildCount() == 1);
        categories.getChildAt(0).performClick();
        final FragmentManager fragments = edit.getSupportFragmentManager();
        // The category tap adds the sticker fragment asynchronously, so the test waits for it
        // before reading its list.
        TestHost.waitFor(() -> fragments.findFragmentById(R.id.sticker_container) != null);
        final RecyclerView stickers = fragments.findFragmentById(R.id.sticker_container).getView().findViewById(R.id.recyclerview);
        TestHost.waitFor(() -> stickers.getChildCount() == 3);

        stickers.getChildAt(0).performClick();
        final RelativeLayout canvas = edit.findViewById(R.id.edit_canvas);
        // Tapping a sticker adds it as canvas child 1, above the picture at child 0, and removes
        // the fragment.
        TestHost.waitFor(() -> canvas.getChildCount() == 2 && fragments.findFragmentById(R.id.sticker_container) == null);
        ImageView sticker = (ImageView) canvas.getChildAt(1);
        Bitmap circle = BitmapFactory.decodeFile("stubs/server/data/stickers/Shapes/circle.png");
        assertTrue(circle.sameAs(((BitmapDrawable) sticker.getDrawable()).getBitmap()));
        // Dragging from (10,10) to (40,30) moves the sticker by 30 and 20.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        assertEquals(30f, sticker.getTranslationX(), 0.01f);
        assertEquals(20f, sticker.getTranslationY(), 0.01f);
        assertEquals(View.GONE, categories.getVisibility());
    }

    @Test
    public void failedStickerRequestHidesSpinnerAndSaysSo() throws Exception {
        AppPrefs.putString("WEB_API_STICKER", TestHost.contentServer() + "sticker/", edit);
        edit.findViewById(R.id.btn_sticker).performClick();
        final RecyclerView categories = edit.findViewById(R.id.sticker_cat_list);
        TestHost.waitFor(() -> categories.getChildCount() == 1);
        // The URL changes only after the categories have loaded, so only the sticker-list request
        // fails.
        AppPrefs.putString("WEB_API_STICKER", "http://127.0.0.1:1/", edit);
        categories.getChildAt(0).performClick();
        TestHost.waitFor(() -> "Stickers could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        View sticker = edit.getSupportFragmentManager().findFragmentById(R.id.sticker_container).getView();
        assertEquals(View.GONE, sticker.findViewById(R.id.spin_kit).getVisibility());
    }

    @Test
    public void saveWritesPictureWithStickerAndOpensShareScreen() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The red 40x40 sticker is added directly, without the server; idling lays it out before
        // saving.
        edit.addSticker(red);
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.tap(edit, edit.findViewById(R.id.btn_save));

        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), next.getComponent().getClassName());
        Uri uri = Uri.parse(next.getStringExtra("uri_image"));
        // The saved row's relative_path column shows it was filed under Pictures/Photo Blender.
        Cursor row = edit.getContentResolver().query(uri, new String[]{"relative_path"}, null, null, null);
        row.moveToFirst();
        assertTrue(row.getString(0).startsWith("Pictures/Photo Blender"));
        Bitmap saved = BitmapFactory.decodeStream(edit.getContentResolver().openInputStream(uri));
        // The sticker sits at the picture's centre (150,100) and the corner stays blue; the file
        // also matches MyApplications.finalBitmap pixel for pixel.
        assertEquals(Color.RED, saved.getPixel(150, 100));
        assertEquals(Color.BLUE, saved.getPixel(5, 5));
        assertTrue(saved.sameAs(MyApplications.finalBitmap));
    }
}
