package com.talronex.fitness.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the given looper's thread. For the three MSG_ types, obj must be a StatusMessage or the cast throws.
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
            case FitnessService.MSG_ACTIVE_CHANGED:
                sm = (FitnessService.StatusMessage) message.obj;
                service.notifyActiveChanged(sm.active);
                break;
            case FitnessService.MSG_ACTION_CHANGED:
                sm = (FitnessService.StatusMessage) message.obj;
                service.notifyActionChanged(sm.action);
                break;
            case FitnessService.MSG_STATUS_CHANGED:
                sm = (FitnessService.StatusMessage) message.obj;
                service.notifyStatusChanged(sm.connected, sm.status);
                break;
        }
    }
}
