package com.talronex.fitness.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the given looper's thread. For what 1-3, obj must be a StatusMessage or the cast throws.
 * Other what values are ignored.
 */
class MessageHandler extends Handler {

    final FitnessService service;

    MessageHandler(FitnessService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        FitnessService.StatusMessage sm;
        switch (message.what) {
            case 1:
                sm = (FitnessService.StatusMessage) message.obj;
                service.notifyActiveChanged(sm.active);
                break;
            case 2:
                sm = (FitnessService.StatusMessage) message.obj;
                service.notifyActionChanged(sm.action);
                break;
            case 3:
                sm = (FitnessService.StatusMessage) message.obj;
                service.notifyStatusChanged(sm.connected, sm.status);
                break;
        }
    }
}
