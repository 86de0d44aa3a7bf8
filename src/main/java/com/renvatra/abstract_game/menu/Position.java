package com.renvatra.abstract_game.menu;

/**
 * A size and a place in pixels, from the top-left corner, that a Movable steps toward.
 */
public class Position {
    public int w;
    public int h;
    public int top;
    public int left;

    public Position(int w, int h, int top, int left) {
        this.w = w;
        this.h = h;
        this.top = top;
        this.left = left;
    }
}
