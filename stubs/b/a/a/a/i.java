/*
 * Stand-in for the BLE library's scan callback (the library is not served; see b/a/a/a_2.java).
 */
package b.a.a.a;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class i {
    /** The scan starts. */
    public abstract void a(boolean success);

    /** A matching device was seen for the first time. */
    public abstract void a(BleDevice device);

    /** The scan ended with every device it saw. */
    public abstract void a(List<BleDevice> devices);

    /** Each advertisement seen. */
    public void b(BleDevice device) {
    }
}
