/*
 * A Mesh that stores vertex positions and normals in GPU-bound buffers as shorts instead of
 * floats, while texture coordinates stay as floats. createFloatBuffers converts the arrays and
 * then drops them, and the pass methods point GL attributes at the short buffers.
 */
package com.renvatra.abstract_game.GLES;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class Mesh_Short extends Mesh{

    @Override
    public void createFloatBuffers() {


        // Casting truncates toward zero, e.g. 2.7f becomes 2 and -1.5f becomes -1, so the float
        // data must already be scaled to whole numbers.
        short[] shortV = new short[modelVertices.length];
        short[] shortN = new short[normalVertices.length];

        int i;

        for (i = 0; i < shortV.length; i++)
        {
            shortV[i] = (short) modelVertices[i];

        }

        for (i = 0; i < shortN.length; i++)
        {
            shortN[i] = (short) normalVertices[i];
        }

        // Direct buffers in native byte order, as glVertexAttribPointer reads them from client
        // memory.
        mVertexCoords = ByteBuffer.allocateDirect(modelVertices.length * GLES_Programs.BYTES_PER_SHORT)

                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        ((ShortBuffer) mVertexCoords).put(shortV).position(0);

        // Texture coordinates stay float, 4 bytes each from Float.SIZE / Byte.SIZE.
        mTextureCoords = ByteBuffer.allocateDirect(textureVertices.length * (Float.SIZE / Byte.SIZE))
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mTextureCoords.put(textureVertices).position(0);

        mNormalCoords = ByteBuffer.allocateDirect(normalVertices.length * GLES_Programs.BYTES_PER_SHORT)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        ((ShortBuffer) mNormalCoords).put(shortN).position(0);

        // The arrays are released after conversion, so this method cannot run twice on the same
        // mesh.
        modelVertices = null;
        textureVertices = null;
        normalVertices = null;

    }




    @Override
    public void passVertexCoordinates(int mVertexCoordsHandle) {
        mVertexCoords.position(0);
        // GL_SHORT with normalize false hands the values to the shader unscaled.
        GLES20.glVertexAttribPointer(mVertexCoordsHandle, GLES_Programs.POSITION_DATA_SIZE, GLES20.GL_SHORT, false, 0, mVertexCoords);
        GLES20.glEnableVertexAttribArray(mVertexCoordsHandle);
    }



    @Override
    public void passNormals(int mNormalCoordsHandle) {
        mNormalCoords.position(0);
        GLES20.glVertexAttribPointer(mNormalCoordsHandle, GLES_Programs.NORMAL_DATA_SIZE, GLES20.GL_SHORT, false, 0, mNormalCoords);
        GLES20.glEnableVertexAttribArray(mNormalCoordsHandle);
    }



}
