/*
 * Write callback tied to a FitnessService.SendThread; both handlers are empty, so write success
 * and failure are not passed back to that thread.
 */
package com.talronex.fitness.service;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

class SendCallback extends BleWriteCallback {

    final FitnessService.SendThread sendThread;

    SendCallback(FitnessService.SendThread sendThread) {
        this.sendThread = sendThread;
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
    }

    @Override
    public void onWriteFailure(BleException exception) {
    }
}
