/*
 * Places one bottom-centred AdMob banner view over the Unity activity. The constructor picks the
 * largest fixed size that fits the screen width in dp. create then moves to the UI thread to add a
 * hidden AdView, wire its listeners and schedule the first load two seconds later. Visibility
 * follows AdManager.bannerHidden: onAdLoaded shows the view only when it is not hidden, and show
 * and hide switch visibility and resume or pause the view on the UI thread. Paid events are
 * forwarded to AdManager as banner impressions along with their mediation adapter.
 */
package games.loop.ads;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.Timer;
import java.util.TimerTask;

public class Banner {

    private AdView mAdView;

    public Banner(String id){
        float width = GetDpWidth();
        AdSize adSize = AdSize.BANNER;

        // Example: a 411 dp phone keeps BANNER and a 600 dp tablet gets FULL_BANNER. An 800 dp
        // screen passes both checks and ends with LEADERBOARD, because the later check runs last.
        if (width >= 468)
            adSize = AdSize.FULL_BANNER;
    
        if (width >= 728)
            adSize = AdSize.LEADERBOARD;
        
        create(id, adSize);
    }

    /**
     * Computes an anchored adaptive size from the display width in dp, which is pixels divided by
     * density. Example: 1080 px at density 2.625 gives 411.
     */
    private AdSize getAdSize() {
        Display display = AdManager.instance.unityActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AdManager.instance.unityActivity, adWidth);
    }

    public void create(String id, AdSize adSize){
        // Android views may only be created and attached on the UI thread, and create can be
        // called from other threads.
        AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAdView(id, adSize);
            }
        });
    }

    private void createAdView(String id, AdSize adSize){
        mAdView = new AdView(AdManager.instance.unityActivity);
        mAdView.setAdUnitId(id);
        mAdView.setAdSize(adSize);
        // Starts GONE so that nothing appears until an ad has loaded while the banner is not
        // hidden.
        mAdView.setVisibility(View.GONE);
        // addContentView layers the banner over the existing Unity content rather than replacing
        // it.
        AdManager.instance.unityActivity.addContentView(mAdView, getLayoutParams());
        
        mAdView.setAdListener(new AdListener() { 
            @Override
            public void onAdLoaded() {
                // A successful load shows the view only if the game has not hidden the banner.
                // When it is hidden, a later ShowBanner call shows it.
                if(!AdManager.instance.bannerHidden){ show(); }   
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {}
            @Override
            public void onAdOpened() {}
            @Override
            public void onAdClicked() {}
            @Override
            public void onAdClosed() {}
        });

        mAdView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                if (adValue == null) return;
                // Empty when there is no response info. AdapterToNetwork then turns it into an
                // empty network name.
                String network = mAdView.getResponseInfo() != null ? mAdView.getResponseInfo().getMediationAdapterClassName() : "";
                AdManager.instance.OnAdImpression("banner", mAdView.getAdUnitId(), network, adValue.getValueMicros());
            }
        });

        // The first request waits 2000 ms on a Timer thread, and loadAd returns to the UI thread
        // for the actual request.
        final Timer timer = new Timer();
        final int loadDelayMs = 2000;
        TimerTask ts = new TimerTask() {
            @Override
            public void run() {
                loadAd(new AdRequest.Builder().build());                 
                timer.cancel(); // one task only, so the timer's thread ends after it
            }
        };
        timer.schedule(ts, loadDelayMs);
    }

    public void loadAd(AdRequest adRequest){
        AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdView.loadAd(adRequest); 
            }
        });
    }

    public void show(){
        if(mAdView.isLoading()){ return; } // don't show while a request is still loading
        AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdView.setVisibility(View.VISIBLE);
                // resume undoes the pause applied by hide.
                mAdView.resume();
            }
        });
}

    public void hide(){
        AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdView.setVisibility(View.GONE);
                mAdView.pause();
            }
        });
    } 
    
    private FrameLayout.LayoutParams getLayoutParams() {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        
        // keep the banner clear of display cutouts
        Insets insets = getSafeInsets();
        params.bottomMargin = insets.bottom;
        params.rightMargin = insets.right;
        params.leftMargin = insets.left;
        params.topMargin = insets.top;
        return params;
    }
    
    private class Insets {
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
    }

    /**
     * Returns zero insets unless the device runs Android P (API 28) or later and has a window that
     * reports a cutout. getRootWindowInsets is null until the decor view is attached, so early
     * calls also get zeros.
     */
    private Insets getSafeInsets() {
        Insets insets = new Insets();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return insets;
        Window window = AdManager.instance.unityActivity.getWindow();
        if (window == null) return insets;
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) return insets;
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout == null) return insets;
        insets.top = cutout.getSafeInsetTop();
        insets.left = cutout.getSafeInsetLeft();
        insets.bottom = cutout.getSafeInsetBottom();
        insets.right = cutout.getSafeInsetRight();
        return insets;
    }

    /**
     * Screen width in density-independent pixels. Example: 1440 px at density 3.5 gives about 411
     * dp.
     */
    float GetDpWidth(){
        DisplayMetrics dm = AdManager.instance.unityActivity.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }
}
