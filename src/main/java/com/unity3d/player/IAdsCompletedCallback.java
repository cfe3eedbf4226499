/*
 * Four argument-free notifications; one shown video reports onShowAdCall, then
 * onRewardedVideoCompletedCall.
 */
package com.unity3d.player;

/**
 * Rewarded video events for the game; its scripts hand in the implementation.
 */
public interface IAdsCompletedCallback {
    void onShowAdCall();

    void onRewardedVideoCompletedCall();

    void onClickedAdCall();

    void onAdShowFailedCall();
}
