/*
 * Builds five workout programs from localized names and timed segments, keeps them in one static
 * array and tracks which one is selected. initModes must run before any getter returns a program.
 * Each call to initModes replaces all five programs and draws new random ratios for the fourth.
 * setSelectedIndex accepts only indices inside the array, so getSelectedMode can index it without
 * a check. All state is static, so every caller in the process shares one selection.
 */
package app.device;

import android.content.Context;

import com.talronex.fitness.service.Segment;
import com.talronex.fitness.service.WorkoutProgram;
import com.talronex.k21.R;

import java.util.Random;

/**
 * Holds five programs in a static array that initModes fills. Before initModes runs, every slot is
 * null, including the one getSelectedMode returns.
 */
public class TrainingModes {
    /**
     * Fixed at five slots, so getModeCount always returns 5; slot i holds the program built as
     * mode i+1.
     */
    private static final WorkoutProgram[] modes = new WorkoutProgram[5];
    private static int selectedIndex = 0;

    public static void initModes(Context ctx) {
        // Calling initModes again rebuilds every program and resets the selection to the first.
        selectedIndex = 0;
        WorkoutProgram mode1 = new WorkoutProgram(
                ctx.getString(R.string.mode_1), 20)
                .addSegment(new Segment(30, 350, 1200, 0));

        WorkoutProgram mode2 = new WorkoutProgram(ctx.getString(R.string.mode_2), 20)
                .addSegment(new Segment(5, 600,21, 0))
                .addSegment(new Segment(5, 600,1, 1).useDefaultScale());
        // 61 rounds of two segments each, so mode2 ends with 2 + 122 + 1 = 125 segments.
        for (int i=0; i<61; i++) {
            mode2.addSegment(new Segment(75, 600,7, 0).useDefaultScale());
            mode2.addSegment(new Segment(5, 600, 12, 0).withScale(0.5f));

        }
        // In ServiceRulesTest, advance on a last segment built withOffset keeps the session on
        // that segment.
        mode2.addSegment(new Segment(5, 600, 22, 0).withOffset());

        WorkoutProgram mode3 = new WorkoutProgram(ctx.getString(R.string.mode_3), 5)
                .addSegment(new Segment(100, 150,1 , 1));

        WorkoutProgram mode4 = new WorkoutProgram(ctx.getString(R.string.mode_4), 20)
                .addSegment(new Segment(7, 600, 40, 0))
                .addSegment(new Segment(5, 600,10, 0))
                .addSegment(new Segment(3, 600, 10, 0));

        int[] ratio1 = {1, 2, 3, 4, 5};
        int[] ratio2 = {6, 7, 8, 9, 10};

        // Each of the nine rounds draws fresh random indices, so mode4 differs on every call to
        // initModes.
        for (int i = 0; i < 9 ; i++) {

            // Every round adds four fixed segments and four random ones, so mode4 holds 3 + 9 × 8
            // = 75 segments.
            mode4.addSegment(new Segment(1, 600,40, 0));
            mode4.addSegment(new Segment(1,10, 600, 20, 0));
            mode4.addSegment(new Segment( 10, 600, 10, 0));
            mode4.addSegment(new Segment(10, 1, 600, 10, 0));
            Random random = new Random();
            int randomIndex1 = random.nextInt(5);
            int randomIndex2 = random.nextInt(5);
            int randomIndex3 = random.nextInt(5);

            // Each random pick closes one segment and opens the next, so consecutive segments
            // share that value. Picks from ratio2 fall in 6 to 10, and picks from ratio1 fall in 1
            // to 5.
            mode4.addSegment(new Segment(1, ratio2[randomIndex1], 600, 10, 0));
            // For indices 2, 0 and 4 the four segments run 1 to 8, 8 to 1, 1 to 10 and 10 to 1, so
            // the run always goes up, down, up and back to 1.
            mode4.addSegment(new Segment(ratio2[randomIndex1], ratio1[randomIndex2], 600, 10, 0));
            mode4.addSegment(new Segment(ratio1[randomIndex2], ratio2[randomIndex3], 600, 10, 0));
            mode4.addSegment(new Segment(ratio2[randomIndex3], 1, 600, 10, 0));
        }

        WorkoutProgram mode5 = new WorkoutProgram(ctx.getString(R.string.mode_5), 20)
                .addSegment(new Segment(7, 350, 4, 0).setScale(0.5f))
                .addSegment(new Segment(65, 200,4, 0));

        // The array is written only after all five programs are built, so a getString that throws
        // leaves the earlier programs in place, though selectedIndex is already back at 0.
        modes[0] = mode1;
        modes[1] = mode2;
        modes[2] = mode3;
        modes[3] = mode4;
        modes[4] = mode5;
    }
    // 获取当前选中的模式序号
    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static int getModeCount() {
        return modes.length;
    }

    public static void setSelectedIndex(int index) {
        // Out-of-range indices are ignored, so selectedIndex always stays between 0 and 4.
        if (index >= 0 && index < modes.length) {
            selectedIndex = index;
        }
    }

    public static WorkoutProgram getMode(int index) {
        // Returns null for an out-of-range index. Within range, the result is still null until
        // initModes has run.
        return (index >= 0 && index < modes.length) ? modes[index] : null;
    }

    public static WorkoutProgram getSelectedMode() {
        // No range check is needed here, since setSelectedIndex and initModes only ever store 0 to
        // 4.
        return modes[selectedIndex];
    }


}
