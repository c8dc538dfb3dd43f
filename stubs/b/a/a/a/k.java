/*
 * Stand-in for the BLE library's write callback (the library is not served; see b/a/a/a_2.java).
 */
package b.a.a.a;

import com.clj.fastble.exception.BleException;

public abstract class k {
    /** A write went out: packet current of total, with its bytes. */
    public abstract void a(int current, int total, byte[] data);

    /** The write failed. */
    public abstract void a(BleException exception);
}
