/*
 * Stand-in for the BLE library's scan-and-connect callback (the library is not served; see
 * b/a/a/a_2.java): the scan's start, finds and end, then the connection's calls of b_2.
 */
package b.a.a.a;

import com.clj.fastble.data.BleDevice;

public abstract class h extends b_2 {
    /** The scan starts. */
    public abstract void a(boolean success);

    /** A matching device was seen. */
    public abstract void a(BleDevice device);

    /** The scan ended with the device to connect, or null when none matched. */
    public abstract void c(BleDevice device);
}
