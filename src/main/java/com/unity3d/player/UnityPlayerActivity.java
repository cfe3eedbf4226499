/*
 * On creation, starts Flurry analytics, then AppLovin MAX ads, passing this activity; the banner
 * becomes the content view's first child.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's launcher activity. The Unity engine's player view is not part of this project.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAnalysis.init(this);
        AppLovinMaxSDK.init(this);
    }
}
