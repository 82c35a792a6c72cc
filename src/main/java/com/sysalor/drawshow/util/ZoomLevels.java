/*
 * Maps between zoom factors and indices into a fixed ascending table of 30 levels from 0 to 50.
 * getLevel clamps an index into the table, and nearestLevelIndex finds the index of the level
 * closest to a zoom value.
 */
package com.sysalor.drawshow.util;

public class ZoomLevels {
    static float[] LEVELS = {0, 0.2f, 0.4f, 0.6f, 0.8f, 1f, 1.2f, 1.4f, 1.6f, 1.8f, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 14, 16, 18, 20, 25, 30, 35, 40, 45, 50};

    public static float getLevel(int index) {
        // Indices past the end give 50 and negative ones give 0.
        if (index >= 0 && index < LEVELS.length) {
            return LEVELS[index];
        }  else if (index >= LEVELS.length){
            return LEVELS[LEVELS.length - 1];
        } else {
            return 0;
        }

    }

    public static int nearestLevelIndex(float zoom) {
        if (zoom < 0) {
            return 0;
        }
        // Zooms of 50 and above map to the last index, 29.
        if (zoom >= LEVELS[LEVELS.length - 1]) {
            return LEVELS.length - 1;
        }

        for (int i = 0; i < LEVELS.length; i++) {
            if (zoom == LEVELS[i]) {
                return i;
            }
            if (i < LEVELS.length - 1 && zoom > LEVELS[i] && zoom < LEVELS[i + 1]) {
                // Holds the sum of the two neighbours, which is compared with twice the zoom to
                // find the nearer one, with ties going up. For example, 2.4 between 2 and 3 gives
                // index 10, while 2.5 gives 11.
                float average = LEVELS[i] + LEVELS[i + 1];
                if (zoom * 2 < average) {
                    return i;
                } else {
                    return i + 1;
                }
            }
        }

        // Reached only when zoom is NaN, since every comparison with it fails.
        return 0;
    }
}
