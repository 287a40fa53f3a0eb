/*
 * Builds the cut-out intent through calls that must come in this order: setUri, then prepare,
 * which copies the uri into a new intent, then start, which points the intent at CutOutActivity
 * and launches it.
 */
package com.ut.blendmyphotoeditor.firebaseMlKit.vision;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the cut-out screen on an image.
 */
public class VisionHelper {

    public static VisionRequest newRequest() {
        return new VisionRequest();
    }

    public static class VisionRequest {
        private Uri uri;
        private Intent intent;

        public VisionRequest setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        /**
         * A setUri made after prepare does not reach the intent. Calling start before prepare
         * throws a NullPointerException, because intent is still null.
         */
        public VisionRequest prepare() {
            intent = new Intent();
            intent.setData(uri);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CutOutActivity.class);
            activity.startActivity(intent);
        }
    }
}
