// Stand-in for the outside Chartboost SDK: only the members this project calls.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Caching always succeeds at once and tells the delegate; showing a cached interstitial removes
 * it and reports it displayed, then closed. The cached set is thread-safe, since caching runs on
 * a pool thread.
 */
public class Chartboost {
    private static final Set<String> cached = Collections.synchronizedSet(new HashSet<String>());
    private static volatile ChartboostDelegate delegate;

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** False: the stand-in never has an ad open to close. */
    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheInterstitial(String location) {
        cached.add(location);
        delegate.didCacheInterstitial(location);
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void showInterstitial(String location) {
        if (cached.contains(location) && delegate.shouldDisplayInterstitial(location)) {
            cached.remove(location);
            delegate.didDisplayInterstitial(location);
            delegate.didCloseInterstitial(location);
        }
    }
}
