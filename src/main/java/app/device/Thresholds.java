/*
 * Publishes three fixed integer thresholds as shared static constants.
 */
package app.device;

public class Thresholds {
    public static final int THRESHOLD_LOW = 40;
    public static final int THRESHOLD_MID = 40;
    public static final int THRESHOLD_HIGH = 80;
}
