/*
 * Carves a random maze of one-cell-wide corridors on a grid, then runs a grid path search to place
 * the finish on the road cell farthest from the start. A digger walks from the start in random
 * directions and adds only cells that touch exactly one existing road cell. When it gets stuck, it
 * jumps to any other such cell, and it stops once none is left. Map then gets a cost table (1 for
 * road, 100000 for wall) that WayFinder reads. WayFinder must be created after map is set, because
 * its table is sized from map.
 */
package com.renvatra.abstract_game.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class Labyrinth {

	public Map map;
	int orientation;
	Random random;
	/**
	 * Cell the digger currently stands on; tryToMakeRoadStep moves it, and buildWay and step read
	 * it.
	 */
	int[] position = new int[2];

	/**
	 * Cap on steps per buildWay run. The five-argument overload overwrites it, and the new value
	 * stays in force for later calls on this instance.
	 */
	int maxLengthOfEachWay = 1000000;


	public Map generateLabyrinth(int Xsize, int Ysize, int[] start) {

		return generateLabyrinth(Xsize, Ysize, start, null);
	}

	public Map generateLabyrinth(int Xsize, int Ysize, int[] start,
			Integer seed, int maxWaySize) {

		maxLengthOfEachWay = maxWaySize;
		return generateLabyrinth(Xsize, Ysize, start, seed);
	}

	/**
	 * A null seed gives an unseeded Random. Every random draw goes through this one Random, so the
	 * same seed and sizes give the same maze.
	 */
	public Map generateLabyrinth(int Xsize, int Ysize, int[] start, Integer seed) {

		map = new Map(Xsize, Ysize);
		map.start = start;
		if (seed == null) {
			random = new Random();
		} else {
			random = new Random(seed);
		}

		generateLabyrinth(start);

		// Roads form a tree, so these lengths are road step counts from start. For example, start
		// (0,0) with road (0,0),(1,0),(1,1) gives 1 at (1,0) and 2 at (1,1).
		WayFinder wayFinder = new WayFinder();

		int[][] lenghtsFromStart = wayFinder.getLengthsFromStart();
		int maxlenght = 0;
		int[] maxLenghtPosition = start.clone();

		// Strict > keeps the first farthest cell in x-then-y order on ties. If no road leaves
		// start, all lengths are 0 and finish stays a copy of start.
		for (int x = 0; x < lenghtsFromStart.length; x++) {
			for (int y = 0; y < lenghtsFromStart[x].length; y++) {
				if (lenghtsFromStart[x][y] > maxlenght) {
					maxlenght = lenghtsFromStart[x][y];
					maxLenghtPosition[0] = x;
					maxLenghtPosition[1] = y;
				}
			}
		}

		map.finish = maxLenghtPosition;

		return map;
	}

	private void generateLabyrinth(int[] start) {
		Log.d("generateWay", "generateWay startX" + start[0] + "  starty"
				+ start[1]);

		// The loop alternates a random run with a jump to a new cell that can join the road. It
		// ends when goToEmptyPosition finds no such cell anywhere on the grid.
		position[0] = start[0];
		position[1] = start[1];
		map.setRoad(start[0], start[1], true);
		do {
			buildWay();
		} while (goToEmptyPosition(start));

		// Costs must be filled before WayFinder runs, because it treats any value below 1000 as
		// passable.
		map.invalidateWayTable();



		// At this point wayTable holds only 1 or 100000, so this sets finish to the first road
		// cell in x-then-y order. The public overload later replaces finish.
		int maxLenght = 0;
		for (int x = 0; x < map.mapSizeX; x++) {
			for (int y = 0; y < map.mapSizeY; y++) {
				if (map.wayTable[x][y] > maxLenght
						&& map.wayTable[x][y] < 10000) {
					maxLenght = map.wayTable[x][y];
					map.finish[0] = x;
					map.finish[1] = y;
				}
			}
		}

	}

	void buildWay() {
		map.setRoad(position[0], position[1], true);
		// Orientation 0 to 3 maps to y+1, x+1, y-1 and x-1 in step().
		orientation = (int) (random.nextFloat() * 4);
		for (int a = 0; a < maxLengthOfEachWay; a++) {
			// At each step the previous direction is kept with 30% chance; otherwise a fresh one
			// is drawn, which may equal the old one.
			if (random.nextFloat() < 0.7f) {
				orientation = (int) (random.nextFloat() * 4);
			}
			if (!step()) {
				break;
			}
		}
	}

	/**
	 * Tries the current orientation first, then up to 14 random ones. It returns false when none
	 * of the 15 tries could extend the road, and that ends the run.
	 */
	private boolean step() {
		for (int i = 0; i < 15; i++) {
			if (i != 0) {
				orientation = (int) (random.nextFloat() * 4);
			}
			switch (orientation) {
			case 0:
				if (tryToMakeRoadStep(position[0], position[1] + 1))
					return true;
				break;
			case 1:
				if (tryToMakeRoadStep(position[0] + 1, position[1]))
					return true;
				break;
			case 2:
				if (tryToMakeRoadStep(position[0], position[1] - 1))
					return true;
				break;
			case 3:
				if (tryToMakeRoadStep(position[0] - 1, position[1]))
					return true;
				break;
			}

		}
		return false;
	}

	/**
	 * Picks where the next run starts: 20 random probes, then a full scan, so generation ends only
	 * when no cell can join the road. A success has already marked the cell and moved position.
	 */
	private boolean goToEmptyPosition(int[] start) {
		int randomX, randomY;
		for (int i = 0; i < 20; i++) {
			randomX = (int) (random.nextFloat() * map.mapSizeX);
			randomY = (int) (random.nextFloat() * map.mapSizeY);
			if (tryToMakeRoadStep(randomX, randomY))
				return true;
		}

		for (int x = 0; x < map.mapSizeX; x++) {
			for (int y = 0; y < map.mapSizeY; y++) {
				if (tryToMakeRoadStep(x, y))
					return true;
			}
		}


		return false;
	}

	/**
	 * Accepts only a non-road, in-bounds cell with exactly one road neighbour. Because each new
	 * cell links to just one existing road cell, the roads stay connected and loop-free, and no
	 * 2x2 block can form. Out-of-bounds neighbours count as non-road through getRoad.
	 */
	private boolean tryToMakeRoadStep(int x, int y) {
		boolean made = false;
		if (!map.getRoad(x, y)) {
			int roadsAround = 0;

			if (map.getRoad(x + 1, y)) {
				roadsAround++;
			}
			if (map.getRoad(x - 1, y)) {
				roadsAround++;
			}
			if (map.getRoad(x, y + 1)) {
				roadsAround++;
			}
			if (map.getRoad(x, y - 1)) {
				roadsAround++;
			}
			if (roadsAround == 1) {
				if (x >= 0 && x < map.mapSizeX)
					if (y >= 0 && y < map.mapSizeY) {


						position[0] = x;
						position[1] = y;
						map.setRoad(position[0], position[1], true);
						made = true;
					}
			}
		}
		return made;
	}

	/**
	 * Returns the cells from finish back toward start, with finish first and start left out, or
	 * null if finish is unreachable.
	 */
	List<int[]> findWay() {
		LinkedList<int[]> way = new LinkedList<int[]>();
		WayFinder wayFinder = new WayFinder();
		return wayFinder.getWay(map.start, map.finish);
	}

	/**
	 * Grid of road flags plus the cost table WayFinder searches. Cells outside the grid read as
	 * non-road, and writes to them are ignored.
	 */
	public class Map {

		public final static int KIRPICHI = 3000001;
		public final static int BETON = 3000003;
		public final static int START = 3000006;
		public final static int FINISH = 3000007;
		public final static int ROAD = 3000008;

		public int mapSizeX, mapSizeY;
		boolean[][] road;
		/**
		 * start stays null until generateLabyrinth assigns the caller's array; finish begins as a
		 * zeroed pair.
		 */
		public int[] start, finish = new int[2];

		int[][] wayTable;


		public int[][] getWayTable() {
			return wayTable;
		}

		public boolean isRunnable(int x, int y) {
			return isIndexCorrect(x, y) && getRoad(x, y);
		}

		/**
		 * Road costs 1 and wall costs 100000, and WayFinder's below-1000 test is what separates
		 * them. A path's cost is therefore its count of road cells entered.
		 */
		public void invalidateWayTable() {
			for (int x = 0; x < mapSizeX; x++)
				for (int y = 0; y < mapSizeY; y++) {
					int costCell = 0;
					boolean isRoad = getRoad(x, y);
					if (isRoad) {
						costCell++;
					} else {
						costCell += 100000;
					}
					wayTable[x][y] = costCell;
				}
		}

		public Map(int sizeX, int sizeY) {
			mapSizeX = sizeX;
			mapSizeY = sizeY;
			road = new boolean[mapSizeX][mapSizeY];
			wayTable = new int[mapSizeX][mapSizeY];
		}




		/**
		 * Clones only the outer array; the row arrays are still the map's own, so writing into
		 * them changes the map.
		 */
		public boolean[][] getRoad() {
			return road.clone();
		}

		public boolean getRoad(int x, int y) {
			if (!isIndexCorrect(x, y))
				return false;
			return road[x][y];
		}



		public void setRoad(int x, int y, boolean val) {
			if (isIndexCorrect(x, y)) {
				road[x][y] = val;
			}
		}

		boolean isIndexCorrect(int x, int y) {
			return x >= 0 && x < mapSizeX && y >= 0 && y < mapSizeY;
		}

	}

	/**
	 * linksTable keeps one int[2] object per cell. ArrayList contains and remove compare arrays by
	 * reference, so open, closed and came_from must hold these shared objects for a cell to be
	 * recognised as the same one.
	 */
	public class WayFinder {
		int[][][] linksTable = new int[map.mapSizeX][map.mapSizeY][2];
		
		/**
		 * Expands every cell reachable from start, with the goal set to start itself, so it never
		 * stops early. It returns the cost from start for each cell, which is 0 for unreached
		 * cells and for start.
		 */
		public int[][] getLengthsFromStart() {
			
			long startTime = System.currentTimeMillis();
			int[][] mapWeightTable = map.getWayTable();

			ArrayList<int[]> open = new ArrayList<int[]>();
			ArrayList<int[]> closed = new ArrayList<int[]>();

			int[][] lenghtsFromStart = new int[map.mapSizeX][map.mapSizeY];
			int[][] distToFinish = new int[map.mapSizeX][map.mapSizeY];
			int[][] roadLenghtTable = new int[map.mapSizeX][map.mapSizeY];
			int[][][] came_from = new int[map.mapSizeX][map.mapSizeY][2];

			lenghtsFromStart[map.start[0]][map.start[1]] = 0;
			distToFinish[map.start[0]][map.start[1]] = heuristic_cost_estimate(
					map.start, map.start);
			roadLenghtTable[map.start[0]][map.start[1]] = lenghtsFromStart[map.start[0]][map.start[1]]
					+ distToFinish[map.start[0]][map.start[1]];
			linksTable[map.start[0]][map.start[1]] = map.start;

			open.add(map.start);

			while (!open.isEmpty()) {
				int[] currentCell = minimum_from_open(open, roadLenghtTable);

				open.remove(currentCell);
				closed.add(currentCell);
				findWaysAroundPoint(currentCell, open, closed,
						lenghtsFromStart, distToFinish, roadLenghtTable,
						mapWeightTable, came_from, map.start);
			}

	
			System.out.println("Time:"
					+ (System.currentTimeMillis() - startTime) + "   close:"
					+ closed.size());
			
			return lenghtsFromStart;
		}

		/**
		 * Best-first search from start to end, ranked by cost so far plus the 16-weighted
		 * Manhattan estimate. It returns the path once end is taken from open, or null when open
		 * runs out.
		 */
		public LinkedList<int[]> getWay(int[] start, int[] end) {

			long startTime = System.currentTimeMillis();

			int[][] mapWeightTable = map.getWayTable();

			ArrayList<int[]> open = new ArrayList<int[]>();
			ArrayList<int[]> closed = new ArrayList<int[]>();

			int[][] lenghtsFromStart = new int[map.mapSizeX][map.mapSizeY];
			int[][] distToFinish = new int[map.mapSizeX][map.mapSizeY];
			int[][] roadLenghtTable = new int[map.mapSizeX][map.mapSizeY];
			int[][][] came_from = new int[map.mapSizeX][map.mapSizeY][2];

			lenghtsFromStart[start[0]][start[1]] = 0;
			distToFinish[start[0]][start[1]] = heuristic_cost_estimate(start,
					end);
			roadLenghtTable[start[0]][start[1]] = lenghtsFromStart[start[0]][start[1]]
					+ distToFinish[start[0]][start[1]];
			// Seeding linksTable with the given arrays makes later neighbour lookups return these
			// same objects.
			linksTable[start[0]][start[1]] = start;
			linksTable[end[0]][end[1]] = end;
			open.add(start);

			while (!open.isEmpty()) {
				int[] currentCell = minimum_from_open(open, roadLenghtTable);
				if (currentCell[0] == end[0] && currentCell[1] == end[1]) {
					System.out
							.println("Time:"
									+ (System.currentTimeMillis() - startTime)
									+ "   close:" + closed.size());
					return reconstruct_path(end, came_from);
				}

				open.remove(currentCell);
				closed.add(currentCell);
				findWaysAroundPoint(currentCell, open, closed,
						lenghtsFromStart, distToFinish, roadLenghtTable,
						mapWeightTable, came_from, end);
			}

			return null;
		}

		/**
		 * Scans linearly for the lowest cost-plus-estimate; strict < keeps the earliest entry on
		 * ties.
		 */
		private int[] minimum_from_open(ArrayList<int[]> open,
				int[][] roadLenghtTable) {
			int minimum_pair[] = null;
			int minimum_f = 100000000;
			for (int i = 0; i < open.size(); i++) {
				int[] currentPair = open.get(i);
				if (roadLenghtTable[currentPair[0]][currentPair[1]] < minimum_f) {
					minimum_pair = currentPair;
					minimum_f = roadLenghtTable[currentPair[0]][currentPair[1]];
				}
			}
			return minimum_pair;
		}

		private int heuristic_cost_estimate(int[] start, int[] end) {
			// Manhattan distance times 16, e.g. (0,0) to (2,3) gives 80. In getLengthsFromStart the
			// target is start, so cells nearer start are expanded first.
			return (Math.abs(start[0] - end[0]) + Math.abs(start[1] - end[1])) * 16;
		}

		private void findWaysAroundPoint(int[] currentCell,
				ArrayList<int[]> open, ArrayList<int[]> closed,
				int[][] lenghtsFromStart, int[][] distToFinish,
				int[][] roadLenghtTable, int[][] mapWeightTable,
				int[][][] came_from, int[] end) {

			boolean tentativeIsBetter;
			ArrayList<int[]> neighbours = new ArrayList<int[]>();
			int x_current, y_current;

			int tentative_lenghtsFromStart_score;

			// A wall cell gets no neighbours. In-bounds neighbours have their shared array
			// refreshed, and are kept only if passable.
			if (mapWeightTable[currentCell[0]][currentCell[1]] < 1000) {
				if (currentCell[0] > 0) {
					linksTable[currentCell[0] - 1][currentCell[1]][0] = currentCell[0] - 1;
					linksTable[currentCell[0] - 1][currentCell[1]][1] = currentCell[1];
					if (mapWeightTable[currentCell[0] - 1][currentCell[1]] < 1000)
						neighbours.add(linksTable[currentCell[0] - 1][currentCell[1]]);
				}
				if (currentCell[0] < map.mapSizeX - 1) {
					linksTable[currentCell[0] + 1][currentCell[1]][0] = currentCell[0] + 1;
					linksTable[currentCell[0] + 1][currentCell[1]][1] = currentCell[1];
					if (mapWeightTable[currentCell[0] + 1][currentCell[1]] < 1000)
						neighbours.add(linksTable[currentCell[0] + 1][currentCell[1]]);
				}
				if (currentCell[1] > 0) {
					linksTable[currentCell[0]][currentCell[1] - 1][0] = currentCell[0];
					linksTable[currentCell[0]][currentCell[1] - 1][1] = currentCell[1] - 1;
					if (mapWeightTable[currentCell[0]][currentCell[1] - 1] < 1000)
						neighbours.add(linksTable[currentCell[0]][currentCell[1] - 1]);
				}
				if (currentCell[1] < map.mapSizeY - 1) {
					linksTable[currentCell[0]][currentCell[1] + 1][0] = currentCell[0];
					linksTable[currentCell[0]][currentCell[1] + 1][1] = currentCell[1] + 1;
					if (mapWeightTable[currentCell[0]][currentCell[1] + 1] < 1000)
						neighbours.add(linksTable[currentCell[0]][currentCell[1] + 1]);
				}
			}

			for (int i = 0; i < neighbours.size(); i++) {


				if (closed.contains(neighbours.get(i))) {
					continue;
				}

				x_current = neighbours.get(i)[0];
				y_current = neighbours.get(i)[1];

				// For example, a current cost of 4 plus a road neighbour's weight of 1 gives 5.
				// With end (0,0) and neighbour (2,4), the estimate is 96, so the neighbour's rank
				// is 101.
				tentative_lenghtsFromStart_score = lenghtsFromStart[currentCell[0]][currentCell[1]]
						+ mapWeightTable[x_current][y_current];

				tentativeIsBetter = false;
				// A newly seen cell is always recorded. A cell already in open is updated only
				// when the new cost is lower.
				if (!open.contains(neighbours.get(i))) {
					open.add(neighbours.get(i));
					tentativeIsBetter = true;
				} else if (tentative_lenghtsFromStart_score < lenghtsFromStart[x_current][y_current]) {
					tentativeIsBetter = true;
				}

				if (tentativeIsBetter) {
					came_from[x_current][y_current] = currentCell;
					lenghtsFromStart[x_current][y_current] = tentative_lenghtsFromStart_score;
					distToFinish[x_current][y_current] = heuristic_cost_estimate(
							neighbours.get(i), end);
					roadLenghtTable[x_current][y_current] = lenghtsFromStart[x_current][y_current]
							+ distToFinish[x_current][y_current];
				}

			}
		}

		/**
		 * Walks came_from back from end and stops when the cell is the very object map.start, so
		 * start itself is not added.
		 */
		private LinkedList<int[]> reconstruct_path(int[] end,
				int[][][] came_from) {
			LinkedList<int[]> path = new LinkedList<int[]>();
			int[] currentCell = end;
			while (currentCell != map.start) {
				path.add(currentCell);
				currentCell = came_from[currentCell[0]][currentCell[1]];
			}

			return path;
		}

	}

}
