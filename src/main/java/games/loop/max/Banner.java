/*
 * Builds a bottom-anchored banner ad view on the Unity activity, sized to the standard banner
 * height or, on screens at least 728dp wide, the leaderboard height, and offset by any display
 * cutout. The constructor adds the view hidden and starts loading; when a load completes,
 * onAdLoaded shows it unless MaxManager's bannerHidden flag is set. show and hide post to the UI
 * thread and toggle visibility together with auto-refresh. The activity and revenue listener come
 * from MaxManager.instance, which must be set before construction.
 */
package games.loop.max;

import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdSize;

public class Banner implements MaxAdViewAdListener {
    private MaxAdView adView;

    public Banner(String id)
    {
        // Width in dp picks the height: 1080 px at density 2.625 is about 411dp and keeps banner
        // height, while 1536 px at density 2.0 is 768dp and switches to leaderboard height.
        float dpWidth = GetDpWidth();
        int height = AdSize.BANNER.getHeightInPixels(MaxManager.instance.unityActivity);

        if (dpWidth >= 728)
            height = AdSize.LEADERBOARD.getHeightInPixels(MaxManager.instance.unityActivity);

        adView = new MaxAdView(id, MaxManager.instance.unityActivity);
        adView.setListener(this);
        adView.setRevenueListener(MaxManager.instance.revenueListener);
        adView.setBackgroundColor(Color.WHITE);
        // Starts GONE so nothing is visible until a load finishes and show() runs.
        adView.setVisibility(View.GONE);
        adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Fills the parent's width; the height is the pixel value chosen above.
        FrameLayout.LayoutParams params = getLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        MaxManager.instance.unityActivity.addContentView(adView, params);
        adView.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd maxAd)
    {
        // With bannerHidden set the loaded ad stays GONE until show() is called.
        if (!MaxManager.instance.bannerHidden)
            show();
    }

    /**
     * Visibility and auto-refresh change together, so a hidden banner stops requesting new ads and
     * a shown one resumes.
     */
    public void show()
    {
        MaxManager.instance.unityActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        adView.setVisibility(View.VISIBLE);
                        adView.startAutoRefresh();
                    }
                });
    }

    public void hide()
    {
        MaxManager.instance.unityActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        adView.setVisibility(View.GONE);
                        adView.stopAutoRefresh();
                    }
                });
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    float GetDpWidth()
    {
        DisplayMetrics metrics = MaxManager.instance.unityActivity.getResources().getDisplayMetrics();
        // Converts pixels to dp, e.g. 1440 px at density 3.5 is about 411dp.
        return metrics.widthPixels / metrics.density;
    }

    // Display cutout insets, all zero before API 28 or when unavailable
    private Insets getSafeInsets()
    {
        Insets insets = new Insets();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return insets;

        // The window, root insets and cutout can each be null, for example before the view is
        // attached; each case returns zero insets.
        Window window = MaxManager.instance.unityActivity.getWindow();
        if (window == null)
            return insets;
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null)
            return insets;

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null)
            return insets;

        insets.top = displayCutout.getSafeInsetTop();
        insets.left = displayCutout.getSafeInsetLeft();
        insets.bottom = displayCutout.getSafeInsetBottom();
        insets.right = displayCutout.getSafeInsetRight();
        return insets;
    }

    private FrameLayout.LayoutParams getLayoutParams(int width, int height)
    {
        Insets safeInsets = getSafeInsets();

        // The four cutout insets become margins, keeping the banner clear of a notch; they are
        // read only once, when the banner is built.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = safeInsets.bottom;
        params.rightMargin = safeInsets.right;
        params.leftMargin = safeInsets.left;
        params.topMargin = safeInsets.top;
        return params;
    }

    /**
     * Mutable holder for four pixel insets that default to 0.
     */
    private class Insets
    {
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
    }
}
