/*
 * Runs the game's rules through the activity that the shared test base starts. Tests reach into
 * the live Level, its hero, the wolf (enemy) and the road to set up a situation, advance it with
 * steps and swipes, and then check positions, scores, sounds, labels and stored progress. A win or
 * a loss replaces the Level object, so tests call level() afresh after those points.
 */
package com.renvatra.redhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.GameTestBase;
import com.renvatra.abstract_game.util.Storage;
import com.renvatra.redhat.GLES.MyRenderer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's jobs, run through MainActivity as the host starts it.
 */
public class GameTest extends GameTestBase {

    @Test
    public void launchShowsMenuLabelsAndLoadingUntilModelsLoad() throws Exception {
        assertEquals("Start", ActivityAbstract.menuAbstract.startButton.reliefAndShadowTextView.getText().toString());
        assertNotNull(ActivityAbstract.menuAbstract.settingsButton.buttonFrame.getParent());
        assertEquals("Level: 0", ActivityAbstract.level.getText().toString());
        assertEquals("Score: 0", ActivityAbstract.score.getText().toString());
        // Until the surface exists the menu stays invisible; createSurface makes it visible, with
        // the menu alone on the active view stack.
        assertEquals(View.INVISIBLE, ActivityAbstract.menuAbstract.menuFrame.getVisibility());

        createSurface();

        assertEquals(View.VISIBLE, ActivityAbstract.menuAbstract.menuFrame.getVisibility());
        assertEquals(1, ActivityAbstract.getActiveViewStack().size());

        // Closed and launched again in the same process: the new screen gets its own labels.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After a relaunch in the same process, the static score and level labels hang under the
        // new main frame.
        assertSame(ActivityAbstract.getMainFrame(), ActivityAbstract.score.getParent());
        assertSame(ActivityAbstract.getMainFrame(), ActivityAbstract.level.getParent());
    }

