/*
 * Stand-in for the BLE library's device record (the library is not served; see ../BleManager.java):
 * a device's name and MAC address.
 */
package com.clj.fastble.data;

public class BleDevice {
    private final String name;
    private final String mac;

    /**
     * Unlike the library, takes name and MAC, not a BluetoothDevice.
     */
    public BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    /** The device's advertised name. */
    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    /** The key that identifies the device: name and address. */
    public String getKey() {
        return name + mac;
    }
}
