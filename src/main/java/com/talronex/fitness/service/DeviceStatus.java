/*
 * Plain holder for one parsed device status; PacketCodec.parseStatus writes the package-private
 * fields directly, and other code reads them through the getters.
 */
package com.talronex.fitness.service;

public class DeviceStatus {
    /*运行状态*/
    boolean running = false;

    /*battery*/
    int battery = 0;

    /*Firmware version*/
    String firmwareVersion;

    /*duration*/
    int duration;

    /*speed*/
    int speed;

    /*incline level*/
    int incline;

    /*heart rate*/
    int heartRate;

    /*calories*/
    int calories;

    /*distance*/
    int distance;

    /*step count*/
    int steps;

    /*resistance level*/
    int resistance;

    public int getBattery() {
        return battery;
    }

    public int getSpeed() {
        return speed;
    }

    public int getResistance() {
        return resistance;
    }

    public int getSteps() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Duration is a two-byte value, while battery and the other metrics are single unsigned bytes
     * from 0 to 255. Every metric except battery stays 0 when the status payload length is below
     * 15.
     */
    public int getDuration() {
        return duration;
    }

    public int getCalories() {
        return calories;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getIncline() {
        return incline;
    }

    /**
     * Null when the payload length was below 6; empty when all three version bytes were zero.
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public boolean isRunning() {
        return running;
    }
}
