// Stand-in for the interstitial ad network: there is no ad network here, so no ad ever loads.
package app.ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAdManager {

    public interface InterstitialListener {
        void onLoaded();

        void onFailed(String error);

        void onDismissed();
    }

    private final InterstitialListener listener;

    public InterstitialAdManager(Context context, Activity activity, InterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onFailed("No ad network");
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
