/*
 * Game-wide audio: looping background music through a MediaPlayer, short effects through a shared
 * lazily built SoundsPlayer, and two stored volumes. Music plays at master times music volume,
 * e.g. 0.5 × 0.8 = 0.4, and each setter stores its value and reapplies it to music already
 * playing. The constructor needs ActivityAbstract's activity to be set.
 */
package com.renvatra.abstract_game;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.renvatra.abstract_game.util.Storage;

import java.util.ArrayList;
import java.util.List;

public class SoundsAbstract {

	public static int WIN = -1;
	
	public static int FAIL = -1;
	
	public static int BONUS = -1;
	
	private static final String MUSIC_VOLUME = "musicVolume";
	static List<Integer> allSounds = new ArrayList<Integer>();
	public static int maxSoundsPerSoundPoolForLessThenSDK14 = 2;
	public static int maxSoundsPerSoundPoolForMoreThenSDK14 = 5;
	/**
	 * Static so Sound.play can scale every effect by it.
	 */
	static float allVolume;
	static SoundsPlayer soundsPlayer;
	private MediaPlayer mediaPlayer;
	private float musicVolume;

	public SoundsAbstract() {
		// first launch: store default volumes
		if (!ActivityAbstract.getActivity().getSharedPreferences("settings",0).contains("volume")) {
			setVolume(1f);
			setMusicVolume(1f);
		}
		allVolume = Storage.getFloat("volume", ActivityAbstract.getActivity());
		musicVolume = Storage.getFloat(MUSIC_VOLUME, ActivityAbstract.getActivity());
	}

	static SoundsPlayer getSoundPlayer() {
		if (soundsPlayer == null)
			soundsPlayer = new SoundsPlayer(
					maxSoundsPerSoundPoolForLessThenSDK14,
					maxSoundsPerSoundPoolForMoreThenSDK14);
		return soundsPlayer;
	}

	/**
	 * Stops and releases any current track first, so only one plays at a time.
	 */
	public void playMusic(int resourceId) {
		stopMusic();
		mediaPlayer = MediaPlayer.create(ActivityAbstract.getActivity(), resourceId);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);       
		mediaPlayer.setLooping(true);
		mediaPlayer.setVolume(allVolume*musicVolume, allVolume*musicVolume);
		mediaPlayer.start();
	}
	
	public void stopMusic() {
		if (mediaPlayer!=null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	public void playSound(int sound) {
		playSound(sound, 1f);
	}

	/**
	 * Uses the soundsPlayer field directly; failures, including a still-null player when nothing
	 * has been loaded through loadSound, are logged and ignored.
	 */
	public void playSound(int sound, float volumeRate) {
		try {
			soundsPlayer.playSound(sound, volumeRate);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("ERROR", "cant play sound " + sound);
		}
	}

	/**
	 * Returns the id the player assigns, which callers pass to playSound.
	 */
	public static int loadSound(int resId, int priority, int timeMs) {
		return SoundsAbstract.getSoundPlayer().loadSound(resId, priority,
				timeMs);
	}

	public static int loadSound(int resId) {
		return SoundsAbstract.getSoundPlayer().loadSound(resId, 1, 0);
	}

	public void setVolume(float newVolume) {
		allVolume = newVolume;
		Storage.setFloat("volume", ActivityAbstract.getActivity(), newVolume);
		if (mediaPlayer!=null)
			mediaPlayer.setVolume(allVolume*musicVolume, allVolume*musicVolume);
	}
	
	public void setMusicVolume(float newVolume) {
		musicVolume = newVolume;
		Storage.setFloat(MUSIC_VOLUME, ActivityAbstract.getActivity(), newVolume);
		if (mediaPlayer!=null)
			mediaPlayer.setVolume(allVolume*musicVolume, allVolume*musicVolume);
	}
	
	public float getVolume() {
		return allVolume;
	}
	
	public float getMusicVolume() {
		return musicVolume;
	}	
}
