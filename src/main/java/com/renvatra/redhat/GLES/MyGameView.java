/*
 * Game view tied to the main activity: the constructor stores the activity before running
 * initialization, and createRenderer supplies a MyRenderer as the view's renderer.
 */
package com.renvatra.redhat.GLES;

import android.annotation.SuppressLint;

import com.renvatra.abstract_game.GLES.GameViewASD;
import com.renvatra.redhat.MainActivity;

@SuppressLint("ViewConstructor")
public class MyGameView extends GameViewASD {

    MainActivity activity;

    public MyGameView(MainActivity activity) {
        super();
        this.activity = activity;
        initialization();
    }

    @Override
    public void createRenderer() {
        gameRendererASD = new MyRenderer();
    }
}
