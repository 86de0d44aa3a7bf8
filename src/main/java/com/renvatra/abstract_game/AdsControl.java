/*
 * Runs full-screen interstitial ads from several ad networks, plus a house ad that promotes
 * another app. Each network wrapper puts itself into a shared static map, keyed by network id,
 * when it is constructed. AdsControl passes every activity lifecycle event to each wrapper in that
 * map, and a failure in one network does not stop the others. onCreate starts an AdSettings, which
 * reads a downloaded settings file to fill adPriority and the app to promote, after which MyAD
 * fetches the promo image. showAD keeps a minimum gap between ads and then, on the UI thread,
 * shows the first ready network in adPriority order.
 */
package com.renvatra.abstract_game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.renvatra.abstract_game.util.FileHelper;
import com.renvatra.abstract_game.util.UtilMetods;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsControl
{
    //******************************************************************************
    public MyAD myAD;

    //******************************************************************************elements
    private final String TAG = "AD Control";
    /**
     * Network ids in the order showAD tries them. Defaults are set first, then replaced by the
     * "interstitial" lines of the settings file. Duplicate ids and ids with no registered wrapper
     * are kept; showAD skips any id without a wrapper.
     */
    private List<Integer> adPriority = new ArrayList<>();
    /**
     * Each entry is added as a test device to every AdMob request; with an empty array the loops
     * add nothing.
     */
    private String[] testDevices = new String[0];
    /**
     * Minimum gap in milliseconds between two show attempts; 60_000 allows at most one ad per
     * minute.
     */
    private int adDelay = 60_000; // in milis
    /**
     * Epoch milliseconds of the last show attempt; the initial 0 lets the first showAD call pass
     * the delay check.
     */
    public long lastAdTime;

    //******************************************************************************static
    private static HashMap<Integer, Ads> ads = new HashMap<>();
    /**
     * These ids are both the map keys and the numbers used in the settings file, e.g. a line
     * "[interstitial]3" puts CHARTBOOST into adPriority.
     */
    private static final int ADMOB = 0;
    public static final int IVENGO = 2;
    private static final int CHARTBOOST = 3;
    public static final int REVMOB = 4;
    public static final int ADCOLONY = 5;
    public static final int HEYZAP = 6;
    private static final int UNITIADS = 7;
    private static final int APPBRAIN = 8;
    public static final int ADTOAPP = 9;

    //******************************************************************************Methods
    public AdsControl()
    {
        // Created eagerly because AdSettings writes appToPromoute into it and calls myAD.load().
        myAD = new MyAD();
    }

    public void onCreate()
    {
        // The instance is not stored; its work continues through runIt and the loadSettings
        // callback it hands to FileHelper.
        new AdSettings();
        // Only wrappers already in the map at this point get onCreate, so network wrappers must be
        // constructed before this call.
        for (Ads ad : ads.values())
        {
            // Each wrapper is guarded on its own, so a Throwable from one network is reported to
            // analytics and the loop goes on to the next.
            try
            {
                Log.d(TAG, "onCreate " + ad.adName);
                ad.onCreate();
            } catch (Throwable e)
            {
                ActivityAbstract.getMyAnalitics().sendError(e, TAG);
            }
        }
    }

    public void onStart()
    {
        // Passes onStart to each registered wrapper, with the same per-wrapper error isolation as
        // onCreate.
        for (Ads ad : ads.values())
        {
            try
            {
                Log.d(TAG, "onStart " + ad.adName);
                ad.onStart();
            } catch (Throwable e)
            {
                ActivityAbstract.getMyAnalitics().sendError(e, TAG);
            }
        }
    }

    public void onResume()
    {
        for (Ads ad : ads.values())
        {
            try
            {
                Log.d(TAG, "onResume " + ad.adName);
                ad.onResume();
            } catch (Throwable e)
            {
                ActivityAbstract.getMyAnalitics().sendError(e, TAG);
            }
        }
    }

    public void onPause()
    {
        for (Ads ad : ads.values())
        {
            try
            {
                Log.d(TAG, "onPause " + ad.adName);
                ad.onPause();
            } catch (Throwable e)
            {
                ActivityAbstract.getMyAnalitics().sendError(e, TAG);
            }
        }
    }

    public void onStop()
    {
        for (Ads ad : ads.values())
        {
            try
            {
                Log.d(TAG, "onStop " + ad.adName);
                ad.onStop();
            } catch (Throwable e)
            {
                ActivityAbstract.getMyAnalitics().sendError(e, TAG);
            }
        }
    }

    public void onDestroy()
    {
        for (Ads ad : ads.values())
        {
            try
            {
                Log.d(TAG, "onDestroy " + ad.adName);
                ad.onDestroy();
            } catch (Throwable e)
            {
                ActivityAbstract.getMyAnalitics().sendError(e, TAG);
            }
        }
    }

    /**
     * Returns true as soon as one wrapper consumes the back press; later wrappers are not asked. A
     * wrapper that throws counts as not consuming it.
     */
    public boolean onBackPressed()
    {
        for (Ads ad : ads.values())
        {
            try
            {
                Log.d(TAG, "onBackPressed " + ad.adName);
                if (ad.onBackPressed()) return true;
            } catch (Throwable e)
            {
                ActivityAbstract.getMyAnalitics().sendError(e, TAG);
            }
        }
        return false;
    }

    /**
     * The delay is checked on the calling thread before posting, and lastAdTime is updated inside
     * the posted task.
     */
    public void showAD()
    {
        Log.d(TAG, "showAD");
        // Example: lastAdTime 100000 and now 130000 gives 30000 < 60000, so nothing is shown; at
        // 160000 or later the check passes.
        if (System.currentTimeMillis() - lastAdTime < adDelay)
        {
            Log.d(TAG, "AD delay time.");
            return;
        }
        // The ad SDK show calls are made on the UI thread.
        ActivityAbstract.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Walks adPriority in order. Ids with no wrapper, or wrappers that are not ready,
                // are only logged and skipped.
                for (int i = 0; i < adPriority.size(); i++)
                {
                    Ads ad = ads.get(adPriority.get(i));
                    if (ad != null && ad.isReady())
                    {
                        try
                        {
                            Log.d(TAG, "show ads:" + ad.adName);
                            // The analytics event and the lastAdTime update happen even if show()
                            // returns false, so a false result still starts a new 60 second wait.
                            boolean isShowed = ad.show();
                            ActivityAbstract.getMyAnalitics().sendEvent(TAG, ad.adName);
                            lastAdTime = System.currentTimeMillis();
                            if (!isShowed) Log.d(TAG, "ad return false");
                            // Stops after the first ready network has been tried, so at most one
                            // ad is shown per call.
                            return;
                        } catch (Exception | Error e)
                        {
                            e.printStackTrace();
                            ActivityAbstract.getMyAnalitics().sendError(e);
                        }
                    } else
                        Log.d(TAG, "ad:" + (ad == null ? i + "==null" : ad.adName + " not ready"));
                }
            }
        });
    }

    //*********************************************************************************************
    abstract public class Ads
    {
        /**
         * Used as the prefix in log lines and as the event label sent to analytics.
         */
        public String adName;
        /**
         * Count of failed loads; the retry logic in the listeners increments it and compares it
         * with MaxLoads.
         */
        int loads = 0;
        /**
         * Because loads is incremented before the check, failures 1 to 50 trigger a reload and the
         * 51st stops further retries.
         */
        static final int MaxLoads = 50;

        /**
         * Implementations set up their SDK here and start the first load.
         */
        abstract public void onCreate();


        abstract public boolean isReady();

        /**
         * Returns true when display was started, false when nothing was ready.
         */
        abstract public boolean show();

        abstract public void onStart();
        abstract public void onResume();

        abstract public void onPause();

        abstract public void onStop();

        abstract public void onDestroy();

        /**
         * Returns true if the network consumed the back press, e.g. by closing an open ad.
         */
        abstract public boolean onBackPressed();

    }

    //*********************************************************************************************
    public class ChartBoost extends Ads
    {
        /**
         * Passed to Chartboost.startWithAppId in onCreate.
         */
        String appId, appSignature;
        ChartboostDelegate chartboostDelegate;

        public ChartBoost(String appId, String appSignature)
        {
            this.appId = appId;
            this.appSignature = appSignature;
            // Registers under CHARTBOOST, so the settings id 3 selects this wrapper.
            ads.put(CHARTBOOST, this);
            adName = "CHARTBOOST";
            // The delegate is built here but only handed to Chartboost in onCreate, after
            // startWithAppId.
            chartboostDelegate = new ChartboostDelegate()
            {
                @Override
                public boolean shouldRequestInterstitial(String location)
                {
                    Log.i(adName, "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));
                    // Returning true lets Chartboost go ahead with the request; the display and
                    // more-apps hooks below also return true.
                    return true;
                }

                @Override
                public boolean shouldDisplayInterstitial(String location)
                {
                    Log.i(adName, "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));
                    return true;
                }

                @Override
                public void didCacheInterstitial(String location)
                {
                    Log.i(adName, "DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
                    Log.d(TAG, adName + " - loaded and ready");
                }

                @Override
                public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
                {
                    Log.i(adName, "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());
                    Log.d(TAG, adName + " - failed load()");
                    // A cache failure schedules another load until the MaxLoads limit is passed.
                    loads++;
                    if (loads > MaxLoads)
                        Log.d(TAG, adName + " -too many loads. Stop!");
                    else load();
                }

                @Override
                public void didDismissInterstitial(String location)
                {
                    Log.i(adName, "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null"));
                }

                @Override
                public void didCloseInterstitial(String location)
                {
                    Log.i(adName, "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null"));
                }

                @Override
                public void didClickInterstitial(String location)
                {
                    Log.i(adName, "DID CLICK INTERSTITIAL: " + (location != null ? location : "null"));
                }

                @Override
                public void didDisplayInterstitial(String location)
                {
                    Log.i(adName, "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null"));
                }

                @Override
                public boolean shouldRequestMoreApps(String location)
                {
                    Log.i(adName, "SHOULD REQUEST MORE APPS: " + (location != null ? location : "null"));
                    return true;
                }

                @Override
                public boolean shouldDisplayMoreApps(String location)
                {
                    Log.i(adName, "SHOULD DISPLAY MORE APPS: " + (location != null ? location : "null"));
                    return true;
                }

                @Override
                public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error)
                {
                    Log.i(adName, "DID FAIL TO LOAD MOREAPPS " + (location != null ? location : "null") + " Error: " + error.name());
                }

                @Override
                public void didCacheMoreApps(String location)
                {
                    Log.i(adName, "DID CACHE MORE APPS: " + (location != null ? location : "null"));
                }

                @Override
                public void didDismissMoreApps(String location)
                {
                    Log.i(adName, "DID DISMISS MORE APPS " + (location != null ? location : "null"));
                }

                @Override
                public void didCloseMoreApps(String location)
                {
                    Log.i(adName, "DID CLOSE MORE APPS: " + (location != null ? location : "null"));
                }

                @Override
                public void didClickMoreApps(String location)
                {
                    Log.i(adName, "DID CLICK MORE APPS: " + (location != null ? location : "null"));
                }

                @Override
                public void didDisplayMoreApps(String location)
                {
                    Log.i(adName, "DID DISPLAY MORE APPS: " + (location != null ? location : "null"));
                }

                @Override
                public void didFailToRecordClick(String uri, CBError.CBClickError error)
                {
                    Log.i(adName, "DID FAILED TO RECORD CLICK " + (uri != null ? uri : "null") +
                            ", error: " + error.name());
                }

                @Override
                public boolean shouldDisplayRewardedVideo(String location)
                {
                    Log.i(adName, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", (location != null ? location : "null")));
                    return true;
                }

                @Override
                public void didCacheRewardedVideo(String location)
                {
                    Log.i(adName, String.format("DID CACHE REWARDED VIDEO: '%s'", (location != null ? location : "null")));
                }

                @Override
                public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
                {
                    Log.i(adName, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", (location != null ? location : "null"), error.name()));
                }

                @Override
                public void didDismissRewardedVideo(String location)
                {
                    Log.i(adName, String.format("DID DISMISS REWARDED VIDEO '%s'", (location != null ? location : "null")));
                }

                @Override
                public void didCloseRewardedVideo(String location)
                {
                    Log.i(adName, String.format("DID CLOSE REWARDED VIDEO '%s'", (location != null ? location : "null")));
                }

                @Override
                public void didClickRewardedVideo(String location)
                {
                    Log.i(adName, String.format("DID CLICK REWARDED VIDEO '%s'", (location != null ? location : "null")));
                }

                @Override
                public void didCompleteRewardedVideo(String location, int reward)
                {
                    Log.i(adName, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", (location != null ? location : "null"), reward));
                }

                @Override
                public void didDisplayRewardedVideo(String location)
                {
                    Log.i(adName, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
                }

                @Override
                public void willDisplayVideo(String location)
                {
                    Log.i(adName, String.format("WILL DISPLAY VIDEO '%s", location));
                }
            };
        }

        @Override
        public boolean isReady()
        {
            // "Game Over" is the location name for caching, checking and showing; all three calls
            // must use the same string to reach the same cached ad.
            return Chartboost.hasInterstitial("Game Over");
        }

        private void load()
        {
            // ActivityAbstract.runIt decides where cacheInterstitial runs.
            ActivityAbstract.runIt(new Runnable()
            {
                @Override
                public void run()
                {
                    Log.d(TAG, adName + " -  start load()");
                    Chartboost.cacheInterstitial("Game Over");
                }
            });
        }

        @Override
        public boolean show()
        {
            // Checks readiness again because show() may be called directly, not only through
            // showAD.
            if (isReady())
            {
                Chartboost.showInterstitial("Game Over");
                return true;
            }
            Log.d(TAG, adName + " - not ready! cant show");
            return false;
        }

        @Override
        public void onCreate()
        {
            Log.d(TAG, adName + " - start initialize()");
            try
            {
                // The order is start, then delegate, then onCreate, so the delegate is in place
                // before Chartboost's onCreate and before the first cache request.
                Chartboost.startWithAppId(ActivityAbstract.getActivity(), appId, appSignature);
                Chartboost.setDelegate(chartboostDelegate);
                Chartboost.onCreate(ActivityAbstract.getActivity());
                Log.d(TAG, adName + " end initialize()");
            } catch (Exception | Error e)
            {
                ActivityAbstract.getMyAnalitics().sendError(e);
                Log.d(TAG, adName + " - initialize Error");
            }
            // load() runs even if initialization threw, and a load failure then goes through the
            // delegate's retry path.
            load();
        }

        @Override
        public void onStart()
        {
            // Each lifecycle method forwards the current activity to the matching Chartboost
            // static call.
            Chartboost.onStart(ActivityAbstract.getActivity());
        }

        @Override
        public void onResume()
        {
            Chartboost.onResume(ActivityAbstract.getActivity());
        }

        @Override
        public void onPause()
        {
            Chartboost.onPause(ActivityAbstract.getActivity());
        }

        @Override
        public void onStop()
        {
            Chartboost.onStop(ActivityAbstract.getActivity());
        }

        @Override
        public void onDestroy()
        {
            Chartboost.onDestroy(ActivityAbstract.getActivity());
        }

        @Override
        public boolean onBackPressed()
        {
            // Lets Chartboost close an open interstitial on back press; AdsControl.onBackPressed
            // stops at the first wrapper that returns true.
            return Chartboost.onBackPressed();
        }
    }

    //*********************************************************************************************
    public class ADMob extends Ads
    {
        /**
         * Null until onCreate builds it; isReady checks for null first.
         */
        private InterstitialAd interstitial_admob;
        String adUnit;
        private AdListener adListener;

        public ADMob(String adUnit)
        {
            this.adUnit = adUnit;
            // Registers under ADMOB, so the settings id 0 selects this wrapper.
            ads.put(ADMOB, this);
            adName = "ADMOB";
            // The listener holds the retry-on-failure and reload-after-close logic; onCreate
            // attaches it before the first load.
            adListener = new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    Log.i(TAG, adName + "loaded and ready");
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    Log.i(TAG, adName + " onAdFailedToLoad. errorCode= " + errorCode);
                    // The same bounded retry as ChartBoost: up to 50 reloads after failures, then
                    // it stops.
                    loads++;
                    if (loads > MaxLoads)
                        Log.d(TAG, adName + " -too many loads. Stop!");
                    else
                    {
                        load();
                        super.onAdFailedToLoad(errorCode);
                    }
                }

                @Override
                public void onAdClosed()
                {
                    // An AdMob interstitial can be shown once per load, so a fresh request is
                    // built here as soon as the ad is closed, and the next showAD can find it
                    // ready.
                    super.onAdClosed();
                    try
                    {
                        Log.d(TAG, adName + " -  start load()");
                        AdRequest.Builder builder = new AdRequest.Builder();
                        for (String testDevice : testDevices)
                        {
                            builder.addTestDevice(testDevice);
                        }
                        // Every request built here is tagged for child-directed treatment, like
                        // those built in load().
                        builder.tagForChildDirectedTreatment(true);
                        interstitial_admob.loadAd(builder.build());
                    } catch (Throwable e)
                    {
                        Log.d(TAG, adName + " - load Error");
                    }
                }
            };

        }

        @Override
        public boolean isReady()
        {
            // Ready only once an ad has finished loading; a created but still loading interstitial
            // gives false.
            return interstitial_admob != null && interstitial_admob.isLoaded();
        }


        /**
         * Returns true if an ad is already loaded or a request was sent. Returns false if a
         * request is already in flight or building the request threw.
         */
        public boolean load()
        {
            // Skipping the request when loaded or loading avoids replacing an ad or stacking
            // requests.
            if (isReady())
            {
                Log.e(TAG, adName + "  ready!!! skip load");
                return true;
            } else if (interstitial_admob.isLoading())
            {
                Log.e(TAG, adName + "  interstitial_admob.isLoading()");
                return false;
            }
            try
            {
                Log.d(TAG, adName + " -  start load()");
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.tagForChildDirectedTreatment(true);
                for (String testDevice : testDevices)
                {
                    builder.addTestDevice(testDevice);
                }

                // The result arrives later through adListener: onAdLoaded or onAdFailedToLoad.
                interstitial_admob.loadAd(builder.build());

                return true;
            } catch (Throwable e)
            {
                Log.d(TAG, adName + " - load Error");
                return false;
            }
        }

        @Override
        public boolean show()
        {
            if (isReady())
            {
                interstitial_admob.show();
                return true;
            }
            Log.d(TAG, adName + " - not ready! cant show");
            return false;
        }

        @Override
        public void onCreate()
        {
            try
            {
                Log.d(TAG, adName + " - start init()");
                // Needs the activity context, so it is built here rather than in the constructor,
                // which may run before an activity exists.
                interstitial_admob = new InterstitialAd(ActivityAbstract.getActivity());
                interstitial_admob.setAdUnitId(adUnit);
                // The listener is set before load() so the first failure already reaches the retry
                // logic.
                interstitial_admob.setAdListener(adListener);
                Log.d(TAG, adName + " -  end init()");
            } catch (Exception | Error e)
            {
                ActivityAbstract.getMyAnalitics().sendError(e);
                Log.d(TAG, adName + " -  init Error");
            }
            // Called outside the try block, so a load is attempted even if setup failed.
            load();
        }

        /**
         * AdMob needs no lifecycle forwarding here, so this and the following lifecycle methods
         * are empty and onBackPressed never consumes the press.
         */
        @Override
        public void onStart()
        {
        }

        @Override
        public void onResume()
        {

        }

        @Override
        public void onPause()
        {

        }

        @Override
        public void onStop()
        {

        }

        @Override
        public void onDestroy()
        {
        }

        @Override
        public boolean onBackPressed()
        {
            return false;
        }
    }

    //*********************************************************************************************
    class AdSettings
    {
        /**
         * Shadows the outer TAG, so log lines from this class appear under "SETTINGS".
         */
        final String TAG = "SETTINGS";
        /**
         * Name used both for the local file read by FileHelper.readFile and for the file
         * FileHelper.dawnloadFile fetches.
         */
        final String ad_settingsFile = "ad_sett.txt";
        String exitPromouteAppPackage = null;
        private Runnable loadSettings;

        public AdSettings()
        {
            Log.d(TAG, "new AdSettings");
            // loadSettings resets adPriority to the defaults and then reapplies the file, so file
            // entries win when the file has content and the defaults remain when it is empty or
            // unreadable.
            loadSettings = new Runnable()
            {
                @Override
                public void run()
                {
                    setDefoults();
                    readSettingsFile();
                    // The promo image is fetched only after the settings have been reapplied,
                    // because it depends on appToPromoute from the "exit" line.
                    myAD.load();
                }
            };
            // The first step applies any file already stored locally. It then asks FileHelper to
            // download a fresh copy, with loadSettings passed as the callback.
            ActivityAbstract.runIt(new Runnable()
            {
                @Override
                public void run()
                {
                    readSettingsFile();
                    FileHelper.dawnloadFile(ad_settingsFile, loadSettings);
                }
            });
        }

        private void readSettingsFile()
        {
            Log.d(TAG, "start read settings file");
            try
            {
                ArrayList<String> file = FileHelper.readFile(ad_settingsFile, ActivityAbstract.getActivity());
                // A missing or empty file returns before clearing, so the current adPriority
                // stays.
                if (file == null || file.isEmpty()) return;
                // The file replaces the list rather than extending it; only lines that parse are
                // added back.
                adPriority.clear();
                for (String line : file)
                {
                    try
                    {
                        // check package name: a "=package" prefix limits the line to that app
                        String target = line.substring(0, line.indexOf("["));
                        // A line has the form target[tag]value. Example: "[interstitial]3" has an
                        // empty target and applies to every app. "=com.x.y[exit]com.a.b" applies
                        // only when the package name equals com.x.y, ignoring case.
                        boolean active = false;
                        // A target of zero or one character counts as unrestricted; a longer one
                        // must be "=" followed by this app's package name.
                        if (target.length() > 1)
                        {
                            if (target.substring(1).equalsIgnoreCase(ActivityAbstract.getActivity().getPackageName())
                                    && target.substring(0, 1).equalsIgnoreCase("="))
                                active = true;
                        } else active = true;
                        if (!active) continue;
                        // The tag between the first "[" and the first "]" picks the action;
                        // unknown tags are ignored.
                        switch (line.substring(line.indexOf("[") + 1, line.indexOf("]")))
                        {
                            case "interstitial":
                                // The text after "]" must be an integer network id. A non-number
                                // throws, is caught below, and only that line is skipped.
                                Integer adId = Integer.parseInt(line.substring(line.indexOf("]") + 1));
                                adPriority.add(adId);
                                break;
                            case "exit":
                                // The text after "]" is the package name promoted by the house ad
                                // and opened in the market by MyAdFrame.
                                myAD.appToPromoute = line.substring(line.indexOf("]") + 1);
                                break;
                        }
                    } catch (Throwable e)
                    {
                        // A line without "[" or "]" makes substring throw; it is caught here so
                        // the remaining lines are still read.
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "end read settings file.adPriority=" + adPriority.toString() + "   myAD.appToPromoute=" + myAD.appToPromoute);
            } catch (Throwable e)
            {
                e.printStackTrace();
            }
        }

        private void setDefoults()
        {
            Log.d(TAG, "set defoults ADPriority");
            adPriority.clear();
            // Default order: UNITIADS, ADMOB, CHARTBOOST, APPBRAIN. Ids with no registered wrapper
            // are skipped in showAD.
            adPriority.add(UNITIADS);
            adPriority.add(ADMOB);
            adPriority.add(CHARTBOOST);
            adPriority.add(APPBRAIN);
        }
    }

    //*********************************************************************************************
    public class MyAD
    {
        /**
         * Set from the settings file's "exit" line; null means there is no house ad.
         */
        String appToPromoute = null;
        Bitmap image = null;
        int timerTimeSeconds = 5;
        int adSize;
        int adImageSize;
        /**
         * ARGB hex: alpha 0x99 (153 of 255, about 60% opaque) over black, dimming the screen
         * behind the promo image.
         */
        int bgColor = Color.parseColor("#99000000");
        int textColor = Color.WHITE;

        public MyAD()
        {
            // Also assigns the outer field, so myAD points to this object while the outer
            // constructor is still running.
            myAD = this;
        }

        /**
         * Both the package to promote and its decoded image are needed before the house ad can be
         * shown.
         */
        public boolean isReady()
        {
            if (appToPromoute != null && image != null) return true;
            else
            {
                Log.e(TAG, "appToPromoute=" + appToPromoute + "   image=" + image);
                return false;
            }
        }

        private Runnable promouteImageLoader = new Runnable()
        {
            @Override
            public void run()
            {
                if (appToPromoute == null)
                    Log.e(TAG, "no app to promoute :(");
                else
                {
                    // Example: a 1080x1920 screen gives adSize 1080, and 1080*2/3 = 720 is capped
                    // to 512. A 600x1024 screen gives 600 and then 400.
                    adSize = Math.min(ActivityAbstract.getScreenW(), ActivityAbstract.getScreenH());
                    adImageSize = Math.min(adSize * 2 / 3, 512);
                    // The image file is named after the promoted package plus ".png" and is
                    // decoded to a bitmap of adImageSize on each side.
                    FileHelper.dawnloadFile(appToPromoute + ".png");
                    image = UtilMetods.getBitmapFromFile(ActivityAbstract.getActivity(), appToPromoute + ".png", adImageSize, adImageSize);
                    Log.e(TAG, "appToPromoute=" + appToPromoute + "  image=" + image);
                }
            }
        };

        void load()
        {
            // The download and decoding go through ActivityAbstract.runIt.
            ActivityAbstract.runIt(promouteImageLoader);
        }

        public MyAdFrame getMyAdFrame()
        {
            // Each call builds a new frame and attaches it to the activity's content view, so
            // callers should remove() the previous one.
            return new MyAdFrame();
        }

        public class MyAdFrame
        {
            int closeButtonSize;
            /**
             * Field initializers run before the constructor body, so parent and adFrame exist when
             * the constructor adds the frame.
             */
            View parent = ActivityAbstract.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            public FrameLayout adFrame = new FrameLayout(ActivityAbstract.getActivity());

            public MyAdFrame()
            {
                // Without a content view the frame is still built but not attached, and remove()
                // becomes a no-op.
                if (parent != null) ((ViewGroup) parent).addView(adFrame);
                else Log.e(TAG, "parent==null");
                // The frame covers the content behind the image with bgColor.
                adFrame.setBackgroundColor(bgColor);
                addAdImage();
                // A tap anywhere on the frame, including on the image, opens the promoted app's
                // market page.
                adFrame.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        openMarket();
                    }
                });
            }

            public void openMarket()
            {
                try
                {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + appToPromoute));
                    // NO_HISTORY keeps the market screen off the back stack; MULTIPLE_TASK lets it
                    // open in a separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    ActivityAbstract.getMyAnalitics().sendEvent(TAG, "My Ad click. " + appToPromoute);
                    ActivityAbstract.getActivity().startActivity(goToMarket);
                } catch (Exception | Error e)
                {
                    // Failures such as no app handling market URIs are reported instead of
                    // crashing the tap handler.
                    ActivityAbstract.getMyAnalitics().sendError(e);
                }
            }

            public void remove()
            {
                if (parent == null) return;
                // The removal is posted to the parent's message queue, so it runs on the UI thread
                // even when remove() is called from elsewhere.
                parent.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((ViewGroup) parent).removeView(adFrame);
                    }
                });
            }

            @SuppressLint("RtlHardcoded")
            private void addAdImage()
            {
                // If the image loader has not run yet, image is null and adImageSize is 0, so the
                // view is empty and zero-sized.
                ImageView ad = new ImageView(ActivityAbstract.getActivity());
                ad.setImageBitmap(image);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adImageSize, adImageSize);
                // Positioned from the top-left with explicit margins; the hard-coded LEFT is why
                // the RTL lint warning is suppressed.
                params.gravity = Gravity.LEFT | Gravity.TOP;
                // Centers the image. Example: screen 1080x1920 with a size of 512 gives a top
                // margin of (1920-512)/2 = 704 and a left margin of (1080-512)/2 = 284.
                params.topMargin = (ActivityAbstract.getScreenH() - adImageSize) / 2;
                params.leftMargin = (ActivityAbstract.getScreenW() - adImageSize) / 2;
                adFrame.addView(ad, params);
            }
        }
    }
}
