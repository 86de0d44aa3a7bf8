/*
 * GL-side tests that run against the started game from GameTestBase. They check models loaded from
 * the asset DBs, vertex buffer building, the matrices of the drawing programs, the water
 * backgrounds with their drop slots, and texture sharing in TexturesCash. The asserts read buffers
 * and matrices directly, since nothing is rendered. A small helper gives the largest absolute
 * value in a strided float buffer, which the tests use to check scale along a single axis.
 */
package com.renvatra.abstract_game.GLES;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.renvatra.abstract_game.GameTestBase;
import com.renvatra.redhat.R;

import org.junit.Test;

import java.nio.FloatBuffer;

/** The engine's GL side: models from the asset DBs, mesh buffers, programs, backgrounds, textures. */
public class GlesTest extends GameTestBase {
    /**
     * Passed by reference; asserts use assertSame to show that meshes keep this array rather than
     * a copy.
     */
    final float[] color = {1, 1, 1, 1};

    /**
     * Scans from index `from` in steps of `stride`, so (1, 3) reads every y of packed xyz triples.
     * It starts at 0, so it returns 0 for an empty range.
     */
    static float max(FloatBuffer b, int from, int stride) {
        float m = 0;
        for (int i = from; i < b.capacity(); i += stride) m = Math.max(m, Math.abs(b.get(i)));
        return m;
    }

    @Test
    public void modelsLoadFromAssetDbsAsWholeScaledTriangles() throws Exception {
        float g = GameRendererASD.gameScale;
        Model3D wolf = new Model3D("wolf.db", "wolf_", 1, color, null, 1);
        Model3D apple = new Model3D("bonus.db", "apple", 3.5f, color, null, -1);
        // Loading runs off the test thread, so the test polls both flags for at most 500 × 10 ms =
        // 5 s.
        for (int i = 0; i < 500 && (wolf.isLoadInProgress || apple.isLoadInProgress); i++) Thread.sleep(10);
        assertTrue(wolf.isLoaded && apple.isLoaded);
        assertEquals(4, wolf.meshs.size());
        assertEquals(1, apple.meshs.size());
        for (Model3D m : new Model3D[]{wolf, apple}) {
            for (Mesh mesh : m.meshs) {
                int n = mesh.mVertexCoords.capacity() / 3;
                // Each mesh has 36 vertices, that is 12 whole triangles, with normals and texture
                // coordinates filled for every vertex.
                assertEquals(36, n);
                assertEquals(n * 3, mesh.mNormalCoords.capacity());
                assertEquals(n * 2, mesh.mTextureCoords.capacity());
                assertEquals(1, max(mesh.mTextureCoords, 0, 1), 1e-6);
                assertSame(color, mesh.color);
            }
        }
        FloatBuffer w1 = (FloatBuffer) wolf.meshs.get(0).mVertexCoords;
        // Asset coordinates are multiplied by 0.01 and gameScale. The apple also gets its
        // constructor scale of 3.5.
        assertEquals(50 * 0.01f * g, max(w1, 1, 3), 1e-9);
        assertEquals(60 * 0.01f * g, max((FloatBuffer) wolf.meshs.get(2).mVertexCoords, 1, 3), 1e-9);
        assertEquals(171 * 0.01f * 3.5f * g, max((FloatBuffer) apple.meshs.get(0).mVertexCoords, 2, 3), 1e-9);
        // The largest normal component is exactly 1, so the test expects normals of unit length
        // along an axis.
        assertEquals(1, max((FloatBuffer) apple.meshs.get(0).mNormalCoords, 0, 1), 0);
    }

