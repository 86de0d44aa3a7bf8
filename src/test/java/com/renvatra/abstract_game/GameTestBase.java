/*
 * A shared base for game tests that starts MainActivity under Robolectric in an 800×480 landscape
 * configuration. Each test begins by resetting static state, starting the activity, stopping
 * MyTimer and draining the main looper. After that, a test drives the game by hand through steps,
 * startLevel, swipe and createSurface. Teardown takes the activity through pause, stop and
 * destroy.
 */
package com.renvatra.abstract_game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renvatra.abstract_game.GLES.GameRendererASD;
import com.renvatra.abstract_game.GLES.MeshLoader;
import com.renvatra.redhat.Level;
import com.renvatra.redhat.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

/**
 * Starts MainActivity under Robolectric as the host does. The app keeps its state in statics that
 * outlive a test in Robolectric's sandbox, so they are reset first. The timer is stopped, so a
 * test steps the game itself, as MyTimer would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class GameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        // Every media source is reported with a 500 ms duration and no preparation delay, so music
        // players prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ActivityAbstract.anyLevel = null;
        ActivityAbstract.menuAbstract = null;
        ActivityAbstract.analiticsId = null;
        GameRendererASD.isCreateComplite = false;
        // The pending load tasks and the private skopirovano list are static, so they would
        // otherwise carry over into the next test.
        MeshLoader.allTascks.clear();
        ((List<?>) field(MeshLoader.class, "skopirovano")).clear();
        // Clears the record of played sounds left in the shadow pool, so that soundPlayed only
        // sees this test.
        if (SoundsAbstract.soundsPlayer != null) shadowOf(SoundsAbstract.soundsPlayer.getSoundPool()).clearPlayed();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        stopTimer();
        // Posted start-up work runs only once the paused main looper is idled.
        idle();
    }

    @After
    public void stopGame() {
        controller.pause().stop().destroy();
    }

    /**
     * Reads a static field, including a private one; passing null to get only works for static
     * fields.
     */
    protected static Object field(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    protected void stopTimer() throws InterruptedException {
        MyTimer timer = ActivityAbstract.getMyTimer();
        // The interrupt ends the timer thread. The join waits at most one second, so the test does
        // not hang if the thread keeps running.
        timer.interrupt();
        timer.join(1000);
    }

    protected void idle() {
        // Advances the paused main looper clock by 50 ms and runs whatever becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The GL thread's part: the surface callbacks, then waits for the models to load.
     */
    protected void createSurface() throws InterruptedException {
        GameRendererASD renderer = ActivityAbstract.getGameViewASD().gameRendererASD;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        // Polls until the load task list empties, for at most 200 × 20 ms = 4 s, then runs the
        // posted results on the main looper.
        for (int i = 0; i < 200 && !MeshLoader.allTascks.isEmpty(); i++) Thread.sleep(20);
        idle();
    }

    protected Level level() {
        return (Level) ActivityAbstract.getLevel();
    }

    protected Level.Hero hero() {
        return (Level.Hero) level().hero;
    }

    /**
     * What MyTimer does on a tick.
     */
    protected void steps(int count) {
        for (int i = 0; i < count; i++) {
            // A step happens only while the level is started and no overlay such as Pause sits on
            // the view stack, so a paused game does not move.
            if (level().isStarted() && ActivityAbstract.getActiveViewStack().isEmpty()) activity.step();
        }
        idle();
    }

    protected void startLevel() {
        // The click goes through the real start button frame, as a user tap would.
        ActivityAbstract.menuAbstract.startButton.buttonFrame.performClick();
        idle();
    }

    /**
     * A finger from (x0, y0) to (x1, y1) on the game view, in ten moves.
     */
    protected void swipe(float x0, float y0, float x1, float y1) {
        View view = ActivityAbstract.getGameViewASD();
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // The positions interpolate linearly, so move i lies i/10 of the way along. Event
            // times rise by 1 ms each.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    protected boolean soundPlayed(int resId) {
        return shadowOf(SoundsAbstract.soundsPlayer.getSoundPool()).wasResourcePlayed(resId);
    }
}
