package com.renvatra.abstract_game;

import android.graphics.Color;

import com.renvatra.abstract_game.menu.MenuAbstract;
import com.renvatra.abstract_game.menu.MyButton;
import com.renvatra.abstract_game.menu.Position;

/**
 * Back from the menu. Shows the promoted app (MyAD) with a close button when one is ready, and
 * finishes the activity on close or a second Back; with none ready it finishes at once.
 */
public class ExitAPP implements ActivityAbstract.ActiveView {
	private AdsControl.MyAD.MyAdFrame myAdFrame;

	public ExitAPP() {
		AdsControl.MyAD myAD = ActivityAbstract.getAdsControl().myAD;
		if (!myAD.isReady()) {
			ActivityAbstract.getActivity().finish();
			return;
		}
		myAdFrame = myAD.getMyAdFrame();
		myAdFrame.adFrame.addView(new CloseButton().buttonFrame);
		ActivityAbstract.getActiveViewStack().add(this);
	}

	/**
	 * Half the shorter screen side wide, at the bottom centre, below the centred ad image.
	 */
	class CloseButton extends MyButton {
		public CloseButton() {
			super(new Position(Math.min(ActivityAbstract.getScreenW(), ActivityAbstract.getScreenH()) / 2,
					(int) (Math.min(ActivityAbstract.getScreenW(), ActivityAbstract.getScreenH()) * 0.15f),
					ActivityAbstract.getScreenH() - (int) (Math.min(ActivityAbstract.getScreenW(), ActivityAbstract.getScreenH()) * 0.15f * 1.5f),
					(ActivityAbstract.getScreenW() - Math.min(ActivityAbstract.getScreenW(), ActivityAbstract.getScreenH()) / 2) / 2),
					R.drawable.button_0_fon, R.drawable.button_0_decor, ActivityAbstract.getActivity().getString(R.string.Close),
					null, Color.WHITE, ActivityAbstract.getActivity(), MenuAbstract.buttonsColor, MenuAbstract.buttonPressedColor);
		}

		@Override
		public void click() {
			exit();
		}
	}

	private void exit() {
		remove();
		ActivityAbstract.getActivity().finish();
	}

	/**
	 * Takes the ad frame down without finishing, e.g. when clearActiveStack runs.
	 */
	@Override
	public void remove() {
		if (myAdFrame != null) myAdFrame.remove();
		ActivityAbstract.getActiveViewStack().remove(this);
	}

	@Override
	public void backPressed() {
		exit();
	}
}
