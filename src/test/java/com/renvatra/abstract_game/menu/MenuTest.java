/*
 * Exercises four menu widgets one at a time on the shared test activity: a ChoiceASD image row, a
 * Movable view stepped toward a target Position, a MyButton fed raw touch events, and the music
 * slider of a settings panel. Each test drives its widget directly, by clicks, step calls,
 * dispatched touches or a progress change. It then checks what changed: backgrounds, layout
 * params, the button image's color filter, a callback count, or values saved through Storage.
 */
package com.renvatra.abstract_game.menu;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.GameTestBase;
import com.renvatra.abstract_game.R;
import com.renvatra.abstract_game.util.Storage;

import org.junit.Test;

/** Choice rows, movable views, buttons and the music slider of the menu library. */
public class MenuTest extends GameTestBase {

    /**
     * The cast needs a ColorDrawable background; an unselected image reads color 0.
     */
    private static int background(Object view) {
        return ((ColorDrawable) ((android.view.View) view).getBackground()).getColor();
    }

    @Test
    public void tapSelectsHighlightsAndStoresTheImage() {
        // One-element arrays let the anonymous override write results out; the row stores the
        // chosen index in target before selectClick copies it.
        final int[] target = {-1}, clicked = {-1};
        ChoiceASD choice = new ChoiceASD(activity, 700, 400) {
            @Override
            public void selectClick(int n) {
                clicked[0] = target[0];
            }
        };
        ChoiceASD.Select row = choice.new Select(new int[]{R.drawable.settings, R.drawable.frame1, R.drawable.rates_fon}, target, "skin");
        // The second tap must move the highlight: only child 2 ends with 0x9900ff00, and the
        // others read 0.
        row.line.getChildAt(1).performClick();
        row.line.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
        assertEquals(2, Storage.getInt("skin", activity));
        assertEquals(0x9900ff00, background(row.line.getChildAt(2)));
        assertEquals(0, background(row.line.getChildAt(1)));
        assertEquals(0, background(row.line.getChildAt(0)));
    }

    @Test
    public void stepMovesTowardTargetAndSnapsWithinOneStep() {
        FrameLayout view = new FrameLayout(activity);
        Movable movable = new Movable(view);
        // Judged by the layout params, a Position's third value becomes topMargin and the fourth
        // leftMargin. Each step moves each field 10 toward the target, or snaps to it when closer:
        // width 95 to 100, height 80, 70, 60, 50, left 40, 30, 20, top 0, 10, 20, 25.
        movable.setPosition(new Position(95, 80, 0, 40));
        movable.positions = new Position[]{null, new Position(100, 50, 25, 20)};
        movable.targetPositionId = 1;
        movable.stepLenght = 10;
        movable.step();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals("100 70 30 10", lp.width + " " + lp.height + " " + lp.leftMargin + " " + lp.topMargin);
        movable.step();
        movable.step();
        lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals("100 50 20 25", lp.width + " " + lp.height + " " + lp.leftMargin + " " + lp.topMargin);
    }

    /**
     * The button is 200 by 100 at the origin, so x 150 is inside it and x 300 outside.
     */
    private static void touch(MyButton button, int action, float x) {
        button.buttonFrame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 50, 0));
    }

    @Test
    public void buttonClicksOnlyWhenReleasedInsideAndTintFollowsFinger() {
        final int[] clicks = {0};
        MyButton button = new MyButton(new Position(200, 100, 0, 0), R.drawable.button_0_fon, 0, null, null, 0,
                activity, Color.WHITE, Color.RED) {
            @Override
            public void click() {
                clicks[0]++;
            }
        };
        // The frame is laid out first so it has bounds for the inside and outside checks.
        ActivityAbstract.getMainFrame().addView(button.buttonFrame, button.viewParams);
        idle();
        PorterDuffColorFilter idle = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        PorterDuffColorFilter pressed = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        touch(button, MotionEvent.ACTION_DOWN, 50);
        assertEquals(pressed, button.fon.getColorFilter());
        touch(button, MotionEvent.ACTION_MOVE, 300);
        assertEquals(idle, button.fon.getColorFilter());
        touch(button, MotionEvent.ACTION_MOVE, 150);
        assertEquals(pressed, button.fon.getColorFilter());
        touch(button, MotionEvent.ACTION_UP, 150);
        assertEquals(1, clicks[0]);
        touch(button, MotionEvent.ACTION_DOWN, 50);
        // A release outside the frame and a cancel both end without a click.
        touch(button, MotionEvent.ACTION_UP, 300);
        touch(button, MotionEvent.ACTION_DOWN, 50);
        touch(button, MotionEvent.ACTION_CANCEL, 50);
        assertEquals(idle, button.fon.getColorFilter());
        assertEquals(1, clicks[0]);
    }

    @Test
    public void musicSliderShowsAndSavesMusicVolume() {
        // This is set before the control is built: 0.3 shows as progress 30, and progress 70 saves
        // back as 0.7.
        ActivityAbstract.getSound().setMusicVolume(0.3f);
        SettingsAbstract settings = new SettingsAbstract();
        settings.create();
        settings.addMusicVolumeControl();
        // The first child of linearLayout is a FrameLayout holding the SeekBar.
        SeekBar bar = (SeekBar) ((FrameLayout) settings.linearLayout.getChildAt(0)).getChildAt(0);
        assertEquals(30, bar.getProgress());
        bar.setProgress(70);
        assertEquals(0.7f, ActivityAbstract.getSound().getMusicVolume(), 0);
        assertEquals(0.7f, Storage.getFloat("musicVolume", activity), 0);
        settings.remove();
    }
}
