/*
 * Robolectric tests of the splash screen handing off to StartActivity, both offline and online,
 * with native graphics so views draw real pixels. handOff builds the splash from a launch intent,
 * advances the main looper until the splash finishes, and returns the StartActivity intent it
 * started. Tests then read extras from that intent or build the start screen from it. The online
 * test points remoteconfig.url at the local content server and checks that the served settings end
 * up in the application and in AppPrefs.
 */
package com.ut.blendmyphotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;
import com.ut.blendmyphotoeditor.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.ads.AppPrefs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    /**
     * Each poll advances the main looper by 500 ms of virtual time so that delayed handoff work
     * can run, and waitFor repeats until the splash is finishing. Any next screen other than
     * StartActivity fails the test.
     */
    private Intent handOff(Intent launch) throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return splash.isFinishing();
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void offlineSplashHandsOverToStartScreenWithItsButtons() throws Exception {
        // Offline, the start screen must still show all six buttons; isShown also requires every
        // ancestor to be visible.
        TestHost.setOnline(false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, handOff(new Intent())).setup().get();
        for (int id : new int[]{R.id.rl_gallery, R.id.rl_camera, R.id.rl_recent, R.id.rl_more, R.id.rl_setting, R.id.rl_info}) {
            assertTrue(start.findViewById(id).isShown());
        }
    }

    /** Starts the app as the host does and saves the start screen as a PNG. */
    @Test
    public void onlineSplashStoresServedSettingsAndShowsStartScreen() throws Exception {
        // The config Uri is set through a system property before the splash starts. The base URL
        // and the stored sticker, version and promo values must already match the server once the
        // splash has finished.
        String server = TestHost.contentServer();
        System.setProperty("remoteconfig.url", server + "config");
        TestHost.setOnline(true);
        Intent next = handOff(new Intent());
        MyApplications app = MyApplications.getInstance();
        assertEquals(server + "api/", app.getBaseUrl());
        assertEquals(server + "sticker/", AppPrefs.getString("WEB_API_STICKER", "", app));
        assertEquals("1.0", AppPrefs.getString(AppPrefs.KEY_VERSION, "", app));
        assertEquals("com.example.otherapp", AppPrefs.getString("FAB_WEB_DIALOG_URL", "", app));

        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        View screen = start.getWindow().getDecorView();
        // The decor view is drawn into a bitmap the size of the window. Android ignores the
        // quality argument of 100 for PNG, which is lossless.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File(TestHost.outputDir(), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + start.getClass().getName() + ", screen saved to " + png.getPath());
    }

    @Test
    public void launchExtrasReachStartScreen() throws Exception {
        TestHost.setOnline(false);
        // Each launch extra must reach the StartActivity intent unchanged.
        Intent launch = new Intent().putExtra("package_name", "com.example.app")
                .putExtra("browser_link", "https://example.com").putExtra("youtube_id", "abc");
        Intent next = handOff(launch);
        assertEquals("com.example.app", next.getStringExtra("package_name"));
        assertEquals("https://example.com", next.getStringExtra("browser_link"));
        assertEquals("abc", next.getStringExtra("youtube_id"));
    }
}
