/*
 * Draws each frame of a 3D road scene around the hero with OpenGL ES 2.0. onSurfaceCreated builds
 * the two shader programs, runs the base setup, then creates three inner helpers that load models
 * and textures, and only after that sets the creation flag. drawGame reads the current Level,
 * places camera and light from the hero's x, then draws road tiles, hero, enemy, trees, sky and
 * building, in that order, over a window of integer columns around the camera target. The helpers
 * share the outer colour arrays, and HeroRender rewrites heroColor, the array given to the girl
 * model, on every frame.
 */
package com.renvatra.redhat.GLES;

import android.opengl.GLES20;
import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.GLES.GLES_Programs;
import com.renvatra.abstract_game.GLES.GameRendererASD;
import com.renvatra.abstract_game.GLES.Model3D;
import com.renvatra.abstract_game.GLES.TexturesCash;
import com.renvatra.redhat.Level;
import com.renvatra.redhat.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer extends GameRendererASD {

    /**
     * Both programs are created in onSurfaceCreated; they stay null until then.
     */
    private GLES_Programs.ProgramWaterTextured3Drop programWaterTextured3Drop;
    private GLES_Programs.ProgramTextured_AmbiLight programTextured_AmbiLight;

    RoadToDraw roadToDraw;
    HeroRender heroRender;
    EnemyRenderer enemyRenderer;

    /**
     * Scales the eye offset in setEye; MyTouchControl.zoom writes it directly from pinch gestures.
     */
    public float cameraZoom = 0.5f;
    /**
     * Inclusive column range drawn each frame, as offsets from lookTo[0]: up to 20 ahead and
     * starting 5 behind.
     */
    int drawSperedyVidno = 20;
    int drawZaSpinoy = -5;

    float colorR = 1.9f;
    float colorG = 1.9f;
    float colorB = 1.9f;
    /**
     * Built from colorR, colorG and colorB only once; after that HeroRender writes its red and
     * green entries directly each frame.
     */
    float[] heroColor = new float[]{colorR, colorG, colorB, 1.2f};
    float[] color = new float[]{1.2f, 1.2f, 1.2f, 1.2f};
    float[] colorBright = new float[]{1.5f, 1.5f, 1.5f, 1.5f};
    float[] superBright = new float[]{3f, 3f, 3f, 3f};

    public MyRenderer() {
        // The scale is also copied into the static GLES_Programs.WORLD_SCALE, so every program
        // sees the same world scale.
        gameScale = 0.0005f;
        GLES_Programs.WORLD_SCALE = gameScale;

        // zoom and near are multiplied by 20 from whatever the base class set, while far is
        // replaced outright.
        zoom *= 20f;
        near *= 20f;
        far = 400;
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        programTextured_AmbiLight = new GLES_Programs.ProgramTextured_AmbiLight();
        programWaterTextured3Drop = new GLES_Programs.ProgramWaterTextured3Drop();
        // The programs exist before the base setup runs, and the helpers are built after it; their
        // constructors load textures through texturesCash.
        super.onSurfaceCreated( glUnused,  config);
        roadToDraw = new RoadToDraw();
        heroRender = new HeroRender();
        enemyRenderer = new EnemyRenderer();
        // Set only once all three helpers exist.
        isCreateComplite = true;
        // With culling off, both faces of every triangle are drawn.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        isLoaded();
    }

    @Override
    public void drawGame() {

        long startDraw = System.currentTimeMillis();

        // The cast requires the active level to be a Level.
        Level gameToDraw = (Level) ActivityAbstract.getLevel();

        float heroX = gameToDraw.hero.x;

        // The light keeps a fixed y and z; setLight moves only its x to follow the hero.
        GLES_Programs.ambiLightPosition[1] = -2f;
        GLES_Programs.ambiLightPosition[2] = 10f;

        // Must run before the loops below, which read lookTo[0] to pick their columns.
        setEye(heroX, gameToDraw);
        setLight(heroX);

        programTextured_AmbiLight.useProgram();

        // The int cast truncates toward zero: with lookTo[0] = 37.6 the columns run from (int)32.6
        // = 32 up to 57, the last i not above 57.6.
        for (int i = (int) (drawZaSpinoy + lookTo[0]); i <= drawSperedyVidno + lookTo[0]; i++) {
            roadToDraw.drawNoTransparent(gameToDraw, i);
        }

        // The hero and enemy are drawn after the ground and before trees, sky and building.
        heroRender.draw(heroX, gameToDraw);
        enemyRenderer.draw(heroX - 2f, gameToDraw);

        for (int i = (int) (drawZaSpinoy + lookTo[0]); i <= drawSperedyVidno + lookTo[0]; i++) {
            roadToDraw.drawTrees(gameToDraw, i);
        }

        roadToDraw.drawSky(heroX, gameToDraw);

        // This loop reaches 10 columns further, so the building at road.size + 4 can come into
        // range while the camera is still short of the road end.
        for (int i = (int)(drawZaSpinoy + lookTo[0]); i <= drawSperedyVidno + lookTo[0] + 10; i++) {
            roadToDraw.drawBuilding(gameToDraw, i);
        }

        Log.d("drawTime", "" + (System.currentTimeMillis() - startDraw));
    }

    private void setLight(float x) {
        GLES_Programs.ambiLightPosition[0] = x;
    }

    public void setEye(float x, Level level) {
        // Clamping to road.size makes the camera stop moving once the hero passes the end of the
        // road.
        lookTo[0] = Math.min(x, level.road.size);
        lookTo[1] = 1f;
        lookTo[2] = 1f;

        // The eye sits behind and above the target, at the same y: 4 behind and 2.5 above at the
        // default cameraZoom 0.5, from half that at 0 to one and a half times at 1.
        eyePosition[0] = lookTo[0] - 4f * (0.5f + cameraZoom);
        eyePosition[1] = lookTo[1] - 0f;
        eyePosition[2] = lookTo[2] + 2.5f * (0.5f + cameraZoom);

        // Called only after lookTo and eyePosition are both filled in.
        super.setEye();
    }

    /**
     * Draws the scenery for one integer column x per call: grass tiles, apples, mushrooms, trees,
     * sky and the building.
     */
    class RoadToDraw {

        /**
         * Reassigned on every drawNoTransparent call from the level id.
         */
        TexturesCash.Texture currentGrass;

        Model3D roadModel;
        TexturesCash.Texture grass1;
        TexturesCash.Texture grass2;
        TexturesCash.Texture grass3;
        TexturesCash.Texture grass4;
        TexturesCash.Texture grass5;
        Model3D sky;
        TexturesCash.Texture skyTexture;
        Model3D bonus;
        TexturesCash.Texture appletexture;
        Model3D treeTrunk;
        TexturesCash.Texture treeTrunkTexture;
        Model3D treeLeaf;
        TexturesCash.Texture treeLeafTexture;
        Model3D shroom;
        TexturesCash.Texture shroomTexture;
        Model3D building;
        TexturesCash.Texture domaTexture;

        int levelStep = 1;

        public RoadToDraw() {
            roadModel = new Model3D("road.db", "road", 1, color, null, -1);

            grass1 = texturesCash.new Texture(R.drawable.grass01, GL10.GL_LINEAR_MIPMAP_LINEAR, GL10.GL_LINEAR_MIPMAP_LINEAR);
            grass2 = texturesCash.new Texture(R.drawable.grass02, GL10.GL_LINEAR_MIPMAP_LINEAR, GL10.GL_LINEAR_MIPMAP_LINEAR);
            grass3 = texturesCash.new Texture(R.drawable.grass03, GL10.GL_LINEAR_MIPMAP_LINEAR, GL10.GL_LINEAR_MIPMAP_LINEAR);
            grass4 = texturesCash.new Texture(R.drawable.grass04, GL10.GL_LINEAR_MIPMAP_LINEAR, GL10.GL_LINEAR_MIPMAP_LINEAR);
            grass5 = texturesCash.new Texture(R.drawable.grass05, GL10.GL_LINEAR_MIPMAP_LINEAR, GL10.GL_LINEAR_MIPMAP_LINEAR);

            sky = new Model3D("sky.db", "sky", 14 , superBright, null, -1);
            skyTexture = texturesCash.new Texture(R.drawable.skytexture);

            bonus = new Model3D("bonus.db", "apple" , 3.5f, colorBright, null, -1);
            appletexture = texturesCash.new Texture(R.drawable.appletexture2);

            treeTrunk = new Model3D("tree.db", "stvol" , 3f, color, null, -1);
            treeTrunkTexture = texturesCash.new Texture(R.drawable.stvol);
            treeLeaf = new Model3D("tree.db", "listva" , 3f, color, null, -1);
            treeLeafTexture = texturesCash.new Texture(R.drawable.listva);

            shroom = new Model3D("poison.db", "shroom" , 12f, color, null, -1);
            shroomTexture = texturesCash.new Texture(R.drawable.mushroom_texture);

            building = new Model3D("building.db", "build4" , 3, colorBright, null, -1);
            domaTexture = texturesCash.new Texture(R.drawable.building_texture, GL10.GL_LINEAR_MIPMAP_LINEAR, GL10.GL_LINEAR_MIPMAP_LINEAR);
        }

        /**
         * scaleKoeff is the uniform scale for every scenery model; z is scratch space that each
         * draw method overwrites before it uses it.
         */
        float scaleKoeff = 0.05f;
        float z = 0;
        float zkoeff = -0.2f;

        void drawNoTransparent(Level level, int x) {

            // Columns more than 15 ahead of the hero sink, and nearer ones stay at 0: hero x 10,
            // column 30 gives (30 - 15 - 10) * -0.2 = -1.0.
            z = Math.min((x - 15 - level.hero.getX()) * zkoeff , 0);

            // A negative levelId gives a negative remainder in Java, so it falls to the default,
            // grass5.
            switch (level.levelId % 5) {
                case 0:
                    currentGrass = grass1;
                    break;
                case 1:
                    currentGrass = grass2;
                    break;
                case 2:
                    currentGrass = grass3;
                    break;
                case 3:
                    currentGrass = grass4;
                    break;
                default:
                    currentGrass = grass5;
            }

            // Bonuses are looked up by column; the apple sits at its currentRoad lane, rotated by
            // its turnZ.
            if (level.road.bonus.get(x) != null)
                bonus.draw(x, level.road.bonus.get(x).currentRoad, z, 0, 0, level.road.bonus.get(x).turnZ,
                        scaleKoeff, scaleKoeff, scaleKoeff, appletexture, 0);

            // One road tile is drawn per lane row from -4 to 6, eleven rows in all, all with the
            // level's grass texture.
            roadModel.draw(x, 1, z, 0, 0, 0, scaleKoeff, scaleKoeff, scaleKoeff, currentGrass, 0);
            roadModel.draw(x, 0, z, 0, 0, 0, scaleKoeff, scaleKoeff, scaleKoeff, currentGrass, 0);
            roadModel.draw(x, 2, z, 0, 0, 0, scaleKoeff, scaleKoeff, scaleKoeff, currentGrass, 0);
            roadModel.draw(x, -4, z, 0, 0, 0, scaleKoeff, scaleKoeff, scaleKoeff, currentGrass, 0);
            roadModel.draw(x, -3, z, 0, 0, 0, scaleKoeff, scaleKoeff, scaleKoeff, currentGrass, 0);
            roadModel.draw(x, -2, z, 0, 0, 0, scaleKoeff, scaleKoeff, scaleKoeff, currentGrass, 0);
            roadModel.draw(x, -1, z, 0, 0, 0, scaleKoeff, scaleKoeff, scaleKoeff, currentGrass, 0);
            roadModel.draw(x, 3, z, 0, 0, 0, scaleKoeff, scaleKoeff, scaleKoeff, currentGrass, 0);
            roadModel.draw(x, 4, z, 0, 0, 0, scaleKoeff, scaleKoeff, scaleKoeff, currentGrass, 0);
            roadModel.draw(x, 5, z, 0, 0, 0, scaleKoeff, scaleKoeff, scaleKoeff, currentGrass, 0);
            roadModel.draw(x, 6, z, 0, 0, 0, scaleKoeff, scaleKoeff, scaleKoeff, currentGrass, 0);

            // The mushroom entry for a column is a lane array read for indices 0 to roadWidth - 1,
            // so it must hold at least roadWidth entries.
            if (level.road.mushrooms.get(x) != null){
                for (int y = 0; y < level.road.roadWidth; y++) {
                    // The angle varies with lane and column: x = 5, y = 1 gives 2 * 5 * 23 % 360 =
                    // 230 degrees.
                    if (level.road.mushrooms.get(x)[y]) shroom.draw(x, y, z, 0, 0 ,(y+1)*(x)*23%360 ,scaleKoeff, scaleKoeff, scaleKoeff, shroomTexture, 0);
                }
            }
        }

        void drawTrees(Level level, int x) {

            z = Math.min((x - 15 - level.hero.getX()) * zkoeff , 0);

          // Even columns put trees at fy - 2.5 and fy + 2.5, odd columns at fy - 1.3 and fy + 3.5,
          // so the rows alternate.
          if (x % 2 == 0) {
              // Float remainder gives a repeatable offset: x = 4 gives 4 - 4 * 0.93 = 0.28; it is
              // negative for negative x.
              float fy = x % 0.93f ;
              // Integer arithmetic before the float conversion: x = 5 gives 390 % 360 = 30
              // degrees.
              float turnZ =  x * 78 % 360 ;
              treeTrunk.draw(x, fy + 2.5f, z, 0, 0 , turnZ ,scaleKoeff, scaleKoeff, scaleKoeff, treeTrunkTexture, 0);
              treeLeaf.draw(x, fy + 2.5f,  z, 0, 0 , turnZ ,scaleKoeff, scaleKoeff, scaleKoeff, treeLeafTexture, 0);
              treeTrunk.draw(x, fy - 2.5f, z, 0, 0 , turnZ ,scaleKoeff, scaleKoeff, scaleKoeff, treeTrunkTexture, 0);
              treeLeaf.draw(x, fy - 2.5f,  z, 0, 0 , turnZ ,scaleKoeff, scaleKoeff, scaleKoeff, treeLeafTexture, 0);
          } else {
               float fy = x % 0.93f ;
              float turnZ =  x * 78 % 360 ;
              treeTrunk.draw(x, -1.3f + fy, z, 0, 0 , turnZ ,scaleKoeff, scaleKoeff, scaleKoeff, treeTrunkTexture, 0);
              treeLeaf.draw(x, -1.3f + fy,  z, 0, 0 , turnZ ,scaleKoeff, scaleKoeff, scaleKoeff, treeLeafTexture, 0);
              treeTrunk.draw(x, 3.5f + fy, z, 0, 0 , turnZ ,scaleKoeff, scaleKoeff, scaleKoeff, treeTrunkTexture, 0);
              treeLeaf.draw(x, 3.5f + fy,  z, 0, 0 , turnZ ,scaleKoeff, scaleKoeff, scaleKoeff, treeLeafTexture, 0);
          }
        }

        void drawSky(float x, Level level) {
            // Clamped the same way as the camera, the sky stays 30 columns ahead of the target at
            // a fixed height and depth.
            sky.draw(Math.min(x, level.road.size) + 30, 1, -3, 0, 0 , 0 ,scaleKoeff, scaleKoeff, scaleKoeff, skyTexture, 0);
        }

        void drawBuilding(Level level, int x) {
            // The slope is doubled here, so the building sinks twice as fast: hero 80, column 104
            // gives (104 - 15 - 80) * -0.4 = -3.6.
            z = Math.min((x - 15 - level.hero.getX()) * (zkoeff * 2 ), 0);

            // Drawn in only one column: with road.size 100 that is 104, which the building loop
            // reaches once lookTo[0] + 30 is at least 104.
            if (x == level.road.size + 4) {
                building.draw(x, 1, z , 0, 0 , -90 ,scaleKoeff, scaleKoeff, scaleKoeff, domaTexture, 0);
            }
        }
    }

   class EnemyRenderer {
       Model3D enemyModel;

       /**
        * A smoothed copy of the enemy's turnZ, kept across frames.
        */
       float rendererTurnZ = 0;

       TexturesCash.Texture catTexture;

       EnemyRenderer() {
           enemyModel = new Model3D("wolf.db", "wolf_", 1, color, null, 1);
           catTexture = texturesCash.new Texture(R.drawable.cat);
       }

       float fakeX;

       void draw(float x, Level level) {
           // Nothing is drawn until the model has loaded.
           if (enemyModel.isLoaded) {
               // The enemy is never drawn more than 2.5 behind the hero: hero 20, enemy 15 gives
               // fakeX 17.5.
               if (level.hero.x - level.enemy.x > 2.5f) fakeX = level.hero.x - 2.5f;
               else fakeX = level.enemy.x;
               // Each frame closes 20% of the remaining gap: from 0 toward 90 it goes to 18, then
               // 32.4.
               rendererTurnZ += (level.enemy.turnZ - rendererTurnZ) * 0.2f;
               // Past the road end the model is pinned at road.size and shown with fixed frame 4
               // instead of the enemy's own frame.
               if (fakeX < level.road.size) {
                   enemyModel.draw(fakeX, level.enemy.y, level.enemy.z , 0, 0 , 90 + rendererTurnZ ,1, 1, 1, catTexture, level.enemy.frame);
               } else {
                   enemyModel.draw(level.road.size, level.enemy.y, level.enemy.z , 0, 0 , 90 + rendererTurnZ ,1, 1, 1, catTexture, 4);
               }
           }
       }
   }

    class HeroRender {
        Model3D girl;
        Model3D hat;

        TexturesCash.Texture heroTexture;
        TexturesCash.Texture hatTexture;

        float rendererTurnZ = 0;

        HeroRender() {
                girl = new Model3D("girl.db", "girl_", 0.06f, heroColor, null, 0);
                hat = new Model3D("girl.db", "hat_", 0.06f, color, null, 0);
                heroTexture = texturesCash.new Texture(R.drawable.girl_texture);
                hatTexture = texturesCash.new Texture(R.drawable.hat);
            }

        void draw(float x, Level level) {
            // Both models must be loaded, since they are always drawn together.
            if (girl.isLoaded && hat.isLoaded) {
                // Smoothed the same way as the enemy's turn, with 20% of the gap closed per frame.
                rendererTurnZ += (level.hero.turnZ - rendererTurnZ)*0.2f;

                if (((Level.Hero)level.hero).bonusSpeed > 0) {
                    // The green tint grows with bonusSpeed relative to stepDistanceX: 0.01 / 0.1
                    // gives 10 * 0.1 + 1.2 = 2.2.
                    colorG = 10*((Level.Hero)level.hero).bonusSpeed/((Level.Hero)level.hero).stepDistanceX + 1.2f;
                }  else {
                    colorG = 1.2f;
                }
                // Written straight into heroColor, the array given to the girl model, so the tint
                // changes without building a new model.
                heroColor[1] = colorG;

                if (((Level.Hero)level.hero).failSpeed > 0) {
                    // The red tint follows failSpeed by the same formula and falls back to 1.2
                    // when failSpeed is not positive.
                    colorR = 10*((Level.Hero)level.hero).failSpeed/((Level.Hero)level.hero).stepDistanceX + 1.2f;
                }  else {
                    colorR = 1.2f;
                }
                heroColor[0] = colorR;

                switch (((Level.Hero)level.hero).action) {
                    case 2:
                        // For action 2 the frame is scaled by the girl's mesh count times 0.025:
                        // frame 10 with 24 meshes gives (int)6.0 = 6; the hat uses the girl's mesh
                        // count too.
                        girl.draw(x, level.hero.y, level.hero.z , 0, 0, 90 + rendererTurnZ ,1, 1, 1, heroTexture, (int)(((Level.Hero) level.hero).frame * girl.meshs.size() * 0.01f / 0.2f / 2));
                        hat.draw(x, level.hero.y, level.hero.z , 0, 0, 90 + rendererTurnZ ,1, 1, 1, hatTexture, (int)(((Level.Hero) level.hero).frame * girl.meshs.size() * 0.01f / 0.2f / 2));
                        break;

                    default:
                        girl.draw(x, level.hero.y, level.hero.z , 0, 0, 90 + rendererTurnZ ,1, 1, 1, heroTexture, ((Level.Hero)level.hero).frame);
                        hat.draw(x, level.hero.y, level.hero.z , 0, 0, 90 + rendererTurnZ ,1, 1, 1, hatTexture, ((Level.Hero)level.hero).frame);
                        break;
                }
            }
        }
    }
}
