/*
 * Turns raw touch events into the abstract callbacks: down and up, per-event drag deltas, move
 * positions, a click on short travel, one horizontal or vertical swipe per gesture, and pinch
 * zoom. onTouch drives a small state machine on mode: the first finger enters DRAG, a second
 * finger far enough away enters ZOOM, and lifting any finger returns to NONE. The fields start,
 * last, oldDist, zoomStart and alreadySwipe carry state from one event to the next.
 */
package com.renvatra.abstract_game;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

// Класс для вычисления разных типов событий прикосновения
// такие как: click, drag, move, zoom, swipe

public abstract class TouchControlAbstract implements View.OnTouchListener {
    // Минимальная дистанция смещения для определения события swipe
    public int MIN_DISTANCE_HORIZONT = 100;
    public int MIN_DISTANCE_VERTICAL = 150;

    final static int NONE = 0;
    final static int DRAG = 1;
    final static int ZOOM = 2;
    int mode = NONE;

    private float zoomStart = 0.5f;
    /**
     * Kept between 0 and 1 while pinching; starts at 0.5.
     */
    public float zoom = zoomStart;

    public PointF start = new PointF();
    public PointF last = new PointF();
    float oldDist = 1f;

    abstract public void down(float x, float y);
    abstract public void drag(float dx, float dy);
    abstract public void move(float x, float y);
    abstract public void up(float x, float y);
    abstract public void click(float x, float y);
    abstract public void zoom(float zoom);

    boolean alreadySwipe;

    abstract public void horizontalSwipe(boolean isFromLeftToRight);
    abstract public void verticalSwipe(boolean isBottomToTop);

    /**
     * Needs two pointers, so it is only called on a second finger down or while in ZOOM mode.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                down(event.getX(), event.getY());
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // The 10 pixel minimum keeps oldDist from being tiny, since it divides newDist in
                // the zoom formula.
                if (oldDist > 10f) {
                    zoomStart = this.zoom;
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                up(event.getX(), event.getY());
                int xDiff = (int) Math.abs(event.getX() - start.x);
                int yDiff = (int) Math.abs(event.getY() - start.y);

                // A click fires only if release is within 8 pixels of start on both axes; a swipe
                // may have moved start to where the swipe fired.
                if (xDiff < 8 && yDiff < 8) {
                    v.performClick();
                    click(event.getX(), event.getY());
                }
                alreadySwipe = false;
                mode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                // After a swipe, drag and move stop until ACTION_UP clears alreadySwipe.
                if (!alreadySwipe && mode == DRAG) {

                    float distanceX = start.x - event.getX();
                    float distanceY = start.y - event.getY();

                    drag(event.getX() - last.x, event.getY() - last.y);
                    move(event.getX(), event.getY());

                    String TAG = "MyTouchControl";

                    if (Math.abs(distanceX) > MIN_DISTANCE_HORIZONT) {
                        // The distance is start minus current, so negative means rightward:
                        // start.x 50 and x 200 give -150, past 100, so horizontalSwipe(true).
                        if (distanceX < 0) {
                            Log.i(TAG, "Swipe Left to Right");
                            horizontalSwipe(true);
                        } else {
                            Log.i(TAG, "Swipe Right to Left");
                            horizontalSwipe(false);
                        }

                        start.x = event.getX();

                        alreadySwipe = true;
                    }

                    if (Math.abs(distanceY) > MIN_DISTANCE_VERTICAL) {
                        if (distanceY < 0) {
                            Log.i(TAG, "Swipe Top to Bottom");

                            verticalSwipe(false);
                        } else {
                            Log.i(TAG, "Swipe Bottom to Top");
                            verticalSwipe(true);
                        }

                        start.y = event.getY();

                        alreadySwipe = true;

                    }

                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // With zoomStart 0.5 and oldDist 200, spreading to 300 gives 0.5 + (1 -
                        // 1.5) = 0.0, while pinching to 100 gives 1.0, so spreading lowers the
                        // value.
                        this.zoom = Math.min(1, Math.max(0, zoomStart + (1f - newDist / oldDist)));
                        zoom(this.zoom);
                    }
                }
                break;

            default:
                break;
        }

        // Updated after every event, so the next drag delta is measured from this position,
        // including the first move after a down.
        last.x = event.getX();
        last.y = event.getY();
        // Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
        return true; // indicate event was handled
    }
}
