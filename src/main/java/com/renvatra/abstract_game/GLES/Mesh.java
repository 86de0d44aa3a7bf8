package com.renvatra.abstract_game.GLES;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Face row layout: v0,t0,n0, v1,t1,n1, v2,t2,n2, each a 0-based index into the rows of the
 * vertex, texture-coordinate and normal containers (tables _v, _t, _n).
 */
public class Mesh {

    public float[] modelVertices;
    public float[] normalVertices;
    public float[] textureVertices;

    /** Buffer rather than FloatBuffer, because Mesh_Short stores ShortBuffers here. */
    public Buffer mVertexCoords;
    public Buffer mNormalCoords;
    public FloatBuffer mTextureCoords;

    public float[] color;
    public int texture;

    public ArrayList<TriangleContainer> trianglesContainers = new ArrayList<TriangleContainer>();
    public ArrayList<ShortContainer> containers = new ArrayList<ShortContainer>();
    public float containersScale = 1;
    public float textureScale = 1;

    /** One face row, 9 indices. */
    public class TriangleContainer {
        public short[] val;
    }

    /** One row of a vertex (type 0), normal (1) or texture-coordinate (2) table. */
    public class ShortContainer {
        public short[] val;
        public int type;
    }

    /** Expands the face rows into three floats per vertex and normal and two per texture coordinate. */
    public void createArrays() {
        ArrayList<short[]> v = new ArrayList<short[]>();
        ArrayList<short[]> n = new ArrayList<short[]>();
        ArrayList<short[]> t = new ArrayList<short[]>();
        for (ShortContainer c : containers) {
            (c.type == 0 ? v : c.type == 1 ? n : t).add(c.val);
        }
        int corners = trianglesContainers.size() * 3;
        modelVertices = new float[corners * 3];
        normalVertices = new float[corners * 3];
        textureVertices = new float[corners * 2];
        int k = 0;
        for (TriangleContainer f : trianglesContainers) {
            for (int c = 0; c < 3; c++, k++) {
                short[] vertex = v.get(f.val[c * 3]);
                short[] tex = t.get(f.val[c * 3 + 1]);
                short[] normal = n.get(f.val[c * 3 + 2]);
                for (int i = 0; i < 3; i++) {
                    modelVertices[k * 3 + i] = vertex[i] * containersScale;
                    normalVertices[k * 3 + i] = normal[i];
                }
                textureVertices[k * 2] = tex[0] * textureScale;
                textureVertices[k * 2 + 1] = tex[1] * textureScale;
            }
        }
    }

    public void createFloatBuffers() {
        mVertexCoords = toBuffer(modelVertices);
        mNormalCoords = toBuffer(normalVertices);
        mTextureCoords = toBuffer(textureVertices);
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * GLES_Programs.BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void setTexture(int texture) {
        this.texture = texture;
    }

    /**
     * 0 builds a unit cube, 1 a unit square in the xy plane facing +z, both centred on the
     * origin, counter-clockwise from outside, with texture coordinates 0..1 on every face.
     */
    public void createPrimitive(int type) {
        int faces = type == 0 ? 6 : 1;
        modelVertices = new float[faces * 18];
        normalVertices = new float[faces * 18];
        textureVertices = new float[faces * 12];
        int[] corner = {0, 1, 2, 0, 2, 3};
        float[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        float half = type == 0 ? 0.5f : 0;      // the square lies in z = 0
        for (int f = 0; f < faces; f++) {
            int axis = type == 0 ? f % 3 : 2;    // axis of the normal
            float sign = f < 3 ? 1 : -1;         // its sign
            for (int k = 0; k < 6; k++) {
                int i = f * 6 + k;
                // Mirroring u on the negative faces reverses their winding.
                float u = sign > 0 ? uv[corner[k]][0] : 1 - uv[corner[k]][0];
                float w = uv[corner[k]][1];
                modelVertices[i * 3 + axis] = sign * half;
                modelVertices[i * 3 + (axis + 1) % 3] = u - 0.5f;
                modelVertices[i * 3 + (axis + 2) % 3] = w - 0.5f;
                normalVertices[i * 3 + axis] = sign;
                textureVertices[i * 2] = u;
                textureVertices[i * 2 + 1] = 1 - w;
            }
        }
    }

    public void passVertexCoordinates(int handle) {
        pass(handle, GLES_Programs.POSITION_DATA_SIZE, mVertexCoords);
    }

    public void passNormals(int handle) {
        pass(handle, GLES_Programs.NORMAL_DATA_SIZE, mNormalCoords);
    }

    public void passTextureCoordinates(int handle) {
        pass(handle, GLES_Programs.TEXTURE_COORDINATES_DATA_SIZE, mTextureCoords);
    }

    private static void pass(int handle, int size, Buffer buffer) {
        buffer.position(0);
        GLES20.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glEnableVertexAttribArray(handle);
    }

    /** Multiplies the vertex arrays by scale[0], scale[1] and scale[2] on x, y and z. */
    public static void preScale(Mesh mesh, float[] scale) {
        for (int i = 0; i < mesh.modelVertices.length; i++) {
            mesh.modelVertices[i] *= scale[i % 3];
        }
    }

    /** Turns vertices and normals by degrees about x, then y, then z, as Program.rotate does. */
    public static void preTurn(Mesh mesh, float xRot, float yRot, float zRot) {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        Matrix.rotateM(m, 0, zRot, 0, 0, 1);
        Matrix.rotateM(m, 0, yRot, 0, 1, 0);
        Matrix.rotateM(m, 0, xRot, 1, 0, 0);
        turn(mesh.modelVertices, m);
        turn(mesh.normalVertices, m);
    }

    private static void turn(float[] values, float[] m) {
        float[] in = new float[4];
        float[] out = new float[4];
        for (int i = 0; i < values.length; i += 3) {
            System.arraycopy(values, i, in, 0, 3);
            Matrix.multiplyMV(out, 0, m, 0, in, 0);
            System.arraycopy(out, 0, values, i, 3);
        }
    }
}
