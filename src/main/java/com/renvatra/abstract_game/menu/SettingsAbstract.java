/*
 * Builds a modal settings panel from plain views: a dimmed full-screen frame holding a centred
 * square box with a background image, a scrolling vertical list and a close button. create must
 * run first; the add methods then put rows into the list or a label into the box. The volume
 * sliders write to the activity's sound object as they move and report a value in tenths to
 * analytics when dragging stops. remove, reached from the close button or the back key, detaches
 * the frame and takes the panel off the active-view stack.
 */
package com.renvatra.abstract_game.menu;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.R;
import com.renvatra.abstract_game.util.UtilMetods;

public class SettingsAbstract implements ActivityAbstract.ActiveView {
	public FrameLayout frame;
	private FrameLayout ramka;
	protected LinearLayout linearLayout;

    private int frameColor =  0xdd000000;

    /**
     * The box side is the shorter screen side, read when the object is built; on a 1280x720
     * screen, w = h = 720.
     */
    protected int w = Math.min(ActivityAbstract.getScreenW(),
			ActivityAbstract.getScreenH());
	protected int h = w;
	/**
	 * These margins centre the square: for 1280x720, top = (720-720)/2 = 0 and left = (1280-720)/2
	 * = 280.
	 */
	private int top = (ActivityAbstract.getScreenH() - h) / 2;
	private int left = (ActivityAbstract.getScreenW() - w) / 2;
	
	/**
	 * The order matters, because ramka is added to frame and the scroll view to ramka;
	 * linearLayout stays null until this runs. Attaching frame to a window is left to the caller.
	 */
	public void create(){
		createFrame();
		createRamka();
		createScrollView();
		ActivityAbstract.getActiveViewStack().add(this);
	}
	
	@SuppressLint("RtlHardcoded")
	private void createRamka() {
		ramka = new FrameLayout(ActivityAbstract.getActivity());
		LayoutParams lp = new LayoutParams(w, h);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.topMargin = top;
		lp.leftMargin = left;
		frame.addView(ramka, lp);

		ImageView fon = new ImageView(ActivityAbstract.getActivity());
		fon.setImageBitmap(UtilMetods.getBitmap(ActivityAbstract.getActivity(),
				R.drawable.rates_fon, Math.min(512, w), Math.min(512, h), 0));
		fon.setScaleType(ScaleType.FIT_XY);
		ramka.addView(fon);
	}
	
