/*
 * Keeps the state of one indexed device: ten channel switches and strengths, connection and
 * battery status, session timing, and usage limits. A TrainingSession must be attached with
 * setMode before setActive can switch the device on. setActive then starts or resumes the session
 * and reports to FitnessService. tickSchedule is called repeatedly to drive the session: on every
 * tenth tick (a judge step) it counts elapsed time, checks the limits and moves the countdown in
 * surplus. The countdown alternates a running phase, lasting the stage length, with a paused
 * phase, lasting the stage start value. The limit keeps a daily budget and a per-session budget;
 * initLimit seeds them, and consumeLimit and resetLimitUsage reduce them.
 */
package com.talronex.fitness.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Keep;

import com.talronex.fitness.config.BatteryLevel;
import com.talronex.fitness.config.StrengthLimits;

import java.util.Calendar;
import java.util.Date;

public class DeviceConfig {
    /**
     * Attached session; null until setMode, and the timing getters that check hasNoMode return 0
     * while it is null.
     */
    private TrainingSession device;

    private final int index;

    private boolean active = false;
    private boolean mainSwitch = false;

    boolean pending = false;
    private final boolean[] switches;
    private final byte[] strengths;

    private int spanTime = 0;
    private int tick = 0;
    private int surplus = 0;
    private boolean running = true;
    private boolean connected = false;
    private int batteryLevel = 0;
    /**
     * Running sum and count of raw battery readings; accumulateBattery averages them and clears
     * both after every third sample.
     */
    int accumulator = 0;
    int sampleCount = 0;

    /**
     * Protocol 0xA1 keeps the usage limit switched off; see setProtocol and setLimitEnabled.
     */
    private int protocol = 0x20;

    private boolean limitInitialized = false;
    private boolean limitEnabled = false;
    private int limitYear = 0;
    private int limitMonth = 0;
    private int limitDay = 0;
    /**
     * Ceilings for the daily budget (limitMax) and the per-session budget (limitTimeMax), used
     * whenever initLimit seeds or refills them.
     */
    private int limitMax = 400;
    private int dailyLimitLeft = 0;
    private int limitTimeMax = 40;
    private int limitLeft = 0;
    /**
     * Judge steps counted toward the next budget deduction; consumeLimit and the forced path of
     * resetLimitUsage reset it to 0.
     */
    private int limitTicks = 0;
    private int offlineTicks = 0;
    private String version;
    int pendingState = 0;
    int cooldown = 0;
    int cooldownCount = 0;

    /**
     * All ten channels start switched on with strength 0, so no channel delivers output until
     * setStrength raises its strength.
     */
    DeviceConfig(int index) {
        this.index = index;
        switches = new boolean[10];
        strengths = new byte[10];
        for (int i = 0; i < 10; i++) {
            switches[i] = true;
            strengths[i] = 0;
        }
    }

    @Keep
    public void setMode(@NonNull TrainingSession device) {
        // Attaching a session always restarts it from zero, including the elapsed spanTime.
        this.device = device;
        resetSession(true);
    }

    private boolean hasNoMode() {
        return this.device == null;
    }

    @Keep
    public int getAction() {
        return running ? 0 : 1;
    }

    @Keep
    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Keep
    public int getIndex() {
        return index;
    }

    @Keep
    public int getInvertedTime() {
        // Remaining time is stageCount*60 minus the elapsed spanTime, floored at 0; for example, 5
        // stages with spanTime 250 gives 300-250 = 50.
        int span = hasNoMode() ? 0 : device.getStageCount() * 60 - spanTime;
        return span < 0 ? 0 : span;
    }

    @Keep
    public int getLimitSurplus(int type) {
        // Type 1 selects the daily budget; any other value selects the per-session budget.
        return type == 1 ? dailyLimitLeft : limitLeft;
    }

    @Keep
    public boolean getMainSwitch() {
        return mainSwitch;
    }

    @Keep
    public int getProtocol() {
        return protocol;
    }

    @Keep
    public int getSpanTime() {
        return spanTime;
    }

    @Keep
    public byte getStrength(int index) {
        return index < 0 || index >= strengths.length ? 0 : strengths[index];
    }

    @Keep
    public int getSurplus() {
        return surplus < 0 ? 0 : surplus;
    }

    @Keep
    public boolean getSwitch(int index) {
        return index >= 0 && index < switches.length && switches[index];
    }

    @Keep
    public boolean isActive() {
        return active;
    }

    @Keep
    public boolean isConnected() {
        return connected;
    }

    @Keep
    public boolean isLimited() {
        // With limits enabled, budgets that initLimit has not yet seeded count as limited, so
        // activation is refused until seeding; either budget at 0 also blocks.
        if (limitEnabled) {
            return !limitInitialized || limitLeft <= 0 || dailyLimitLeft <= 0;
        } else
            return false;
    }

