/*
 * Sets up OpenGL ES 2.0 state, a camera and a projection for a GLSurfaceView, and holds helpers
 * for building meshes and drawing tiled backgrounds with a water shader. The GL thread calls
 * onSurfaceCreated once per context and onSurfaceChanged on each resize. onSurfaceChanged writes
 * the shared projection matrix in GLES_Programs.Program and then the view matrix through setEye.
 * onDrawFrame runs every frame: it clears the buffers and calls the overridable drawGame. The
 * background classes are inner classes because their tiles snap to the renderer's lookTo and their
 * meshes share its white colour array. isLoaded polls the loading state and, once loading is done,
 * notifies the renderer and the menu.
 */
package com.renvatra.abstract_game.GLES;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRendererASD implements GLSurfaceView.Renderer {
    /**
     * Volatile so that a write on one thread is seen by readers such as isLoaded on another
     * thread.
     */
    public static volatile boolean isCreateComplite = false;

    /**
     * Written by onSurfaceChanged and static, so every renderer instance shares them; they scale
     * the horizontal and vertical extent of the frustum.
     */
    public static float widthRatio;
    public static float heightRatio;
    /**
     * Multiplied into the per-axis scale in createBuffers, so it only affects meshes whose arrays
     * are built after it is set.
     */
    public static float gameScale = 1f;

    public boolean fitW;
    public boolean fitH;
    protected int frame;
    /**
     * Static, so one texture cache is shared by all renderer instances and their subclasses.
     */
    protected static TexturesCash texturesCash = new TexturesCash();
    public BG_SHORT    bg_short;
    /**
     * One colour array shared by reference with the meshes of the backgrounds; changing its
     * elements recolours all of them at once.
     */
    private final float[] wite = new float[]{1,1,1,1};

    /**
     * Camera fields in units before GLES_Programs.WORLD_SCALE. setEye scales eyePosition and
     * lookTo by it, and the backgrounds snap their tiles to lookTo, so after changing these fields
     * call setEye to move the view.
     */
    public float[] eyePosition = new float[]{0f,-1f,5f};
    public float[] lookTo  = new float[]{0f,0f,0f};
    public float[] upVector = new float[] {0f,0f,1f};
    /**
     * Half-extent of the near plane per unit of ratio; with near 0.1 and a ratio of 1, the tangent
     * of the half-angle is 0.05/0.1 = 0.5.
     */
    public float zoom=0.05f;
    public float qualityKoeff=0.05f;
    public float near=0.1f;
    public float far=2000f;

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        Log.d("GLES",   "onSurfaceCreated.");
        // The clear colour has zero alpha, so a cleared frame is transparent black. Depth test and
        // face culling serve 3D meshes, and blending by source alpha lets textures with
        // transparency show what lies behind them.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glEnable   (GLES20.GL_CULL_FACE);
        GLES20.glEnable   (GLES20.GL_DEPTH_TEST);
        GLES20.glEnable   (GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * True only when the create flag is set and MeshLoader has no queued tasks. On a true result
     * it also calls allModelsLoaded on the view's renderer and removes the menu's wait image, so a
     * caller that polls it repeats those calls for each true result.
     */
    public static boolean isLoaded(){
        boolean ret = false;

        ret = isCreateComplite && MeshLoader.allTascks.isEmpty();

        if (ret) {
            Log.d("Loading","isLoaded()=" + ret);
            Log.d("Loading, isCreateCompli","" + isCreateComplite);
            Log.d("Loading, allTasks.isEmp","" + MeshLoader.allTascks.isEmpty());

            //если все загружено то вызываем AllModelsLoaded в Отрисовщике
            ActivityAbstract.getGameViewASD().gameRendererASD.allModelsLoaded();
            //если есть меню то удаляем с него изображение загрузки
            if (ActivityAbstract.menuAbstract!=null) ActivityAbstract.menuAbstract.removeWait();
        } else Log.d("Loading","isLoaded()=" + ret + "   MeshLoader.allTascks.isEmpty()=" + MeshLoader.allTascks.isEmpty() + "   isCreateComplite=" +isCreateComplite);

        return isCreateComplite && MeshLoader.allTascks.isEmpty();
    }
    /**
     * Обработчик события изменения размера окна.
     * Этот метод автоматически вызывается перед первым событием отрисовки,
     * и при изменении размеров рабочей поверхности.
     */

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        Log.d("GLES",   "onSurfaceChanged width" + width + "   height" + height);

        // Установим вьюпорт окна в размер нашего GLSurfaceView виджета
        GLES20.glViewport(0, 0, width, height);

        // Соотношения сторон для матрицы проекции

        if(fitW) {          //подгоним угол обзора по ширине
            widthRatio   = 1f;
            heightRatio   = (float) height * 1f / (float) width;
        } else if (fitH) {  //подгоним угол обзора по высоте
            widthRatio   = (float) width * 1f / (float) height;
            heightRatio   = 1f;
        } else {
            // Neither fit is set: both sides are divided by their mean, so the two ratios average
            // 1. For 1080 × 1920 the mean is 1500, giving 0.72 and 1.28; with fitW the same screen
            // gives 1 and 1.78.
            int loWidAndHeigth = (width + height)/2;
            widthRatio = (float) width  * 1f / (float) loWidAndHeigth;
            heightRatio = (float) height * 1f / (float) loWidAndHeigth;

        }
        float leftBound   = -zoom*widthRatio; // левая граница
        float rightBound  =  zoom*widthRatio; // правая граница
        float bottomBound = -zoom*heightRatio; // нижняя граница
        float upperBound  =  zoom*heightRatio; // верхняя граница
        float aNear       = near;              // ближняя граница обзора
        float aFar        = far;               // дальняя граница обзора

        // The bounds and the near and far distances all scale by WORLD_SCALE. The field of view
        // therefore depends only on zoom, near and the ratios, while the depth range grows with
        // the world scale.
        leftBound   *= GLES_Programs.WORLD_SCALE;
        rightBound  *= GLES_Programs.WORLD_SCALE;
        bottomBound *= GLES_Programs.WORLD_SCALE;
        upperBound  *= GLES_Programs.WORLD_SCALE;
        aNear       *= GLES_Programs.WORLD_SCALE;
        aFar        *= GLES_Programs.WORLD_SCALE;

        // сохранить результат в матрицу.
        Matrix.frustumM(GLES_Programs.Program.mProjectionMatrix, 0, leftBound, rightBound, bottomBound, upperBound, aNear, aFar);

        // The view matrix is rebuilt after every resize; a caller that changes the camera fields
        // between resizes must call setEye itself.
        setEye();
    }

    /**
     * Метод, который вызывается при появлении нового кадра.
     */

    //кадр отрисовки
    @Override
    public void onDrawFrame(GL10 glUnused) {
        // Counts every call, including frames in which drawGame throws.
        frame++;
        // Очистка кадра, закрашиваем его цветом фона.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Any Exception or Error from drawGame is reported through the analytics object and
        // swallowed, so one failing frame does not end the GL thread and the next frame draws
        // again.
        try {
            drawGame();
        } catch (Exception | Error e) {
            ActivityAbstract.getMyAnalitics().sendError(e, "Renderer|drawGame()");
        }
    }

    /**
     * Empty hook, run once per frame after the colour and depth buffers are cleared; subclasses
     * put their drawing here.
     */
    public void drawGame(){
    }

    /**
     * Positions are multiplied by WORLD_SCALE to match the scaled projection; the up vector is a
     * direction, so it stays unscaled.
     */
    public void setEye(){
        // Рассчитываем матрицу камеры с помощью вспомогательного метода
        Matrix.setLookAtM(GLES_Programs.Program.mViewMatrix, 0,
                eyePosition[0] * GLES_Programs.WORLD_SCALE, eyePosition[1] * GLES_Programs.WORLD_SCALE, eyePosition[2] * GLES_Programs.WORLD_SCALE,
                  lookTo[0] * GLES_Programs.WORLD_SCALE,   lookTo[1] * GLES_Programs.WORLD_SCALE,   lookTo[2] * GLES_Programs.WORLD_SCALE,
                upVector[0]  ,   upVector[1],   upVector[2]);
    }

    /**
     * The overloads that take a single float turn it into an equal x, y, z triple, and the list
     * overloads call the single-mesh form for each element. Every path ends in the six-argument
     * method, with inverseNormals false when it is omitted.
     */
    public static void createBuffers(Mesh mesh, float preScale, float[] color, Integer texture, float[] angles){
        createBuffers(mesh, new float[]{preScale,preScale,preScale}, color, texture, angles);
    }

    public static void createBuffers(List<Mesh> sourse, float preScale, float[] color, Integer texture, float[] angles, boolean inverseNormals){
        for (Mesh m : sourse)
            createBuffers(m, preScale, color, texture, angles, inverseNormals);
    }

    public static void createBuffers(List<Mesh> sourse, float preScale, float[] color, Integer texture, float[] angles){
        for (Mesh m : sourse)
            createBuffers(m, preScale, color, texture, angles);
    }

    public static void createBuffers(Mesh mesh, float preScale, float[] color, Integer texture, float[] angles, boolean inverseNormals){
        createBuffers(mesh, new float[]{preScale,preScale,preScale}, color, texture, angles, inverseNormals);
    }

    public static void createBuffers(Mesh mesh, float[] preScale, float[] color, Integer texture, float[] angles){
        createBuffers(mesh,preScale, color, texture, angles, false);
    }

    /**
     * Runs only when mesh.mVertexCoords is null, so a second call on a mesh that is already built
     * does nothing and ignores its scale, colour, angles and texture. The caller's preScale array
     * is multiplied by gameScale in place, so one array reused for several meshes compounds: with
     * gameScale 2, the first mesh gets 2× and the second 4×.
     */
    public static void createBuffers(Mesh mesh, float[] preScale, float[] color, Integer texture, float[] angles, boolean inverseNormals){
        if (mesh.mVertexCoords==null) {
            mesh.createArrays();
            if (preScale!=null) {
                preScale[0] *= gameScale;
                preScale[1] *= gameScale;
                preScale[2] *= gameScale;
                Mesh.preScale(mesh, preScale);
            }
            if (inverseNormals) {
                for (int i = 0; i < mesh.normalVertices.length; i++) mesh.normalVertices[i] = mesh.normalVertices[i] * (-1);
            }
            if (angles!=null) Mesh.preTurn(mesh, angles[0], angles[1], angles[2]);
            if (color!=null)  mesh.color = color;
            // Float buffers are built only after scaling, normal flipping and rotation, so they
            // hold the final geometry; the texture is set last.
            mesh.createFloatBuffers();
            if (texture!=null) mesh.setTexture(texture);
        }
    }
    /**
     * Called by isLoaded when loading is finished. It removes the menu's loading image when a menu
     * exists, and subclasses can override it to react to the end of loading.
     */
    public void allModelsLoaded() {
        if (ActivityAbstract.menuAbstract!=null) {
            Log.d("Loading","ActivityAbstract.menu.removeWait()");
            ActivityAbstract.menuAbstract.removeWait();
        }
    }

    // ================================ MESHES =============================================

    public class Cube extends Mesh {
        public Cube(){
            // Builds the arrays, scales them evenly by WORLD_SCALE and only then builds the float
            // buffers, the same order that createBuffers keeps.
            this.createPrimitive(0);
            float[] s = new float[]{GLES_Programs.WORLD_SCALE,GLES_Programs.WORLD_SCALE,GLES_Programs.WORLD_SCALE};
            preScale(this, s);
            createFloatBuffers();
        }
    }

    public class Cube_Short extends Mesh_Short {
        public Cube_Short(){
            this.createPrimitive(0);
            float[] s = new float[]{GLES_Programs.WORLD_SCALE,GLES_Programs.WORLD_SCALE,GLES_Programs.WORLD_SCALE};
            Mesh.preScale(this, s);
            createFloatBuffers();
        }
    }

    public class Square_Short extends Mesh_Short {
        public Square_Short() {
            this.createPrimitive(1);
            float[] s = new float[]{GLES_Programs.WORLD_SCALE,GLES_Programs.WORLD_SCALE,GLES_Programs.WORLD_SCALE};
            Mesh.preScale(this, s);
            createFloatBuffers();
        }

        public Square_Short(int scaleTexture) {
            this.createPrimitive(1);
            float[] s = new float[]{GLES_Programs.WORLD_SCALE,GLES_Programs.WORLD_SCALE,GLES_Programs.WORLD_SCALE};
            Mesh.preScale(this, s);
            // Every texture coordinate is multiplied by scaleTexture before the buffers are built;
            // with 3, a coordinate of 1 becomes 3.
            for (int i=0;i<textureVertices.length;i++) textureVertices[i] *= scaleTexture;
            createFloatBuffers();
        }
    }

    public class Square extends Mesh {
        public Square() {
            this.createPrimitive(1);
            float[] s = new float[]{GLES_Programs.WORLD_SCALE,GLES_Programs.WORLD_SCALE,GLES_Programs.WORLD_SCALE};
            preScale(this, s);
            createFloatBuffers();
        }

        public Square(int scaleTexture) {
            this.createPrimitive(1);
            float[] s = new float[]{GLES_Programs.WORLD_SCALE,GLES_Programs.WORLD_SCALE,GLES_Programs.WORLD_SCALE};
            preScale(this, s);
            for (int i=0;i<textureVertices.length;i++) textureVertices[i] *= scaleTexture;
            createFloatBuffers();
        }

    }

    // --------------------------------- END | MESHES ----------------------------------------------

    // ========================================= BG ====================================================

    // BG WITH WATER SHADER 3 drops
    public class BG_3_DROP {
        /**
         * The derived defaults below are computed once from BG_SIZE when the object is created:
         * 0.8, 4 and 0.4 for BG_SIZE 8. Changing BG_SIZE later does not update them.
         */
        public int imagesX=1;
        public int imagesY=1;
        //размер 1 квадрата
        public float BG_SIZE=8f;
        //Высота волн фона
        public float fonWavesPower = 0.003f;
        //Длинна волн фона
        public float fonWaveLenght = BG_SIZE/10;
        //Период времени волн фона
        public float fonWavePeriodTime = 300;

        //Дистанция, на которой остается волна
        public float dropWavesDist = BG_SIZE/2;
        //Длинна волны
        public float dropWaweLength = fonWaveLenght/2;
        //Время периода волны от капли
        public float dropWavePeriodTime = 100;
        //Максимальный размер капли
        public float maxDropWaveSize = 0.2f;
        //Коэффициент затухания капли за кадр
        public float dropReduse = 0.98f;

        public float z;
        /**
         * Three drops, each stored as x, y and strength. addDrop fills them in turn through
         * nextDrop, and each draw multiplies every strength by dropReduse; at 0.98 a drop falls to
         * about half its strength after 35 frames.
         */
        public float[][] drops = new float[][]{{0,0,0},{0,0,0},{0,0,0}};
        int nextDrop;

        public int[] bgTextures;
        public Square square;

        /**
         * Leaves bgTextures null. The draw overloads that take an int index read that array, so
         * with this constructor use the overloads that pass a TexturesCash.Texture or keep the
         * square's current texture.
         */
        public BG_3_DROP(int scaleTexture) {
            square=new Square(scaleTexture);
            square.color=wite;
        }

        public BG_3_DROP(int[] bgTextures, int scaleTexture) {
            this(bgTextures,scaleTexture,GLES20.GL_LINEAR , GLES20.GL_LINEAR);
        }
        public BG_3_DROP(int[] bgTextures) {
            this(bgTextures,1);
        }

        /**
         * Loads each resource id into a GL texture; a load that throws is printed and leaves that
         * slot at 0. If the first texture loads with an id above 0, it becomes
         * TextureHelper.defTexture.
         */
        public BG_3_DROP(int[] bgTextures, int scaleTexture, int minFilter , int magFilter) {
            square=new Square(scaleTexture);
            square.color=wite;

            this.bgTextures=new int[bgTextures.length];
            for (int i=0;i< bgTextures.length;i++){
                try {
                    this.bgTextures[i]= TextureHelper.loadTexture(ActivityAbstract.getActivity(), bgTextures[i],minFilter,magFilter);
                } catch (Error | Exception e) {
                    e.printStackTrace();
                }

                if (i==0 && this.bgTextures[i]>0) TextureHelper.defTexture=this.bgTextures[i];
            }
        }

        public void addDrop(float x, float y){
            drops[nextDrop][0] = x;
            drops[nextDrop][1] = y;
            drops[nextDrop][2] = maxDropWaveSize;
            // nextDrop cycles 0, 1, 2, 0, so a fourth drop overwrites the oldest.
            nextDrop=(nextDrop+1)%3;
        }

        public void draw(){
            draw(0f,0f);
        }

        public void draw(int texture){
            draw(texture,0,0);
        }

        public void draw(TexturesCash.Texture texture){
            square.setTexture(texture.getTexture());
            draw(0f, 0f);
        }

        public void draw(TexturesCash.Texture texture, float[] center){
            square.setTexture(texture.getTexture());
            draw(center);
        }

        /**
         * The index wraps by modulo: index 5 with three textures selects texture 2.
         */
        public void draw(int texture, float sdvigX, float sdvigY){
            square.setTexture(bgTextures[texture%bgTextures.length]);
            draw(sdvigX, sdvigY);
        }

        private void draw(float[] center){
            // Wave phase from the wall clock: the negated milliseconds are reduced modulo 10^9,
            // divided by the period, reduced modulo the constant, and raised by the constant into
            // (0, constant]. The drop phase below works the same way with 2π: at 942 ms and period
            // 300 the value is −3.14, and adding 2π gives 3.14.
            float time = (float)(-System.currentTimeMillis()%1000000000L/fonWavePeriodTime % 188.49555921538757 + 188.49555921538757);
            GLES_Programs.ProgramWaterTextured3Drop.setFonWawes(time,fonWavesPower,fonWaveLenght);
            time = (float)(-System.currentTimeMillis()%1000000000L / dropWavePeriodTime % (2*Math.PI) + 2*Math.PI);

            GLES_Programs.ProgramWaterTextured3Drop.setDropParams(dropWavesDist,dropWaweLength,time);

            // Strengths decay here on each draw, so their fading follows the frame rate rather
            // than elapsed time.
            drops[0][2]*=dropReduse;
            drops[1][2]*=dropReduse;
            drops[2][2]*=dropReduse;

            GLES_Programs.ProgramWaterTextured3Drop.setDrop0(drops[0][0],drops[0][1],drops[0][2]);
            GLES_Programs.ProgramWaterTextured3Drop.setDrop1(drops[1][0],drops[1][1],drops[1][2]);
            GLES_Programs.ProgramWaterTextured3Drop.setDrop2(drops[2][0],drops[2][1],drops[2][2]);

            // Tile offsets use (j - imagesX/2) with integer division: 3 tiles give offsets −1, 0
            // and 1, while 2 tiles give −1 and 0, so an even count is not centred.
            for (int i=0;i<imagesY;i++){
                for (int j=0;j<imagesX;j++){

                    float deltaX = center[0] + (j-imagesX/2) * BG_SIZE;
                    float deltaY = center[1] + (i-imagesY/2) * BG_SIZE;

                    // The model matrix is reset for each tile so that move and postScale do not
                    // build up from one tile to the next.
                    GLES_Programs.currentProgram.resetModelMatrix();
                    GLES_Programs.currentProgram.move(deltaX,deltaY,z);

                    float skale = BG_SIZE;
                    GLES_Programs.currentProgram.postScale(skale,skale,1f);
                    GLES_Programs.currentProgram.drawMesh(square);

                }
            }

        }

        public void draw(float sdvigX, float sdvigY){
            // Integer division snaps the centre to a BG_SIZE grid, truncating toward zero: 13.7 →
            // 8, −13.7 → −8, then the shift moves it. A BG_SIZE below 1 truncates to 0 and throws
            // ArithmeticException.
            draw(new float[]{(int)lookTo[0]/(int)BG_SIZE * (int)BG_SIZE + sdvigX,(int)lookTo[1]/(int)BG_SIZE * (int)BG_SIZE + sdvigY});
        }
    }

    // BG WITH WATER SHADER 3 drops
    public class BG_SHORT3DROP {
        /**
         * Same drop ring and decay as BG_3_DROP, but BG_SIZE is an int. dropWavesDist = BG_SIZE/2
         * therefore uses integer division (9 would give 4), while fonWaveLenght divides by 10f
         * (0.9).
         */
        public int imagesX=1;
        public int imagesY=1;
        //размер 1 квадрата
        public int BG_SIZE=8;
        //Высота волн фона
        public float fonWavesPower = 0.003f;
        //Длинна волн фона
        public float fonWaveLenght = BG_SIZE/10f;
        //Период времени волн фона
        public float fonWavePeriodTime = 300;

        //Дистанция, на которой остается волна
        public float dropWavesDist = BG_SIZE/2;
        //Длинна волны
        public float dropWaweLength = fonWaveLenght/2;
        //Время периода волны от капли
        public float dropWavePeriodTime = 100;
        //Максимальный размер капли
        public float maxDropWaveSize = 0.2f;
        //Коэффициент затухания капли за кадр
        public float dropReduse = 0.98f;

        public float z;
        public float[][] drops = new float[][]{{0,0,0},{0,0,0},{0,0,0}};
        int nextDrop;

        public int[] bgTextures;
        public Square_Short square_Short;

        public BG_SHORT3DROP(int[] bgTextures) {
            this(bgTextures,1);
        }

        /**
         * Unlike the other loaders, this one calls glGenerateMipmap after each load, and that call
         * acts on whatever texture is bound to GL_TEXTURE_2D at that moment.
         */
        public BG_SHORT3DROP(int[] bgTextures, int scaleTexture) {
            square_Short =new Square_Short(scaleTexture);
            square_Short.color=wite;

            this.bgTextures=new int[bgTextures.length];
            for (int i=0;i< bgTextures.length;i++){
                try {
                    this.bgTextures[i]= TextureHelper.loadTexture(ActivityAbstract.getActivity(), bgTextures[i]);
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                } catch (Error | Exception e) {
                    e.printStackTrace();
                }

                if (i==0 && this.bgTextures[i]>0) TextureHelper.defTexture=this.bgTextures[i];
            }
        }

        public void addDrop(float x, float y){
            drops[nextDrop][0] = x;
            drops[nextDrop][1] = y;
            drops[nextDrop][2] = maxDropWaveSize;
            nextDrop=(nextDrop+1)%3;
        }

        public void draw(int texture){
            draw(texture,0,0);
        }

        /**
         * The shift is applied by passing each drop position minus the shift, while the tiles stay
         * snapped to lookTo; BG_3_DROP shifts the tile centre instead. Both phases here are
         * reduced modulo 2π.
         */
        public void draw(int texture, float sdvigX, float sdvigY){
            square_Short.setTexture(bgTextures[texture%bgTextures.length]);
            float time = (float)(-System.currentTimeMillis()%1000000000L/fonWavePeriodTime % (2*Math.PI) + 2*Math.PI);
            GLES_Programs.ProgramWaterTextured3Drop.setFonWawes(time,fonWavesPower,fonWaveLenght);
            time = (float)(-System.currentTimeMillis()%1000000000L / dropWavePeriodTime % (2*Math.PI) + 2*Math.PI);

            GLES_Programs.ProgramWaterTextured3Drop.setDropParams(dropWavesDist,dropWaweLength,time);

            drops[0][2]*=dropReduse;
            drops[1][2]*=dropReduse;
            drops[2][2]*=dropReduse;

            GLES_Programs.ProgramWaterTextured3Drop.setDrop0(drops[0][0]-sdvigX,drops[0][1]-sdvigY,drops[0][2]);
            GLES_Programs.ProgramWaterTextured3Drop.setDrop1(drops[1][0]-sdvigX,drops[1][1]-sdvigY,drops[1][2]);
            GLES_Programs.ProgramWaterTextured3Drop.setDrop2(drops[2][0]-sdvigX,drops[2][1]-sdvigY,drops[2][2]);

            for (int i=0;i<imagesY;i++){
                for (int j=0;j<imagesX;j++){

                    // (int)lookTo[0]/BG_SIZE * BG_SIZE truncates toward zero: with BG_SIZE 8, a
                    // lookTo of 17.2 gives 16 and −17.2 gives −16, and the grid offset is added
                    // after that.
                    float deltaX = (int)lookTo[0]/BG_SIZE * BG_SIZE + (j-imagesX/2) * BG_SIZE;
                    float deltaY = (int)lookTo[1]/BG_SIZE * BG_SIZE + (i-imagesY/2) * BG_SIZE;

                    GLES_Programs.currentProgram.resetModelMatrix();
                    GLES_Programs.currentProgram.move(deltaX,deltaY,z);

                    float skale = BG_SIZE;
                    GLES_Programs.currentProgram.postScale(skale,skale,1f);
                    GLES_Programs.currentProgram.drawMesh(square_Short);

                }
            }

        }
    }

    // BG WITH WATER SHADER
    public class BG_SHORT {
        /**
         * color is assigned to the square on every draw, so replacing it takes effect on the next
         * frame; it starts as the shared white array.
         */
        public float[] color;
        public int imagesX=1;
        public int imagesY=1;
        public int BG_SIZE=8;//размер 1 квадрата

        public float fonWavesPower = 0.01f;
        public float fonWaveLenght = 0.5f;
        /**
         * One drop only: addDrop moves it and resets its power to maxDropWaveSize, and each draw
         * multiplies the power by 0.996, halving it after about 173 frames.
         */
        public float dropPower = 0f;
        /**
         * Copied from BG_SIZE once, at construction, giving 8.
         */
        public float dropWavesDist = BG_SIZE;
        public float dropWaweLength = 0.2f;
        public float wavePeriodTime = 300;
        public float z;
        public float[] dropCurrent = new float[2];
        //Максимальный размер капли
        public float maxDropWaveSize = 0.02f;

        public int[] bgTextures;
        Square_Short square_Short;

        public BG_SHORT(int[] bgTextures) {
            this(bgTextures,1);
        }

        /**
         * Loads textures as BG_3_DROP does: a throwing load leaves 0, and a first texture with an
         * id above 0 becomes TextureHelper.defTexture.
         */
        public BG_SHORT(int[] bgTextures, int scaleTexture) {
            square_Short = new Square_Short(scaleTexture);
            dropCurrent[0] = 0.5f;
            dropCurrent[1] = 0.82f;
            this.color = wite;
            this.bgTextures=new int[bgTextures.length];

            for (int i=0;i< bgTextures.length;i++){
                try {
                    this.bgTextures[i]= TextureHelper.loadTexture(ActivityAbstract.getActivity(), bgTextures[i]);
                } catch (Error | Exception e) {
                    e.printStackTrace();
                }

                if (i==0 && this.bgTextures[i]>0) TextureHelper.defTexture=this.bgTextures[i];
            }
        }

        public void addDrop(float x, float y){
            dropCurrent[0] = x;
            dropCurrent[1] = y;
            dropPower = maxDropWaveSize;
        }

        /**
         * Order on each draw: update the wave phase, decay the drop, set the texture and colour,
         * pass the drop with z and its range and wavelength, then draw the grid.
         */
        public void draw(int texture){
            GLES_Programs.ProgramWaterTextured.setFonWawes((float)(-System.currentTimeMillis()%1000000000L / wavePeriodTime % (2*Math.PI) + 2*Math.PI),fonWavesPower,fonWaveLenght);
            dropPower *= 0.996f;

            square_Short.setTexture(bgTextures[texture%bgTextures.length]);
            square_Short.color = color;
            GLES_Programs.ProgramWaterTextured.setDrop0(dropCurrent[0],dropCurrent[1],z,dropPower,dropWavesDist,dropWaweLength);
            for (int i=0;i<imagesY;i++){
                for (int j=0;j<imagesX;j++){

                    float deltaX = (int)lookTo[0]/BG_SIZE * BG_SIZE + (j-imagesX/2) * BG_SIZE;
                    float deltaY = (int)lookTo[1]/BG_SIZE * BG_SIZE + (i-imagesY/2) * BG_SIZE;

                    GLES_Programs.currentProgram.resetModelMatrix();

                    GLES_Programs.currentProgram.move(deltaX,deltaY,z);

                    float skale = BG_SIZE;
                    GLES_Programs.currentProgram.postScale(skale,skale,1f);
                    GLES_Programs.currentProgram.drawMesh(square_Short);

                }
            }
        }

        /**
         * Same as the unshifted overload, except that the drop position is passed minus the shift,
         * so the ripple moves while the tiles stay snapped to lookTo.
         */
        public void draw(int texture, float sdvigX, float sdvigY){
            GLES_Programs.ProgramWaterTextured.setFonWawes((float)(-System.currentTimeMillis()%1000000000L / wavePeriodTime % (2*Math.PI) + 2*Math.PI),fonWavesPower,fonWaveLenght);
            dropPower *= 0.996f;

            square_Short.setTexture(bgTextures[texture%bgTextures.length]);
            square_Short.color=color;
            GLES_Programs.ProgramWaterTextured.setDrop0(dropCurrent[0]-sdvigX,dropCurrent[1]-sdvigY,z,dropPower,dropWavesDist,dropWaweLength);
            for (int i=0;i<imagesY;i++){
                for (int j=0;j<imagesX;j++){

                    float deltaX = (int)lookTo[0]/BG_SIZE * BG_SIZE + (j-imagesX/2) * BG_SIZE;
                    float deltaY = (int)lookTo[1]/BG_SIZE * BG_SIZE + (i-imagesY/2) * BG_SIZE;

                    GLES_Programs.currentProgram.resetModelMatrix();

                    GLES_Programs.currentProgram.move(deltaX,deltaY,z);

                    float skale = BG_SIZE;
                    GLES_Programs.currentProgram.postScale(skale,skale,1f);
                    GLES_Programs.currentProgram.drawMesh(square_Short);

                }
            }
        }

    }

// --------------------------------- END | BG ----------------------------------------------
}
