/*
 * Wraps AppLovin MAX banner, interstitial and rewarded ads behind static methods for the Unity
 * player. init stores the activity and starts the SDK. Only once initialization completes are the
 * three ad objects created, given their listeners and sent their first load, so until then the
 * show methods find null fields and return early. Interstitial and rewarded ads reload after each
 * hide or display failure, and retry failed loads after a growing delay tracked by per-format
 * counters that reset on a successful load. The rewarded flow keeps the caller's callback from
 * show time and reports display, click, failure and, only when a reward was granted, completion
 * through it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.concurrent.TimeUnit;

public class AppLovinMaxSDK {
    private static String TAG = "------------>>AppLovinMaxSDK";
    /**
     * Set by init before SDK initialization starts; each create method uses it as the ad context,
     * and the banner is added to its content view.
     */
    private static Activity mActivity;
    /**
     * Callback from the most recent showRewardedVideoAd call that found a ready ad; the rewarded
     * listener forwards events to it.
     */
    private static IAdsCompletedCallback mIAdCompletedCallback;
    private static MaxInterstitialAd mInterstitialAd;
    /**
     * Consecutive interstitial load failures; sets the retry delay and returns to zero on a
     * successful load.
     */
    private static int interstitialRetryAttempt;

    private static final String AD_INTER_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    private static MaxRewardedAd mRewardedAd;
    private static final String AD_REWARDEDVIDEO_ID = "YOUR_REWARDED_AD_UNIT_ID";

    private static MaxAdView adView;
    private static final String AD_BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * Last visibility requested after the banner was created; onAdLoaded reapplies it.
     */
    private static boolean isShowBannerAd = true;

    protected static void init(Activity activity) {
        mActivity = activity;
        // Mediation provider is set before initializeSdk so it applies to this initialization.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        // Initialization is asynchronous, so the ad objects exist only after this callback has
        // run.
        AppLovinSdk.initializeSdk(mActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.w(TAG, "onSdkInitialized: ");
                createBannerAd();
                createInterstitialAd();
                createRewardedAd();
            }
        });
    }

    /**
     * Before the banner exists the request is neither applied nor stored; afterwards the choice is
     * kept so a later load does not override it.
     */
    protected static void showBannerAd(boolean enable, Context context) {
        if (adView == null) return;
        isShowBannerAd = enable;
        if (enable) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the ad is not created or not yet loaded; no callback, message or reload
     * happens here.
     */
    protected static void showInterstitialAd(Context context) {
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            mInterstitialAd.showAd();
        }
    }

    /**
     * A null ad means SDK setup has not finished, so the user sees a toast and the callback is
     * never called; a created but unloaded ad reports failure through the callback at once.
     */
    protected static void showRewardedVideoAd(IAdsCompletedCallback callback, Context context) {
        if (mRewardedAd == null) {
            Toast.makeText(context, "No advertisement, please try again later!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mRewardedAd.isReady()) {
            Log.w(TAG,"ready");
            // Stored before showAd so the listener's display, click, hide and failure events reach
            // this caller.
            mIAdCompletedCallback = callback;
            mRewardedAd.showAd();
        } else {
            Log.w(TAG,"Fail");
            callback.onAdShowFailedCall();
        }
    }

    private static void createBannerAd() {
        adView = new MaxAdView(AD_BANNER_ID, mActivity);
        adView.setListener(mMaxAdViewAdListener);
        // Height comes from a dimension resource and width fills the parent.
        int heightPx = mActivity.getResources().getDimensionPixelSize(R.dimen.banner_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        // The view is laid over the activity's existing content; its bottom placement is set only
        // when the first ad loads.
        mActivity.addContentView(adView, params);
        adView.loadAd();
    }

    private static void createInterstitialAd() {
        mInterstitialAd = new MaxInterstitialAd(AD_INTER_ID, mActivity);
        mInterstitialAd.setListener(mInterstitialMaxAdListener);
        mInterstitialAd.loadAd();
    }

    private static void createRewardedAd() {
        Log.w(TAG, "createRewardedAd: ");
        mRewardedAd = MaxRewardedAd.getInstance(AD_REWARDEDVIDEO_ID, mActivity);
        mRewardedAd.setListener(mRewardedVideoMaxRewardedAdListener);
        mRewardedAd.loadAd();
    }

    private static final MaxAdViewAdListener mMaxAdViewAdListener = new MaxAdViewAdListener() {
        @Override
        public void onAdExpanded(MaxAd ad) {
            Log.w(TAG, "banner---onAdExpanded: " + ad);
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            Log.w(TAG, "banner---onAdCollapsed: " + ad);
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            Log.w(TAG, "banner---onAdLoaded: " + ad);
            // The cast holds because createBannerAd attached the view with FrameLayout params.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            adView.setLayoutParams(params);
            // Reapplies the stored choice, since showBannerAd may have changed it while the ad was
            // loading.
            adView.setVisibility(isShowBannerAd ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Log.w(TAG, "banner---onAdDisplayed: " + ad);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            Log.w(TAG, "banner---onAdHidden: " + ad);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Log.w(TAG, "banner---onAdClicked: " + ad);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            Log.w(TAG, "banner---onAdLoadFailed: " + adUnitId + "," + error);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            Log.w(TAG, "banner---onAdDisplayFailed: " + ad + "," + error);
        }
    };


    private static final MaxAdListener mInterstitialMaxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            interstitialRetryAttempt = 0;
            Log.w(TAG, "onAdLoaded: ");
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Log.w(TAG, "onAdDisplayed: ");
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Loads the next interstitial right after dismissal so isReady can be true for the
            // next show.
            mInterstitialAd.loadAd();
            Log.w(TAG, "onAdHidden: ");
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Log.w(TAG, "onAdClicked: ");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            Log.w(TAG, "onAdLoadFailed: " + adUnitId + "," + error);
            // Attempt 1 waits 2 s, attempt 3 waits 8 s, and from attempt 6 on min keeps the
            // exponent at 6, so attempt 9 also waits 64000 ms.
            interstitialRetryAttempt++;
            // Exponential backoff, capped at 64 seconds
            long delayMills = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, interstitialRetryAttempt)));
            // A Handler built without a looper uses the calling thread's looper, so the retry runs
            // on the thread that delivered this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInterstitialAd.loadAd();
                }
            }, delayMills);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            Log.w(TAG, "onAdDisplayFailed: " + ad + "," + error);
            // A display failure reloads at once, without the backoff delay.
            mInterstitialAd.loadAd();
        }
    };


    /**
     * Cleared when a video starts and set only by onUserRewarded; onAdHidden reads it to decide
     * whether to report completion.
     */
    private static boolean isWatchCompleted = false;
    /**
     * Consecutive rewarded load failures, following the same schedule as the interstitial counter.
     */
    private static int rewardedVideoRetryAttempt;
    private static final MaxRewardedAdListener mRewardedVideoMaxRewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            Log.w(TAG, "MaxRewardedAdListener--onRewardedVideoStarted: ");
            // Reset here so a reward from an earlier viewing cannot count for this one.
            isWatchCompleted = false;
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            Log.w(TAG, "MaxRewardedAdListener--onRewardedVideoCompleted: ");
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            Log.w(TAG, "MaxRewardedAdListener--onUserRewarded: ");
            isWatchCompleted = true;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            Log.w(TAG, "MaxRewardedAdListener--onAdLoaded: ");
            rewardedVideoRetryAttempt = 0;
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Log.w(TAG, "MaxRewardedAdListener--onAdDisplayed: ");
            // Tells the caller the rewarded ad is now on screen.
            mIAdCompletedCallback.onShowAdCall();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Reload starts whether or not a reward was earned, so the next show can find a ready
            // ad.
            mRewardedAd.loadAd();
            // Fires only when onUserRewarded was called since the video started.
            if (isWatchCompleted) {
                mIAdCompletedCallback.onRewardedVideoCompletedCall();
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            // Guarded because the callback field can still be null.
            if (mIAdCompletedCallback != null) {
                mIAdCompletedCallback.onClickedAdCall();
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // Attempt 2 waits 4 s; from attempt 6 the delay stays at 64 s until a load succeeds
            // and resets the count.
            rewardedVideoRetryAttempt++;
            // Exponential backoff, capped at 64 seconds
            long delayMills = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, rewardedVideoRetryAttempt)));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRewardedAd.loadAd();
                }
            }, delayMills);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // Reloads first, then tells the caller the ad could not be shown.
            mRewardedAd.loadAd();
            Log.w(TAG, "MaxRewardedAdListener--onAdDisplayFailed: ");
            mIAdCompletedCallback.onAdShowFailedCall();
        }
    };
}
