/*
 * Stand-in for the BLE library's connection callback (the library is not served; see
 * b/a/a/a_2.java). Every call arrives on the main looper.
 */
package b.a.a.a;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class b_2 {
    /** A connection attempt starts. */
    public abstract void a();

    /** The attempt failed. */
    public abstract void a(BleDevice device, BleException exception);

    /** The device is connected. */
    public abstract void a(BleDevice device, BluetoothGatt gatt, int status);

    /** The device was disconnected; true when this side asked for it. */
    public abstract void a(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
