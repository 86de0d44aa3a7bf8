/*
 * Caches GL texture names keyed by resource id and min and mag filters. Texture.getTexture loads
 * the texture on first use through TextureHelper and stores the name in loadedTextures.
 * Texture.remove deletes the GL texture and drops its entry. clearUnused does that for every
 * loaded texture. The GLES20 calls act on the GL context current on the calling thread.
 */
package com.renvatra.abstract_game.GLES;

import android.opengl.GLES20;
import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;

import java.util.ArrayList;
import java.util.HashMap;

public class TexturesCash {

    public TexturesCash () {


    }

    public void clearUnused () {


        // Iterate over a copy, remove() modifies loadedTextures
        for (Texture texture: new ArrayList<Texture>(loadedTextures.keySet())) {
            texture.remove();
        }

    }

    HashMap<Texture, Integer> loadedTextures = new HashMap<Texture, Integer>();

    ArrayList<Texture> allTextures = new ArrayList<Texture>();

    public class Texture {

        int minFilter;
        int magFilter;
        int resId;

        @Override
        public int hashCode() {

            // Mixes the three fields, e.g. resId 7, minFilter 2 and magFilter 3 give 7 + 2000 +
            // 300000 = 302007; equal textures give equal codes, as HashMap needs.
            return resId + 1000*minFilter +100000*magFilter;

        }

        public Texture (int resId) {
            this (resId, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
        }

        public Texture (int resId, int minFilter, int magFilter) {
            this.resId = resId;
            this.minFilter = minFilter;
            this.magFilter = magFilter;
        }


        @Override
        public boolean equals(Object o) {
            // Two Texture objects with the same fields share one cache entry and one GL texture.
            return ((Texture) o).resId == this.resId
                   && ((Texture) o).minFilter == this.minFilter
                   && ((Texture) o).magFilter == this.magFilter;
        }

        public int getTexture () {

            // A failed load stores nothing, so each later call tries to load again.
            Integer id = loadedTextures.get(this);

            if (id == null) {

                loadTexture();
                id =  loadedTextures.get(this);

            }

            // 0, the name GL never issues, when the texture can't be loaded.
            return id == null ? 0 : id;

        }

        private void loadTexture() {
            Log.d("Loading", "loading texture:" + resId);

            int id = TextureHelper.loadTexture(ActivityAbstract.getActivity(), resId, minFilter, magFilter);

            // -1 from TextureHelper means the load failed; nothing is cached then.
            if (id != -1) {

                loadedTextures.put(this, id);

            }


        }

        public void remove () {

            Integer id = loadedTextures.get(this);

            if (id != null) {

                // Only positive ids are passed to glDeleteTextures, but the entry is removed
                // either way.
                if (id>0) {
                    int[] textureId;
                    textureId = new int[1];
                    textureId[0] = id;

                    GLES20.glDeleteTextures(1, textureId, 0);
                    id = 0;
                }


                loadedTextures.remove(this);

            }

        }

    }

}
