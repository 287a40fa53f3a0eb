package com.ut.blendmyphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** What the host gives the app under test: name lookups, the content server, time to run. */
public class TestHost {

    /** Online, google.com resolves to this machine; offline only localhost resolves. */
    public static void setOnline(boolean online) throws IOException {
        try (FileWriter hosts = new FileWriter(System.getProperty("jdk.net.hosts.file"))) {
            hosts.write("127.0.0.1 localhost\n" + (online ? "127.0.0.1 google.com\n" : ""));
        }
    }

    /** Starts the content server stand-in once per test run and returns its base URL. */
    public static synchronized String contentServer() throws Exception {
        String url = System.getProperty("test.content.server");
        if (url == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            final Process server = new ProcessBuilder("python3", "stubs/server/content_server.py",
                    String.valueOf(port), "stubs/server/data").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            url = "http://127.0.0.1:" + port + "/";
            System.setProperty("test.content.server", url);
        }
        return url;
    }

    /** Runs the main looper until the condition holds, giving worker threads time. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** A finger's tap: DOWN then UP at the centre of the view, sent to its window (an activity or a dialog). */
    public static void tap(Window.Callback window, View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static File outputDir() {
        File dir = new File("target");
        dir.mkdirs();
        return dir;
    }
}