	@SuppressLint("RtlHardcoded")
	public void addVolumeControl(){
		FrameLayout frame = new FrameLayout(ActivityAbstract.getActivity());
		frame.setBackgroundResource(R.drawable.strings_fon);
		linearLayout.addView(frame, LayoutParams.MATCH_PARENT, h / 6);
		
		SeekBar seekBar = new SeekBar(ActivityAbstract.getActivity());
		seekBar.setMax(100);
		seekBar.setProgress((int) (ActivityAbstract.getSound().getVolume() * 100));
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Integer division turns the 0-100 progress into tenths, so 57 * 10 / 100 = 5 is
				// sent as "5/10".
				int val = seekBar.getProgress() * 10 / seekBar.getMax();
				ActivityAbstract.getMyAnalitics().sendEvent("Settings", "All vol=" + val + "/10");
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Maps 0-100 linearly onto 0.0-1.0 and applies it on every change, whether the
				// user made it or not.
				ActivityAbstract.getSound().setVolume(progress / 100f);
				
			}
		});
		LayoutParams lp = new LayoutParams(w / 2, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		lp.leftMargin = w / 3;
		frame.addView(seekBar, lp);
		
		AutoResizeTextView textView = new AutoResizeTextView(ActivityAbstract.getActivity());
		textView.setText(R.string.volume);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 3, 0, 3);
		frame.addView(textView, w / 3, LayoutParams.MATCH_PARENT);
		
	}
	
	@SuppressLint("RtlHardcoded")
	public void addMusicVolumeControl(){
		FrameLayout frame = new FrameLayout(ActivityAbstract.getActivity());
		frame.setBackgroundResource(R.drawable.strings_fon);
		linearLayout.addView(frame, LayoutParams.MATCH_PARENT, h / 6);
		
		SeekBar seekBar = new SeekBar(ActivityAbstract.getActivity());
		seekBar.setMax(100);
		seekBar.setProgress((int) (ActivityAbstract.getSound().getMusicVolume() * 100));
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int val = seekBar.getProgress() * 10 / seekBar.getMax();
				ActivityAbstract.getMyAnalitics().sendEvent("Settings", "Music vol=" + val + "/10");
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				ActivityAbstract.getSound().setMusicVolume(progress / 100f);
				
			}
		});
		LayoutParams lp = new LayoutParams(w / 2, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		lp.leftMargin = w / 3;
		frame.addView(seekBar, lp);
		
		AutoResizeTextView textView = new AutoResizeTextView(ActivityAbstract.getActivity());
		textView.setText(R.string.musicVolume);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 3, 0, 3);
		frame.addView(textView, w / 3, LayoutParams.MATCH_PARENT);
	}

	@SuppressLint("RtlHardcoded")
	public void addAbout(){
		ReliefAndShadowTextView text = new ReliefAndShadowTextView(ActivityAbstract.getActivity());
		text.setTextColor(Color.YELLOW);
		String versionName = "";
		try {
			versionName = ActivityAbstract.getActivity().getString(R.string.version) + ":  "
			        + ActivityAbstract.getActivity().getApplicationContext().getPackageManager()
			                .getPackageInfo(ActivityAbstract.getActivity().getApplicationContext()
			                        .getPackageName(), 0).versionName;		} catch (NameNotFoundException e) {
			// If the package lookup fails, the whole assignment is skipped, so not even the
			// version prefix is shown.
			e.printStackTrace();
		}
		text.setText(versionName);
		text.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams((int)(w*0.5f),(int)(h*0.12f));
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.topMargin = 0;
		lp.leftMargin = (int)(w*0.25f);
		ramka.addView(text, lp);
	}

	@SuppressLint("RtlHardcoded")
	private void createScrollView() {
		ScrollView scrollView = new ScrollView(ActivityAbstract.getActivity());
		scrollView.setBackgroundResource(R.drawable.frame1);
		// The 0.9w x 0.7h list with 5% left and 15% top margins is centred horizontally and leaves
		// a 15% band above and below it.
		scrollView.setPadding((int)(w*0.02f), (int)(h*0.02f), (int)(w*0.02f), (int)(h*0.02f));
		LayoutParams lp = new LayoutParams((int)(w*0.9f),(int)(h*0.7f));
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.topMargin = (int)(h*0.15f);
		lp.leftMargin = (int)(w*0.05f);
		ramka.addView(scrollView, lp);

		linearLayout = new LinearLayout(ActivityAbstract.getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearLayout);
		
		CloseButton closeButton = new CloseButton();
		ramka.addView(closeButton.controlledView, closeButton.viewParams);
		
	}
	
	/**
	 * Clicking this button runs the same remove as the back key.
	 */
	class CloseButton extends MyButton{
		public CloseButton() {
			super(new Position(SettingsAbstract.this.w/2, (int)(SettingsAbstract.this.h*0.15f),
                    (int)(SettingsAbstract.this.h*0.84f), SettingsAbstract.this.w/4), R.drawable.button_0_fon,
                    R.drawable.button_0_decor, ActivityAbstract.getActivity().getString(R.string.Close),
                    null, -1, ActivityAbstract.getActivity(), MenuAbstract.buttonsColor, MenuAbstract.buttonPressedColor);
		}

		@Override
		public void click() {
			SettingsAbstract.this.remove();			
		}
	}

	@Override
	public void remove() {
		// Children are cleared only when frame has a parent; the panel leaves the active-view
		// stack in every case.
		ViewGroup vg = ((ViewGroup)frame.getParent());
		if (vg != null){
			vg.removeView(frame);
			frame.removeAllViews();
		}
		ActivityAbstract.getActiveViewStack().remove(this);
	}
	
	private void createFrame() {
		frame = new FrameLayout(ActivityAbstract.getActivity());
		// An alpha of 0xdd over black dims what lies beneath; since touches are consumed, tapping
		// this area does not close the panel.
		frame.setBackgroundColor(frameColor);
		frame.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; // consume touches so views underneath don't get them
			}
		});
	}

	@Override
	public void backPressed() {
		remove();
	}
}
