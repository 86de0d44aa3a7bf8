/*
 * Turns touch gestures into hero actions on the current level. An upward vertical swipe jumps only
 * while the level is started, not over, and the hero's action is 0; a horizontal swipe starts a
 * turn under the same running checks. down and move go to detectButtonsControl only when
 * controlType is 1. A pinch zoom is stored and pushed to the renderer's cameraZoom.
 */
package com.renvatra.redhat;

import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.TouchControlAbstract;
import com.renvatra.abstract_game.util.Storage;
import com.renvatra.redhat.GLES.MyRenderer;

public class MyTouchControl extends TouchControlAbstract {

    private ActivityAbstract activityAbstract;

    public MyTouchControl(ActivityAbstract activityAbstract) {
        this.activityAbstract = activityAbstract;
    }

    @Override
    public void click(float x, float y) {

    }

    @Override
    public void down(float x, float y) {
        // The cast requires the activity passed in to be a MainActivity.
        if (((MainActivity)activityAbstract).controlType == 1) {
            detectButtonsControl(x, y);
        }
    }

    @Override
    public void up(float x, float y) {

    }

    @Override
    public void drag(float dX, float dY) {

    }

    @Override
    public void move(float x, float y) {
        if (((MainActivity)activityAbstract).controlType == 1) {
            detectButtonsControl(x, y);
        }
    }

    void detectButtonsControl(float x, float y) {

}

    @Override
    public void verticalSwipe(boolean up) {
        if (up && ActivityAbstract.anyLevel.isStarted() && !((Level)ActivityAbstract.anyLevel).isGameOver) {
            // An action other than 0 makes the swipe do nothing.
            if (((Level.Hero)((Level)ActivityAbstract.anyLevel).hero).action == 0) ((Level.Hero)((Level)ActivityAbstract.anyLevel).hero).jump();
        }
    }

    @Override
    public void horizontalSwipe(boolean right) {
        if (ActivityAbstract.anyLevel.isStarted() && !((Level) ActivityAbstract.anyLevel).isGameOver)
            ((Level.Hero)((Level)ActivityAbstract.anyLevel).hero).startTurn(right);
    }

    @Override
    public void zoom(float zoom) {
        String TAG = "MyTouchControl";
        Log.d(TAG, "zoom=" + zoom);
        // Saved under the key "zoom" before the renderer is updated; the cast requires the active
        // renderer to be a MyRenderer.
        Storage.setFloat("zoom", ActivityAbstract.getActivity(), zoom);
        ((MyRenderer)ActivityAbstract.getGameViewASD().gameRendererASD).cameraZoom = zoom;
    }
}