    @Keep
    public void setActive(boolean active) {
        if (hasNoMode() && active) {
            throw new NullPointerException("Please setMode() first.");
        }
        // A blocked limit makes activation a silent no-op rather than an error.
        if (active && isLimited()) {
            return;
        }
        if (this.active != active) {
            this.active = active;
            if (this.active) {
                // Start fresh when no time has elapsed or all time is used up; otherwise resume
                // the current stage.
                if (spanTime == 0 || getInvertedTime() <= 0) {
                    resetSession(true);
                } else {
                    restartSession();
                }
            } else {
                running = false;
                cooldown = 10;
                cooldownCount = 0;
            }
            mainSwitch = this.active && running;
            syncImmediate();
            // ACTION_PULSE is posted only when active and running, so it matches mainSwitch.
            FitnessService.getInstance().postAction(this.active && running ? FitnessService.ACTION_PULSE : FitnessService.ACTION_PAUSE);
            FitnessService.getInstance().postActive(this.active);
        }
    }

    @Keep
    public void setLimitEnabled(boolean limitEnabled) {
        // Under protocol 0xA1 the limit stays off whatever is requested.
        if (protocol != 0xA1) {
            this.limitEnabled = limitEnabled;
        }
    }

    @Keep
    public void setLimitTime(int max, int timeMax) {
        // New ceilings take effect only when initLimit next seeds or refills the budgets.
        this.limitMax = max;
        this.limitTimeMax = timeMax;
    }

    @Keep
    public void setProtocol(int protocol) {
        this.protocol = protocol;
        if (this.protocol == 0xA1) {
            limitEnabled = false;
        }
    }

    @Keep
    public void setStrength(int index, byte strength) {
        // Values outside 0..maxStrength are ignored, not clamped; because byte is signed, a
        // negative value is always rejected.
        if (index >= 0 && index < strengths.length
                && strength >= 0 && strength <= StrengthLimits.maxStrength) {
            strengths[index] = strength;
        }
    }

    @Keep
    public void setSwitch(int index, boolean enabled) {
        if (index >= 0 && index < switches.length && switches[index] != enabled) {
            switches[index] = enabled;
        }
    }

    @Keep
    public void syncImmediate() {
        FitnessService.getInstance().sendPulse();
    }

    public TrainingSession getMode() {
        return device;
    }

    /**
     * Paused phases give 0. With a session attached, the strength is scaled by the session's
     * intensity and rounded; for example, intensity 0.5 and strength 41 gives 20.5, which rounds
     * to 21.
     */
    public byte getScaledStrength(int index) {
        if (index < 0 || index >= strengths.length) {
            return 0;
        } else if (!running) {
            return 0;
        } else if (hasNoMode()) {
            return strengths[index];
        } else {
            return (byte) Math.round(device.getIntensity() * strengths[index]);
        }
    }

    /**
     * A channel is live only when the device is active, the main switch is on, the stage is
     * running, the channel's strength is positive and its own switch is on.
     */
    boolean isSwitchOn(int index) {
        if (index < 0 || index >= switches.length) {
            return false;
        } else if (!isActive()) {
            return false;
        } else if (!mainSwitch) {
            return false;
        } else if (!running) {
            return false;
        } else if (getStrength(index) <= 0) {
            return false;
        } else {
            return getSwitch(index);
        }
    }

    /**
     * surplus is seeded with the stage length, which is the running-phase countdown; both callers
     * pass true, so spanTime is also cleared.
     */
    private void resetSession(boolean resetSpan) {
        mainSwitch = false;
        running = true;
        tick = 0;
        if (resetSpan) {
            spanTime = 0;
        }
        if (hasNoMode()) {
            surplus = 0;
        } else {
            device.reset();
            surplus = device.getStageLength();
        }
    }

    /**
     * Timed sessions subtract the current stage's completed steps from spanTime and restart that
     * stage, so it is counted again from its beginning. Untimed sessions restart the stage but
     * keep tick and surplus.
     */
    private void restartSession() {
        mainSwitch = false;
        running = true;
        if (device.isTimed()) {
            tick = 0;
            if (hasNoMode()) {
                surplus = 0;
            } else {
                spanTime -= device.getCompletedSteps();
                device.resetStage();
                surplus = device.getStageLength();
            }
        } else {
            device.resetStage();
        }
    }

    public short getSpanLimit() {
        return (short) (hasNoMode() ? 0 : device.currentTarget());
    }

    public short getRemainingSpan() {
        return (short) (hasNoMode() ? 0 : device.getStageRest());
    }

    byte getMaxSurplus() {
        return active ? (byte) device.getStageStart() : 0;
    }

