package com.renvatra.abstract_game;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sound player.
 *
 */
public class SoundsPlayer {

    private SoundPool soundPool;

    private final ArrayList<Sound> sounds = new ArrayList<>();
    // не сортированный массив проигрываемых звуков
    private final CopyOnWriteArrayList<Sound> playingSounds = new CopyOnWriteArrayList<>();
    /**
     * This caps both the pool's streams and the size of playingSounds, which keeps the two in
     * step.
     */
    private int maxSoundsPerSoundPool;

    public SoundsPlayer(int maxSoundsPerSoundPoolForLessThenSDK14, int maxSoundsPerSoundPoolForMoreThenSDK14) {
        // create sound pool
        if (soundPool == null) {
            if (Build.VERSION.SDK_INT < 14) {
                maxSoundsPerSoundPool = maxSoundsPerSoundPoolForLessThenSDK14;
            } else {
                maxSoundsPerSoundPool = maxSoundsPerSoundPoolForMoreThenSDK14;
            }

            // SoundPool.Builder доступен только начиная с API 21.
            if (Build.VERSION.SDK_INT < 21)
                createOldSoundPool();
            else
                createNewSoundPool();
        }
    }

    SoundPool getSoundPool() {
        return soundPool;
    }

    @SuppressLint("NewApi")
    private void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(maxSoundsPerSoundPool)
                .build();
    }

    @SuppressWarnings("deprecation")
    private void createOldSoundPool() {
        // The final 0 is the source quality argument.
        soundPool = new SoundPool(maxSoundsPerSoundPool, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Play sound.
     */
    public void playSound(int index, float volume) {
        removeOldSounds();

        // The index must be one returned by loadSound; any other value makes the list lookup
        // throw.
        final Sound s = sounds.get(index);

        // When every stream is taken, the new sound plays only if its priority is strictly higher
        // than the lowest one playing. On a tie the sound already playing is kept.
        if (playingSounds.size() >= maxSoundsPerSoundPool) {
            // нет проигрывателей

            // Найдем звук с самым низким приоритетом
            Sound foundSound = playingSounds.get(0);

            for (int i = 1; i < playingSounds.size(); i++) {
                Sound sound = playingSounds.get(i);

                if (sound.priority < foundSound.priority) {
                    foundSound = sound;
                }
            }


            if (foundSound.priority >= s.priority) {
                // не проигрываем
                // текущий звук с самым низким приоритетом
                return;
            } else {
                // проигрываем
                // текущий звук с более высоким приоритетом, чем текущий самый низкий приоритет звука,
                // поэтому прекращаем текущий будем с самым низким приоритетом и проигрываем новый.

                // удаляем звук с наименьшим приоритетом из массива проигрываемых звуков
                playingSounds.remove(foundSound);

                foundSound.stop();
            }
        }


        // удалим, если звук уже проигрывается
        playingSounds.remove(s);
        // добавим звук в массив проигрываемых
        playingSounds.add(s);


        sounds.get(index).play(volume);

    }

    /**
     * A sound counts as finished once more than its timeMs has passed since its lastPlayTime. The
     * loop runs backwards so removals do not shift entries it has not yet checked.
     */
    private void removeOldSounds() {
        // удаляем отработанные звуки
        for (int i = playingSounds.size() - 1; i >= 0; i--) {
            final Sound s = playingSounds.get(i);
            if ((System.currentTimeMillis() - s.lastPlayTime) > s.timeMs) {
                s.stop();
                playingSounds.remove(s);
            }
        }
    }

    /**
     * A durationMs of zero or less means the length is measured from the resource. If that still
     * gives zero or less, 1000 ms is used, so removeOldSounds can always expire the entry. Returns
     * the index to pass to playSound.
     */
    public int loadSound(int resId, int priority, int durationMs) {
        int idInSound = getSoundPool().load(ActivityAbstract.getActivity(), resId, 0);

        int duration = durationMs;


        if (durationMs <= 0) {
            duration = (int) SoundUtility.getDurationOfSound(ActivityAbstract.getActivity(), resId);
        }

        if (duration <= 0) {
            duration = 1000;
        }

        Log.d("load sound", "duration=" + duration);

        final Sound sound = new Sound(idInSound, priority, duration);

        sounds.add(sound);

        return sounds.indexOf(sound);
    }
}
