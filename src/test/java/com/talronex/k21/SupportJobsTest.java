/*
 * Covers crash handling, the debug log, blocking dialogs, toasts, the byte, MD5, JSON, screen and
 * Bluetooth helpers, and several custom widgets. Most tests call their subject directly and read
 * the result through Robolectric shadows or files on emulated storage. The blocking dialogs need
 * their own looper thread: `withDialog` runs the call there, polls for the new dialog from the
 * test thread, acts on it, then collects the result.
 */
package com.talronex.k21;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.data.BleDevice;
import com.talronex.fitness.service.FitnessService;
import com.talronex.k21.app.CrashHandler;
import com.talronex.k21.ui.repeat.RepeatClickImageButton;
import com.talronex.k21.ui.widget.CountdownView;
import com.talronex.k21.ui.widget.FullVideoView;
import com.talronex.k21.ui.widget.StrengthView;
import com.talronex.k21.ui.widget.TimePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import app.bluetooth.device.DeviceListAdapter;
import app.util.BluetoothUtils;
import app.util.DialogUtils;
import app.util.JsonUtils;
import app.util.Md5Utils;
import app.util.ScreenUtils;
import util.bytes.ByteUtils;

/**
 * Crash reports, the debug log, dialogs and toasts, and the utilities and widgets the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Tests here set JVM-wide default handlers, directly or through `CrashHandler.install`;
        // clearing keeps them out of later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void crashWithoutMessageGoesToThePreviousHandler() {
        Throwable[] got = new Throwable[1];
        // Set before `install`, so `CrashHandler` keeps this lambda as the handler it passes on
        // to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> got[0] = e);
        CrashHandler.getInstance().install(app);
        RuntimeException silent = new RuntimeException();
        // An exception without a message goes straight to the previous handler, and the same
        // object reaches it.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), silent);
        assertSame(silent, got[0]);
    }

    @Test
    public void crashWithMessageShowsItWritesAReportAndEndsTheProcess() throws Exception {
        // `checkExit` turns the handler's `System.exit` into a `SecurityException` the test can
        // catch. The empty `checkPermission` lets every other check pass, including removing this
        // manager again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the process goes on");
        } catch (SecurityException e) {
            // The handler exits with status 10.
            assertEquals("exit 10", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Before exiting, the handler also kills its own pid, shows the message as a toast and
        // writes one report.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals("boom", ShadowToast.getTextOfLatestToast());
        File[] reports = new File(Environment.getExternalStorageDirectory(), "merida/crash").listFiles();
        assertEquals(1, reports.length);
        // The report name carries the app name and a date and time stamp, as eight digits, a dash
        // and six digits.
        assertTrue(reports[0].getName().matches("K21-crash-\\d{8}-\\d{6}\\.log"));
        // The report is in properties format, holding at least `versionName`, `MODEL` and
        // `STACK_TRACE`.
        Properties report = new Properties();
        try (FileInputStream in = new FileInputStream(reports[0])) {
            report.load(in);
        }
        assertEquals("1.2.11", report.getProperty("versionName"));
        assertTrue(report.containsKey("MODEL"));
        assertTrue(report.getProperty("STACK_TRACE").contains("IllegalStateException: boom"));
    }

    @Test
    public void cleanOldLogsDeletesOnlyLogFiles() throws Exception {
        File log = new File(app.getFilesDir(), "a.log");
        File other = new File(app.getFilesDir(), "b.txt");
        assertTrue(log.createNewFile());
        assertTrue(other.createNewFile());
        // Only files ending in .log are removed from the files directory; the .txt file must
        // survive.
        CrashHandler.getInstance().cleanOldLogs();
        assertFalse(log.exists());
        assertTrue(other.exists());
    }

    @Test
    public void debugLogAppendsTimedLines() throws Exception {
        FitnessService.writeLog("first");
        FitnessService.writeLog("second");
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new Date());
        File file = new File(Environment.getExternalStorageDirectory(), "merida/log/k21-" + day + ".log");
        // Lines end with CRLF, and each starts with an HH:mm:ss stamp and "> " before the message.
        String[] lines = new String(Files.readAllBytes(file.toPath())).split("\r\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].matches("\\d\\d:\\d\\d:\\d\\d> first"));
        assertTrue(lines[1].endsWith("> second"));
    }

    /** Runs a blocking dialog on its own looper thread, lets the user act on it, and gives its result. */
    private static <T> T withDialog(Callable<T> call, Consumer<AlertDialog> user) throws Exception {
        // The dialog showing beforehand is remembered, so polling waits for a new dialog rather
        // than an old one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Robolectric hands each paused frame to the first display receiver made in this JVM:
        // the main thread's comes before this thread's, so that Host's screens keep their frames.
        Choreographer.getInstance();
        // The dialog call blocks its thread until answered, so it runs on a worker thread that
        // gets its own looper.
        FutureTask<T> task = new FutureTask<>(() -> {
            Looper.prepare();
            return call.call();
        });
        new Thread(task).start();
        AlertDialog dialog = before;
        // Polls up to 500 times at 10 ms, about 5 s in all. If no new dialog shows by then, the
        // old value, possibly null, reaches `user`.
        for (int i = 0; i < 500 && (dialog == before || !dialog.isShowing()); i++) {
            Thread.sleep(10);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        user.accept(dialog);
        // The worker has 5 s to return after the user acts, or `get` throws `TimeoutException`.
        return task.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void blockingDialogsReturnTheClickedResult() throws Exception {
        // Each case pairs a dialog type with a button. In the help dialog, negative gives CANCEL;
        // in stop/retry/ignore, neutral gives RETRY; in yes/no/cancel, neutral gives CANCEL.
        // Cancelling a message gives CANCELLED, and a list returns the clicked index.
        assertEquals(DialogUtils.DialogResult.CANCEL, (int) withDialog(
                () -> DialogUtils.showHelp(app, "t", "m"),
                d -> d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()));
        assertEquals(DialogUtils.DialogResult.RETRY, (int) withDialog(
                () -> DialogUtils.showTypedDialog(app, "t", "m", DialogUtils.DialogType.TYPE_STOP_RETRY_IGNORE),
                d -> d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()));
        assertEquals(DialogUtils.DialogResult.CANCEL, (int) withDialog(
                () -> DialogUtils.showTypedDialog(app, "t", "m", DialogUtils.DialogType.TYPE_YES_NO_CANCEL),
                d -> d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()));
        assertEquals(DialogUtils.DialogResult.CANCELLED, (int) withDialog(
                () -> DialogUtils.showMessage(app, "t", "m"), AlertDialog::cancel));
        assertEquals(2, (int) withDialog(
                () -> DialogUtils.showListDialog(app, "m", new String[]{"a", "b", "c"}, 0, null),
                d -> shadowOf(d).clickOnItem(2)));
    }

    @Test
    public void multiChoiceReturnsTheTicksOrNullOnCancel() throws Exception {
        // The initial ticks array is shorter than the items, and missing entries count as
        // unticked. So ticking item 2 and confirming gives true, false, true.
        boolean[] ticks = withDialog(
                () -> DialogUtils.showMultiChoiceDialog(app, "m", new String[]{"a", "b", "c"}, new boolean[]{true}, null),
                d -> {
                    shadowOf(d).clickOnItem(2);
                    d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                });
        assertArrayEquals(new boolean[]{true, false, true}, ticks);
        // Cancelling a multi-choice dialog returns null instead of an array.
        assertNull(withDialog(
                () -> DialogUtils.showMultiChoiceIconResDialog(app, "m", new String[]{"a"}, null, DialogUtils.DialogIcon.ICON_INFO),
                AlertDialog::cancel));
    }

    @Test
    public void toastsAreCentredWithTheToastTextSize() {
        DialogUtils.showShortToast(app, "short");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        // The text size comes from the `toast_textSize` dimension, and text toasts are centred.
        assertEquals(app.getResources().getDimension(R.dimen.toast_textSize),
                ((TextView) toast.getView()).getTextSize(), 0.01f);

        DialogUtils.showLongToastRes(app, R.string.toast_open_bluetooth);
        assertEquals(app.getString(R.string.toast_open_bluetooth), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        // From API 30 a text toast has no view, and it is still shown.
        app.getApplicationInfo().targetSdkVersion = 30;
        DialogUtils.showShortToast(app, "no view");
        assertEquals("no view", ShadowToast.getTextOfLatestToast());
        DialogUtils.showLongToast(app, "long, no view");
        assertEquals("long, no view", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void byteUtilsConvertBothOrders() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // `ByteUtils.main` output is captured and compared, with `System.out` restored even if it
        // throws.
        System.setOut(new PrintStream(printed));
        try {
            ByteUtils.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("h", printed.toString());

        byte[] bytes = {0x01, 0x02, 0x03, (byte) 0x84};
        // true reads high byte first: bytes 01 02 give 0x0102. false reads low byte first: bytes
        // 03 84 at offset 2 give 0x8403, negative as a short.
        assertEquals(0x0102, ByteUtils.readShort(bytes, 0, true));
        assertEquals((short) 0x8403, ByteUtils.readShort(bytes, 2, false));
        assertEquals(0x01020384, ByteUtils.readInt(bytes, 0, true));
        assertArrayEquals(new byte[]{0x34, 0x12}, ByteUtils.shortToBytes((short) 0x1234, false));
        assertArrayEquals(bytes, ByteUtils.intToBytes(0x01020384, true));
        // `subBytes` takes a start and a length: start 1, length 2 gives 02 03.
        assertArrayEquals(new byte[]{0x02, 0x03}, ByteUtils.subBytes(bytes, 1, 2));
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, ByteUtils.hexToBytes("0aff"));
        assertEquals("01020384", ByteUtils.bytesToHex(bytes));
        // The string is written into exactly 4 bytes, padded with zeros after "AB".
        assertArrayEquals(new byte[]{0x41, 0x42, 0, 0}, ByteUtils.stringToFixedBytes("AB", 4));
    }

    /**
     * A small class with a date field, used to check how `JsonUtils` writes and reads dates.
     */
    public static class Sample {
        String name;
        Date when;
    }

    @Test
    public void md5JsonScreenAndBluetoothHelpers() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));

        Sample sample = new Sample();
        sample.name = "k21";
        sample.when = new Date(0);
        String json = JsonUtils.toJson(sample);
        // Dates are written as yyyy-MM-dd HH:mm:ss strings instead of numbers.
        assertTrue(json.matches(".*\"when\":\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\".*"));
        assertEquals("k21", JsonUtils.fromJson(json, Sample.class).name);
        // An empty JSON string gives null instead of throwing.
        assertNull(JsonUtils.fromJson("", Sample.class));

        float density = app.getResources().getDisplayMetrics().density;
        // `dpToPx` rounds to nearest: at density 1.5, 10 dp is 15 + 0.5, which casts to 15 px.
        assertEquals((int) (10 * density + 0.5f), ScreenUtils.dpToPx(app, 10));

        BluetoothUtils.enableBluetooth();
        assertTrue(BluetoothUtils.isBluetoothEnabled());
        BluetoothUtils.disableBluetooth();
        assertFalse(BluetoothUtils.isBluetoothEnabled());
    }

    @Test
    public void deviceListKeepsOneRowPerDevice() {
        DeviceListAdapter adapter = new DeviceListAdapter(app);
        BleDevice a = new BleDevice("TML-01", "C0:FF:EE:00:00:01");
        adapter.addDevice(a);
        adapter.addDevice(new BleDevice("Other", "C0:FF:EE:00:00:02"));
        // A device with the same name and address as one already listed is not added again, so the
        // count stays 2.
        adapter.addDevice(new BleDevice("TML-01", "C0:FF:EE:00:00:01"));
        assertEquals(2, adapter.getCount());
        assertEquals("Other", adapter.getItem(0).getName());
        // An index past the end returns null instead of throwing.
        assertNull(adapter.getItem(2));

        View row = adapter.getView(1, null, null);
        assertEquals("TML-01", ((TextView) row.findViewById(R.id.tvwName)).getText().toString());
        assertEquals(app.getColor(R.color.colorWhite), ((TextView) row.findViewById(R.id.tvwName)).getCurrentTextColor());
        assertEquals(app.getString(R.string.connect), ((Button) row.findViewById(R.id.btnConnect)).getText().toString());
        adapter.removeDevice(a);
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void strengthAndTimePickersKeepTheirRanges() {
        StrengthView strength = new StrengthView(app);
        AtomicInteger heard = new AtomicInteger(-1);
        strength.setStrengthListener((v, s) -> heard.set(s));
        // Decrementing at the lowest strength changes nothing and calls no listener.
        strength.decrement();
        assertEquals(-1, heard.get());
        strength.increment();
        assertEquals(1, heard.get());
        // `setStrength` notifies nobody, and an increment at 100 stays at 100; the last value
        // heard is still 1.
        strength.setStrength(100);
        strength.increment();
        assertEquals(100, strength.getStrength());
        assertEquals(1, heard.get());
        // Lowering the maximum to 80 does not clamp the current 100; the next decrement gives 99.
        strength.setMaxStrength(80);
        strength.decrement();
        assertEquals(99, strength.getStrength());
        strength.setStyle(0);
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.sm_strength_circle_size),
                strength.findViewById(R.id.imgStrengthActive).getLayoutParams().width);

        TimePicker picker = new TimePicker(app);
        TextView value = picker.findViewById(R.id.tvwValue);
        // The picker starts at 4, shown with an S suffix.
        assertEquals("4S", value.getText().toString());
        AtomicInteger changed = new AtomicInteger(-1);
        picker.setOnValueChangeListener(new TimePicker.ValueChangeListener() {
            public boolean confirmChange(TimePicker p, int v) {
                return v != 3;
            }

            public void onValueChanged(TimePicker p, int v) {
                changed.set(v);
            }
        });
        // The listener rejects 3, so the decrement from 4 is refused and the value stays at 4.
        picker.findViewById(R.id.btnDec).performClick();
        assertEquals(4, picker.getValue());
        picker.setValue(10);
        // 10 is the top of the range: the increment is ignored and no change is reported.
        picker.findViewById(R.id.btnInc).performClick();
        assertEquals(10, picker.getValue());
        assertEquals(-1, changed.get());
        picker.findViewById(R.id.btnDec).performClick();
        // An accepted change calls `onValueChanged` and updates the label, here to 9S.
        assertEquals(9, changed.get());
        assertEquals("9S", value.getText().toString());
    }

    @Test
    public void countdownRepeatButtonAndVideoView() throws Exception {
        CountdownView countdown = new CountdownView(app);
        // Mode 1 shows the count as two digits in the pause colour; mode 0 shows it unpadded in
        // the pulse colour.
        countdown.setCountdown(1, 7);
        TextView text = countdown.findViewById(R.id.tvwCountdown);
        assertEquals("07", text.getText().toString());
        assertEquals(app.getColor(R.color.colorPause), text.getCurrentTextColor());
        countdown.setCountdown(0, 120);
        assertEquals("120", text.getText().toString());
        assertEquals(app.getColor(R.color.colorPulse), text.getCurrentTextColor());

        RepeatClickImageButton button = new RepeatClickImageButton(app);
        AtomicInteger clicks = new AtomicInteger();
        button.setOnClickListener(v -> clicks.incrementAndGet());
        // Once long-pressed, the button keeps clicking while pressed, at the interval given to
        // `startRepeat`. `idle()` runs anything it posted to the main looper before the clicks are
        // counted.
        button.startRepeat(10);
        button.setPressed(true);
        button.performLongClick();
        Thread.sleep(300);
        button.setPressed(false);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicks.get() >= 2);

        FullVideoView video = new FullVideoView(app);
        // The measured width is the exact 300 given, and the height takes the whole at-most limit
        // of 200.
        video.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        assertEquals(300, video.getMeasuredWidth());
        assertEquals(200, video.getMeasuredHeight());
    }
}