    /**
     * The current and paused values split surplus by phase, so at most one of them is nonzero; all
     * these getters return 0 while inactive.
     */
    byte getCurrentSurplus() {
        return active && running && surplus > 0 ? (byte) surplus : 0;
    }

    byte getPausedSurplus() {
        return active && !running && surplus > 0 ? (byte) surplus : 0;
    }

    byte getDefaultSurplus() {
        return active ? (byte) device.getStageLength() : 0;
    }

    public String getVersion() {
        return version;
    }

    void setVersion(String version) {
        // Status is posted only when the version text changes or was empty before.
        if (TextUtils.isEmpty(this.version) || !this.version.equals(version)) {
            this.version = version;
            FitnessService.getInstance().postStatus(connected, batteryLevel);
        }
    }

    void setConnected(boolean connected) {
        // Connecting assumes the top battery level (3) until averaged readings arrive.
        // Disconnecting marks the budgets as unseeded, so the next initLimit seeds them again.
        if (this.connected != connected) {
            this.connected = connected;
            if (this.connected) {
                this.batteryLevel = 3;
            } else {
                this.limitInitialized = false;
            }
            FitnessService.getInstance().postStatus(this.connected, this.batteryLevel);
        }
    }

    /**
     * Deducts 3 from both budgets every 180 judge steps, or sooner once the steps reach
     * limitLeft*60; for example, limitLeft 2 triggers at 120 steps and still deducts 3, then
     * clamps to 0.
     */
    private void consumeLimit() {
        if (!limitEnabled) {
            return;
        }
        limitTicks++;
        if (limitTicks >= 180 || limitTicks >= limitLeft * 60) {
            dailyLimitLeft -= 3;
            limitLeft -= 3;
            if (dailyLimitLeft < 0) {
                dailyLimitLeft = 0;
            }
            if (limitLeft < 0) {
                limitLeft = 0;
            }
            limitTicks = 0;
            // Passing false skips the rounding deduction and only sends the new budgets.
            resetLimitUsage(false);
        }
    }

    private void resetLimitUsage(boolean force) {
        if (force) {
            // Leftover steps are rounded to whole units, rounding up only when more than 30
            // remain; 95 steps gives 1+1 = 2, while 90 gives 1.
            int minutes = limitTicks / 60 + ((limitTicks % 60 > 30) ? 1 : 0);
            if (minutes == 0) {
                return;
            }
            dailyLimitLeft -= minutes;
            limitLeft -= minutes;
            if (dailyLimitLeft < 0) {
                dailyLimitLeft = 0;
            }
            if (limitLeft < 0) {
                limitLeft = 0;
            }
            limitTicks = 0;
        }
        // Budgets are sent to the service only after they have been seeded.
        if (!limitInitialized) {
            return;
        }
        FitnessService.getInstance().sendLimits();
    }

    /**
     * While limits are enabled, 180 consecutive calls without a connection mark the budgets
     * unseeded, so initLimit must seed them again.
     */
    private void updateOffline() {
        if (!limitEnabled) {
            return;
        }
        if (isConnected()) {
            offlineTicks = 0;
            return;
        }
        offlineTicks++;
        if (offlineTicks >= 180) {
            limitInitialized = false;
            offlineTicks = 0;
        }
    }

    /**
     * Every three readings are averaged and mapped to a level; 120, 121 and 125 average 122, which
     * is not above LEVEL_2 (122) but is above LEVEL_1 (119), giving level 2. Status is posted only
     * when the level changes.
     */
    void accumulateBattery(int level) {
        accumulator += level;
        sampleCount++;
        if (sampleCount >= 3) {
            int avg = accumulator / sampleCount;
            int next;
            if (avg > BatteryLevel.LEVEL_2) {
                next = 3;
            } else if (avg > BatteryLevel.LEVEL_1) {
                next = 2;
            } else if (avg > BatteryLevel.LEVEL_0) {
                next = 1;
            } else {
                next = 0;
            }
            if (batteryLevel != next) {
                batteryLevel = next;
                FitnessService.getInstance().postStatus(connected, batteryLevel);
            }
            accumulator = 0;
            sampleCount = 0;
        }
    }

