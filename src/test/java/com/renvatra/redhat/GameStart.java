/*
 * Launches MainActivity with native graphics and plays host for the game. start fixes the
 * renderer's surface size, runs the main looper until loading ends, prints the screen, replays
 * each named input with a state line after it, and saves a screenshot. RenderRequests and run
 * share one static counter: each requestRender adds one, and run draws one frame per count while
 * advancing the looper in 30 ms slices. act maps input names to gestures built by touch, the back
 * key or lifecycle changes. controller, activity, screen and renderer are set at the top of start,
 * and the helpers need them.
 */
package com.renvatra.redhat;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.GLES.GameRendererASD;
import com.renvatra.abstract_game.menu.Pause;
import com.renvatra.redhat.GLES.MyRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The start: does the Android host's part for the game. It starts MainActivity, calls the game
 * renderer's surface callbacks as the GL thread would (Robolectric's GL thread never gets a
 * surface) and draws a frame on each render that the game asks for, while the main looper runs.
 * Then it prints what the screen shows and saves it as target/screen.png.
 * Run it with: mvn -q test -Dtest=GameStart
 * -Dinput=start,up,left,right,pinch,settings,back,resume,turn,continue,wait passes a player's
 * touches and keys and the app's resumes and turns on, a second apart, each followed by the
 * game's state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = GameStart.RenderRequests.class)
public class GameStart {

    /**
     * Counts GLSurfaceView.requestRender calls, the renders that the game asks for.
     */
    @Implements(GLSurfaceView.class)
    public static class RenderRequests extends ShadowGLSurfaceView {
        /**
         * Static, so the shadow and the test's run loop see the same count.
         */
        static final AtomicInteger asked = new AtomicInteger();

