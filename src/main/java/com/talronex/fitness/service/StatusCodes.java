/*
 * Integer codes for seven workout states, numbered 0 to 6: idle, ready, running, paused, stopped,
 * finished and error, in that order.
 */
package com.talronex.fitness.service;

public class StatusCodes {

    // 空闲状态
    public static final int STATE_IDLE = 0;

    // 准备状态
    public static final int STATE_READY = 1;

    // 活动状态
    public static final int STATE_RUNNING = 2;

    // 暂停状态
    public static final int STATE_PAUSED = 3;

    // 停止状态
    public static final int STATE_STOPPED = 4;

    // 完成状态
    public static final int STATE_FINISHED = 5;

    // 错误状态
    public static final int STATE_ERROR = 6;

}