    @Test
    public void createBuffersScalesTurnsAndInvertsOnce() {
        float g = GameRendererASD.gameScale;
        Mesh ref = MeshLoader.loadMesh("bonus.db", "apple");
        // The reference mesh gets only createArrays and no transform, which gives raw values to
        // compare against.
        ref.createArrays();
        Mesh mesh = MeshLoader.loadMesh("bonus.db", "apple");
        // Scale {2, 3, 4} is applied on the source axes before the 90° turn, so scaled x becomes
        // y. The color and texture 7 are stored on the mesh.
        GameRendererASD.createBuffers(mesh, new float[]{2, 3, 4}, color, 7, new float[]{0, 0, 90}, true);
        FloatBuffer v = (FloatBuffer) mesh.mVertexCoords, n = (FloatBuffer) mesh.mNormalCoords;
        for (int i = 0; i < ref.modelVertices.length; i += 3) {
            // 90 degrees about z: (x, y, z) -> (-y, x, z)
            assertEquals(-ref.modelVertices[i + 1] * 3 * g, v.get(i), 1e-9);
            assertEquals(ref.modelVertices[i] * 2 * g, v.get(i + 1), 1e-9);
            assertEquals(ref.modelVertices[i + 2] * 4 * g, v.get(i + 2), 1e-9);
            // The last argument true negates the normals after the turn, so the turned normal
            // (-ny, nx, nz) becomes (ny, -nx, -nz).
            assertEquals(ref.normalVertices[i + 1], n.get(i), 1e-6);
            assertEquals(-ref.normalVertices[i], n.get(i + 1), 1e-6);
            assertEquals(-ref.normalVertices[i + 2], n.get(i + 2), 1e-6);
        }
        assertSame(color, mesh.color);
        assertEquals(7, mesh.texture);

        // A second call on a mesh that already has buffers is expected to change nothing: the
        // buffer, its contents, the color and the texture all stay.
        GameRendererASD.createBuffers(mesh, 5f, new float[4], 9, null, false);
        assertSame(v, mesh.mVertexCoords);
        assertEquals(-ref.modelVertices[1] * 3 * g, v.get(0), 1e-9);
        assertSame(color, mesh.color);
        assertEquals(7, mesh.texture);
    }

    @Test
    public void primitivesDrawWithModelThenViewThenProjection() {
        float w = GLES_Programs.WORLD_SCALE;
        GameRendererASD r = new GameRendererASD();
        // Setting an 800×480 surface fills the shared projection matrix that the MVP check below
        // reads.
        r.onSurfaceChanged(null, 800, 480);
        Mesh cube = r.new Cube(), square = r.new Square(3);
        assertEquals(36 * 3, cube.mVertexCoords.capacity());
        assertEquals(0.5f * w, max((FloatBuffer) cube.mVertexCoords, 0, 1), 1e-9);
        // Square lies flat at z = 0, and its texture coordinates reach the repeat count passed in
        // (3).
        assertEquals(0, max((FloatBuffer) square.mVertexCoords, 2, 3), 0);
        assertEquals(3, max(square.mTextureCoords, 0, 1), 0);
        Mesh sq = r.new Square_Short(2);
        assertEquals(6 * 3, sq.mVertexCoords.capacity());
        assertEquals(2, max(sq.mTextureCoords, 0, 1), 0);
        cube.color = color;

        GLES_Programs.ProgramTextured p = new GLES_Programs.ProgramTextured();
        p.drawMesh(cube, 1, 2, 3, 0, 0, 90, 2, 2, 2);
        float[] v = new float[4];
        Matrix.multiplyMV(v, 0, p.mModelMatrix, 0, new float[]{1, 0, 0, 1}, 0);
        // Translation (1, 2, 3) is multiplied by WORLD_SCALE, but the turned, doubled vertex is
        // not. (1, 0, 0) becomes (0, 2, 0), giving (w, 2w + 2, 3w).
        assertArrayEquals(new float[]{w, 2 * w + 2, 3 * w, 1}, v, 1e-5f);
        float[] vm = new float[16], mvp = new float[16];
        Matrix.multiplyMM(vm, 0, GLES_Programs.Program.mViewMatrix, 0, p.mModelMatrix, 0);
        Matrix.multiplyMM(mvp, 0, GLES_Programs.Program.mProjectionMatrix, 0, vm, 0);
        // The MVP is projection × view × model, in that order of multiplication.
        assertArrayEquals(mvp, p.mMVPMatrix, 1e-6f);

        GLES_Programs.ProgramTextured_AmbiLight a = new GLES_Programs.ProgramTextured_AmbiLight();
        a.drawMesh(sq, 4, 0, 0);
        assertEquals(4 * w, a.mModelMatrix[12], 1e-9);
        // With no color set on the mesh, the model matrix is still built but the MVP stays all
        // zeros, so drawing stops before that step.
        assertArrayEquals(new float[16], a.mMVPMatrix, 0);
        sq.color = color;
        a.drawMesh(sq, 4, 0, 0);
        assertNotEquals(0, a.mMVPMatrix[15], 0);
    }

