package com.renvatra.abstract_game;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundUtility {

    /**
     * Length of the sound resource in milliseconds, or 0 when it cannot be told.
     */
    public static long getDurationOfSound(Context context, int resId) {
        MediaPlayer player = null;
        try {
            player = MediaPlayer.create(context, resId);
            if (player == null) return 0;
            // getDuration gives -1 when the length is not available.
            return Math.max(0, player.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (player != null) player.release();
        }
    }
}
