package com.renvatra.abstract_game.GLES;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class TextureHelper {

    /** Set by the backgrounds to their first loaded texture. */
    public static int defTexture;

    public static int loadTexture(Context context, int resId) {
        return loadTexture(context, resId, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
    }

    /**
     * Gives the GL texture id of the drawable, decoded at its own size, or -1 when it can't be
     * decoded. A mipmap minifying filter also builds the mipmaps.
     */
    public static int loadTexture(Context context, int resId, int minFilter, int magFilter) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap == null) return -1;

        int[] handle = new int[1];
        GLES20.glGenTextures(1, handle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();

        if (minFilter != GLES20.GL_LINEAR && minFilter != GLES20.GL_NEAREST) {
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        return handle[0];
    }
}
