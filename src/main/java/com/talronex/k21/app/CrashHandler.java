/*
 * Replaces the process-wide uncaught-exception handler and keeps the previous one for delegation.
 * When a crash carries a message, it shows that message in a toast. It then gathers the app
 * version and each static Build field into one Properties object, adds the stack trace, and writes
 * everything as a timestamped .log file under the external storage crash directory. Finally it
 * waits three seconds and kills the process. install() must run first so the Context is available;
 * cleanOldLogs() deletes .log files from the app's private files directory.
 */
package com.talronex.k21.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    public static final boolean DEBUG = false;

    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_STACK_TRACE = "STACK_TRACE";

    private static final String CRASH_DIR = "/merida/crash/";
    private static final String LOG_SUFFIX = ".log";

    private static CrashHandler instance;

    /**
     * Set by install() and read by ToastThread and collectDeviceInfo.
     */
    Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Holds the entries that collectDeviceInfo and saveReport add; they are written out together.
     */
    private Properties info = new Properties();

    /** 保证只有一个 CrashHandler 实例 */
    private CrashHandler() {
    }

    /** 获取 CrashHandler 实例，单例模式 */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /** 初始化 */
    public void install(Context context) {
        this.context = context;
        // Saved before being replaced so that crashes without a message still reach the earlier
        // handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Without a saved handler, the process is killed even when no report was written.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Gives the toast thread time to show the message before the process ends.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error : ", e);
            }
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            Log.w(TAG, "handleException --- ex==null");
            return true;
        }
        final String msg = ex.getLocalizedMessage();
        // An exception without a message skips the toast and the report entirely.
        if (msg == null) {
            return false;
        }

        new ToastThread(this, msg).start();

        collectDeviceInfo(context);

        saveReport(ex);
        return true;
    }

    private void prepareFile(final File file) {
    }

    private void saveReport(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        // The trace of each cause in the chain follows the top-level trace.
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(pw);
        }

        String result = sw.toString();
        pw.close();
        info.put("EXCEPTION", ex.getLocalizedMessage());
        info.put(KEY_STACK_TRACE, result);
        try {
            // The yyyyMMdd-HHmmss stamp gives one file name per second of crash time.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss"
                    ,Locale.CHINESE).format(new Date());
            String fileName = "K21-crash-" + time + LOG_SUFFIX;
            String path = Environment.getExternalStorageDirectory().getPath() + CRASH_DIR;
            File dir = new File(path);
            // A failed mkdirs is only logged; the write below then fails and is caught.
            if (!dir.exists() && !dir.mkdirs()) {
                Log.e(TAG, "mkdirs fail.");
            }

            FileOutputStream fos = new FileOutputStream(path + fileName);
            // Properties.store writes escaped key=value lines after a comment line and a timestamp
            // line.
            info.store(fos, "");
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.e(TAG, "an error occurred while writing report file.", e);
        }
    }

    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                info.put(KEY_VERSION_NAME, pi.versionName == null
                        ? "null" : pi.versionName);
                info.put(KEY_VERSION_CODE, String.valueOf(pi.versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occurred while collect package info.", e);
        }
        // Reads each static Build field by reflection. A null value becomes the string "null", and
        // a field that cannot be read is logged and skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                info.put(field.getName(), field.get(null) + "");
            } catch (Exception e) {
                Log.e(TAG, "an error occurred while collect crash info.", e);
            }
        }
    }

    private String[] listLogFiles(final Context cxt) {
        // Lists only names ending in .log inside the app's private files directory.
        return cxt.getFilesDir().list(new LogFileFilter(this));
    }

    private void deleteLogFiles(final Context cxt) {
        String[] logs = listLogFiles(cxt);
        if (logs == null || logs.length <= 0) {
            return;
        }

        TreeSet<String> filenames = new TreeSet<>();
        filenames.addAll(Arrays.asList(logs));

        for (String filename : filenames) {
            File f = new File(cxt.getFilesDir(), filename);
            prepareFile(f);
            // A failed delete is logged, and the loop goes on to the next file.
            if (!f.delete()) {
                Log.d(TAG, "delete file fail.");
            }
        }
    }

    public void cleanOldLogs() {
        deleteLogFiles(context);
    }
}
