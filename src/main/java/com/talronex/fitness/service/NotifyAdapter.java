/*
 * Feeds characteristic notifications to the service's onDataReceived, passing the whole array's
 * length, but only while isActive() is true. Other notifications are dropped, and subscribe
 * results are ignored.
 */
package com.talronex.fitness.service;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;

class NotifyAdapter extends BleNotifyCallback {

    final FitnessService service;

    NotifyAdapter(FitnessService service) {
        this.service = service;
    }

    @Override
    public void onNotifySuccess() {
    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        if (service.isActive())
            service.onDataReceived(data, data.length);
    }

    @Override
    public void onNotifyFailure(BleException exception) {
    }
}
