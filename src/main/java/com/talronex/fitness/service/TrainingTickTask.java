/*
 * Wraps FitnessService.onTrainingTick as a TimerTask: each scheduled run makes exactly one
 * training tick on the service fixed at construction, so the schedule's period sets the tick rate.
 */
package com.talronex.fitness.service;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread, so onTrainingTick is called off the main thread.
 */
class TrainingTickTask extends TimerTask {

    final FitnessService service;

    TrainingTickTask(FitnessService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.onTrainingTick();
    }
}
