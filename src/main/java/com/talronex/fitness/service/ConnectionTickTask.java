/*
 * Wraps FitnessService.onConnectionTick as a TimerTask: each scheduled run makes exactly one
 * connection tick on the service fixed at construction, and those ticks drive the link checks and
 * reconnect scans.
 */
package com.talronex.fitness.service;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread, so onConnectionTick is called off the main thread.
 */
class ConnectionTickTask extends TimerTask {
    final FitnessService service;

    ConnectionTickTask(FitnessService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.onConnectionTick();
    }
}
