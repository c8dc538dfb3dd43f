/*
 * Accepts file names ending in .log, the suffix that crash reports are saved with.
 */
package com.talronex.k21.app;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter {
    final CrashHandler owner;

    LogFileFilter(CrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(".log");
    }
}
