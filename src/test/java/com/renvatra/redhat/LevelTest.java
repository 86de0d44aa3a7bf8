/*
 * Tests the runner's level rules: how roads are generated, when swipes and jumps take effect,
 * jumping over mushrooms and the wolf's reach. Most tests call startLevel, set public fields of
 * the hero or enemy directly, run a fixed number of steps and check the resulting state. Changing
 * the step speed, the jump length or the catch distance can therefore break these counts.
 */
package com.renvatra.redhat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvatra.abstract_game.GameTestBase;

import org.junit.Test;

/**
 * The runner's rules: the road, the hero's actions and the ends of a level.
 */
public class LevelTest extends GameTestBase {

    @Test
    public void roadIsSeededByLevelIdGrowsWithItAndAlwaysLeavesALaneFree() {
        Level.Road road = new Level.Road(4);
        Level.Road again = new Level.Road(4);
        assertEquals(road.size, again.size);
        assertEquals(road.mushrooms.keySet(), again.mushrooms.keySet());
        for (int x : road.mushrooms.keySet()) {
            assertArrayEquals(road.mushrooms.get(x), again.mushrooms.get(x));
            boolean[] column = road.mushrooms.get(x);
            // In every mushroom column at least one of the three lanes stays open, and at least
            // one lane holds a mushroom.
            assertTrue(!column[0] || !column[1] || !column[2]);
            assertTrue(column[0] || column[1] || column[2]);
            // A column that holds mushrooms holds no bonus.
            assertNull(road.bonus.get(x));
        }
        Level.Road harder = new Level.Road(20);
        assertTrue(harder.size > road.size);
        // Compares densities by cross-multiplying. Mushroom columns per unit of road must be
        // higher at level 20 than at level 4, and no integer division is needed.
        assertTrue(harder.mushrooms.size() * road.size > road.mushrooms.size() * harder.size);
        // Keys below 0 or at size and beyond give null, so lookups past either end are harmless.
        for (int x : new int[]{-5, -1, 0, road.size, road.size + 30}) {
            assertNull(road.bonus.get(x));
            assertNull(road.mushrooms.get(x));
        }
    }

    @Test
    public void swipesActOnlyWhileTheLevelRunsAndJumpOnlyFromRunning() {
        // Before startLevel, swipes change nothing: action stays 0 and targetY stays at lane 1.
        swipe(400, 400, 400, 100);
        swipe(600, 240, 200, 240);
        assertEquals(0, hero().action);
        assertEquals(1, hero().targetY);

        startLevel();
        hero().jump();
        steps(5);
        int frame = hero().frame;
        // A jump while already in the air must not restart the animation, so the frame after five
        // steps is unchanged.
        hero().jump();
        assertEquals(frame, hero().frame);

        // Only 0.05 short of the road's end, one step is enough to finish the level.
        hero().x = level().road.size - 0.05f;
        steps(1);
        assertTrue(level().isGameOver);
        idle();
        // After game over, swipes are ignored again.
        swipe(600, 240, 200, 240);
        assertEquals(1, hero().targetY);
    }

    @Test
    public void heroInTheAirPassesMushroomsAndSpeedsFallBackToZero() {
        startLevel();
        int column = level().road.mushrooms.keySet().iterator().next();
        // Takes the lowest lane this column blocks, so the hero stands half a unit before a
        // mushroom.
        int lane = level().road.mushrooms.get(column)[0] ? 0 : level().road.mushrooms.get(column)[1] ? 1 : 2;
        hero().x = column - 0.5f;
        hero().y = lane;
        hero().targetY = lane;
        hero().jump();
        // Eight steps of the jump must carry the hero past the column without any failSpeed
        // penalty.
        steps(8);
        assertTrue((int) hero().x >= column);
        assertEquals(0, hero().failSpeed, 0);

        // Both speed offsets must decay to exactly 0 within 20 steps.
        hero().bonusSpeed = 0.01f;
        hero().failSpeed = 0.005f;
        steps(20);
        assertEquals(0, hero().bonusSpeed, 0);
        assertEquals(0, hero().failSpeed, 0);
    }

    @Test
    public void wolfCatchesWithinReachAndFollowsTheHerosLane() {
        startLevel();
        hero().targetY = 2;
        // One unit behind is out of reach: within ten steps the wolf follows into lane 2 but does
        // not catch.
        level().enemy.x = hero().x - 1;
        steps(10);
        assertEquals(2, level().enemy.y, 0);
        assertFalse(level().isGameOver);

        // At 0.2 behind, the wolf catches within one step, which ends the level as a loss.
        level().enemy.x = hero().x - 0.2f;
        steps(1);
        assertTrue(level().isGameOver);
        assertFalse(level().isWin);
    }
}
