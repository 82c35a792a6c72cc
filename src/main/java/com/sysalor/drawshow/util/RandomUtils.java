/*
 * Returns a random int from 130 to 258 inclusive: nextInt(129) gives 0–128, then 130 is added.
 */
package com.sysalor.drawshow.util;

import java.util.Random;

public class RandomUtils {

    public static int randomInRange(){
        return new Random().nextInt(129)+130;
    }
}
