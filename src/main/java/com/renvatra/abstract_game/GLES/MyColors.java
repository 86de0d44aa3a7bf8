package com.renvatra.abstract_game.GLES;

public class MyColors {
    /** The colour that Object3d takes by default. */
    public static final float[] WHITE = {1, 1, 1, 1};
}