    @Test
    public void waterBackgroundsCycleAndFadeTheirDrops() {
        float w = GLES_Programs.WORLD_SCALE;
        GameRendererASD r = new GameRendererASD();
        // The look point decides where the short backgrounds are placed; the expected offsets
        // below are (8w, -8w) for this point.
        r.lookTo = new float[]{13.7f, -13.7f, 0};
        GLES_Programs.ProgramWaterTextured3Drop p3 = new GLES_Programs.ProgramWaterTextured3Drop();
        p3.useProgram();

        GameRendererASD.BG_3_DROP b = r.new BG_3_DROP(new int[]{R.drawable.grass01});
        assertTrue(b.bgTextures[0] > 0);
        // Loading the first background texture also sets the default texture in TextureHelper.
        assertEquals(b.bgTextures[0], TextureHelper.defTexture);
        // Four drops fill three slots in turn, so the fourth, (4, -4), overwrites slot 0 while (2,
        // -2) and (3, -3) stay.
        for (int i = 1; i <= 4; i++) b.addDrop(i, -i);
        b.draw(0);
        // One draw multiplies each new drop's strength by dropReduse once.
        float f = b.maxDropWaveSize * b.dropReduse;
        assertArrayEquals(new float[]{4, -4, f}, b.drops[0], 1e-6f);
        assertArrayEquals(new float[]{2, -2, f}, b.drops[1], 1e-6f);
        assertArrayEquals(new float[]{3, -3, f}, b.drops[2], 1e-6f);
        assertEquals(b.bgTextures[0], b.square.texture);
        assertEquals(b.BG_SIZE, p3.mModelMatrix[0], 1e-6);

        GameRendererASD.BG_SHORT3DROP s = r.new BG_SHORT3DROP(new int[]{R.drawable.grass01, R.drawable.grass02});
        s.addDrop(1, 1);
        s.draw(3);
        s.draw(3);
        // Two draws leave drop 0 reduced twice, and slot 1, never used, stays at 0.
        assertEquals(s.maxDropWaveSize * s.dropReduse * s.dropReduse, s.drops[0][2], 1e-6);
        assertEquals(0, s.drops[1][2], 0);
        assertEquals(s.bgTextures[1], s.square_Short.texture);
        assertEquals(8 * w, p3.mModelMatrix[12], 1e-9);
        assertEquals(-8 * w, p3.mModelMatrix[13], 1e-9);

        GLES_Programs.ProgramWaterTextured pw = new GLES_Programs.ProgramWaterTextured();
        pw.useProgram();
        GameRendererASD.BG_SHORT bs = r.new BG_SHORT(new int[]{R.drawable.grass03});
        bs.addDrop(5, 6);
        bs.draw(0);
        // After one draw the single drop power of BG_SHORT is its maximum times 0.996.
        assertEquals(bs.maxDropWaveSize * 0.996f, bs.dropPower, 1e-7);
        assertEquals(8 * w, pw.mModelMatrix[12], 1e-9);
        assertEquals(bs.bgTextures[0], bs.square_Short.texture);
        // The extra constructor argument sets the texture repeat, here 3.
        assertEquals(3, max(r.new BG_SHORT(new int[]{R.drawable.grass03}, 3).square_Short.mTextureCoords, 0, 1), 0);
    }

    @Test
    public void texturesCashSharesEqualTexturesAndDropsRemovedOnes() {
        TexturesCash cash = new TexturesCash();
        TexturesCash.Texture a = cash.new Texture(R.drawable.grass01);
        // Same resource and same filters as the default, so the test expects the GL id of `a` to
        // be shared.
        TexturesCash.Texture b = cash.new Texture(R.drawable.grass01, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
        // A different min filter gives a separate entry and a separate id.
        TexturesCash.Texture mip = cash.new Texture(R.drawable.grass01, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR);
        int id = a.getTexture();
        assertTrue(id > 0);
        assertEquals(id, b.getTexture());
        assertNotEquals(id, mip.getTexture());
        assertEquals(2, cash.loadedTextures.size());
        b.remove();
        assertEquals(1, cash.loadedTextures.size());
        // Removing `b` drops the shared entry, so `a` then loads a fresh id.
        assertNotEquals(id, a.getTexture());

        // Resource 0 is refused: the helper returns -1, and a TexturesCash texture of 0 reports 0.
        assertEquals(-1, TextureHelper.loadTexture(activity, 0));
        assertEquals(0, cash.new Texture(0).getTexture());
    }
}
