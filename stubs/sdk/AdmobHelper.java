// Stand-in for the ad network: no ad ever loads here, so nothing is ready and every show answers
// AdCallback.NOT_SHOWN. The banners keep the position and visibility asked for.
package sdk;

import android.app.Activity;

import com.model.base.BaseApp;

import ads.AdCallback;

public class AdmobHelper {

    /** The standard banner and large banner heights, in dp. */
    public static final int BANNER_HEIGHT_DP = 50;
    public static final int FOLD_BANNER_HEIGHT_DP = 100;

    private static final AdmobHelper INSTANCE = new AdmobHelper();

    public boolean bannerTop;
    public boolean bannerShown;
    public boolean foldBannerTop;
    public boolean foldBannerOnlyOnce;
    public boolean foldBannerShown;

    public static AdmobHelper getInstance() {
        return INSTANCE;
    }

    public void showVideoAd(Activity activity, String videoName, AdCallback callback) {
        callback.onResult(AdCallback.NOT_SHOWN);
    }

    public void showOpenAd(AdCallback callback) {
        callback.onResult(AdCallback.NOT_SHOWN);
    }

    public boolean isVideoReady() {
        return false;
    }

    public boolean isBannerReady() {
        return false;
    }

    public boolean isFoldBannerReady() {
        return false;
    }

    public boolean isOpenAdReady() {
        return false;
    }

    /** Whether the game's ad placement carries the tag; no placement ever loads here. */
    public boolean checkGameTag(Activity activity, String gameName, String tagName) {
        return false;
    }

    public void setBannerTop(Boolean isTop) {
        bannerTop = Boolean.TRUE.equals(isTop);
    }

    public void showBanner() {
        bannerShown = true;
    }

    public void showFoldBanner(Boolean isTop, Boolean onlyOnce) {
        foldBannerTop = Boolean.TRUE.equals(isTop);
        foldBannerOnlyOnce = Boolean.TRUE.equals(onlyOnce);
        foldBannerShown = true;
    }

    public void hideFoldBanner() {
        foldBannerShown = false;
    }

    public int getBannerHeight() {
        return dpToPx(BANNER_HEIGHT_DP);
    }

    public int getFoldBannerHeight() {
        return dpToPx(FOLD_BANNER_HEIGHT_DP);
    }

    private static int dpToPx(int dp) {
        return Math.round(dp * BaseApp.app().getResources().getDisplayMetrics().density);
    }
}
