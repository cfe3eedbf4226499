/*
 * Starts the launcher activity under Robolectric, drives the banner, interstitial and rewarded
 * ads, and posts one Flurry event, printing what happens instead of asserting it. The ad stubs
 * post their results to the main looper, so the rewarded callbacks print only when the looper is
 * idled after all three requests.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * The README's example, not a test: starts the launcher activity and plays the part of the game's
 * scripts (the Unity engine is not here), printing the log.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void play() {
        // Sends the Log output that Robolectric captures to standard output, so the SDK classes'
        // logging appears beside the printed lines.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The launcher puts the banner first in the content view.
        View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        AppLovinMaxSDK.showBannerAd(false, activity);
        System.out.println("banner hidden: " + (banner.getVisibility() == View.GONE));
        AppLovinMaxSDK.showBannerAd(true, activity);
        System.out.println("banner shown: " + (banner.getVisibility() == View.VISIBLE));
        AppLovinMaxSDK.showInterstitialAd(activity);
        // A dynamic proxy prints each callback's name; returning null is enough because every
        // method is void.
        AppLovinMaxSDK.showRewardedVideoAd((IAdsCompletedCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IAdsCompletedCallback.class},
                (proxy, method, args) -> {
                    System.out.println("game callback: " + method.getName());
                    return null;
                }), activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Map.of has no fixed iteration order, so the printed parameters may come out in either
        // order.
        Map<String, String> parameters = Map.of("pieces", "100", "seconds", "95");
        FlurryAnalysis.postMessage("puzzle_completed", parameters);
        System.out.println("Flurry session active: " + FlurryAgent.isSessionActive()
                + ", event posted: puzzle_completed " + parameters);
    }
}
