/*
 * Compiles shader source and links a vertex and a fragment shader into a GL program. The handles
 * from compileShader are what createAndLinkProgram attaches. Both methods call GLES20, so they
 * need a current GL context on the calling thread.
 */
package com.renvatra.abstract_game.GLES;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Failures are logged with GL's info log and give 0 instead of throwing, so the renderer keeps
 * running.
 */
public class ShaderHelperASD {
    private static final String TAG = "ShaderHelper";

    public static int compileShader(int shaderType, String shaderSource) {
        int handle = GLES20.glCreateShader(shaderType);
        // glCreateShader gives 0 when it fails, which is why 0 also stands for a failed compile.
        if (handle != 0) {
            GLES20.glShaderSource(handle, shaderSource);
            GLES20.glCompileShader(handle);
            int[] status = new int[1];
            GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e(TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog(handle));
                // The failed shader object is deleted before 0 is returned, so no handle to it is
                // left.
                GLES20.glDeleteShader(handle);
                handle = 0;
            }
        } else {
            Log.e(TAG, "Error creating shader.");
        }
        return handle;
    }

    /** attributes[i] is bound to index i before linking. */
    public static int createAndLinkProgram(int vertexShaderHandle, int fragmentShaderHandle, String[] attributes) {
        int handle = GLES20.glCreateProgram();
        if (handle != 0) {
            GLES20.glAttachShader(handle, vertexShaderHandle);
            GLES20.glAttachShader(handle, fragmentShaderHandle);
            // With null, every attribute location is left for the linker to choose.
            if (attributes != null) {
                for (int i = 0; i < attributes.length; i++) {
                    GLES20.glBindAttribLocation(handle, i, attributes[i]);
                }
            }
            // Bound locations take effect only when the program is linked, so the binding loop
            // must come before this call.
            GLES20.glLinkProgram(handle);
            int[] status = new int[1];
            GLES20.glGetProgramiv(handle, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e(TAG, "Error linking program: " + GLES20.glGetProgramInfoLog(handle));
                GLES20.glDeleteProgram(handle);
                handle = 0;
            }
        } else {
            Log.e(TAG, "Error creating program.");
        }
        return handle;
    }
}