    void initLimit(int year, int month, int date, int remain, int left) {
        if (!limitEnabled) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Years are compared as offsets from 2000 and months as 1-based, matching the form of the
        // stored year, month and date arguments.
        int currentYear = calendar.get(Calendar.YEAR) - 2000;
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDate = calendar.get(Calendar.DATE);
        if (!limitInitialized) {
            // Stored values that are negative or above the ceilings fall back to the ceilings.
            int newRemain = remain < 0 || remain > limitMax ? limitMax : remain;
            int newLeft = left < 0 || left > limitTimeMax ? limitTimeMax : left;
            int nextDaily;
            // Same month but a different day keeps the stored daily remainder and refills the
            // session budget to limitTimeMax, capped by the daily remainder. The same day restores
            // both stored values, with the session budget capped by the daily one. A different
            // month refills both.
            if (year == currentYear && month == currentMonth) {
                if (date != currentDate) {
                    nextDaily = newRemain;
                    dailyLimitLeft = nextDaily;
                    if (dailyLimitLeft < limitTimeMax) {
                        limitLeft = dailyLimitLeft;
                    } else {
                        limitLeft = limitTimeMax;
                    }
                } else {
                    dailyLimitLeft = newRemain;
                    limitLeft = newLeft;
                    if (limitLeft > dailyLimitLeft) {
                        limitLeft = dailyLimitLeft;
                    }
                }
            } else {
                dailyLimitLeft = limitMax;
                limitLeft = limitTimeMax;
            }
            limitTicks = 0;
            limitYear = currentYear;
            limitMonth = currentMonth;
            limitDay = currentDate;
            limitInitialized = true;
        } else if (limitYear == currentYear && limitMonth == currentMonth) {
            if (limitDay != currentDate) {
                if (dailyLimitLeft < limitTimeMax) {
                    limitLeft = dailyLimitLeft;
                } else {
                    limitLeft = limitTimeMax;
                }
                limitDay = currentDate;
            }
        } else {
            dailyLimitLeft = limitMax;
            limitLeft = limitTimeMax;
            limitYear = currentYear;
            limitMonth = currentMonth;
        }
    }

    void tickSchedule() {
        // Inactive clears the main switch; disconnected freezes the schedule without advancing
        // tick.
        if (!isActive()) {
            mainSwitch = false;
            return;
        } else if (!isConnected()) {
            return;
        }

        // A flash step (tick%10 == 5) zeroes a surplus of 1 half a judge period early, so the
        // phase switch happens at the next judge step.
        boolean flash = (tick % 10) == 5;

        boolean judge = (tick % 10) == 0;

        boolean startup = tick == 0;

        // Tick 0 skips the judge work, so activation itself consumes neither time nor limit.
        if (!startup) {
            if (judge) {
                if (isLimited()) {
                    setActive(false);
                    return;
                } else if (getInvertedTime() <= 0) {
                    resetLimitUsage(true);
                    setActive(false);
                    return;
                } else {
                    consumeLimit();
                    spanTime++;
                }
            }
        }

        // At start, or when running with the main switch off (as restartSession leaves it), output
        // is turned on, first advancing past a zero-length stage.
        if (startup || running && !mainSwitch) {
            if (device.getStageLength() == 0) {
                device.advance();
                surplus = device.getStageLength();
            }
            mainSwitch = true;
            FitnessService.getInstance().postAction(FitnessService.ACTION_PULSE);
        }

        // A stage start of 0 means there is no pause phase: output stays on and the countdown
        // rolls straight into the next stage.
        if (device.getStageStart() == 0) {
            running = true;
            mainSwitch = true;
            if (!startup && judge) {
                if (surplus <= 0) {
                    device.advance();
                    surplus = device.getStageLength();
                } else {
                    surplus--;
                }
            } else if (flash) {
                if (surplus == 1) {
                    surplus = 0;
                }
            }
            tick++;
            device.tick();
            return;
        }
        if (running) {
            if (flash) {
                if (surplus == 1) {
                    surplus = 0;
                }
            } else if (judge) {
                // When the running countdown is exhausted, the pause phase begins, with its length
                // taken from the stage start value.
                if (surplus <= 0) {
                    running = false;
                    mainSwitch = false;
                    surplus = device.getStageStart();
                    FitnessService.getInstance().postAction(FitnessService.ACTION_PAUSE);
                } else if (!startup) {
                    surplus--;
                }
            }
        } else {
            if (flash) {
                if (surplus == 1) {
                    surplus = 0;
                }
            } else if (judge) {
                // When the pause is exhausted, the next stage begins and running resumes with that
                // stage's length.
                if (surplus <= 0) {
                    device.advance();
                    running = true;
                    mainSwitch = true;
                    surplus = device.getStageLength();
                    FitnessService.getInstance().postAction(FitnessService.ACTION_PULSE);
                } else if (!startup) {
                    surplus--;
                }
            }
        }
        tick++;
        device.tick();
    }

    /**
     * Ignored for itself or while active. The session reference is shared, not copied, and the
     * main switch is left off.
     */
    void copyStateFrom(DeviceConfig source) {
        if (source == this || isActive()) {
            return;
        }
        device = source.device;
        mainSwitch = false;
        running = source.running;
        spanTime = source.spanTime;
        tick = source.tick;
        surplus = source.surplus;
    }
}
