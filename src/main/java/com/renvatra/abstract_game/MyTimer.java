/*
 * Game loop thread: each tick it steps the level or the not-started hook on this thread, posts
 * movable steps to the UI thread, asks the GL view to render, then sleeps toward a fixed frame
 * time. Only one timer is meant to run: the constructor interrupts the registered one, and the
 * loop ends once ActivityAbstract holds a different timer.
 */
package com.renvatra.abstract_game;

import android.util.Log;

import com.renvatra.abstract_game.menu.Movable;

import java.util.concurrent.TimeUnit;

class MyTimer extends Thread {
	final String threadName = "gameControl/MyTimerThread";
	
	public MyTimer() {
		setName(threadName);
		setPriority(Thread.MAX_PRIORITY);
		if (ActivityAbstract.getMyTimer() != null) {
			ActivityAbstract.getMyTimer().interrupt();
		}
	}

	@Override
	public void run() {
		Log.d("MyTimer", "started");
		
		while (!Thread.currentThread().isInterrupted()) {
			// stop if another timer has replaced this one
			if (ActivityAbstract.getMyTimer() != null && ActivityAbstract.getMyTimer().getId() != MyTimer.this.getId()) {
				this.interrupt();
			}
			long time = System.currentTimeMillis();
			// A level that exists but has not started gets only the hook, not step.
			if (ActivityAbstract.getLevel() != null && !ActivityAbstract.getLevel().isStarted()) {
				try {
					((ActivityAbstract) ActivityAbstract.getActivity())
							.stepNotStartedLevel();
				} catch (Exception | Error e1) {
					ActivityAbstract.getMyAnalitics().sendError(e1, threadName);
				}
			}
			// Steps when there is no level, or when a started level has no overlay open, so an
			// open menu or pause freezes play.
			if (ActivityAbstract.getLevel() == null || (ActivityAbstract.getLevel().isStarted() && ActivityAbstract.getActiveViewStack().isEmpty())) {
				try {
					((ActivityAbstract) ActivityAbstract.getActivity())
							.step();
				} catch (Exception | Error e1) {
					ActivityAbstract.getMyAnalitics().sendError(e1, threadName);
				}
			}
			
			if (!ActivityAbstract.getAllMovable().isEmpty()) {
				// Posted without waiting, so the loop's timing does not include the movable steps.
				ActivityAbstract.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						try {
							for (int i = 0; i < ActivityAbstract.getAllMovable().size();i++)
								ActivityAbstract.getAllMovable().get(i).step();
						} catch (Exception | Error e1) {
							ActivityAbstract.getMyAnalitics().sendError(e1, threadName);
						}						
					}
				});
			}
			ActivityAbstract.getGameViewASD().requestRender();
			// aim for about 33 frames per second, sleeping between 10 and 30 ms
			int timeCompensation = (int) (System.currentTimeMillis() - time);
			int curSleepTime = 1000 / 33 - timeCompensation;
			if (curSleepTime < 10)
				curSleepTime = 10;
			if (curSleepTime > 1000 / 33)
				curSleepTime = 1000 / 33;
			try {
				TimeUnit.MILLISECONDS
						.sleep(curSleepTime);
			} catch (InterruptedException e) {
				// Sleep clears the interrupt flag when it throws, so it is set again here to end
				// the while loop.
				this.interrupt();
				e.printStackTrace();
			}
		}
		super.run();
		Log.d("MyTimer", "end");
	}
}
