package com.renvatra.redhat;

import android.os.Bundle;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.GLES.GameViewASD;
import com.renvatra.abstract_game.SoundsAbstract;
import com.renvatra.abstract_game.util.Storage;
import com.renvatra.redhat.GLES.MyGameView;
import com.renvatra.redhat.GLES.MyRenderer;

/**
 * The launcher activity: the game view, its touch control, the sounds and the level of the stored
 * current level id.
 */
public class MainActivity extends ActivityAbstract {

    /**
     * 0 controls the hero by swipes; MyTouchControl passes touch positions on only for 1.
     */
    public int controlType = 0;

    MyGameView myGameView;
    MyTouchControl myTouchControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The providers register themselves in AdsControl, which super.onCreate starts.
        getAdsControl().new ADMob("ca-app-pub-0000000000000000/0000000000");
        getAdsControl().new ChartBoost("000000000000000000000000", "0000000000000000000000000000000000000000");
        myTouchControl = new MyTouchControl(this);
        super.onCreate(savedInstanceState);

        SoundsAbstract.WIN = SoundsAbstract.loadSound(R.raw.win, 3, 0);
        SoundsAbstract.FAIL = SoundsAbstract.loadSound(R.raw.fail, 2, 0);
        SoundsAbstract.BONUS = SoundsAbstract.loadSound(R.raw.bonus, 1, 0);

        if (getSharedPreferences(Storage.SETTINGS_NAME, 0).contains("zoom")) {
            myTouchControl.zoom = Storage.getFloat("zoom", this);
            ((MyRenderer) myGameView.gameRendererASD).cameraZoom = myTouchControl.zoom;
        }
        createGame(getCurrentLevel());
    }

    @Override
    protected GameViewASD createGameView() {
        myGameView = new MyGameView(this);
        return myGameView;
    }

    @Override
    public void createGame(int level) {
        anyLevel = new Level(this, level);
        addLevelNumber();
        addScoreText(getString(R.string.score) + scoreInt);
        updateScoreAllLevels();
    }

    @Override
    public void showMenu() {
        // MenuAbstract's Start starts whatever level is held, so an ended one gives way first.
        if (anyLevel != null && ((Level) anyLevel).isGameOver) {
            getSound().stopMusic();
            createGame(getCurrentLevel());
        }
        super.showMenu();
    }
}
