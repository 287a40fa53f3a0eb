// Stand-in for the app-wide ad manager: there is no ad network here, so banners stay empty and
// no interstitial shows.
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdManager {
    public AdManager(Context context) {
    }

    public void loadBanner(Activity activity, FrameLayout container, TextView loadingText) {
        container.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    public void showInterstitial() {
    }
}
