/*
 * Describes one stage of a workout: a duration, an adjustable range, a target and current value, a
 * rate, and output flags for offset and scaling. The output mode is derived from target versus
 * current and is recomputed only when either changes through its setter. Setters silently ignore
 * out-of-range input, while the constructors store whatever they are given. The with- methods,
 * setScale and useDefaultScale return this for chaining.
 */
package com.talronex.fitness.service;

public class Segment {
    /**
     * 时间长度
     */
    private int duration;

    /**
     * 可调节范围
     */
    private int threshold;

    /**
     * 目标值
     */
    private int targetValue;

    /**
     * 当前值
     */
    private int currentValue;

    /**
     * 速率
     */
    private int rate;

    /**
     * 输出模式，升挡、降挡和固定
     */
    private OutputMode outputMode;

    /**
     * 输出时是否偏移
     */
    private boolean offset;

    /**
     * 是否按比例输出
     */
    private boolean scaled;

    /**
     * 缩放比例
     */
    private float scale = 1.0f;

    /**
     * Stores the arguments unchecked, then derives the output mode; scaling and offset start off.
     */
    public Segment(int targetValue, int currentValue, int rate, int threshold, int duration) {
        this.targetValue = targetValue;
        this.currentValue = currentValue;
        this.rate = rate;
        this.threshold = threshold;
        this.duration = duration;
        scaled = false;
        offset = false;
        updateOutputMode();
    }

    /**
     * Current starts equal to target, so the mode is FIXED without any comparison.
     */
    public Segment(int targetValue, int rate, int threshold, int duration) {
        this.targetValue = this.currentValue = targetValue;
        this.rate = rate;
        this.threshold = threshold;
        this.duration = duration;
        scaled = false;
        offset = false;
        outputMode = OutputMode.FIXED;//固定值
    }

    /**
     * A target above current gives DEC and one below gives INC; for example, target 50 with
     * current 30 yields DEC.
     */
    private void updateOutputMode() {
        if (targetValue == currentValue)
            outputMode = OutputMode.FIXED;
        else if (targetValue > currentValue)
            outputMode = OutputMode.DEC;
        else
            outputMode = OutputMode.INC;
    }

    /**
     * 设置目标阻力
     *
     * @param targetValue 目标阻力 [1, 120]
     */
    public void setTargetValue(int targetValue) {
        // Out-of-range values leave both the target and the output mode unchanged.
        if (targetValue < 1 || targetValue > 120) return;
        this.targetValue = targetValue;
        updateOutputMode();
    }

    /**
     * 设置时间长度
     *
     * @param duration [0, 30]
     */
    public void setDuration(int duration) {
        if (duration < 0 || duration > 30) return;
        this.duration = duration;
    }

    /**
     * 设置调节范围
     *
     * @param threshold [0, 30]
     */
    public void setThreshold(int threshold) {
        if (threshold < 0 || threshold > 30) return;
        this.threshold = threshold;
    }

    /**
     * 目标阻力
     */
    public int getTargetValue() {
        return targetValue;
    }

    /**
     * 当前阻力
     */
    public void setCurrentValue(int currentValue) {
        // Uses the same 1 to 120 range as setTargetValue and recomputes the output mode the same
        // way.
        if (currentValue < 1 || currentValue > 120) return;
        this.currentValue = currentValue;
        updateOutputMode();
    }

    /**
     * 阻力等级范围
     */
    public int getThreshold() {
        return threshold;
    }

    /**
     * 速率
     */
    public int getRate() {
        return rate;
    }

    /**
     * 阻力比例
     */
    public float getScale() {
        return scale;
    }

    /**
     * 当前阻力
     */
    public int getCurrentValue() {
        return currentValue;
    }

    /**
     * isOffset
     *
     * @return offset
     */
    public boolean isOffset() {
        return offset;
    }

    /**
     * isScaled
     *
     * @return scaled
     */
    public boolean isScaled() {
        return scaled;
    }

    /**
     * 使用100%比例功率
     *
     * @return 当前
     */
    public Segment useDefaultScale() {
        scaled = true;
        scale = 1.0f;
        return this;
    }

    public OutputMode getOutputMode() {
        return outputMode;
    }

    /**
     * 调整速率
     *
     * @param rate rate [50, 400]
     */
    public void setRate(int rate) {
        // Values outside 50 to 400 are ignored without error.
        if (rate < 50 || rate > 400) return;
        this.rate = rate;
    }

    /**
     * 设置偏移状态
     */
    public Segment withOffset() {
        // Nothing in this class clears offset once it is set.
        offset = true;
        return this;
    }

    /**
     * 持续时间
     */
    public int getDuration() {
        return duration;
    }

    /**
     * 设置缩放比例
     */
    public Segment withScale(float scale) {
        // Unlike setScale, this accepts any value, including negatives or values above 1, and
        // marks the segment as scaled.
        scaled = true;
        this.scale = scale;
        return this;
    }

    /**
     * 设置缩放比例
     *
     * @param scale [0.0f - 1.0f]
     */
    public Segment setScale(float scale) {
        // Out-of-range values are ignored, and unlike withScale this does not set scaled, so
        // isScaled may stay false.
        if (scale >= 0.0f && scale <= 1.0f) this.scale = scale;
        return this;
    }
}
