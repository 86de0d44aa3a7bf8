/*
 * Unit tests for gesture recognition in TouchControlAbstract and for one Iskri step, run under
 * Robolectric without starting the game. An anonymous control records the click, zoom and swipe
 * callbacks as strings in a shared list. Each test sends raw MotionEvents through onTouch and
 * compares the whole list, so both the order of callbacks and any missing callback count.
 */
package com.renvatra.abstract_game;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.renvatra.abstract_game.gameplay.Iskri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Touch gestures of TouchControlAbstract and the sparks of Iskri. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {
    /**
     * Shared by every callback of the control below, in call order; down, drag, move and up are
     * not recorded.
     */
    final List<String> calls = new ArrayList<>();
    final View view = new View(RuntimeEnvironment.getApplication());
    /**
     * Only the four callbacks a gesture ends in add entries, so a test sees the recognized result
     * and not the raw movement.
     */
    final TouchControlAbstract control = new TouchControlAbstract() {
        public void down(float x, float y) {}
        public void drag(float dx, float dy) {}
        public void move(float x, float y) {}
        public void up(float x, float y) {}
        public void click(float x, float y) { calls.add("click"); }
        public void zoom(float zoom) { calls.add("zoom " + zoom); }
        public void horizontalSwipe(boolean leftToRight) { calls.add("h " + leftToRight); }
        public void verticalSwipe(boolean bottomToTop) { calls.add("v " + bottomToTop); }
    };

    void touch(int action, float x, float y) {
        // Down time, event time and meta state are all zero, so only the action and the single
        // pointer position vary between events.
        control.onTouch(view, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Down, a move to (x1, y1), twice as far again, then up. */
    void gesture(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        // The second move reaches 2*x1 - x0, so each axis covers twice the first step; for
        // example, (100, 100) to (250, 100) goes on to (400, 100).
        touch(MotionEvent.ACTION_MOVE, 2 * x1 - x0, 2 * y1 - y0);
        touch(MotionEvent.ACTION_UP, 2 * x1 - x0, 2 * y1 - y0);
    }

    void twoFingers(int action, float spacing) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits at x = 300 and pointer 1 at 300 + spacing on the same row y = 200, so
            // spacing is the finger distance.
            coords[i].x = 300 + i * spacing;
            coords[i].y = 200;
        }
        // Two pointers, with zero meta and button state, precision 1 on both axes, and zero
        // device, edge flags, source and flags.
        control.onTouch(view, MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void tapClicksAndEachGestureSwipesOnceInItsDirection() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A 7 by 7 pixel drift still counts as a tap and gives "click".
        touch(MotionEvent.ACTION_UP, 107, 107);
        // Two moves in one direction still give one swipe: right gives h true, left gives h false,
        // down gives v false and up gives v true.
        gesture(100, 100, 250, 100);
        gesture(400, 100, 250, 100);
        gesture(100, 100, 100, 260);
        gesture(100, 400, 100, 240);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // An 8 pixel horizontal drift is expected to produce neither a click nor a swipe, so
        // nothing is added.
        touch(MotionEvent.ACTION_UP, 108, 100);
        assertEquals(Arrays.asList("click", "h true", "h false", "v false", "v true"), calls);
    }

    @Test
    public void pinchSetsZoomClampedToZeroToOne() {
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        // The index shift marks pointer 1 as the finger going down, and the first spacing of 100
        // is what the later moves are compared against.
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
        twoFingers(MotionEvent.ACTION_MOVE, 75);
        twoFingers(MotionEvent.ACTION_MOVE, 150);
        twoFingers(MotionEvent.ACTION_MOVE, 40);
        twoFingers(MotionEvent.ACTION_MOVE, 5);
        // Four moves give only three zoom calls, and every reported value lies between 0 and 1.
        assertEquals(Arrays.asList("zoom 0.75", "zoom 0.0", "zoom 1.0"), calls);
        assertEquals(1f, control.zoom, 0);
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        // Without the index shift, this pointer-down is for pointer 0, and the later move is
        // expected to report no zoom.
        twoFingers(MotionEvent.ACTION_POINTER_DOWN, 5);
        twoFingers(MotionEvent.ACTION_MOVE, 150);
        assertEquals(3, calls.size());
    }

    @Test
    public void sparksMoveAndAreRemovedWhenTheirTimeRunsOut() {
        Iskri iskri = new Iskri();
        Iskri.Iskra a = iskri.new Iskra(1, 2, 3, null), b = iskri.new Iskra(0, 0, 0, null), c = iskri.new Iskra(0, 0, 0, null);
        // A time of 1 runs out on the next step, so a and b are removed while c keeps its
        // constructor default.
        a.time = 1;
        b.time = 1;
        iskri.allIskri.addAll(Arrays.asList(a, b, c));
        // The values are read before step() so the asserts can compare old and new; c.speedX is
        // read afterward, so the test expects it to stay unchanged.
        float x = c.x, speedZ = c.speedZ;
        iskri.step();
        assertEquals(Arrays.asList(c), iskri.allIskri);
        assertEquals(x + c.speedX, c.x, 1e-6);
        // z starts at 0, so after one step z equals the old vertical speed, and gravity then takes
        // 0.003 from that speed.
        assertEquals(speedZ, c.z, 1e-6);
        assertEquals(speedZ - 0.003f, c.speedZ, 1e-6);
        assertEquals(99, c.time);
    }
}
