package com.renvatra.abstract_game.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.R;

/**
 * Dimmed overlay with a continue button over a running level. While it is on the active view
 * stack MyTimer does not step the level.
 */
public class Pause implements ActivityAbstract.ActiveView {
	public FrameLayout frame;
	public ContinueButton continueButton;

	@SuppressLint("ClickableViewAccessibility")
	public Pause(Activity activity) {
		frame = new FrameLayout(activity);
		frame.setBackgroundColor(Color.parseColor("#99000000"));
		frame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; // the game under the overlay gets no touches
			}
		});
		continueButton = new ContinueButton(activity);
		frame.addView(continueButton.buttonFrame);
		ActivityAbstract.getActiveViewStack().add(this);
		ActivityAbstract.getMainFrame().addView(frame);
	}

	/**
	 * Same size as the menu's start button, centred on the screen.
	 */
	public class ContinueButton extends MyButton {
		public ContinueButton(Activity activity) {
			super(new Position((int) (ActivityAbstract.getScreenH() * 0.14f) * 3, (int) (ActivityAbstract.getScreenH() * 0.14f),
					(ActivityAbstract.getScreenH() - (int) (ActivityAbstract.getScreenH() * 0.14f)) / 2,
					(ActivityAbstract.getScreenW() - (int) (ActivityAbstract.getScreenH() * 0.14f) * 3) / 2),
					R.drawable.button_0_fon, R.drawable.button_0_decor, activity.getString(R.string.continueButton),
					null, Color.WHITE, activity, MenuAbstract.buttonsColor, MenuAbstract.buttonPressedColor);
		}

		@Override
		public void click() {
			remove();
		}
	}

	@Override
	public void remove() {
		ViewGroup vg = (ViewGroup) frame.getParent();
		if (vg != null) vg.removeView(frame);
		ActivityAbstract.getActiveViewStack().remove(this);
	}

	@Override
	public void backPressed() {
		remove();
	}
}
