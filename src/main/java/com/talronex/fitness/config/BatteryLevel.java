/*
 * Averaged battery readings are compared against these thresholds to pick a level from 0 to 3.
 */
package com.talronex.fitness.config;

import androidx.annotation.Keep;

public class BatteryLevel {
    @Keep
    public static int LEVEL_0 = 114;
    @Keep
    public static int LEVEL_1 = 119;
    @Keep
    public static int LEVEL_2 = 122;
    @Keep
    public static int LEVEL_3 = 123;
}
