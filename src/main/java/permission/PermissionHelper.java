/*
 * Bound to one StartActivity. hasPermissions checks each permission, and requestPermissions asks
 * for them under one fixed request code. The activity must forward its onRequestPermissionsResult
 * here. clickPendingButton is called only when the result carries that code and every permission
 * was granted.
 */
package permission;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ut.blendmyphotoeditor.activity.StartActivity;

/**
 * Checks and requests the start screen's runtime permissions; once they are granted the button
 * that asked for them is replayed.
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 101;
    private final StartActivity activity;

    public PermissionHelper(StartActivity activity) {
        this.activity = activity;
    }

    /**
     * An empty array passes the check and returns true.
     */
    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The system delivers empty grant arrays when the request was interrupted, and these are
        // treated as not granted.
        if (requestCode != REQUEST_CODE || grantResults.length == 0) {
            return;
        }
        // A single denial is enough to stop. Nothing is asked again, and the pending button is not
        // clicked.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        activity.clickPendingButton();
    }
}
