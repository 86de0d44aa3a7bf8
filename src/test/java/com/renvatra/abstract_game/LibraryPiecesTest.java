/*
 * Integration tests built on GameTestBase for pausing, Back handling on the menu, ad settings,
 * ReliefTextView sizing and FileHelper downloads. A small HTTP server on the loopback address
 * serves files from stubs/files. It can also send a body cut short, so a test can check that a
 * failed download keeps the old file. Native graphics mode gives text real measurements for the
 * sizing test.
 */
package com.renvatra.abstract_game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvatra.abstract_game.menu.Pause;
import com.renvatra.abstract_game.menu.ReliefTextView;
import com.renvatra.abstract_game.util.FileHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Pause, Back on the menu with the promoted-app ad, ad settings, label fitting and FileHelper. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPiecesTest extends GameTestBase {
    private HttpServer server;

    private void serveFiles() throws Exception {
        // Port 8000 on the loopback address; the game is expected to download from there, so it
        // must be free during the test.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8000), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Paths resolve against the working directory, so the tests must run from the project
            // root to find stubs/files.
            java.nio.file.Path file = Paths.get("stubs/files", path);
            if (Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(200, Files.size(file));
                exchange.getResponseBody().write(Files.readAllBytes(file));
            } else if (path.equals("/kept.txt")) {
                // When no stub file exists, kept.txt announces 100 bytes but sends 3 and closes,
                // so the client sees a truncated body.
                exchange.sendResponseHeaders(200, 100); // a body cut short
                exchange.getResponseBody().write("cut".getBytes());
            } else exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void pauseOnResumeFreezesPlayUntilContinueOrBack() throws Exception {
        startLevel();
        // A pause followed by a resume is expected to put up the Pause overlay. Resuming also
        // restarts the timer, so it is stopped again.
        controller.pause().resume();
        stopTimer();
        Pause pause = (Pause) ActivityAbstract.getActiveViewStack().get(0);
        assertSame(ActivityAbstract.getMainFrame(), pause.frame.getParent());
        float x = hero().x;
        steps(5);
        // While the overlay is on the stack, steps() does nothing, so the hero does not move.
        assertEquals(x, hero().x, 0);

        pause.continueButton.buttonFrame.performClick();
        assertNull(pause.frame.getParent());
        assertTrue(ActivityAbstract.getActiveViewStack().isEmpty());
        steps(5);
        assertTrue(hero().x > x);

        // A configuration change also brings up Pause, and Back then closes it without ending the
        // level.
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        pause = (Pause) ActivityAbstract.getActiveViewStack().get(0);
        activity.onBackPressed();
        assertNull(pause.frame.getParent());
        assertTrue(ActivityAbstract.getActiveViewStack().isEmpty());
        assertTrue(level().isStarted());
    }

    @Test
    public void backOnMenuFinishesOrShowsPromotedAppFromServerSettings() throws Exception {
        activity.onBackPressed();
        // Back on the menu without a loaded promoted-app ad finishes the activity.
        assertTrue(activity.isFinishing());

        serveFiles();
        stopGame();
        // Restarting with the server up lets start-up fetch the ad settings, then polls for up to
        // 500 × 20 ms = 10 s until the promoted ad is ready.
        startGame();
        AdsControl ads = ActivityAbstract.getAdsControl();
        for (int i = 0; i < 500 && !ads.myAD.isReady(); i++) Thread.sleep(20);
        assertTrue(ads.myAD.isReady());
        assertEquals(Arrays.asList(0, 3), field(ads, "adPriority"));
        assertEquals("com.example.promoted", ads.myAD.appToPromoute);
        ads.showAD();
        assertTrue(logged("show ads:ADMOB"));
        assertFalse(logged("show ads:CHARTBOOST"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        activity.onBackPressed();
        // Back now adds the ad frame as a second content child instead of finishing.
        assertEquals(2, content.getChildCount());
        ViewGroup adFrame = (ViewGroup) content.getChildAt(1);
        ViewGroup close = (ViewGroup) adFrame.getChildAt(1);
        assertEquals(activity.getString(R.string.Close),
                ((TextView) close.getChildAt(close.getChildCount() - 1)).getText().toString());
        assertFalse(activity.isFinishing());
        adFrame.performClick();
        // A click on the frame opens the market page for the promoted package.
        assertEquals("market://details?id=com.example.promoted",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
        // A second Back removes the frame and finishes.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void labelsFitTheirBox() {
        ReliefTextView longText = label("A rather long label that cannot fit at the default size", 120, 40);
        ReliefTextView shortText = label("Hi", 300, 100);
        float defaultSize = new TextView(activity).getTextSize();
        assertTrue(longText.getTextSize() < defaultSize);
        assertTrue(longText.getLayout().getHeight() <= 40);
        // A short text grows to fill a 100 px high box, to a size above 60 but not above 100.
        assertTrue(shortText.getTextSize() > 60 && shortText.getTextSize() <= 100);
        assertTrue(shortText.getLayout().getHeight() <= 100);
    }

    private ReliefTextView label(String text, int w, int h) {
        ReliefTextView view = new ReliefTextView(activity);
        view.setText(text);
        ActivityAbstract.getMainFrame().addView(view, new FrameLayout.LayoutParams(w, h));
        idle();
        // forceLayout followed by an exact measure makes the view fit its text to this box,
        // whatever earlier layout passes did.
        view.forceLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        return view;
    }

    @Test
    public void downloadsReplaceOnlyOnSuccess() throws Exception {
        File dir = activity.getFilesDir();
        assertNull(FileHelper.readFile("none.txt", activity));
        Files.write(new File(dir, "kept.txt").toPath(), "old\nlines".getBytes());
        Files.write(new File(dir, "ad_sett.txt").toPath(), "old".getBytes());
        assertEquals(Arrays.asList("old", "lines"), FileHelper.readFile("kept.txt", activity));

        // This download runs before the server starts, so it fails and kept.txt stays as it was.
        FileHelper.dawnloadFile("kept.txt");
        serveFiles();
        FileHelper.dawnloadFile("kept.txt");
        assertEquals(Arrays.asList("old", "lines"), FileHelper.readFile("kept.txt", activity));
        // The truncated download leaves neither new content nor its .tmp file behind.
        assertFalse(new File(dir, "kept.txt.tmp").exists());
        Thread[] thread = new Thread[1];
        CountDownLatch done = new CountDownLatch(1);
        FileHelper.dawnloadFile("none.txt", () -> {
            thread[0] = Thread.currentThread();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The callback runs on a background thread even when the download fails.
        assertNotSame(Thread.currentThread(), thread[0]);
        assertNull(FileHelper.readFile("none.txt", activity));

        FileHelper.dawnloadFile("ad_sett.txt");
        assertEquals(Files.readAllLines(Paths.get("stubs/files/ad_sett.txt")),
                FileHelper.readFile("ad_sett.txt", activity));
    }

    private static boolean logged(String message) {
        // Matches whole messages logged under the "AD Control" tag.
        return ShadowLog.getLogsForTag("AD Control").stream().anyMatch(l -> l.msg.equals(message));
    }

    /**
     * Reads an instance field of the object's own class; a field declared in a superclass would
     * not be found.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
