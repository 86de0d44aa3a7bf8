/*
 * A drawable model whose frames are loaded in the background by MeshLoader as soon as it is
 * constructed. The loader task sets isLoaded and clears isLoadInProgress and loader. draw does
 * nothing until the load is done, then picks one frame by index. remove waits for any pending load
 * before clearing each frame's buffers.
 */
package com.renvatra.abstract_game.GLES;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class Model3D {

    public Model3D(String dbName, String modelNames, float preScale, float[] color, float[] preTurn, int startIndex) {
        this.dbName = dbName;
        this.modelNames = modelNames;
        this.preScale = preScale;
        this.color = color;
        this.preTurn = preTurn;
        this.startIndex = startIndex;
        // Loading starts right away, so fields such as invertNormals that are not constructor
        // parameters stay at their defaults.
        this.load();
    }


    public boolean isLoaded;

    public ArrayList<Mesh> meshs = new ArrayList<Mesh>();

    /**
     * Volatile because the loader thread clears it while other threads read it in load.
     */
    public volatile boolean isLoadInProgress;

    Future<String> loader;

    public void draw (float x, float y, float z, float turnX, float turnY, float turnZ, float scaleX,
                      float scaleY, float scaleZ, TexturesCash.Texture texture, int frame) {

        if (isLoaded && !meshs.isEmpty()) {

            // Frame indexes wrap in either direction: with 4 frames, frame 6 draws 2 and frame -5
            // gives -1, drawn as frame 1.
            Mesh meshToDraw = meshs.get(Math.abs(frame %meshs.size()));
            meshToDraw.setTexture(texture.getTexture());

            GLES_Programs.currentProgram.drawMesh(meshToDraw, x, y, z, turnX, turnY, turnZ, scaleX,
                    scaleY, scaleZ);

        }


    }

    int startIndex;

    String dbName;

    String modelNames;

    float preScale = 1;

    float[] color;

    float[] preTurn;

    boolean invertNormals;

    public void load () {

        // Stops a second load from starting while one is running or after one has succeeded.
        if (!isLoaded && !isLoadInProgress) {

            isLoadInProgress =true;

            this.loader = MeshLoader.loadframes(this);

        }

    }

    public void remove () {

        if (loader != null) {

            try {

                // Waits for the load, so remove cannot clear buffers the loader is still filling.
                loader.get();

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

        }

        // A NullPointerException from buffers that are already null, such as when remove runs
        // twice, is swallowed for that mesh.
        for (Mesh mesh: meshs) {

            try{

            mesh.mVertexCoords.clear();
            mesh.mVertexCoords = null;
                mesh.mNormalCoords.clear();
            mesh.mNormalCoords = null;
                ((Buffer) mesh.mTextureCoords).clear();
            mesh.mTextureCoords = null;

            }catch (NullPointerException e){

            }

        }

    }


}
