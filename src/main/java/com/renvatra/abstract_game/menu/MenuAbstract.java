/*
 * Builds the main menu over the game view: a centred start button, a settings button in the
 * corner, and, while the renderer is still loading, a blocking overlay with a spinner and an ad
 * banner. The overlay hides the menu until it is removed. Creating the menu clears the active-view
 * stack and pushes itself, and a back press here opens ExitAPP. Pressing start hides the keyboard,
 * starts the current level if one exists, logs the screen and tears the menu down. The overlay is
 * created and removed on the UI thread; the loading field, guarded by this object's lock, records
 * whether one is up.
 */
package com.renvatra.abstract_game.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.ExitAPP;
import com.renvatra.abstract_game.GLES.GameRendererASD;
import com.renvatra.abstract_game.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MenuAbstract implements ActivityAbstract.ActiveView {

    public FrameLayout menuFrame;
    public ReliefTextView start;
    public ReliefTextView levelText;
    public EditText nameEditText;
    public ReliefTextView nameText;
    public int scoreW;
    MenuAbstract.Loading loading;
    public ReliefTextView waitText;
    public StartButton startButton;
    public SettingsButton settingsButton;
    public int maximumLelel=1000000;
    public int currentLevel;




    public static int buttonsColor= Color.parseColor("#99ff00ba");
    public static int buttonPressedColor= Color.parseColor("#99e4ff00");

    /**
     * The three constructors differ only in where the level cap and the current level come from;
     * each then calls createMenu.
     */
    public MenuAbstract(){
        currentLevel = ActivityAbstract.getCurrentLevel();
        createMenu();
    }

    public MenuAbstract(int maximumLevel){
        this.maximumLelel=maximumLevel;
        this.currentLevel = ActivityAbstract.getCurrentLevel();
        createMenu();


    }
    public MenuAbstract(int maximumLevel, int currentLevel){
        this.maximumLelel=maximumLevel;
        this.currentLevel=currentLevel;
        createMenu();


    }

    private void createMenu(){
        Log.d("TMP", "menu");
        // Other active views are cleared first, so this menu is the only entry on the stack.
        ActivityAbstract.clearActiveStack();
        ActivityAbstract.getActiveViewStack().add(this);
        this.menuFrame = new FrameLayout(ActivityAbstract.getActivity());
        addStartButton();
        addSettingsButton();
        ActivityAbstract.updateScoreAllLevels();
        ActivityAbstract.getMyAnalitics().sendScreen("menu");

        // The overlay is added only while the renderer reports that it is not loaded.
        if (!GameRendererASD.isLoaded()){addWait();}
        // The frame is attached last, after its buttons are in place.
        ActivityAbstract.getMainFrame().addView(menuFrame);
    }

    /*
    скрывает меню и отображает оверлей ожидания
     */
    public void addWait(){
        // Checked again inside the lock on the UI thread, since two calls can both pass this test
        // before either runnable runs.
        if (loading==null){
            ActivityAbstract.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (MenuAbstract.this){
                        if (loading==null) {loading = new MenuAbstract.Loading();}
                        return;

                    }



                }
            });




        }
    }

    /*
    убирает оверлей ожидания
 */
    public void removeWait(){
        // Uses the same lock as addWait; the actual teardown and the clearing of loading happen
        // later on the UI thread.
        synchronized (this){
        if (loading!=null){
            loading.remove();
        }
        return;
        }
    }

    public void addLevelNumber(){}





    /*
    Оверлей загрузки с надписью, индикатором и рекламным баннером.
     */
    class Loading{

        RelativeLayout loadingFrame;
        AdView adView;



        public Loading() {
            // Reads the outer loading field, which is still null while this constructor runs from
            // addWait.
            if (loading!=null){
                Log.d("Loading", "skip");
            } else {

                Log.d("Loading", "add");
                // The menu stays hidden until remove() makes it visible again.
                menuFrame.setVisibility(View.INVISIBLE);

                loadingFrame=new RelativeLayout(ActivityAbstract.getActivity());
                loadingFrame.setBackgroundColor(Color.parseColor("#99000000"));
                // Returning true consumes every touch, so nothing under the overlay reacts.
                loadingFrame.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                // -1 is MATCH_PARENT for both sides, so the overlay covers the whole main frame.
                ActivityAbstract.getMainFrame().addView(loadingFrame,-1,-1);


                LinearLayout vl= new LinearLayout(ActivityAbstract.getActivity());
                vl.setGravity(Gravity.CENTER);
                vl.setOrientation(LinearLayout.VERTICAL);

                RelativeLayout.LayoutParams rlp=
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                rlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

                loadingFrame.addView(vl,rlp);


                ReliefTextView loadingText=new ReliefTextView(ActivityAbstract.getActivity());
                loadingText.setText(ActivityAbstract.getActivity().getString(R.string.loadingText));
                loadingText.setTextColor(Color.WHITE);
                loadingText.setGravity(Gravity.CENTER);
                // The text spans the screen width and a tenth of its height; the spinner below is
                // a square with sides of that same tenth.
                vl.addView(loadingText, ActivityAbstract.getScreenW(),ActivityAbstract.getScreenH()/10);

                ProgressBar p = new ProgressBar(ActivityAbstract.getActivity());
                vl.addView(p,ActivityAbstract.getScreenH()/10,ActivityAbstract.getScreenH()/10);



                // A medium-rectangle banner is pinned to the bottom centre and requested as soon
                // as the overlay appears.
                adView = new AdView(ActivityAbstract.getActivity());
                adView.setAdUnitId(ActivityAbstract.admobBannerId);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

                RelativeLayout.LayoutParams adparams =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        ,ViewGroup.LayoutParams.WRAP_CONTENT);
                adparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                adparams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);



                loadingFrame.addView(adView,adparams);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            }


        }

        void remove(){
            ActivityAbstract.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("Loading", "remove");
                    ActivityAbstract.getMainFrame().removeView(loadingFrame);
                    // The banner is destroyed with the overlay; clearing loading lets addWait
                    // build a new one later.
                    adView.destroy();
                    loading=null;
                    menuFrame.setVisibility(View.VISIBLE);
                }
            });


        }



    }

    /**
     * Undoes createMenu: detaches the frame, pops this from the active stack, clears the static
     * menu reference and drops any overlay.
     */
    public void remove(){
        ActivityAbstract.getMainFrame().removeView(menuFrame);
        ActivityAbstract.getActiveViewStack().remove(this);
        menuFrame.setOnTouchListener(null);
        ActivityAbstract.menuAbstract =null;
        if (loading!=null){loading.remove();}
    }

    public void startClick(){
        Log.d("Menu","start");
        hideKeyboard();

        // When there is no level yet, the menu only closes.
        if (ActivityAbstract.getLevel()!=null){
            ActivityAbstract.getLevel().start();}
        ActivityAbstract.getMyAnalitics().sendScreen("game. levelId:"+this.currentLevel);
        remove();

    }

    /**
     * create() runs before the volume and about controls are added.
     */
    public SettingsAbstract createSettings(){
        SettingsAbstract sett = new SettingsAbstract();
        sett.create();
        sett.addVolumeControl();
        sett.addAbout();
        return sett;
    }

