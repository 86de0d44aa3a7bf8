/*
 * Base full-screen game activity that keeps the game's shared state in static fields, so other
 * classes reach the current activity, level, GL view, sounds, analytics and overlays through
 * static getters. onCreate builds a frame layout, installs a process-wide uncaught-exception
 * reporter, sets up sound and screen size, and puts the subclass's GL view at index 0 of the
 * frame. onResume starts a fresh MyTimer thread that drives step() and rendering and shows either
 * the menu or a pause screen, while onPause shuts the shared executor down and interrupts the
 * timer. Back presses and configuration changes go through a stack of ActiveView overlays whose
 * last entry is the topmost. Background work runs through runIt on a ten-thread pool that is
 * recreated after a shutdown or a rejection.
 */
package com.renvatra.abstract_game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renvatra.abstract_game.GLES.GameViewASD;
import com.renvatra.abstract_game.gameplay.AnyLevel;
import com.renvatra.abstract_game.menu.MenuAbstract;
import com.renvatra.abstract_game.menu.Movable;
import com.renvatra.abstract_game.menu.Pause;
import com.renvatra.abstract_game.menu.ReliefTextView;
import com.renvatra.abstract_game.util.Storage;
import com.renvatra.abstract_game.util.UtilMetods;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public abstract class ActivityAbstract extends Activity {

	public static MenuAbstract menuAbstract;
	/**
	 * Read by isLevelStarted and by the timer, which picks between stepNotStartedLevel and step
	 * based on whether this level exists and has started.
	 */
	public static AnyLevel anyLevel;
	
	/**
	 * Set in onCreate to the newest instance; every static helper that touches storage, resources
	 * or the UI thread goes through it, so those helpers need onCreate to have run.
	 */
	private static Activity activity;

	/**
	 * Supplied by createGameView; the timer calls requestRender on it every tick.
	 */
	private static GameViewASD gameViewASD;
	/**
	 * screenW and screenH are refreshed in onCreate and on each configuration change, and size the
	 * score and level labels.
	 */
	private static int screenW;
	private static int screenH;

	/**
	 * Created lazily by addScoreText; null means it has not yet been added to the current frame.
	 */
	public static ReliefTextView score;

	/**
	 * Sum of the stored per-level scores, written by updateScoreAllLevels.
	 */
	public static int scoreInt;

	public static ReliefTextView level;

	public static int levelInt;

	private static SoundsAbstract soundsAbstract;

	public static String admobBannerId = "YOUR_ADMOB_BANNER_ID";
	
	public static String analiticsId = null;
	
	private static FrameLayout mainFrame;

	private static MyAnalitics myAnalitics;
	
	/**
	 * Stepped in list order on the UI thread once per timer tick.
	 */
	private static final ArrayList<Movable> allMovable = new ArrayList<Movable>();

	private static MyTimer myTimer;

	/**
	 * Open overlays; the last entry gets back presses, and while the list is non-empty the timer
	 * does not step a started level.
	 */
	private static final ArrayList<ActiveView> activeViewStack = new ArrayList<ActiveView>();

	/**
	 * Built in the constructor rather than in onCreate, so it exists before any lifecycle callback
	 * forwards to it; each new activity replaces the static instance.
	 */
	private static AdsControl adsControl;

	private static ExecutorService executorService;

	private static Thread.UncaughtExceptionHandler previousHandler;

	private static Thread.UncaughtExceptionHandler throwableCatcher;

	public ActivityAbstract() {
		adsControl = new AdsControl();
	}
	
	private void addThrowableCatcher() {
		// The handler in place before the first catcher; a later activity's catcher keeps it.
		if (Thread.getDefaultUncaughtExceptionHandler() != throwableCatcher)
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The new catcher is stored in throwableCatcher so the identity check above recognises it
		// when a later activity calls this again.
		Thread
			.setDefaultUncaughtExceptionHandler(throwableCatcher = new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					// Uncaught errors on every thread are reported to analytics, then handed on to
					// the earlier handler, which ends the process as usual.
					myAnalitics.sendError(ex);
					if (previousHandler != null) previousHandler.uncaughtException(thread, ex);
				}
			});
	}

	/**
	 * Prints the trace to standard error as well; when the trace has no "Caused by", indexOf
	 * returns -1 and max turns it into 0, so the whole trace is kept, and a null throwable yields
	 * only the header.
	 */
	public static String errorToString(Throwable e) {
		String text = "Exception|Error: \n";
		if (e != null) {
			e.printStackTrace();
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			// keep only the part starting at the root cause, if there is one
			int causedIndex = Math.max(0, errors.toString().indexOf(
					"Caused by"));
			text += errors.toString().substring(causedIndex);
		}
		return text;
	}
	
	/**
	 * The task is dropped when the pool rejects it: the pool is replaced and null is returned, so
	 * callers must handle a null Future.
	 */
	public static Future<?> runIt(Callable<?> callable) {
		if (executorService == null || executorService.isShutdown())
			executorService = Executors.newFixedThreadPool(10);
		Future<?> result = null;
		try{
			result = executorService.submit(callable);
		} catch (RejectedExecutionException e) {
			executorService.shutdownNow();
			executorService = Executors.newFixedThreadPool(10);
		}
		return result;
	}
	
	/**
	 * Same pool and replacement rule as the Callable form; a rejected runnable is not retried.
	 */
	public static void runIt(Runnable runnable) {
		if (executorService == null || executorService.isShutdown())
			executorService = Executors.newFixedThreadPool(10);
		try {
			executorService.execute(runnable);
		} catch (RejectedExecutionException e) {
			executorService.shutdownNow();
			executorService = Executors.newFixedThreadPool(10);
		}
	}	
	
	/**
	 * shutdownNow interrupts running tasks; the next runIt sees isShutdown and builds a new pool.
	 */
	private void stopAllThreads() {
		if (executorService != null)
			executorService.shutdownNow();
	}


	public static MyTimer getMyTimer() {
		return myTimer;
	}

	public static ArrayList<ActiveView> getActiveViewStack() {
		return activeViewStack;
	}

	public static ArrayList<Movable> getAllMovable() {
		return allMovable;
	}

	public static AnyLevel getLevel() {
		return anyLevel;
	}

	public static GameViewASD getGameViewASD() {
		return gameViewASD;
	}

	public static FrameLayout getMainFrame() {
		return mainFrame;
	}

	public static int getScreenW() {
		return screenW;
	}

	public static int getScreenH() {
		return screenH;
	}

	public static SoundsAbstract getSound() {
		return soundsAbstract;
	}

	public static AdsControl getAdsControl() {
		return adsControl;
	}

	public static MyAnalitics getMyAnalitics() {
		return myAnalitics;
	}

	public static Activity getActivity() {
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mainFrame = new FrameLayout(this);
		setContentView(mainFrame);
		// Assigned before SoundsAbstract and analytics are built, since both read the activity
		// through getActivity.
		activity = this;
		// Labels of an earlier activity stand in its frame; createGame adds them to this one.
		score = null;
		level = null;
		myAnalitics = new MyAnalitics();
		// myAnalitics must exist before the catcher, which reports through it.
		addThrowableCatcher();
		soundsAbstract = new SoundsAbstract();
		// Measured before createGameView so the subclass sees the current screen size.
		getScreenSize();
		gameViewASD = createGameView();
		mainFrame.addView(gameViewASD, 0);
		adsControl.onCreate();
	}

	/**
	 * Subclasses override this to return a non-null view, since onCreate adds it to the frame and
	 * the timer renders it.
	 */
	protected GameViewASD createGameView() {
		return null;
	}

	/**
	 * Called on the timer thread, not the UI thread, on ticks where the level is absent or started
	 * and no overlay is open.
	 */
	public void step() {
		getLevel().levelStep();
	}

	/**
	 * Counts calls in storage; the count is read before the increment, so calls 1 to 20 read 0 to
	 * 19 and call 21 is the first to show the dialog, which keeps appearing only until the
	 * "feedback" flag is stored.
	 */
	public static void askFeedback() {
		boolean alreadySended = Storage.getBoolean("feedback", activity);
		if (!alreadySended) {
			int askCounter = Storage.getInt("feedback_count", activity);
			Storage.setInt("feedback_count", activity, askCounter + 1);
			if (askCounter >= 20) {
				// Stamps adsControl.lastAdTime with the current time before the dialog is posted.
				adsControl.lastAdTime = System.currentTimeMillis();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder
								.setMessage(
										activity.getResources().getString(R.string.feedback2))
								.setCancelable(true)
								.setIcon(R.drawable.enot)
								.setTitle(R.string.feedback1)
								.setPositiveButton(
										activity.getResources()
												.getString(R.string.feedback),
										new DialogInterface.OnClickListener() {
											@SuppressWarnings("deprecation")
											public void onClick(
													DialogInterface dialog,
													int id) {
												try {
													final String appPackageName = activity
															.getPackageName();
													Intent marketIntent = new Intent(
															Intent.ACTION_VIEW,
															Uri
																	.parse("market://details?id="
																			+ appPackageName));
													marketIntent
															.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
																	| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
													Storage.setBoolean("feedback", activity,
															true);
													getMyAnalitics().sendEvent("Feedback",
															"yes");
													activity
															.startActivity(marketIntent);
												} catch (Exception | Error e) {
													getMyAnalitics().sendError(e);
												}
											}
										})
								.setNegativeButton(
										activity.getResources().getString(
												R.string.Close),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												getMyAnalitics().sendEvent("Feedback", "no");
											}
										});
						AlertDialog alert = builder.create();
						// The flag is stored as the dialog is shown, so whichever button is
						// pressed, or if it is cancelled, it is not asked again.
						Storage.setBoolean("feedback", activity, true);
						getMyAnalitics().sendEvent("Feedback", "ask");
						alert.show();
					}
				});
			}
		}
	}
	
	/**
	 * Can be called from any thread; the menu is built on the UI thread.
	 */
	public void showMenu() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				menuAbstract = new MenuAbstract();
			}
		});
	}

	public static void clearActiveStack() {
		// Walks from the top down, which keeps indices valid if remove() takes the entry off the
		// list; a failing view is reported and the rest are still removed.
		for (int i=activeViewStack.size()-1;i>=0;i--) {
			try {
				activeViewStack.get(i).remove();
			} catch (Exception e) {
				getMyAnalitics().sendError(e);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		getScreenSize();
		clearActiveStack();
		// After overlays are cleared, a running level gets a pause screen and anything else gets
		// the menu.
		if(isLevelStarted())
			new Pause(this);
		else
			showMenu();
		super.onConfigurationChanged(newConfig);
	}
	
	protected boolean isLevelStarted() {
		// True only when a level exists and reports itself started.
		return !(anyLevel == null || !anyLevel.isStarted());
	}
	
	public abstract void createGame(int level);

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked; any returned intent's "result" extra is
		// logged and sent as an "AD" event.
		if (data != null) {
			String result = data.getStringExtra("result");
			myAnalitics.sendEvent("AD", result);
			Log.d("AD", String.valueOf(result));
		}
	}

	private void getScreenSize() {
		Point size = UtilMetods.getScreenParams(this);
		screenW = size.x;
		screenH = size.y;
	}
	
	/**
	 * Can be called from any thread. The label is created once per frame: width a third of the
	 * shorter screen side and height a third of that, e.g. 1080×1920 gives 360×120, anchored
	 * top-right at index 1, just above the game view at index 0.
	 */
	public static void addScoreText(final String scoreText) {
		getActivity().runOnUiThread(new Runnable() {
			@SuppressLint("RtlHardcoded")
			@Override
			public void run() {
				try {
					if (score == null) {
						score = new ReliefTextView(getActivity());
						score.setTextColor(Color.WHITE);
						score.setGravity(Gravity.CENTER);
						int w = Math.min(screenW, getScreenH())/3;
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, w/3);
						params.gravity = Gravity.TOP|Gravity.RIGHT;
						score.setBackgroundResource(R.drawable.frame1);
						mainFrame.addView(score, 1, params);
					}				
					Log.d("scoreText", scoreText);
					score.setText(scoreText);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Same sizing as the score label but centred at the top; the text uses levelInt as it stands,
	 * so getCurrentLevel should refresh it first.
	 */
	public static void addLevelNumber() {
		getActivity().runOnUiThread(new Runnable() {
			@SuppressLint("RtlHardcoded")
			@Override
			public void run() {
				try {
					if (level == null) {
						level = new ReliefTextView(getActivity());
						level.setTextColor(Color.WHITE);
						level.setGravity(Gravity.CENTER);
						int w = Math.min(screenW, getScreenH())/3;
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, w/3);
						params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
						level.setBackgroundResource(R.drawable.frame1);
						mainFrame.addView(level, 1, params);
					}				
					level.setText(getActivity().getString(R.string.level) + ": " + levelInt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static int getCurrentLevel() {
		// Reads the stored "levelId" and caches it in levelInt for addLevelNumber.
		levelInt = Storage.getInt("levelId", activity);
		return levelInt;
	}	
	
	/**
	 * Does nothing until the score label exists. It sums the stored "level_0" up to "level_(n-1)"
	 * where n is the current level id, e.g. levelId 3 sums level_0, level_1 and level_2; the loop
	 * condition rereads storage on every pass.
	 */
	public static void updateScoreAllLevels() {
		if (score != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int result = 0;
					for (int i = 0; i < getCurrentLevel(); i++) {
						result += Storage.getInt("level_" + i, activity);
					}
					scoreInt = result;
					final String text = activity.getString(R.string.score) + String.valueOf(result);
					Log.d("scoreText", "updateScoreAllLevels"
							+ text);
					score.setText(text);
				}
			});
		}
	}

	@Override
	protected void onStart() {
		adsControl.onStart();
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Activity", "resume");
		// A finished thread cannot be restarted, so each resume builds a new timer after
		// interrupting the old one.
		if (myTimer != null)
			myTimer.interrupt();
		myTimer = new MyTimer();
		myTimer.start();
		if (anyLevel == null || !anyLevel.isStarted()) {
			showMenu();
		} else {
			new Pause(this);
		}
		adsControl.onResume();
	}
	
	/**
	 * Called by the timer on each tick while a level exists but has not started; the base version
	 * does nothing.
	 */
	public void stepNotStartedLevel(){};

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Activity", "pause");
		// Cancels background tasks and stops the loop while the activity is hidden; onResume
		// starts a new timer.
		stopAllThreads();
		myTimer.interrupt();
		adsControl.onPause();
	}

	@Override
	protected void onStop() {
		adsControl.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
        adsControl.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Ad handling gets the first claim; if it consumes the press, nothing else runs. Otherwise
		// an empty stack opens the menu and stops music, and a non-empty one passes the press to
		// the topmost overlay.
		if (!adsControl.onBackPressed()) {
			try {
				if (activeViewStack.isEmpty()) {
					showMenu();
					getSound().stopMusic();
				} else
					activeViewStack.get(activeViewStack.size() - 1)
							.backPressed();
			} catch (Throwable e) {
				myAnalitics.sendError(e);
			}
		}
	}

	/**
	 * Contract for overlays kept in activeViewStack: remove is called by clearActiveStack,
	 * backPressed on the topmost by onBackPressed.
	 */
	public interface ActiveView {
		void remove();

		void backPressed();
	}
}
