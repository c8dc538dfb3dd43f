/*
 * Stand-in for the BLE library's notification callback (the library is not served; see
 * b/a/a/a_2.java).
 */
package b.a.a.a;

import com.clj.fastble.exception.BleException;

public abstract class e {
    /** The subscription is in place. */
    public abstract void c();

    /** Bytes the device notified. */
    public abstract void a(byte[] data);

    /** The subscription failed. */
    public abstract void a(BleException exception);
}