/**
 * кнопка старта уровня
 */

public class StartButton extends MyButton{

    public StartButton() {
        // Height is 14% of the screen height and width is three times that; the last argument is
        // half the width left beside the button. For example, W=1800 and H=1000 give 420×140 and
        // (1800−420)/2=690.
        super(new Position((int)(ActivityAbstract.getScreenH()*0.14f)*3,(int)(ActivityAbstract.getScreenH()*0.14f),
                        (int)(ActivityAbstract.getScreenH()*0.34f),(int)(ActivityAbstract.getScreenW()-ActivityAbstract.getScreenH()*0.14f*3)/2),
                R.drawable.button_0_fon, R.drawable.button_0_decor, ActivityAbstract.getActivity().getString(R.string.startButton),null,
                Color.WHITE, ActivityAbstract.getActivity(), buttonsColor,buttonPressedColor);
    }

    @Override
    public void click() {
        startClick();
    }


}

    public void addStartButton(){
        startButton = new  StartButton();
        menuFrame.addView(startButton.buttonFrame);
    }

    public class SettingsButton extends  MyButton{

        public SettingsButton() {
            // A square whose side is a sixth of the shorter screen side, placed at the origin; it
            // has an icon and no text.
            super(new Position(Math.min(ActivityAbstract.getScreenW(),ActivityAbstract.getScreenH())/6,
                            Math.min(ActivityAbstract.getScreenW(),ActivityAbstract.getScreenH())/6, 0,0),
                    R.drawable.button_0_fon, R.drawable.button_0_decor,null, R.drawable.settings,0, ActivityAbstract.getActivity(),
                    buttonsColor, buttonPressedColor);
        }

        @Override
        public void click() {
            // Every click builds a new settings panel and stacks it on the menu frame.
            SettingsAbstract settingsAbstract = createSettings();
            menuFrame.addView(settingsAbstract.frame);

        }
    }

    public void addSettingsButton(){
         settingsButton = new  SettingsButton();
        menuFrame.addView(settingsButton.buttonFrame);
    }

    public void hideKeyboard(){
        // Runs only when a name field exists.
        if(nameEditText!=null){
            InputMethodManager imm = (InputMethodManager) ActivityAbstract.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void backPressed() {
        new ExitAPP();
    }
}
