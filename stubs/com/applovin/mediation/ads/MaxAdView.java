// Stand-in for the AppLovin MAX banner: a solid view whose load always succeeds.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private final MaxAd ad = new MaxAd();
    private MaxAdViewAdListener listener;

    /**
     * The ad unit ID is ignored here, while the SDK loads ads for that unit.
     */
    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        setBackgroundColor(Color.rgb(255, 193, 7));
        // Clicking the view itself reports onAdClicked here, standing in for a click on the ad
        // creative.
        setOnClickListener(v -> listener.onAdClicked(ad));
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(ad));
    }
}
