package com.talronex.fitness.service;

/**
 * Lists three modes, INC, DEC and FIXED, with no data or behaviour of their own.
 */
public enum OutputMode {
    INC, DEC, FIXED
}
