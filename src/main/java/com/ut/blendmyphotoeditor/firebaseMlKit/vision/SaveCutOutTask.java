/*
 * Writes a cut-out bitmap to a PNG file in the app cache on a background thread, then hands that
 * file's URI to the blend editor on the main thread. The task holds the cut-out activity only
 * weakly, so a screen that goes away during the save can still be collected. The AsyncTask order
 * is fixed: onPreExecute shows progress, doInBackground calls saveBitmapToTempFile, and
 * onPostExecute passes the result to handleResult. The result is a pair in which exactly one side
 * is non-null, so the file or the error decides the branch taken.
 */
package com.ut.blendmyphotoeditor.firebaseMlKit.vision;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;

import com.safedk.android.utils.Logger;
import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.activity.BlenderEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SaveCutOutTask extends AsyncTask<Bitmap, Object, Pair<File, Exception>> {

    /**
     * Weak so the running task does not keep a finished activity alive; each use reads it again
     * and may get null.
     */
    private final WeakReference<CutOutActivity> activityRef;

    SaveCutOutTask(CutOutActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Only the first bitmap in the array is written, and the quality of 95 has no effect because
     * PNG is lossless.
     */
    protected Pair<File, Exception> saveBitmapToTempFile(Bitmap... bitmapArray) {
        CutOutActivity activity = activityRef.get();
        if (activity == null) {
            // With no activity there is no cache directory to write to, so the task reports the
            // case as a failed save instead of throwing.
            return Pair.create(null, new IOException("The cut-out screen is gone"));
        }
        try {
            File tempFile =
                    File.createTempFile(
                            "cutout_tmp", "png", activity.getApplicationContext().getCacheDir());
            // Try-with-resources closes the stream before the file is handed on, so the PNG is
            // fully written when the editor reads it.
            try (FileOutputStream out = new FileOutputStream(tempFile)) {
                bitmapArray[0].compress(Bitmap.CompressFormat.PNG, 95, out);
                return Pair.create(tempFile, null);
            }
        } catch (IOException e) {
            // The error is returned, not thrown, so the main-thread callback can report it through
            // onSaveFailed.
            return Pair.create(null, e);
        }
    }

    @Override
    protected Pair<File, Exception> doInBackground(Bitmap... bitmapArray) {
        return saveBitmapToTempFile(bitmapArray);
    }

    @Override
    protected void onPostExecute(Pair<File, Exception> fileExceptionPair) {
        handleResult(fileExceptionPair);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activityRef.get().showProgress(activityRef.get());
    }

    /**
     * Runs on the main thread. If MyApplications.getInstance().visionPending is set, the URI goes
     * straight to BlenderEditActivity.getInstance().loadUriImage. Otherwise a new BlenderEditActivity is started. The cut-out
     * activity finishes in both success cases.
     */
    protected void handleResult(Pair<File, Exception> fileExceptionPair) {
        super.onPostExecute(fileExceptionPair);
        // A screen that is gone (rotation, back) takes no result; holding it here keeps it until
        // the end.
        CutOutActivity activity = activityRef.get();
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent();
        if (fileExceptionPair.first != null) {

            Uri imageURI = Uri.fromFile(fileExceptionPair.first);

            // When this flag is set, the editor that is already open gets the image and no new
            // screen is started.
            if (MyApplications.getInstance().visionPending) {
                BlenderEditActivity.getInstance().loadUriImage(imageURI);
            } else {
                intent = new Intent(activityRef.get().getApplicationContext(), BlenderEditActivity.class);
                // Needed because the start goes through the application context, which is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PATH", imageURI.toString());
                startActivityLogged(activityRef.get().getApplicationContext(), intent);
                activityRef.get().progressDialog.dismiss();
            }
            activityRef.get().finish();
        } else {
            activityRef.get().onSaveFailed(fileExceptionPair.second);
        }
    }
    /**
     * Logs the call, then starts the activity; a null intent is skipped quietly.
     */
    public static void startActivityLogged(Context context, Intent intent){Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
