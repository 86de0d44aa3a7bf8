/*
 * Generates a random 3D labyrinth of single-cell corridors in a Map3D grid and records how far
 * each corridor cell is from the start. generateLabyrinth3D seeds the Random from the sizes,
 * builds the map and calls generateLabyrinth. That method grows one branch with buildWay, which
 * extends from the shared position cursor through step and tryToMakeRoadStep until it is stuck,
 * then asks goToEmptyPosition for a new free cell to branch from. Generation stops once no cell in
 * the grid can be attached. While cells are checked, the map's finish keeps the road cell with the
 * largest distance seen so far.
 */
package com.renvatra.abstract_game.util;

import android.util.Log;

import java.util.Random;

public class Labyrinth3D {
    /**
     * Cursor cell the current branch grows from; tryToMakeRoadStep moves it to every cell it
     * accepts.
     */
    int[] position=new int[3];
    /**
     * Unit step along exactly one axis, set by newRandomOrientation and added to position in step.
     */
    int[] orientation=new int[3];
    /**
     * Label written into roadIndexes for each new cell; it rises once per branch and once every
     * sixth step inside a branch.
     */
    int roadIndex=0;
    /**
     * Scratch value: tryToMakeRoadStep fills it with the distance of the adjacent road cell, then
     * adds one for the new cell.
     */
    int distToStart;
    public Map3D map3D;
    Random random;

    public Map3D generateLabyrinth3D(int sizeX, int sizeY, int sizeZ, int[] start) {
        // The seed depends only on the sizes, so equal sizes give the same labyrinth; for 5, 4, 3
        // the seed is 543.
        random = new Random((sizeX * 100) + (sizeY * 10) + sizeZ);
        map3D = new Map3D(sizeX, sizeY, sizeZ);
        map3D.start = start;
        generateLabyrinth(start);
        return map3D;
    }

    private void generateLabyrinth(int[] start) {
        Log.d("generateWay", "generateWay startX" + start[0] + "  starty" + start[1]);
        position[0] = start[0];
        position[1] = start[1];
        position[2] = start[2];
        // The start cell keeps distance 0 from the zero-filled distToStart array, and every later
        // distance counts from it.
        map3D.setRoad(start[0], start[1], start[2]);
        // Each pass grows one branch until it is stuck, then jumps to a new attachable cell; the
        // loop ends when none is left.
        do {
            buildWay();
            roadIndex++;
        } while (goToEmptyPosition(start));
    }

    void newRandomOrientation() {
        orientation[0] = 0;
        orientation[1] = 0;
        orientation[2] = 0;
        // One of three axes with sign plus or minus one, so one of six face directions.
        int axis = random.nextInt(3);//оь которой будет делатьтся путь
        int delta = (random.nextBoolean() ? 1 : -1);//в какую сторону
        orientation[axis] = delta;
    }


    void buildWay() {
        map3D.setRoad(position[0], position[1], position[2]);
        newRandomOrientation();
        int counterToChange = 0;
        do {
            // Each step has an even chance of turning, which keeps corridors from running
            // straight.
            if (random.nextFloat() < 0.5f) newRandomOrientation();
            // The counter goes 1 to 5 and resets on the sixth step, so each run of six cells gets
            // its own roadIndex.
            if (counterToChange > 4) {// новый индекс участка дороги
                counterToChange = 0;
                roadIndex++;
            } else {
                counterToChange++;
            }
        } while (step());
    }

    /**
     * Tries the current direction first, then up to fourteen fresh random directions, fifteen
     * tries in all; false ends the branch.
     */
    private boolean step() {
        int counter = 0;
        do {
            if (counter != 0) newRandomOrientation();
            if (tryToMakeRoadStep(position[0] + orientation[0], position[1] + orientation[1], position[2] + orientation[2])) {
                return true;
            }

            counter++;
        } while (counter < 15);
        return false;
    }

    /**
     * Twenty random cells are tried first; if all fail, the grid is scanned in x, y, z order, so
     * false means no cell anywhere can join the maze.
     */
    private boolean goToEmptyPosition(int[] start) {
        int counter = 0;
        do {
            int x = random.nextInt(map3D.mapSizeX);
            int y = random.nextInt(map3D.mapSizeY);
            int z = random.nextInt(map3D.mapSizeZ);
            if (tryToMakeRoadStep(x, y, z)) return true;
            counter++;
        } while (counter < 20);

        for (int x = 0; x < map3D.mapSizeX; x++) {
            for (int y = 0; y < map3D.mapSizeY; y++) {
                for (int z = 0; z < map3D.mapSizeZ; z++) {
                    if (tryToMakeRoadStep(x, y, z)) return true;
                }
            }
        }
        return false;
    }

