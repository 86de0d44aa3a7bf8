/*
 * Holds the state of a running level and advances it once per frame: the hero and the particles
 * step, and after a win or a loss a frame countdown runs before the menu returns. winASD and
 * gameOverASD only set flags and the countdown; levelStep acts on them. start() marks the level
 * started and hands control setup to the subclass through enableControl().
 */
package com.renvatra.abstract_game.gameplay;

import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.util.Storage;

/**
 * Левел ASD хранит в себе инфу о текущем состоянии уровня: набранные очки, бонусы и
 * другие параметры, которые влияют на результат уровня.
 */

public abstract class LevelAbstract extends AnyLevel {
    public BallASD hero;

    public int bonusesCount;
    public boolean isGameOver;
    public int mapWidth=12;


    public boolean isStarted;

    /**
     * количество очков, заработанных на уровне
     */
    public int levelScore=0;

    /**
     * колличество фреймов, которое нужно отыграть после проигрыша до перехода в меню.
     */
    public int gameOverFramesDelay=100;
    public int framesDelay;
    public ActivityAbstract activityAbstract;
    public Iskri iskri;
    public boolean isWin;

    public int winFramesDelay=100;
    int level;

    public LevelAbstract(ActivityAbstract mainActivity, int levelId)
    {
        this.activityAbstract =mainActivity;
        this.levelId=levelId;
        iskri=new Iskri();
        this.level=levelId;

    }

    public void step(){
        levelStep();
    }

    public boolean levelStep(){
        // hero must be assigned before the first step, since it is called on every frame.
        hero.step();
        iskri.step();
        if (isGameOver)
        {
            // The menu shows once, when the countdown reaches 0; later frames push it negative, so
            // it is not shown again. With a delay of 100, the menu appears on the 101st step after
            // the end.
            if (framesDelay==0) {
                ActivityAbstract.askFeedback();
                activityAbstract.showMenu();
                // The ad is shown only for levels above 2.
                if (level>2){ActivityAbstract.getAdsControl().showAD();};
            }
            framesDelay--;
        }

        return true;




    }
    public void winASD(){
        Log.e("", "win");
        isGameOver =true;
        isWin=true;
        // Keeps the best score per level: the stored value is replaced only when this score is
        // higher.
        Storage.setInt("level_"+levelId,activityAbstract,Math.max(levelScore,Storage.getInt("level_"+levelId,activityAbstract)));

        // Unlocks the next level; max keeps saved progress from dropping when an earlier level is
        // won again.
        Storage.setInt("levelId",activityAbstract,Math.max(levelId+1,Storage.getInt("levelId",activityAbstract)));
        ActivityAbstract.updateScoreAllLevels();

        framesDelay=winFramesDelay;

    }


    public void gameOverASD(){
        isGameOver =true;
        Log.e("", "gameOver");
        framesDelay=gameOverFramesDelay;

    }
    /**
     * Запускает уровень и включает управление.
     */
    public void start(){
        isStarted=true;
        enableControl();
    }

    public abstract void enableControl();

    public abstract void disableControl();

    public boolean isStarted(){
        return isStarted;
    }
}
