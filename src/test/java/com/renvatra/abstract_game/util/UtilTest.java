/*
 * Checks the 2D and 3D labyrinth generators, Storage, and the UtilMetods bitmap and screen helpers
 * on an 800 by 480 landscape mdpi screen. The tree helper walks a 2D map's roads breadth-first
 * from the start and proves they form one connected tree. Its distance grid then lets the 2D test
 * check that the finish is the farthest cell and that WayFinder's path runs along roads. The 3D
 * test makes the same tree check from the map's own distToStart.
 */
package com.renvatra.abstract_game.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.renvatra.abstract_game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

/** Labyrinth generators, Storage and UtilMetods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UtilTest {
    static final int[][] D = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    /** BFS distances from start; asserts the roads form one tree reachable from start. */
    static int[][] tree(Labyrinth.Map m) {
        int[][] dist = new int[m.mapSizeX][m.mapSizeY];
        for (int[] row : dist) Arrays.fill(row, -1);
        // Each adjacent pair of road cells is counted once, looking only right and down; a
        // connected set with exactly cells - 1 such links has no cycle.
        int cells = 0, links = 0, reached = 0;
        for (int x = 0; x < m.mapSizeX; x++)
            for (int y = 0; y < m.mapSizeY; y++)
                if (m.getRoad(x, y)) {
                    cells++;
                    // This asks about one past the last column and row, so getRoad must answer
                    // false there.
                    if (m.getRoad(x + 1, y)) links++;
                    if (m.getRoad(x, y + 1)) links++;
                }
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(m.start);
        dist[m.start[0]][m.start[1]] = 0;
        while (!queue.isEmpty()) {
            // A cell is queued only when it first gets a distance, so reached counts distinct
            // cells.
            int[] c = queue.poll();
            reached++;
            for (int[] d : D) {
                int x = c[0] + d[0], y = c[1] + d[1];
                if (m.isRunnable(x, y) && dist[x][y] < 0) {
                    dist[x][y] = dist[c[0]][c[1]] + 1;
                    queue.add(new int[]{x, y});
                }
            }
        }
        assertTrue(cells > 20);
        assertEquals(cells - 1, links);
        assertEquals(cells, reached);
        return dist;
    }

    @Test
    public void labyrinthIsASeededTreeWithTheFinishFarthestAndWaysAlongRoads() {
        Labyrinth labyrinth = new Labyrinth();
        Labyrinth.Map map = labyrinth.generateLabyrinth(15, 11, new int[]{3, 4}, 7);
        // Building again from the same arguments must give identical roads.
        assertTrue(Arrays.deepEquals(map.getRoad(), new Labyrinth().generateLabyrinth(15, 11, new int[]{3, 4}, 7).getRoad()));
        int[][] dist = tree(map);
        int max = 0;
        for (int[] row : dist) for (int d : row) max = Math.max(max, d);
        assertEquals(max, dist[map.finish[0]][map.finish[1]]);

        // The path lists the finish first and leaves out the start, so its length equals the
        // finish's distance. The loop walks it backward from the start, and each cell must be one
        // orthogonal step from the one before.
        List<int[]> way = labyrinth.new WayFinder().getWay(map.start, map.finish);
        assertEquals(max, way.size());
        assertArrayEquals(map.finish, way.get(0));
        int[] prev = map.start;
        for (int i = way.size() - 1; i >= 0; i--) {
            int[] c = way.get(i);
            assertTrue(map.getRoad(c[0], c[1]));
            assertEquals(1, Math.abs(c[0] - prev[0]) + Math.abs(c[1] - prev[1]));
            prev = c;
        }
        // Scans row 0 from x 0 to its first non-road cell; no path may lead into a wall.
        int[] wall = {0, 0};
        while (map.getRoad(wall[0], wall[1])) wall[0]++;
        assertNull(labyrinth.new WayFinder().getWay(map.start, wall));

        // The extra argument 1 must change the roads while still yielding a tree.
        Labyrinth.Map limited = new Labyrinth().generateLabyrinth(15, 11, new int[]{3, 4}, 7, 1);
        tree(limited);
        assertFalse(Arrays.deepEquals(map.getRoad(), limited.getRoad()));
    }

    @Test
    public void labyrinth3DJoinsEachCellToOneEarlierAndEndsAtTheFarthest() {
        Labyrinth3D.Map3D m = new Labyrinth3D().generateLabyrinth3D(5, 4, 3, new int[]{0, 0, 0});
        int cells = 0, max = 0;
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 4; y++)
                for (int z = 0; z < 3; z++) {
                    if (!m.getRoad(x, y, z)) continue;
                    cells++;
                    // Neighbouring road cells differ in distance by exactly one, and every cell
                    // but the start has exactly one closer neighbour, so distToStart is the depth
                    // in a tree rooted at the start.
                    int d = m.distToStart[x][y][z], earlier = 0;
                    max = Math.max(max, d);
                    for (int[] n : new int[][]{{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}})
                        if (m.getRoad(x + n[0], y + n[1], z + n[2])) {
                            int e = m.distToStart[x + n[0]][y + n[1]][z + n[2]];
                            assertEquals(1, Math.abs(e - d));
                            if (e < d) earlier++;
                        }
                    assertEquals(d == 0 ? 0 : 1, earlier);
                }
        assertTrue(cells > 15);
        assertEquals(max, m.distToStart[m.finish[0]][m.finish[1]][m.finish[2]]);
        // Cells out of range are not roads, and z 3 lies past a depth of 3.
        assertFalse(m.getRoad(-1, 0, 0) || m.getRoad(0, 4, 0) || m.isRunnable(0, 0, 3));
    }

    @Test
    public void storageGivesDefaultsForMissingKeysAndRoundTripsValues() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(Storage.getBoolean("b", ctx));
        assertEquals(0, Storage.getInt("i", ctx));
        assertNull(Storage.getInteger("i", ctx));
        assertNull(Storage.getString("s", ctx));
        assertEquals(0, Storage.getFloat("f", ctx), 0);
        Storage.setBoolean("b", ctx, true);
        // Storing 0 tells the two int readers apart: getInt gives 0 whether or not the key exists,
        // while getInteger gives null before and 0 after.
        Storage.setInt("i", ctx, 0);
        Storage.setString("s", ctx, "x");
        Storage.setFloat("f", ctx, 0.25f);
        assertTrue(Storage.getBoolean("b", ctx));
        assertEquals(Integer.valueOf(0), Storage.getInteger("i", ctx));
        assertEquals("x", Storage.getString("s", ctx));
        assertEquals(0.25f, Storage.getFloat("f", ctx), 0);
        assertEquals(4, ctx.getSharedPreferences("settings", Context.MODE_PRIVATE).getAll().size());
    }

    @Test
    public void bitmapsAreScaledCachedAndReadFromFilesAndTheScreenIsMeasured() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The result is scaled to exactly 40 by 30. The same request returns the same object, and
        // a zero width gives null.
        Bitmap b = UtilMetods.getBitmap(ctx, R.drawable.cat, 40, 30, 0);
        assertEquals(40, b.getWidth());
        assertEquals(30, b.getHeight());
        assertSame(b, UtilMetods.getBitmap(ctx, R.drawable.cat, 40, 30, 0));
        assertNull(UtilMetods.getBitmap(ctx, R.drawable.cat, 0, 30, 0));

        // A 16 by 16 PNG in the files directory is read back stretched to 20 by 10; a missing file
        // gives null.
        try (FileOutputStream out = new FileOutputStream(ctx.getFilesDir() + "/ad.png")) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap f = UtilMetods.getBitmapFromFile(ctx, "ad.png", 20, 10);
        assertEquals(20, f.getWidth());
        assertEquals(10, f.getHeight());
        assertNull(UtilMetods.getBitmapFromFile(ctx, "none.png", 20, 10));

        // At mdpi one dp is one pixel, so the 800 by 480 dp qualifiers give 800 by 480.
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertEquals(new Point(800, 480), UtilMetods.getScreenSize(activity));
        assertEquals(new Point(800, 480), UtilMetods.getScreenParams(activity));
    }
}
