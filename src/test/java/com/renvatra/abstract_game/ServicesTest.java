/*
 * Tests of the library services on a running game: the sound pool limit, volume storage, the ad
 * settings file, ad provider order and analytics logging. Several tests swap static members such
 * as the sound player, the executor or the ads map. Where the test restores them, it does so in a
 * finally block, because statics outlive one test. Private members are reached by reflection,
 * through get here and through the static field helper of GameTestBase.
 */
package com.renvatra.abstract_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.renvatra.abstract_game.util.Storage;
import com.renvatra.redhat.R;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Sounds, ads and analytics of the library. */
public class ServicesTest extends GameTestBase {

    /**
     * Reads an instance field declared directly on the object's class.
     */
    private static Object get(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void soundPoolKeepsItsLimitByPriorityAndFreesExpiredSounds() throws Exception {
        SoundsPlayer old = SoundsAbstract.soundsPlayer;
        // The player is installed in the static slot as well, because the sounds may reach it
        // through there; the finally block puts the old one back.
        SoundsPlayer p = SoundsAbstract.soundsPlayer = new SoundsPlayer(9, 2);
        try {
            int shortWin = p.loadSound(R.raw.win, 1, 1), fail = p.loadSound(R.raw.fail, 1, 60_000),
                    bonus = p.loadSound(R.raw.bonus, 1, 60_000), music = p.loadSound(R.raw.music, 2, 60_000);
            ShadowSoundPool pool = shadowOf(p.getSoundPool());
            p.playSound(shortWin, 1);
            p.playSound(fail, 1);
            // The 5 ms sleep lets the first sound's time of 1 run out, so bonus can take its
            // place.
            Thread.sleep(5);
            p.playSound(bonus, 1);
            assertTrue(pool.wasResourcePlayed(R.raw.bonus));
            p.playSound(music, 1);
            // Music, loaded with a larger second argument, still plays.
            assertTrue(pool.wasResourcePlayed(R.raw.music));
            p.playSound(fail, 1);
            // The second request for fail is refused, so fail has only one playback.
            assertEquals(1, pool.getResourcePlaybacks(R.raw.fail).size());
        } finally {
            SoundsAbstract.soundsPlayer = old;
        }
        ActivityAbstract.getSound().playSound(99);
        // An unloaded id is logged under ERROR rather than thrown.
        assertEquals("cant play sound 99", ShadowLog.getLogsForTag("ERROR").get(0).msg);
    }

    @Test
    public void volumesAreSavedAndMusicPlaysAtTheirProduct() throws Exception {
        SoundsAbstract sound = ActivityAbstract.getSound();
        assertEquals(1, sound.getVolume() * sound.getMusicVolume(), 0);
        sound.setVolume(0.5f);
        sound.setMusicVolume(0.8f);
        assertEquals(0.5f, Storage.getFloat("volume", activity), 0);
        assertEquals(0.8f, new SoundsAbstract().getMusicVolume(), 0);
        sound.playMusic(R.raw.music);
        MediaPlayer player = (MediaPlayer) get(sound, "mediaPlayer");
        // The music volume is the product of the two volumes, 0.5 × 0.8 = 0.4. After
        // setVolume(0.25) the playing player gets 0.25 × 0.8 = 0.2.
        assertEquals(0.4f, shadowOf(player).getLeftVolume(), 1e-6);
        sound.setVolume(0.25f);
        assertEquals(0.2f, shadowOf(player).getRightVolume(), 1e-6);
        sound.stopMusic();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void settingsFileAppliesItsValidLinesForThisApp() throws Exception {
        Field pool = ActivityAbstract.class.getDeclaredField("executorService");
        pool.setAccessible(true);
        // The paused executor runs nothing until it is told to, so the AdSettings work started in
        // the background stays idle and only the direct invoke below reads the file.
        pool.set(null, new PausedExecutorService());
        AdsControl ads = new AdsControl();
        File file = new File(activity.getFilesDir(), "ad_sett.txt");
        Files.write(file.toPath(), Arrays.asList("[interstitial]3", "=" + activity.getPackageName().toUpperCase()
                + "[interstitial]0", "=com.other[interstitial]7", "[interstitial]x", "no brackets", "[exit]com.promo"));
        Method read = AdsControl.AdSettings.class.getDeclaredMethod("readSettingsFile");
        read.setAccessible(true);
        AdsControl.AdSettings settings = ads.new AdSettings();
        read.invoke(settings);
        List<Integer> priority = (List<Integer>) get(ads, "adPriority");
        // The valid interstitial values 3 and 0 are kept in file order.
        assertEquals(Arrays.asList(3, 0), priority);
        assertEquals("com.promo", ads.myAD.appToPromoute);
        Files.write(file.toPath(), new byte[0]);
        read.invoke(settings);
        // An empty file keeps the earlier priority.
        assertEquals(Arrays.asList(3, 0), priority);
    }

    class TestAd extends AdsControl.Ads {
        boolean ready;
        boolean fails;
        int shows;

        TestAd(AdsControl ads, boolean ready, boolean fails) {
            // The outer AdsControl instance is bound through the qualified super call, because Ads
            // is an inner class.
            ads.super();
            this.ready = ready;
            this.fails = fails;
        }

        public boolean isReady() { return ready; }

        public boolean show() {
            if (fails) throw new IllegalStateException("no ad");
            // Counts each show and always returns true once it succeeds.
            return ++shows > 0;
        }

        public void onCreate() {}
        public void onStart() {}
        public void onResume() {}
        public void onPause() {}
        public void onStop() {}
        public void onDestroy() {}
        public boolean onBackPressed() { return false; }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showAdShowsFirstReadyProviderOncePerDelay() throws Exception {
        AdsControl control = new AdsControl();
        Map<Integer, AdsControl.Ads> ads = (Map<Integer, AdsControl.Ads>) field(AdsControl.class, "ads");
        TestAd notReady = new TestAd(control, false, false), fails = new TestAd(control, true, true),
                first = new TestAd(control, true, false), second = new TestAd(control, true, false);
        ads.put(101, notReady);
        ads.put(102, fails);
        ads.put(103, first);
        ads.put(104, second);
        try {
            ((List<Integer>) get(control, "adPriority")).addAll(Arrays.asList(100, 101, 102, 103, 104));
            control.showAD();
            idle();
            assertEquals(1, first.shows);
            assertEquals(0, second.shows);
            assertTrue(control.lastAdTime > 0);
            assertTrue(ShadowLog.getLogsForTag("ERROR").get(0).msg.contains("no ad"));
            // A second call right away is within the delay after lastAdTime, so nothing more is
            // shown.
            control.showAD();
            idle();
            assertEquals(1, first.shows);
        } finally {
            // The ads map is static, so the test providers are removed even when an assert fails.
            ads.keySet().removeAll(Arrays.asList(101, 102, 103, 104));
        }
    }

    @Test
    public void analyticsSendsOnlyWithAnId() {
        MyAnalitics analitics = new MyAnalitics();
        analitics.sendScreen("Menu");
        // Without an analytics id, no tracker is created and nothing is logged.
        assertNull(analitics.getDefaultTracker());
        assertTrue(ShadowLog.getLogsForTag("Tracker").isEmpty());
        ActivityAbstract.analiticsId = "UA-1";
        analitics.sendScreen("Menu");
        analitics.sendEvent("Cat", "Act");
        analitics.sendError(new IllegalStateException("boom"), "main");
        String logs = ShadowLog.getLogsForTag("Tracker").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
        assertTrue(logs.contains("screen=Menu"));
        assertTrue(logs.contains("category=Cat") && logs.contains("action=Act"));
        // Errors are described as the exception's toString, followed by the thread name in
        // parentheses.
        assertTrue(logs.contains("description=java.lang.IllegalStateException: boom (thread: main)"));
    }
}
