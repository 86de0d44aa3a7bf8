package com.renvatra.redhat;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.GLES.GameRendererASD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
 * Run it with: mvn -q test -Dtest=GameStart (-Dseconds=N sets how long it runs after loading).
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
        static final AtomicInteger asked = new AtomicInteger();

        @Implementation
        protected void requestRender() {
            asked.incrementAndGet();
        }
    }

    @Test
    public void start() throws Exception {
        // The host's media decoder: every sound plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        GameRendererASD renderer = ActivityAbstract.getGameViewASD().gameRendererASD;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, screen.getWidth(), screen.getHeight());

        print("While loading", screen);
        long seconds = Long.getLong("seconds", 2);
        long end = System.currentTimeMillis() + 20_000;
        boolean loaded = false;
        int frames = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            while (RenderRequests.asked.get() > 0) {
                RenderRequests.asked.decrementAndGet();
                renderer.onDrawFrame(null);
                frames++;
            }
            if (!loaded && GameRendererASD.isCreateComplite && ActivityAbstract.menuAbstract != null
                    && ActivityAbstract.menuAbstract.menuFrame.getVisibility() == View.VISIBLE) {
                loaded = true;
                end = System.currentTimeMillis() + seconds * 1000;
            }
            Thread.sleep(30);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Loading")) {
            if (item.msg.contains("loaded")) System.out.println(item.msg);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ERROR")) System.out.println(item.msg);
        System.out.println(frames + " frames drawn");
        print("The screen", screen);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void print(String title, View screen) {
        System.out.println(title + ":");
        print(screen, "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ProgressBar) {
            System.out.println(indent + "spinner");
        } else if (view instanceof AdView) {
            System.out.println(indent + "ad banner");
        } else if (view instanceof ViewGroup) {
            if (view.hasOnClickListeners()) System.out.println(indent + "button");
            String inner = view.hasOnClickListeners() ? indent + "  " : indent;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), inner);
            }
        }
    }
}
