package com.quavonex.hongbao.view;

import android.app.Activity;

/**
 * The screen a splash ad may be shown on (SplashAd.setSplashActivity); without one, splash ads
 * show over the game activity.
 */
public class SplashActivity extends Activity {
}
