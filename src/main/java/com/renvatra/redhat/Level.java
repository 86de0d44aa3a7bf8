package com.renvatra.redhat;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.SoundsAbstract;
import com.renvatra.abstract_game.gameplay.BallASD;
import com.renvatra.abstract_game.gameplay.LevelAbstract;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The runner: the hero runs along x over the road's columns, the wolf runs behind. Lanes are y 0
 * to roadWidth-1, and x is a column once cast to int.
 */
public class Level extends LevelAbstract {

    /**
     * The hero's run per step; the wolf's is a little lower, so a hero slowed often is caught.
     */
    static final float HERO_SPEED = 0.1f;
    static final float ENEMY_SPEED = 0.095f;
    static final float BONUS_SPEED = 0.03f;
    static final float FAIL_SPEED = 0.06f;
    /**
     * bonusSpeed and failSpeed fall by this each step until 0.
     */
    static final float SPEED_FALL = 0.001f;
    static final int JUMP_STEPS = 40;
    static final float JUMP_HEIGHT = 1f;
    static final float TURN_STEP = 0.2f;
    static final float CATCH_DISTANCE = 0.3f;

    private final MainActivity mainActivity;
    public Road road;
    public Enemy enemy;
    /**
     * The last column the hero entered; apples and mushrooms act once, on entering.
     */
    int heroColumn;

    public Level(MainActivity mainActivity, int levelId) {
        super(mainActivity, levelId);
        this.mainActivity = mainActivity;
        road = new Road(levelId);
        hero = new Hero();
        enemy = new Enemy();
    }

    @Override
    public void start() {
        super.start();
        ActivityAbstract.getSound().playMusic(R.raw.music);
    }

    @Override
    public boolean levelStep() {
        super.levelStep();
        if (!isGameOver) {
            enemy.step();
            enterColumn();
            if (hero.x >= road.size) {
                ActivityAbstract.getSound().playSound(SoundsAbstract.WIN);
                winASD();
                disableControl();
            } else if (enemy.x >= hero.x - CATCH_DISTANCE) {
                ActivityAbstract.getSound().playSound(SoundsAbstract.FAIL);
                gameOverASD();
                disableControl();
            }
        }
        return true;
    }

    /**
     * On the ground, the apple of the entered column and lane is taken and a mushroom there slows
     * the hero.
     */
    void enterColumn() {
        int column = (int) hero.x;
        if (column == heroColumn) return;
        heroColumn = column;
        Hero runner = (Hero) hero;
        if (runner.z > 0) return;
        int lane = Math.round(runner.y);
        Bonus apple = road.bonus.get(column);
        if (apple != null && apple.currentRoad == lane) {
            road.bonus.remove(column);
            bonusesCount++;
            levelScore++;
            runner.bonusSpeed = BONUS_SPEED;
            ActivityAbstract.getSound().playSound(SoundsAbstract.BONUS);
            ActivityAbstract.addScoreText(mainActivity.getString(R.string.score) + (ActivityAbstract.scoreInt + levelScore));
        }
        boolean[] mushrooms = road.mushrooms.get(column);
        if (mushrooms != null && mushrooms[lane]) {
            runner.failSpeed = FAIL_SPEED;
            ActivityAbstract.getSound().playSound(SoundsAbstract.FAIL);
        }
    }

    /**
     * One TURN_STEP from y toward the lane, or the lane itself within a step.
     */
    static float towardLane(float y, float lane) {
        return Math.abs(lane - y) <= TURN_STEP ? lane : y + Math.signum(lane - y) * TURN_STEP;
    }

    @Override
    public void enableControl() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.myGameView.setOnTouchListener(mainActivity.myTouchControl);
            }
        });
    }

    @Override
    public void disableControl() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.myGameView.setOnTouchListener(null);
            }
        });
    }

    /**
     * Columns 0 to size-1. The level id seeds it, so a level is the same every time; longer and
     * denser as the id grows. Every column with mushrooms leaves a lane free.
     */
    public static class Road {
        public int size;
        public int roadWidth = 3;
        public Map<Integer, Bonus> bonus = new ConcurrentHashMap<>();
        public Map<Integer, boolean[]> mushrooms = new HashMap<>();

        Road(int levelId) {
            Random random = new Random(levelId);
            size = 60 + 10 * levelId;
            float density = Math.min(0.1f + 0.02f * levelId, 0.5f);
            // The first columns stay empty, so the run starts in peace.
            for (int x = 5; x < size; x++) {
                if (random.nextFloat() < density) {
                    boolean[] column = new boolean[roadWidth];
                    int free = random.nextInt(roadWidth);
                    for (int y = 0; y < roadWidth; y++) column[y] = y != free && random.nextBoolean();
                    column[(free + 1) % roadWidth] = true;
                    mushrooms.put(x, column);
                } else if (random.nextFloat() < 0.2f) {
                    bonus.put(x, new Bonus(random.nextInt(roadWidth), random.nextInt(360)));
                }
            }
        }
    }

    public static class Bonus {
        public int currentRoad;
        public float turnZ;

        Bonus(int currentRoad, float turnZ) {
            this.currentRoad = currentRoad;
            this.turnZ = turnZ;
        }
    }

    public class Hero extends BallASD {
        public float stepDistanceX = HERO_SPEED;
        public volatile float bonusSpeed;
        public volatile float failSpeed;
        /**
         * 0 runs, 2 jumps.
         */
        public volatile int action;
        public volatile int frame;
        /**
         * The lane that a turn moves y to.
         */
        int targetY = 1;

        Hero() {
            y = 1;
        }

        @Override
        public void step() {
            x += stepDistanceX + bonusSpeed - failSpeed;
            bonusSpeed = Math.max(0, bonusSpeed - SPEED_FALL);
            failSpeed = Math.max(0, failSpeed - SPEED_FALL);
            frame++;
            if (action == 2) {
                z = JUMP_HEIGHT * (float) Math.sin(Math.PI * frame / JUMP_STEPS);
                if (frame >= JUMP_STEPS) {
                    z = 0;
                    action = 0;
                }
            }
            y = towardLane(y, targetY);
            // Leans into the turn while it lasts.
            turnZ = (targetY - y) * 30;
        }

        public void jump() {
            if (action != 0) return;
            action = 2;
            frame = 0;
        }

        /**
         * Right is toward lower y, the screen's right for a camera looking along x.
         */
        public void startTurn(boolean right) {
            targetY = Math.max(0, Math.min(road.roadWidth - 1, targetY + (right ? -1 : 1)));
        }
    }

    public class Enemy extends BallASD {
        public volatile int frame;

        Enemy() {
            x = -3;
            y = 1;
        }

        @Override
        public void step() {
            x += ENEMY_SPEED;
            frame++;
            turnZ = (hero.y - y) * 30;
            y = towardLane(y, hero.y);
        }
    }
}
