package com.renvatra.abstract_game.gameplay;

/**
 * The level as ActivityAbstract, MyTimer and the menu see it; LevelAbstract implements it.
 */
public abstract class AnyLevel {
    public int levelId;

    /**
     * One game tick, called from MyTimer's thread.
     */
    public abstract boolean levelStep();

    public abstract boolean isStarted();

    public abstract void start();
}
