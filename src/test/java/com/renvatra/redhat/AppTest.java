/*
 * Drives the activity that the shared test base starts. It opens the settings panel from the menu
 * and closes it with Close or the back key, checks the level music that looping plays and back
 * stops, runs the rate dialog that sends the user to the store once, and checks the analytics
 * lines for the menu screen and for uncaught errors. Tests act through ActivityAbstract's static
 * state and active view stack, through Storage, and through Robolectric shadows of dialogs,
 * started activities and the log.
 */
package com.renvatra.redhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.GameTestBase;
import com.renvatra.abstract_game.SoundsAbstract;
import com.renvatra.abstract_game.menu.MenuAbstract;
import com.renvatra.abstract_game.menu.SettingsAbstract;
import com.renvatra.abstract_game.util.Storage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The app's jobs around the game: settings, the back key, music, the rate dialog and analytics.
 */
public class AppTest extends GameTestBase {

    @Test
    public void settingsPanelSetsTheVolumeAndClosesByCloseOrBack() {
        MenuAbstract menu = ActivityAbstract.menuAbstract;
        menu.settingsButton.buttonFrame.performClick();
        // The settings button pushes the panel onto the stack above the menu and attaches its
        // frame inside menuFrame.
        SettingsAbstract settings = (SettingsAbstract) ActivityAbstract.getActiveViewStack().get(1);
        assertSame(menu.menuFrame, settings.frame.getParent());
        assertNotNull(find(settings.frame, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Version:  1.0")));
        SeekBar volume = (SeekBar) find(settings.frame, v -> v instanceof SeekBar);
        // The slider's 0 to 100 progress maps to volume: 50 becomes 0.5, both live and saved under
        // "volume".
        volume.setProgress(50);
        assertEquals(0.5f, ActivityAbstract.getSound().getVolume(), 0);
        assertEquals(0.5f, Storage.getFloat("volume", activity), 0);

        ((View) find(settings.frame, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Close")).getParent()).performClick();
        // The Close label's parent carries the click. Closing detaches the frame and pops the
        // panel, leaving only the menu.
        assertNull(settings.frame.getParent());
        assertEquals(1, ActivityAbstract.getActiveViewStack().size());

        menu.settingsButton.buttonFrame.performClick();
        activity.onBackPressed();
        assertEquals(1, ActivityAbstract.getActiveViewStack().size());
        assertSame(menu, ActivityAbstract.getActiveViewStack().get(0));
    }

    @Test
    public void musicLoopsWhileALevelRunsAndBackStopsItAndShowsTheMenu() throws Exception {
        startLevel();
        MediaPlayer music = music();
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());

        // Back during a level leaves it: once posted work runs, the player field is null and the
        // menu is on the stack again.
        activity.onBackPressed();
        idle();
        assertNull(music());
        assertNotNull(ActivityAbstract.menuAbstract);
        assertTrue(ActivityAbstract.getActiveViewStack().contains(ActivityAbstract.menuAbstract));
    }

    /**
     * Reads the private mediaPlayer field by reflection; it is null once the music has stopped.
     */
    private static MediaPlayer music() throws Exception {
        java.lang.reflect.Field field = SoundsAbstract.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(ActivityAbstract.getSound());
    }

    @Test
    public void rateDialogAfterTwentyLevelsOpensTheStoreAndIsNotAskedAgain() {
        // A stored count of 20 is enough for askFeedback to show the dialog.
        Storage.setInt("feedback_count", activity, 20);
        ActivityAbstract.askFeedback();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the store page for this package and records "feedback" as
        // true.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.renvatra.redhat", store.getDataString());
        assertTrue(Storage.getBoolean("feedback", activity));

        // Clearing the last shown dialog lets the null below prove that no new dialog appeared.
        ShadowAlertDialog.reset();
        ActivityAbstract.askFeedback();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void analyticsGetTheMenuScreenAndUncaughtErrors() throws Exception {
        // The host's handler, in place before the app starts, still gets the error.
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            // The base's activity is destroyed and a new one built, so the app starts after the
            // handler above is in place.
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            ActivityAbstract.analiticsId = "UA-0000-1";
            controller.get().showMenu();
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            thread.start();
            thread.join();
            idle();
        } finally {
            // Clearing the default handler keeps this test's handler from catching errors in later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        // Analytics lines go to the "Tracker" log: the error's message is reported, and nothing
        // about feedback is.
        String sent = ShadowLog.getLogsForTag("Tracker").toString();
        assertTrue(sent.contains("menu"));
        assertTrue(sent.contains("boom"));
        assertFalse(sent.contains("Feedback"));
        assertEquals("boom", handedOn.get(0).getMessage());
    }

    /**
     * Searches depth-first, parent before children, and returns the first match or null.
     */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) return found;
        }
        return null;
    }
}
