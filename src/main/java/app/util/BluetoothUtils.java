/*
 * Thin static wrappers over the default BluetoothAdapter that switch Bluetooth on or off or check
 * whether it is on.
 */
package app.util;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils {
    public static void disableBluetooth() {
        BluetoothAdapter.getDefaultAdapter().disable();
    }

    public static boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public static void enableBluetooth() {
        BluetoothAdapter.getDefaultAdapter().enable();
    }
}
