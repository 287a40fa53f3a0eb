// Stand-in for the banner ad network: there is no ad network here, so no banner fills.
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class BannerAdView {
    public BannerAdView(Activity activity, LinearLayout container) {
        container.setVisibility(View.GONE);
    }
}
