// Stand-in for an AppLovin MAX full-screen ad (an ad service, not rebuilt here): a load always
// succeeds, and a shown ad is displayed and closed by the user at once.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

class FullscreenAd {
    final MaxAd ad = new MaxAd();
    MaxAdListener listener;
    private boolean ready;

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) return;
        ready = false;
        // Display, play and hide run in one task here, where the SDK waits for the user.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdDisplayed(ad);
            play();
            listener.onAdHidden(ad);
        });
    }

    void play() {
    }
}