        @Implementation
        protected void requestRender() {
            // Only counts: the real request is not passed on, so frames are drawn only by run.
            asked.incrementAndGet();
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View screen;
    private GameRendererASD renderer;
    private int frames;

    @Test
    public void start() throws Exception {
        // The host's media decoder: every sound plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        screen = activity.getWindow().getDecorView();
        renderer = ActivityAbstract.getGameViewASD().gameRendererASD;
        // The GL arguments are null, and the surface takes the decor view's size.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, screen.getWidth(), screen.getHeight());

        print("While loading", screen);
        // Waits in 30 ms slices, at most 600 of them, until the renderer reports creation done and
        // the menu is visible, then waits one more second.
        for (int i = 0; i < 600 && !(GameRendererASD.isCreateComplite && ActivityAbstract.menuAbstract != null
                && ActivityAbstract.menuAbstract.menuFrame.getVisibility() == View.VISIBLE); i++) {
            run(30);
        }
        run(1000);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Loading")) {
            if (item.msg.contains("loaded")) System.out.println(item.msg);
        }
        print("The screen", screen);

        // With no input property the split yields one empty string, which is skipped.
        for (String action : System.getProperty("input", "").split(",")) {
            if (action.isEmpty()) continue;
            act(action);
            run(1000);
            // The state line assumes a Level with a Level.Hero. Its status is "won", "lost",
            // "running" or blank, tested in that order.
            Level level = (Level) ActivityAbstract.getLevel();
            Level.Hero hero = (Level.Hero) level.hero;
            System.out.printf("after %s: level %d%s, hero x=%.1f lane=%.1f height=%.2f action=%d, wolf x=%.1f, apples %d, camera zoom %.2f%n",
                    action, level.levelId, level.isWin ? " won" : level.isGameOver ? " lost" : level.isStarted() ? " running" : "",
                    hero.x, hero.y, hero.z, hero.action, level.enemy.x, level.bonusesCount,
                    ((MyRenderer) renderer).cameraZoom);
            print("  screen", screen);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ERROR")) System.out.println(item.msg);
        System.out.println(frames + " frames drawn");

        // The decor view is drawn into a bitmap of its own size; the path is relative to the
        // working directory.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Runs the main looper for that long, drawing a frame for each render asked.
     */
    private void run(long millis) throws InterruptedException {
        // Each pass moves the looper's clock on by 30 ms, draws pending frames, then sleeps 30 ms
        // of real time. The loop ends by the wall clock, so run(1000) makes at most about 34
        // passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            // The count is read again each round, so a request made while drawing is drawn in the
            // same drain.
            for (; RenderRequests.asked.get() > 0; RenderRequests.asked.decrementAndGet(), frames++) {
                renderer.onDrawFrame(null);
            }
            Thread.sleep(30);
        }
    }

    private void act(String action) {
        int w = screen.getWidth();
        int h = screen.getHeight();
        // Swipes run from 80 to 20 percent of the screen: on 800 by 480, "left" moves from x 640
        // to 160 at y 240. Names with no case, such as "wait", do nothing, so they only let time
        // run.
        switch (action) {
            case "start": tap(ActivityAbstract.menuAbstract.startButton.buttonFrame); break;
            case "settings": tap(ActivityAbstract.menuAbstract.settingsButton.buttonFrame); break;
            case "up": touch(w / 2f, h * 0.8f, w / 2f, h * 0.2f, 0); break;
            case "left": touch(w * 0.8f, h / 2f, w * 0.2f, h / 2f, 0); break;
            case "right": touch(w * 0.2f, h / 2f, w * 0.8f, h / 2f, 0); break;
            // The first finger goes from 30 to 40 percent of the width toward the second at 70, so
            // their gap shrinks from 40 to 30 percent.
            case "pinch": touch(w * 0.3f, h / 2f, w * 0.4f, h / 2f, w * 0.7f); break;
            case "back": activity.onBackPressed(); break;
            case "resume": controller.pause().resume(); break;
            case "turn": controller.configurationChange(new Configuration(activity.getResources().getConfiguration())); break;
            // Assumes the pause panel is the first entry of the active view stack.
            case "continue": tap(((Pause) ActivityAbstract.getActiveViewStack().get(0)).continueButton.buttonFrame); break;
        }
    }

    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // A tap is a swipe with equal ends, at the view's center in screen coordinates: down, ten
        // moves on the same spot, then up.
        touch(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
    }

    /**
     * A finger from (x0, y) to (x1, y); with a second finger at x2, a pinch that moves the first
     * finger toward it.
     */
    private void touch(float x0, float y0, float x1, float y1, float x2) {
        // A second finger exists only when x2 is positive, so none can be placed at x 0.
        int fingers = x2 > 0 ? 2 : 1;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? x0 : x2;
            at[i].y = y0;
        }
        long time = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        if (fingers == 2) {
            // Shifting pointer index 1 into the action puts the second finger down.
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_POINTER_DOWN
                    | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each i tenths of the way and one millisecond apart; for "left", x steps
            // by 48: 592, 544, down to 160. The second finger never moves.
            at[0].x = x0 + (x1 - x0) * i / 10;
            at[0].y = y0 + (y1 - y0) * i / 10;
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        if (fingers == 2) {
            // The second finger lifts first, then a single-pointer up ends at the end point.
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_POINTER_UP
                    | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 12, MotionEvent.ACTION_UP, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void print(String title, View screen) {
        System.out.println(title + ":" + shown(screen) + (activity.isFinishing() ? " (the app closes)" : ""));
    }

    /**
     * The texts, buttons, spinner and banner that the screen shows.
     */
    private static String shown(View view) {
        // Hidden views drop their whole subtree. TextView is checked before ViewGroup, so a text
        // view's own text is reported even when it is clickable. A clickable group shows as a
        // button wrapping its inner content, or "image" when nothing inside is reported.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof ProgressBar) return " spinner";
        if (view instanceof AdView) return " ad-banner";
        String inner = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            inner += shown(((ViewGroup) view).getChildAt(i));
        }
        return view.hasOnClickListeners() ? " button[" + (inner.isEmpty() ? "image" : inner.trim()) + "]" : inner;
    }
}
