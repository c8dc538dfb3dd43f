/*
 * Drives a Host through launch, a timed run and a screen dump, in that order. The result goes to
 * standard output rather than to assertions, so the test passes unless the start throws.
 */
package com.talronex.k21;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: the application is created from the manifest,
 * the launcher activity opens, and the main looper runs in step with real time for -Dseconds
 * (default 10), opening each activity and service the app starts. It taps and types nothing, then
 * prints the top activity's name and what it shows. Run it with {@code mvn -q test -Dtest=AppStart};
 * -Dble.devices=name@MAC,... puts devices of the BLE stand-in in range.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.launch();
        // -Dseconds=30 gives 30 × 1000 = 30000 ms; without the property the run lasts 10 × 1000
        // ms.
        host.run(Long.getLong("seconds", 10) * 1000);
        System.out.print(host.screen());
    }
}
