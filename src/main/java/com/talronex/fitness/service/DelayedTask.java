package com.talronex.fitness.service;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread, so onFastTick is called off the main thread.
 */
class DelayedTask extends TimerTask {
    final FitnessService service;

    DelayedTask(FitnessService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.onFastTick();
    }
}
