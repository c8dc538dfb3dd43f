/*
 * A named program with a level and an ordered list of Segments; setLevel, setName and addSegment
 * return this for chaining.
 */
package com.talronex.fitness.service;

import java.util.ArrayList;
import java.util.List;

public class WorkoutProgram {
    private String name;
    private int level;
    private List<Segment> segments = new ArrayList<>();

    public WorkoutProgram(String name, int level) {
        this.name = name;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    /**
     * 点阵等级, 此值只在程序中的等级区间有效
     */
    public WorkoutProgram setLevel(int level) {
        // Levels outside 1 to 30 are ignored, though the constructor stores any level.
        if (level > 0 && level <= 30)
            this.level = level;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public WorkoutProgram setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 根据下标获取相应的分段
     */
    public Segment getSegment(int index) {
        // Out-of-range indices return null instead of throwing, so callers must check the result.
        if (index < 0 || index >= segments.size()) return null;
        return segments.get(index);
    }

    public int getSegmentCount() {
        return segments.size();
    }

    /**
     * 添加一个分段
     */
    public WorkoutProgram addSegment(Segment segment) {
        // Segments are kept in call order, and a null segment is accepted as well.
        segments.add(segment);
        return this;
    }
}
