/*
 * Loads meshes from SQLite databases that ship as app assets. openDB copies the named asset into
 * the app's databases folder once per process and returns a helper for it.
 * loadMesh(SQLiteDatabase, String) builds one Mesh from a set of tables named after the mesh and
 * returns null when the triangle table is missing or empty. The loadframes overloads rely on that
 * null to stop reading numbered frames. The Model3D overload runs the load on a pooled thread,
 * updates the model's flags and tracks the task in allTascks until it ends.
 */
package com.renvatra.abstract_game.GLES;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MeshLoader {
    static final String TAG = "MeshLoader";

    /**
     * Asset names already copied during this process; only read and written inside openDB's lock
     * on executorService.
     */
    static ArrayList<String> skopirovano = new ArrayList<String>();

    /**
     * Runs the Model3D loads; the same object is also the lock that keeps openDB copies from
     * overlapping.
     */
    private static final ExecutorService executorService = Executors.newCachedThreadPool();

    /** Synchronized: tasks add and remove themselves from several loader threads. */
    public static List<Callable> allTascks = Collections.synchronizedList(new ArrayList<Callable>());

    /**
     * Opens, reads and then closes both the database and the helper in the finally, even if
     * loading throws; returns null when meshName has no triangle table or rows.
     */
    public static Mesh loadMesh( String dbName, String meshName) {

        SQLiteOpenHelper databaseHelper = openDB(dbName);

        SQLiteDatabase sqdb = databaseHelper.getReadableDatabase();

        Mesh mesh;
        try {
            mesh = loadMesh(sqdb, meshName);
        } finally {
            sqdb.close();
            databaseHelper.close();
        }


        return mesh;

    }


    /**
     * Appends frames baseName+startIndex, baseName+(startIndex+1) and so on to output until one is
     * missing, e.g. "run" from 0 with run0..run2 present adds 3 meshes and stops at run3.
     */
    public static void loadframes ( String dbame, String baseName, List<Mesh> output, int startIndex) {
        int index = startIndex;

        SQLiteOpenHelper openHelper = openDB(dbame);

        SQLiteDatabase sqdb = openHelper.getReadableDatabase();

        Mesh mesh;

        try {
            mesh = loadMesh(sqdb, baseName + index);

            while (mesh != null) {

                output.add(mesh);

                index ++;

                mesh = loadMesh(sqdb, baseName + index);

            }
        } finally {
            sqdb.close();
            openHelper.close();
        }

    }

    public static ArrayList<Mesh> loadframes ( String dbName, String baseName, int startIndex) {

        ArrayList<Mesh> output = new ArrayList<Mesh>();
        loadframes(dbName, baseName, output, startIndex);

        return output;

    }




    /**
     * Same as the indexed overload with numbering starting at 0.
     */
    public static void loadframes ( String dbName, String baseName, List<Mesh> output) {
        loadframes(dbName, baseName, output, 0);
    }

    public static ArrayList<Mesh> loadframes ( String dbName, String baseName) {

        ArrayList<Mesh> output = new ArrayList<Mesh>();
        loadframes(dbName, baseName, output);

        return output;

    }

    /**
     * Copies the asset on the first call for each name, then wraps the copy in a DBManager; copy
     * errors are only logged, and a helper is still returned.
     */
    public static SQLiteOpenHelper openDB (final String name) {


        // Serializes copies, since several loader threads may open the same database at once.
        synchronized (executorService) {

        String filesDir ;


        // From JELLY_BEAN_MR1 the data directory comes from ApplicationInfo; older versions build
        // the /data/data path from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            filesDir = ActivityAbstract.getActivity().getApplicationInfo().dataDir
                    +"/databases/";

        } else {
            filesDir = "/data/data/" + ActivityAbstract.getActivity().getPackageName() + "/databases/";
        }


        File folder = new File(filesDir);

        if (!folder.exists()) {
            // mkdir creates only the last level, so the data directory itself must already exist.
            folder.mkdir();
        }


        try {

            File dbFile = new File ((filesDir+name));

            // The database is copied from the assets once per process run
            if (!skopirovano.contains(name)) {
                // A file left over from an earlier run is deleted so the asset replaces it instead
                // of being reused.
                if (dbFile.exists()) {
                    dbFile.delete (); }
                Log.v(TAG, "File Not Exist");


                InputStream assetStream = ActivityAbstract.getActivity().getAssets().open(name);
                OutputStream out = null;
                try {
                    dbFile.createNewFile();

                    String outFileName = filesDir + name;
                    out = new FileOutputStream(outFileName);


                    byte[] buf = new byte[1024];
                    int i;

                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((i = assetStream.read(buf)) > 0)
                        out.write(buf, 0, i);

                } finally {
                    assetStream.close();
                    if (out != null) out.close();
                }

                // Recorded only after the copy finishes; if it throws, the name stays unrecorded
                // and the next call copies again.
                skopirovano.add(name);}

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            Log.v("TAG","ioexeption");
            e.printStackTrace();
        }

        return  new DBManager(ActivityAbstract.getActivity(), name);

        }

    }


    /**
     * Reads tables meshName_f (triangles), meshName_v, meshName_n, meshName_t and a scale table
     * named meshName, in that order.
     */
    public static Mesh loadMesh (SQLiteDatabase sqdb, String meshName) {
       final Mesh mesh  = new Mesh();

        Cursor csrF;
        try {
           csrF = sqdb.query(meshName+"_f", null, null, null, null, null, null);
        } catch (SQLiteException e) {

            // A missing _f table throws SQLiteException here; returning null is what ends the
            // frame loops.
            return null;

        }

        if (csrF.moveToFirst()) {
            do {
                Mesh.TriangleContainer container  = mesh.new TriangleContainer();
                container.val = new short[9];

                 // Each _f row gives nine shorts, read from columns 0 to 8.
                 for (int i=0; i<9; i++) {

                     container.val[i] = csrF.getShort(i);
                 }

                mesh.trianglesContainers.add(container);

            } while (csrF.moveToNext());
        }
        csrF.close();

        // A _f table with no rows is treated like a missing mesh.
        if (mesh.trianglesContainers.isEmpty()) {
            return null;
        }

        // Unlike the _f query this one is unguarded, so once _f exists the _v, _n and _t tables
        // must exist too, or the exception reaches the caller.
        Cursor csrV = sqdb.query(meshName+"_v", null, null, null, null, null, null);

        if (csrV.moveToFirst()) {
            do {
                Mesh.ShortContainer container  = mesh.new ShortContainer();
                container.val = new short[3];
                // Type 0 marks vertices, 1 normals (3 values each) and 2 texture coordinates (2
                // values), all kept in the one containers list.
                container.type = 0;

                for (int i=0; i<3; i++) {

                    container.val[i] = csrV.getShort(i);
                }

                mesh.containers.add(container);

            } while (csrV.moveToNext());
        }
        csrV.close();

        Cursor csrN = sqdb.query(meshName+"_n", null, null, null, null, null, null);

        if (csrN.moveToFirst()) {
            do {
                Mesh.ShortContainer container  = mesh.new ShortContainer();
                container.val = new short[3];
                container.type = 1;

                for (int i=0; i<3; i++) {

                    container.val[i] = csrN.getShort(i);
                }

                mesh.containers.add(container);

            } while (csrN.moveToNext());
        }
        csrN.close();

        Cursor csrT = sqdb.query(meshName+"_t", null, null, null, null, null, null);

        if (csrT.moveToFirst()) {
            do {
                Mesh.ShortContainer container  = mesh.new ShortContainer();
                container.val = new short[2];
                container.type = 2;

                for (int i=0; i<2; i++) {

                    container.val[i] = csrT.getShort(i);
                }

                mesh.containers.add(container);

            } while (csrT.moveToNext());
        }
        csrT.close();

        Cursor csrScale = sqdb.query(meshName, null, null, null, null, null, null);

        // Only the first row of the scale table is read; without a row the scales keep their Mesh
        // defaults.
        if (csrScale.moveToFirst()) {

            mesh.containersScale = csrScale.getFloat(0);

            // Column 1 is optional; if reading it throws, textureScale keeps its previous value.
            try {
                mesh.textureScale = csrScale.getFloat(1);
            } catch (Exception e) {}

            Log.d("TMP", "mesh.containersScale=" + mesh.containersScale);

        }

        csrScale.close();

        return mesh;
    }

    /**
     * Queues the whole load of model3d and returns its Future; the task itself returns null.
     */
    public static Future<String> loadframes (final Model3D model3d) {

        Callable<String> callable = new Callable<String>() {
            @Override
            public String call() throws Exception {

                SQLiteOpenHelper databaseHelper = null;
                SQLiteDatabase sqdb = null;

                try {

                    databaseHelper = openDB(model3d.dbName);

                    sqdb = databaseHelper.getReadableDatabase();

                    Mesh mesh;



                    // A non-negative startIndex means numbered frames such as name0, name1 and so
                    // on; a negative one loads the single mesh named modelNames.
                    if (model3d.startIndex >= 0) {

                        int index;
                        index = model3d.startIndex;
                        mesh = loadMesh(sqdb, model3d.modelNames + index);

                        while (mesh != null) {

                            model3d.meshs.add(mesh);

                            index ++;
                            mesh = loadMesh(sqdb, model3d.modelNames + index);

                        }

                    } else {

                        mesh = loadMesh(sqdb, model3d.modelNames);

                        if (mesh != null) {
                            model3d.meshs.add(mesh);
                        }

                    }

                    // Buffers are built from every frame found; with no frames the list passed is
                    // empty.
                    GameRendererASD.createBuffers(model3d.meshs, model3d.preScale, model3d.color, null, model3d.preTurn, model3d.invertNormals);
                    Log.d("Loading", "mesh:  " + model3d.modelNames + " loaded.   " + model3d.meshs.size() + "frames");

                    // Reached only if nothing above threw, so a failed load leaves isLoaded false
                    // and the model can be loaded again.
                    model3d.isLoaded = true;

                } catch (Exception e) {

                    e.printStackTrace();

                } finally {

                    // Clears the in-progress flag and the loader on success or failure, so
                    // Model3D.load may start another attempt.
                    model3d.isLoadInProgress = false;

                    model3d.loader = null;

                    if (sqdb !=null) sqdb.close();
                    if (databaseHelper != null) databaseHelper.close();
                    allTascks.remove(this);

                    GameRendererASD.isLoaded();

                }

                return null;
            }
        };

        // Added before submit so the task cannot finish and remove itself before it is in the
        // list.
        allTascks.add(callable);
        return executorService.submit(callable);

    }

    /**
     * Loads only the first frame (or the single mesh) and returns its vertex array from
     * createArrays, or null if anything throws.
     */
    public static float[] loadvertexesOnly(Model3D model3D) {
        float[] output = null;
        SQLiteOpenHelper databaseHelper = null;
        SQLiteDatabase sqdb = null;

        try {

            databaseHelper = openDB(model3D.dbName);

            sqdb = databaseHelper.getReadableDatabase();

            Mesh mesh;

            if (model3D.startIndex >= 0) {
                mesh = loadMesh(sqdb, model3D.modelNames + model3D.startIndex);
            } else {
                mesh = loadMesh(sqdb, model3D.modelNames);
            }

            mesh.createArrays();

            output = mesh.modelVertices;

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (sqdb != null) sqdb.close();
            if (databaseHelper != null) databaseHelper.close();

        }


        return output;


    }

}
