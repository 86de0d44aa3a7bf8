/*
 * Holds one loaded sound-pool sample with its priority and duration; play stops this sample's
 * previous stream, starts a new one at the master volume times the given rate, and records the
 * start time.
 */
package com.renvatra.abstract_game;

public class Sound {

	final int timeMs;
	final int soundId;
	final int priority;

	int streamId = -1;

	long lastPlayTime;

	public Sound(int soundId, int priority, int timeMs) {
		this.soundId = soundId;
		this.priority = priority;
		this.timeMs = timeMs;
	}

	public void play(float volume) {
		stop();
		streamId = SoundsAbstract.getSoundPlayer().getSoundPool()
				.play(soundId, SoundsAbstract.allVolume * volume,
						SoundsAbstract.allVolume * volume, priority, 0, 1);
		lastPlayTime = System.currentTimeMillis();
	}

	public void stop() {
		SoundsAbstract.getSoundPlayer().getSoundPool().stop(streamId);
		lastPlayTime = 0;
	}
}
