/*
 * Robolectric tests of launcher start-up, the AppLovinMaxSDK banner, interstitial and rewarded
 * flows, and FlurryAnalysis event posting, run against the stub ad classes. AppLovinMaxSDK keeps
 * its ads, listeners and game callback in private static fields, which get and set reach by
 * reflection, so a test can swap an ad or call a listener directly. The stub ads post their load
 * and show results to the main looper, so a test idles it before checking what a show or reload
 * did. idleFor also moves the virtual clock for the load-retry delays.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * The activity is built once per test instance, so every test starts after a fresh onCreate.
     * The first test checks readiness without idling and relies on setup() having already run the
     * tasks the stubs posted.
     */
    private final Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

    private static Object get(String name) throws Exception {
        Field field = AppLovinMaxSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(String name, Object value) throws Exception {
        Field field = AppLovinMaxSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then, including
     * tasks posted while it runs. With 0, it runs only what is already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startOpensFlurrySessionAndLoadsAdsWithBannerAtBottom() throws Exception {
        assertTrue(FlurryAgent.isSessionActive());
        View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(banner instanceof MaxAdView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(50, params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertTrue(((MaxInterstitialAd) get("mInterstitialAd")).isReady());
        assertTrue(((MaxRewardedAd) get("mRewardedAd")).isReady());
    }

    @Test
    public void showBannerAdIsIgnoredBeforeBannerAndAppliedWhenNextBannerLoads() throws Exception {
        MaxAdView banner = (MaxAdView) get("adView");
        set("adView", null);
        // With no banner, the request to hide is dropped, not stored: the restored banner still
        // loads visible.
        AppLovinMaxSDK.showBannerAd(false, activity);
        set("adView", banner);
        banner.loadAd();
        idleFor(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        AppLovinMaxSDK.showBannerAd(false, activity);
        assertEquals(View.GONE, banner.getVisibility());
        // A second activity creates a new banner. After loading it is GONE, because the last hide
        // request carries over until showBannerAd(true).
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        MaxAdView next = (MaxAdView) get("adView");
        assertEquals(View.GONE, next.getVisibility());
        AppLovinMaxSDK.showBannerAd(true, activity);
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void interstitialShowsWhenReadyAndNextLoadsAfterClose() throws Exception {
        MaxInterstitialAd ad = (MaxInterstitialAd) get("mInterstitialAd");
        // The stub clears readiness as soon as a show starts. The idle then runs display and hide,
        // and readiness returning means closing the ad started a new load.
        AppLovinMaxSDK.showInterstitialAd(activity);
        assertFalse(ad.isReady());
        idleFor(0);
        assertTrue(ad.isReady());
        set("mInterstitialAd", null);
        // With no interstitial, the call must simply return without throwing.
        AppLovinMaxSDK.showInterstitialAd(activity);
    }

    @Test
    public void rewardedVideoReportsToCallback() throws Exception {
        IAdsCompletedCallback callback = mock(IAdsCompletedCallback.class);
        IAdsCompletedCallback tooSoon = mock(IAdsCompletedCallback.class);
        AppLovinMaxSDK.showRewardedVideoAd(callback, activity);
        // Asked again before the first show has run, the ad is no longer ready, so the second
        // callback hears of the failure at once, before any idling.
        AppLovinMaxSDK.showRewardedVideoAd(tooSoon, activity);
        verify(tooSoon).onAdShowFailedCall();
        idleFor(0);
        InOrder order = inOrder(callback);
        order.verify(callback).onShowAdCall();
        order.verify(callback).onRewardedVideoCompletedCall();
        assertTrue(((MaxRewardedAd) get("mRewardedAd")).isReady());
        MaxRewardedAdListener listener = (MaxRewardedAdListener) get("mRewardedVideoMaxRewardedAdListener");
        listener.onAdClicked(null);
        verify(callback).onClickedAdCall();
        // A second video that starts and is hidden without completing must not report completion:
        // verify defaults to times(1), so completion was reported only once overall.
        listener.onRewardedVideoStarted(null);
        listener.onAdHidden(null);
        verify(callback).onRewardedVideoCompletedCall();

        set("mRewardedAd", null);
        // With no rewarded ad at all, the player is told by a toast.
        AppLovinMaxSDK.showRewardedVideoAd(tooSoon, activity);
        assertEquals("No advertisement, please try again later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullscreenAdsReloadAfterDisplayFailureAndBackOffAfterLoadFailures() throws Exception {
        // These fresh ads have a probe as their listener, so each load shows up as a probe
        // onAdLoaded, while the SDK class's own listener is driven by hand.
        MaxInterstitialAd interstitial = new MaxInterstitialAd("unit", activity);
        MaxAdListener interstitialProbe = mock(MaxAdListener.class);
        interstitial.setListener(interstitialProbe);
        assertReloads("mInterstitialAd", interstitial, interstitialProbe, "mInterstitialMaxAdListener");

        MaxRewardedAd rewarded = MaxRewardedAd.getInstance("unit", activity);
        MaxRewardedAdListener rewardedProbe = mock(MaxRewardedAdListener.class);
        rewarded.setListener(rewardedProbe);
        set("mIAdCompletedCallback", mock(IAdsCompletedCallback.class));
        // The rewarded listener reports to the game callback, so a mock is installed before the
        // listener is driven.
        assertReloads("mRewardedAd", rewarded, rewardedProbe, "mRewardedVideoMaxRewardedAdListener");
    }

    private static void assertReloads(String adField, Object ad, MaxAdListener probe, String listenerField) throws Exception {
        set(adField, ad);
        MaxAdListener listener = (MaxAdListener) get(listenerField);
        // A failed display reloads at once: one load after idling with no time passing.
        listener.onAdDisplayFailed(null, null);
        idleFor(0);
        int loads = 1;
        verify(probe, times(loads)).onAdLoaded(any());
        // Each load failure delays the next attempt by 2 s, doubling up to 64 s and then staying
        // at 64 s. The retry must not fire 1 ms before the delay and must fire exactly at it.
        for (long seconds : new long[] {2, 4, 8, 16, 32, 64, 64}) {
            listener.onAdLoadFailed("unit", null);
            idleFor(seconds * 1000 - 1);
            verify(probe, times(loads)).onAdLoaded(any());
            idleFor(1);
            verify(probe, times(++loads)).onAdLoaded(any());
        }
        // A successful load resets the back-off, so the next failure waits 2 s again, not 64.
        listener.onAdLoaded(null);
        listener.onAdLoadFailed("unit", null);
        idleFor(2000);
        verify(probe, times(++loads)).onAdLoaded(any());
    }

    @Test
    public void postMessageLogsEventUnchanged() {
        Map<String, String> parameters = Map.of("pieces", "100");
        // CALLS_REAL_METHODS keeps FlurryAgent working while calls are recorded. Closing the
        // static mock in try-with-resources restores the class for other tests.
        try (MockedStatic<FlurryAgent> flurry = mockStatic(FlurryAgent.class, CALLS_REAL_METHODS)) {
            FlurryAnalysis.postMessage("puzzle_completed", parameters);
            // The event must reach logEvent with the same name and equal parameters.
            flurry.verify(() -> FlurryAgent.logEvent("puzzle_completed", parameters));
        }
    }
}