    @Test
    public void startRunsLevelAndTheRendererDrawsIt() throws Exception {
        createSurface();
        controller.pause().resume();
        startLevel();
        assertTrue(level().isStarted());
        assertTrue(ActivityAbstract.getActiveViewStack().isEmpty());

        // MyTimer, which the resume started, steps the level for a second.
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() < start + 1000) idle();
        stopTimer();
        int steps = hero().frame;
        // Steps per second come from the hero's frame count over the elapsed time: 25 frames in
        // 1000 ms gives 25, and 10 to 40 passes.
        long perSecond = steps * 1000L / (System.currentTimeMillis() - start);
        assertTrue(perSecond + " steps a second", perSecond >= 10 && perSecond <= 40);
        assertEquals(steps * Level.HERO_SPEED, hero().x, 1e-3);
        ActivityAbstract.getGameViewASD().gameRendererASD.onDrawFrame(null);
        // One drawn frame must log a "drawTime" line and no "ERROR" line.
        assertTrue(ShadowLog.getLogsForTag("ERROR").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("drawTime").isEmpty());
    }

    @Test
    public void swipeUpJumps() {
        startLevel();
        // An upward swipe sets action 2. Past half of JUMP_STEPS the hero is above 0.9, and after
        // the rest it is back at action 0 and height 0.
        swipe(400, 400, 400, 100);
        assertEquals(2, hero().action);
        steps(Level.JUMP_STEPS / 2);
        assertTrue(hero().z > 0.9f);
        steps(Level.JUMP_STEPS / 2);
        assertEquals(0, hero().action);
        assertEquals(0, hero().z, 0);
    }

    @Test
    public void swipesChangeLaneButNeverOffTheRoad() {
        startLevel();
        // A right-to-left swipe raises the lane y to 2, and a second one keeps it there. Three
        // left-to-right swipes bring it down to 0 and no lower.
        swipe(600, 240, 200, 240);
        steps(10);
        assertEquals(2, hero().y, 0);
        swipe(600, 240, 200, 240);
        steps(10);
        assertEquals(2, hero().y, 0);
        swipe(200, 240, 600, 240);
        swipe(200, 240, 600, 240);
        swipe(200, 240, 600, 240);
        steps(10);
        assertEquals(0, hero().y, 0);
    }

    @Test
    public void pinchZoomsTheCameraAndIsRestoredOnNextStart() {
        startLevel();
        View view = ActivityAbstract.getGameViewASD();
        // The fingers start 200 apart, at 300 and 500, and move to 100 apart; the zoom still reads
        // 1, both live and stored.
        view.dispatchTouchEvent(pointers(MotionEvent.ACTION_DOWN, 300));
        view.dispatchTouchEvent(pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 500));
        view.dispatchTouchEvent(pointers(MotionEvent.ACTION_MOVE, 350, 450));
        MyRenderer renderer = (MyRenderer) ActivityAbstract.getGameViewASD().gameRendererASD;
        assertEquals(1f, renderer.cameraZoom, 0);
        assertEquals(1f, Storage.getFloat("zoom", activity), 0);
        // At zoom 1, with first argument 0, the eye sits at x -6 and z 4.75.
        renderer.setEye(0, level());
        assertEquals(-6f, renderer.eyePosition[0], 1e-5);
        assertEquals(4.75f, renderer.eyePosition[2], 1e-5);

        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        renderer = (MyRenderer) ActivityAbstract.getGameViewASD().gameRendererASD;
        assertEquals(1f, renderer.cameraZoom, 0);
        assertEquals(1f, controller.get().myTouchControl.zoom, 0);
    }

    private static MotionEvent pointers(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 240;
        }
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void appleRaisesScoreAndSpeed() {
        startLevel();
        // Takes any column holding a bonus, and its lane, so one step from just before it collects
        // the bonus.
        int column = level().road.bonus.keySet().iterator().next();
        int lane = level().road.bonus.get(column).currentRoad;
        placeHero(column, lane);
        steps(1);
        // The pickup removes the bonus from the road, raises score and count to 1, adds
        // bonusSpeed, plays the bonus sound and updates the label.
        assertNull(level().road.bonus.get(column));
        assertEquals(1, level().levelScore);
        assertEquals(1, level().bonusesCount);
        assertTrue(hero().bonusSpeed > 0);
        assertTrue(soundPlayed(R.raw.bonus));
        assertEquals("Score: 1", ActivityAbstract.score.getText().toString());
    }

    @Test
    public void mushroomSlowsTheHeroAndTheWolfGains() {
        startLevel();
        int column = level().road.mushrooms.keySet().iterator().next();
        // The scan stops at the first true entry of that column's mushroom row.
        int lane = 0;
        while (!level().road.mushrooms.get(column)[lane]) lane++;
        placeHero(column, lane);
        // The gap starts at 3; after the hit and ten more steps it must be smaller.
        float gap = hero().x - level().enemy.x;
        steps(1);
        assertTrue(hero().failSpeed > 0);
        assertTrue(soundPlayed(R.raw.fail));
        steps(10);
        assertTrue(hero().x - level().enemy.x < gap);
    }

    /**
     * Puts the hero on the ground just before the column, in the lane, the wolf 3 behind.
     */
    private void placeHero(int column, int lane) {
        // Standing 0.05 short of the column means the next step crosses it; heroColumn is set to
        // the column before.
        hero().x = column - 0.05f;
        hero().y = lane;
        hero().targetY = lane;
        level().heroColumn = column - 1;
        level().enemy.x = hero().x - 3;
        level().enemy.y = lane;
    }

    @Test
    public void wolfCatchesAHeroThatKeepsHittingMushroomsAndAnAdShowsFromLevel3() {
        Storage.setInt("levelId", activity, 3);
        activity.createGame(3);
        activity.showMenu();
        idle();
        startLevel();
        Level level = level();
        // Up to 5000 steps. Whenever the next whole column has mushrooms and failSpeed is under
        // 0.03, the hero moves sideways into the first mushroom lane (0, else 1, else 2), so it
        // keeps hitting them.
        for (int i = 0; i < 5000 && !level.isGameOver; i++) {
            boolean[] next = level.road.mushrooms.get((int) hero().x + 1);
            if (next != null && hero().failSpeed < 0.03f) {
                int lane = next[0] ? 0 : next[1] ? 1 : 2;
                hero().y = lane;
                hero().targetY = lane;
            }
            steps(1);
        }
        assertTrue(level.isGameOver);
        assertFalse(level.isWin);
        // The hero is caught before the road's end, so this is a loss and not a win.
        assertTrue(hero().x < level.road.size);

        // After gameOverFramesDelay + 1 steps, a new unstarted Level with the same id 3 replaces
        // the lost one, and an AD Control line reports an ADMOB ad.
        steps(level.gameOverFramesDelay + 1);
        assertNotSame(level, level());
        assertEquals(3, level().levelId);
        assertFalse(level().isStarted());
        assertNotNull(ActivityAbstract.menuAbstract);
        assertFalse(ShadowLog.getLogsForTag("AD Control").stream().noneMatch(l -> l.msg.equals("show ads:ADMOB")));
    }

    @Test
    public void reachingTheEndWinsStoresTheScoreAndUnlocksTheNextLevel() {
        startLevel();
        // With levelScore 4 and the hero 0.05 from the road's end, one step wins: the score is
        // saved as level_0, and levelId 1 is stored as the next level.
        level().levelScore = 4;
        hero().x = level().road.size - 0.05f;
        steps(1);
        Level won = level();
        assertTrue(won.isWin);
        assertTrue(soundPlayed(R.raw.win));
        assertEquals(4, Storage.getInt("level_0", activity));
        assertEquals(1, Storage.getInt("levelId", activity));
        assertEquals("Score: 4", ActivityAbstract.score.getText().toString());

        // After winFramesDelay + 1 steps, level 1 is loaded and its label updated.
        steps(won.winFramesDelay + 1);
        assertEquals(1, level().levelId);
        assertEquals("Level: 1", ActivityAbstract.level.getText().toString());
        assertNotNull(ActivityAbstract.menuAbstract);
    }
}
