package com.renvatra.abstract_game.GLES;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a model database that MeshLoader copied from the assets. The databases ship with
 * user_version 1, so nothing is ever created or upgraded here.
 */
public class DBManager extends SQLiteOpenHelper {

    public DBManager(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
