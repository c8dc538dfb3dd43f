package com.talronex.fitness.service;

import com.clj.fastble.exception.BleException;

class NotifyAdapter extends b.a.a.a.e {

    final FitnessService service;

    NotifyAdapter(FitnessService service) {
        this.service = service;
    }

    @Override
    public void c() {
    }

    @Override
    public void a(byte[] data) {
        // Incoming data is dropped while the service is not active, and passed on with its full
        // length otherwise.
        if (service.isActive())
            service.onDataReceived(data, data.length);
    }

    @Override
    public void a(BleException exception) {
    }
}
