package com.talronex.fitness.service;

import com.clj.fastble.exception.BleException;

/**
 * Holds the send thread, but both overrides are empty, so results are ignored.
 */
class SendCallback extends b.a.a.a.k {

    final FitnessService.SendThread program;

    SendCallback(FitnessService.SendThread sendThread) {
        this.program = sendThread;
    }

    @Override
    public void a(int status, int total, byte[] data) {
    }

    @Override
    public void a(BleException exception) {
    }
}
