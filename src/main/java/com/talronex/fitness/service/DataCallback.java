package com.talronex.fitness.service;

import com.clj.fastble.exception.BleException;

/**
 * Both overrides do nothing, so anything delivered to them is ignored.
 */
class DataCallback extends b.a.a.a.k {

    final FitnessService service;

    DataCallback(FitnessService service) {
        this.service = service;
    }

    @Override
    public void a(BleException exception) {

    }

    @Override
    public void a(int type, int progress, byte[] value) {

    }
}
