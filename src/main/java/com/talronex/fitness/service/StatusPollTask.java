package com.talronex.fitness.service;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread, so onSlowTick is called off the main thread.
 */
class StatusPollTask extends TimerTask {

    final FitnessService service;

    StatusPollTask(FitnessService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.onSlowTick();
    }
}
