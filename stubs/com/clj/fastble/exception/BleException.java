/*
 * Stand-in for the BLE library's failure report (the library is not served; see ../BleManager.java).
 */
package com.clj.fastble.exception;

public class BleException extends Exception {
    public BleException(String message) {
        super(message);
    }
}
