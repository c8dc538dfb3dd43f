/*
 * Tracks progress through a WorkoutProgram's segments in tenth-of-step ticks. tick() moves time
 * forward within the current segment, advance() moves to the next segment, and currentTarget() and
 * getIntensity() derive the live output from the tick count. Intensity shaping uses two counters
 * that advance() and resetStage() also set: fadePercent, which counts down once per tick, and
 * cooldown, which damps timed segments after an offset one.
 */
package com.talronex.fitness.service;

public class TrainingSession {
	private WorkoutProgram program;
	private Segment stage;
	private int stageTicks;
	/**
	 * Counts down by one per tick from 100; while it is in 1..100 it scales untimed intensity by
	 * (100 - fadePercent)%.
	 */
	private int fadePercent;
	private int stageIndex;
	/**
	 * Set to 6 on entering a timed offset segment and lowered by one on each later non-offset
	 * advance; 5-6 and 3-4 damp timed intensity.
	 */
	private int cooldown;

	public TrainingSession(WorkoutProgram p) {
		this.program = p;
		this.stageTicks = 0;
		this.fadePercent = 0;
		this.cooldown = 0;
		this.stageIndex = 0;
		this.stage = this.program.getSegment(this.stageIndex);
	}

	// Ramps linearly from the target value towards the current value over the stage's ticks (ten per step).
	public int currentTarget() {
		switch (this.stage.getOutputMode()) {
		case INC:
			if (this.stageTicks == 0)
				return this.stage.getTargetValue();
			if (this.stageTicks >= this.stage.getThreshold() * 10 - 1)
				return this.stage.getCurrentValue();
			
			// Float division keeps the fraction. For target 10, current 30 and threshold 3 the
			// slope is 20/29 per tick, so tick 10 yields round(16.9) = 17, clamped to 0..current.
			int incValue = Math.round(this.stage.getTargetValue() + (this.stage.getCurrentValue() - this.stage.getTargetValue()) / 
					(this.stage.getThreshold() * 10.0F - 1.0F) * this.stageTicks);
			if (incValue < 0)
				return 0;
			else {
				return incValue > this.stage.getCurrentValue() ? this.stage.getCurrentValue() : incValue;
			}
		case DEC:
			if (this.stageTicks == 0)
				return this.stage.getTargetValue();
			if (this.stageTicks >= this.stage.getThreshold() * 10 - 1)
				return this.stage.getCurrentValue();
			
			// Mirror of INC: target 30, current 10 and threshold 3 at tick 10 give round(30 -
			// 20/29*10) = 23, clamped to 0..target.
			int decValue = Math.round(this.stage.getTargetValue() - (this.stage.getTargetValue() - this.stage.getCurrentValue()) / 
					(this.stage.getThreshold() * 10.0F - 1.0F) * this.stageTicks);
			if (decValue < 0)
				return 0;
			else {
				return decValue > this.stage.getTargetValue() ? this.stage.getTargetValue() : decValue;
			}
		default:
			return this.stage.getTargetValue();
		}
	}

	/**
	 * INC segments end at the current value; every other mode ends at the target value.
	 */
	public int stageEndValue() {
		switch (this.stage.getOutputMode()) {
		case INC:
			return this.stage.getCurrentValue();
		case DEC:
			return this.stage.getTargetValue();
		default:
			return this.stage.getTargetValue();
		}
	}

	public int getStageIndex() {
		return this.stageIndex;
	}
	
	public int getStageStart() {
		return stage.getDuration();
	}
	
	public int getStageLength() {
		return this.stage.getThreshold();
	}
	
	public int getStageRest() {
		return this.stage.getRate();
	}
	
	public int getCompletedSteps() {
		// Truncates ticks to whole steps, e.g. 27 ticks give 2.
		return (int) (this.stageTicks / 10.0f);
	}
	
	public float getIntensity() {
		if (this.stage.isScaled()) {
			float intensity = 0.0F;
			
			// Fade in over the first step and out over the last one.
			if (this.stageTicks <= 9 && this.stage.getThreshold() != 1) {
				// Tick 5 with scale 0.8 gives 0.4; one-step segments skip this fade-in.
				intensity = this.stageTicks * 0.1F * this.stage.getScale();
			} else {
				// Threshold 3 at tick 25 leaves 5 ticks, which gives half the scale.
				int remaining = this.stage.getThreshold() * 10 - this.stageTicks;
				if (remaining > 9)
					intensity = this.stage.getScale();
				else
					intensity = remaining * 0.1F * this.stage.getScale();
			}
			
			// After a timed offset segment sets cooldown to 6, that segment and the next run at a
			// third, the next two at two thirds, and later ones at full strength.
			if(this.cooldown>=5){
				intensity*=0.33f;
			}
			else if(this.cooldown>=3){
				intensity*=0.66f;
			}
			
			return intensity > 1.0F || intensity < 0.0F ? 1.0F : intensity;
		} else {
			// Untimed segments fade in: fadePercent 100 gives 0 and fadePercent 50 gives half the
			// scale; outside 1..100 the full scale applies.
			return this.fadePercent >= 1 && this.fadePercent <= 100
					? (100 - this.fadePercent) * 0.01F * this.stage.getScale() : this.stage.getScale();
		}
	}

	public int getStageCount() {
		return this.program.getLevel();
	}
	
	public boolean hasNextStage() {
		// Two-segment programs always report a next stage, so they alternate indefinitely; longer
		// programs stop at their last segment.
		return this.program.getSegmentCount() == 2 || this.stageIndex < this.program.getSegmentCount() - 1;
	}

	public boolean isTimed() {
		return this.stage.isScaled();
	}
	
	public void advance() {
		this.stageTicks = 0;
		if (this.hasNextStage()) {
			++this.stageIndex;
			// The wrap is reachable only for two-segment programs.
			if (this.stageIndex == this.program.getSegmentCount())
				this.stageIndex = 0;
			this.stage = this.program.getSegment(this.stageIndex);
			// Zero-length segments are skipped by recursing into the next one.
			if (this.stage.getThreshold() == 0)
				this.advance();
			else if (this.stage.isOffset()) {
				// Offset segments restart the damping or the fade: timed ones set cooldown to 6,
				// and untimed ones restart the 100-tick fade-in.
				if (this.stage.isScaled()) {
					this.fadePercent = 0;
					this.cooldown=6;
				} else {
					this.fadePercent = 100;
					this.cooldown=0;
				}
			} else {
				if (this.cooldown >= 1)
					--this.cooldown;
			}
		}
	}
	
	public void reset() {
		this.stageTicks = 0;
		this.fadePercent = 0;
		this.cooldown = 0;
		this.stageIndex = 0;
		this.stage = this.program.getSegment(this.stageIndex);
	}

	public void resetStage() {
		// Untimed segments keep their tick count and only restart the fade-in.
		if (this.stage.isScaled()) {
			this.stageTicks = 0;
			this.fadePercent = 0;
			this.cooldown = 6;
		} else {
			this.fadePercent = 100;
			this.cooldown = 0;
		}
	}

	public void tick() {
		++this.stageTicks;
		if (this.fadePercent >= 1)
			--this.fadePercent;
	}
}
