/*
 * A GLSurfaceView tied to the app's activity that creates its renderer through the overridable
 * createRenderer and sets up an OpenGL ES 2.0 context that redraws only when asked.
 */
package com.renvatra.abstract_game.GLES;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;

import com.renvatra.abstract_game.ActivityAbstract;

@SuppressLint("ViewConstructor")
public class GameViewASD extends GLSurfaceView {
    public GameRendererASD gameRendererASD;

    /**
     * Does not call initialization, so the caller must set up the renderer and the GL context.
     */
    public GameViewASD(){
        super(ActivityAbstract.getActivity());
    }

    public GameViewASD(AttributeSet attrs){
        super(ActivityAbstract.getActivity(), attrs);
        initialization();
    }

    @SuppressLint("NewApi")
    public void initialization(){
        // настройка view
        createRenderer();

        // The client version must be set before setRenderer, and setRenderMode only after it.
        setEGLContextClientVersion(2);

        setRenderer(gameRendererASD);

        // сохраняем EGL-контекст при паузе
        if(Build.VERSION.SDK_INT>10) setPreserveEGLContextOnPause(true);

        // only redraw the window when asked
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void createRenderer(){
        gameRendererASD = new GameRendererASD();
    }
}
