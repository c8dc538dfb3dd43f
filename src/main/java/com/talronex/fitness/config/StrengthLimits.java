/*
 * Holds the adjustable strength ceiling that setStrength checks, next to a fixed upper constant.
 */
package com.talronex.fitness.config;

public class StrengthLimits {
    public static final int MAX_STRENGTH = 100;
    public static int maxStrength = 80;
}