    /**
     * A cell is accepted only if it is empty and in range, touches at most three road cells among
     * its 26 neighbours, and shares a face with exactly one road cell; out-of-range neighbours
     * count as empty.
     */
    private boolean tryToMakeRoadStep(int x, int y, int z) {
        if (!map3D.getRoad(x, y, z)) {// не шаг в землю
            int road = 0;
            for (int deltaX = -1; deltaX < 2; deltaX++) {
                for (int deltaY = -1; deltaY < 2; deltaY++) {
                    for (int deltaZ = -1; deltaZ < 2; deltaZ++) {
                        if (deltaX == 0 && deltaY == 0 && deltaZ == 0) {//если все =0 то это не шаг
                            continue;
                        }
                        if (map3D.getRoad(x + deltaX, y + deltaY, z + deltaZ)) {
                            road++;// сколько дорог вокруг
                        }
                    }
                }
            }
            // Only the six face neighbours are counted here, so a new cell always joins the maze
            // through one face and never closes a loop.
            int canStep = 0;
            for (int deltaX = -1; deltaX < 2; deltaX++) {
                for (int deltaY = -1; deltaY < 2; deltaY++) {
                    for (int deltaZ = -1; deltaZ < 2; deltaZ++) {
                        if (deltaX == 0 && deltaY == 0 && deltaZ == 0) {//если все =0 то это не шаг
                            continue;
                        }
                        if (Math.abs(deltaX) + Math.abs(deltaY) + Math.abs(deltaZ) > 1)
                            continue;//по диагонали не идем. А то дорога скорее как то кусочками будет двигаться. А так можно и одной прямой
                        if (map3D.getRoad(x + deltaX, y + deltaY, z + deltaZ)) {
                            canStep++;// сколько дорог вокруг
                            // finish is updated while checking, even if the cell is then rejected,
                            // so a new cell becomes finish only after a later check sees it as a
                            // neighbour.
                            distToStart = map3D.distToStart[x + deltaX][y + deltaY][z + deltaZ];
                            if (map3D.finishDist < distToStart) {
                                map3D.finish[0] = x + deltaX;
                                map3D.finish[1] = y + deltaY;
                                map3D.finish[2] = z + deltaZ;
                                map3D.finishDist = distToStart;
                            }
                        }
                    }
                }
            }
            if (road < 4 && canStep == 1 && map3D.isIndexCorrect(x, y, z)) { //не стоит делать везде дорогу
                position[0] = x;
                position[1] = y;
                position[2] = z;
                map3D.setRoad(position[0], position[1], position[2]);
                map3D.roadIndexes[x][y][z] = roadIndex;
                // With canStep equal to one, distToStart holds that single neighbour's distance; a
                // neighbour at 7 gives the new cell 8.
                distToStart++;
                map3D.distToStart[x][y][z] = distToStart;
                return true;
            }

        }
        return false;
    }


    /**
     * Inner grid of the generator: road marks corridor cells, distToStart and roadIndexes hold
     * each cell's distance and label, and finish/finishDist track the farthest cell.
     */
    public class Map3D {
        boolean[][][] road;
        int[][][] distToStart;
        public int[][][] roadIndexes;
        public int mapSizeX, mapSizeY, mapSizeZ;
        public int[] start = new int[3];
        public int[] finish = new int[3];
        int finishDist = 0;

        public Map3D(int sizeX, int sizeY, int sizeZ) {
            mapSizeX = sizeX;
            mapSizeY = sizeY;
            mapSizeZ = sizeZ;
            road = new boolean[mapSizeX][mapSizeY][mapSizeZ];
            distToStart = new int[mapSizeX][mapSizeY][mapSizeZ];
            roadIndexes = new int[mapSizeX][mapSizeY][mapSizeZ];
        }

        public boolean isRunnable(int x, int y, int z) {
            return isIndexCorrect(x, y, z) && getRoad(x, y, z);
        }

        public boolean[][][] getRoad() {
            // Cloning a nested array copies only the outer level, so the inner arrays are still
            // shared with this map.
            return road.clone();
        }

        public boolean getRoad(int x, int y, int z) {
            if (!isIndexCorrect(x, y, z)) return false;
            return road[x][y][z];
        }

        public void setRoad(int x, int y, int z) {
            // Coordinates outside the grid are ignored without error, just as getRoad reports them
            // as not road.
            if (!isIndexCorrect(x, y, z)) return;
            road[x][y][z] = true;
        }

        boolean isIndexCorrect(int x, int y, int z) {
            return (x >= 0 && x < mapSizeX) && (y >= 0 && y < mapSizeY) && (z >= 0 && z < mapSizeZ);
        }
    }
}
