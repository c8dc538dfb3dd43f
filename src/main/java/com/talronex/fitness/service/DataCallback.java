/*
 * Receives the outcome of BLE writes made with this callback; both the success and failure
 * handlers do nothing, so write results are not reported here.
 */
package com.talronex.fitness.service;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

class DataCallback extends BleWriteCallback {

    final FitnessService service;

    DataCallback(FitnessService service) {
        this.service = service;
    }

    @Override
    public void onWriteFailure(BleException exception) {

    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {

    }
}
