// Stand-in for the native ad network: there is no ad network here, so the placeholder stays empty.
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdManager {
    public NativeAdManager(Activity activity, FrameLayout placeholder) {
        placeholder.setVisibility(View.GONE);
    }
}
