/**
 * Tile grids and collision tables for the fifteen levels. The level maps are lost; this is
 * the plainest working form: one-way platform rows, placed where the spawn points, enemies, exits
 * and bosses in GameScreen need them, and a solid last column. Grids are [row][col], one tile is
 * 32 world units, and every call builds a new array because loadMap clears ids in one copy and
 * draws the other.
 */
public final class MapData {
   // One-way platform: listed in every collision table and never cleared by loadMap.
   private static final int PLATFORM = 1;
   // Solid tile: not in any collision table, so it stops the player and enemies sideways.
   private static final int WALL = 4;

   /**
    * Each entry is {row} for a full-width platform, {row, first} for one from column first to the
    * wall, or {row, first, last}. The last column is always WALL: Enemy's right-hand probe reads
    * one column ahead without checking the grid width.
    */
   private static int[][] build(int rows, int cols, int[][] platforms) {
      // A new array starts all zero, and zero is an empty tile.
      int[][] map = new int[rows][cols];

      for(int i = 0; i < platforms.length; ++i) {
         int[] platform = platforms[i];
         int first = platform.length > 1 ? platform[1] : 0;
         // The default last column is cols - 2, so a platform stops just before the wall. For
         // example, 110 columns give platform columns 0..108 and the wall at 109.
         int last = platform.length > 2 ? platform[2] : cols - 2;

         for(int col = first; col <= last; ++col) {
            // platform[0] must be below rows and the columns below cols, or an
            // ArrayIndexOutOfBoundsException is thrown. Overlapping entries just write PLATFORM
            // again.
            map[platform[0]][col] = PLATFORM;
         }
      }

      for(int row = 0; row < rows; ++row) {
         // The wall is written after the platforms, so it overwrites any platform that reaches the
         // last column.
         map[row][cols - 1] = WALL;
      }

      return map;
   }

   // An actor at world y stands on row y/32 and its body is in row y/32 - 1. Any non-zero tile
   // there stops an enemy, so a row right above an enemy row is cut short around its patrol.
   // Every platform can be reached from the spawn with single jumps, which climb 2 rows.

   public static int[][] mapLevel1() {
      // Row 9 ends before the row 10 enemy at x 2048.
      return build(20, 110, new int[][] {{9, 0, 55}, {10}, {11}, {13}, {14}, {16}, {17}, {19}});
   }

   /**
    * Row 14 covers columns 0..79 and row 15 covers 76..108, so they share columns 76..79.
    */
   public static int[][] mapLevel2() {
      // Rows 14 and 15 overlap only between the row 16 and row 15 enemies.
      return build(20, 110, new int[][] {{6}, {8}, {10}, {12}, {14, 0, 79}, {15, 76}, {16}, {18}});
   }

   public static int[][] mapLevel3() {
      return build(20, 120, new int[][] {{7}, {8}, {10}, {12}, {14}, {15}, {17}, {19}});
   }

   /**
    * The row 16 ledge spans columns 0..8, x 0..288, ending before the enemies at x 448.
    */
   public static int[][] mapLevel4() {
      // The spawn row 16 is only a ledge; the row 17 enemies start at x 448.
      return build(20, 110, new int[][] {{12}, {14}, {15}, {16, 0, 8}, {17}, {19}});
   }

   public static int[][] mapLevel5() {
      return build(20, 120, new int[][] {{5}, {7}, {9}, {10}, {12}, {14}, {16}, {18}});
   }

   /**
    * Column 72 ends at x 73 * 32 = 2336, before 2560.
    */
   public static int[][] mapLevel6() {
      // Row 8 ends before the row 9 enemies at x 2560..3072.
      return build(20, 110, new int[][] {{8, 0, 72}, {9}, {11}, {13}, {14}, {16}, {18}});
   }

   public static int[][] mapLevel7() {
      return build(20, 110, new int[][] {{9}, {11, 30}, {12}, {13}, {15, 0, 78}, {16, 12}, {17},
            {19}});
   }

   public static int[][] mapLevel8() {
      // Enemy rows 21, 27, 33, 35 and 39 are all odd, so every odd row is a platform.
      return build(40, 60, new int[][] {{6}, {7}, {9}, {11}, {13}, {15}, {17}, {19}, {21}, {23},
            {25}, {27}, {29}, {31}, {33}, {35}, {37}, {39}});
   }

   /**
    * The spawn x 128 is column 4 of the columns 0..7 ledge, and y 32 stands on row 1.
    */
   public static int[][] mapLevel9() {
      // The spawn (128, 32) is too high to jump from: the player walks off the ledge in row 1.
      return build(20, 110, new int[][] {{1, 0, 7}, {7}, {8}, {10}, {12}, {14}, {16}, {18}});
   }

   /**
    * Column 56 starts at x 1792, past 1572.
    */
   public static int[][] mapLevel10() {
      // Row 13 carries the boss and starts after the row 14 enemies at x 1152..1572.
      return build(20, 110, new int[][] {{13, 56}, {14}, {15}, {17}, {19}});
   }

   public static int[][] mapLevel11() {
      return build(20, 100, new int[][] {{13}, {14, 0, 49}, {15, 35}, {16}, {18, 0, 62}, {19}});
   }

   public static int[][] mapLevel12() {
      return build(21, 100, new int[][] {{13}, {14}, {15}, {17}, {19}});
   }

   public static int[][] mapLevel13() {
      return build(21, 100, new int[][] {{14}, {15}, {17}, {19}});
   }

   public static int[][] mapLevel14() {
      return build(20, 100, new int[][] {{13}, {14}, {16}, {17, 21}, {18, 0, 38}, {19}});
   }

   public static int[][] mapLevel15() {
      return build(40, 50, new int[][] {{14}, {16}, {18}, {20}, {22}, {24}, {26}, {28}, {30}, {32},
            {34}, {36}, {38}});
   }

   // The player passes sideways and upward through these ids, stands on them and drops through
   // them with Down. PlayerFighter reads the first 3 (passableTileCount).

   public static int[] collisionTable1() {
      // build never places ids 2 or 3, so only PLATFORM occurs in these grids.
      return new int[] {PLATFORM, 2, 3};
   }

   public static int[] collisionTable2() {
      return new int[] {PLATFORM, 2, 3};
   }

   public static int[] collisionTable3() {
      return new int[] {PLATFORM, 2, 3};
   }
}
