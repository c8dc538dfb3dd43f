/*
 * Drives the app's activities through a Host under Robolectric, clicking real views and advancing
 * time with host.run, while the BLE library answers for the devices named in the ble.devices
 * property. Each test grants the Bluetooth and location permissions and puts two devices in range.
 * It then checks screens, toasts, saved preferences and the last frame written to a device. The
 * service is a singleton, so tearDown closes the host, stops and disconnects the service, and
 * drains the main looper before the next test.
 */
package com.talronex.k21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.talronex.fitness.config.StrengthLimits;
import com.talronex.fitness.service.DeviceConfig;
import com.talronex.fitness.service.FitnessService;
import com.talronex.k21.ui.activity.EntryActivity;
import com.talronex.k21.ui.activity.MainActivity;
import com.talronex.k21.ui.activity.ModeActivity;
import com.talronex.k21.ui.activity.ScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.device.VersionPreferences;

/**
 * The device jobs, from the screens, against the BLE stand-in's devices.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * TML-01 is the device the entry screen connects to by itself; OTHER is only ever picked from
     * the scan list.
     */
    private static final String TML = "C0:FF:EE:00:00:01";
    private static final String OTHER = "C0:FF:EE:00:00:02";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh host per test, closed in tearDown before the service is reset.
     */
    private final Host host = new Host();

    @Before
    public void setUp() {
        // Granting these up front lets the screens go straight to scanning; the location test
        // takes BLUETOOTH_ADMIN away again.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        BluetoothAdapter.getDefaultAdapter().enable();
        // Two devices in range, written as name@MAC and separated by commas.
        System.setProperty("ble.devices", "TML-01@" + TML + ",Other@" + OTHER);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        FitnessService.getInstance().setReconnectEnabled(false);
        FitnessService.getInstance().stop();
        FitnessService.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        System.clearProperty("ble.devices");
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static byte[] lastFrame(String mac) {
        return BleManager.getInstance().lastFrame(mac);
    }

    @Test
    public void entryConnectsByItselfAndOpensTraining() throws Exception {
        host.open(EntryActivity.class);
        // Three seconds let the entry screen scan, connect to TML-01 and open the training
        // screens.
        host.run(3000);

        assertTrue(host.top() instanceof ModeActivity);
        assertEquals(1, host.opened(MainActivity.class));
        assertTrue(FitnessService.getInstance().isConnected());
        assertTrue(FitnessService.getInstance().isActive());
        assertEquals(0x20, FitnessService.getInstance().getK21Config().getProtocol());
        // The connection also saved the device's name and MAC, read back here through
        // VersionPreferences.
        VersionPreferences prefs = new VersionPreferences(app);
        assertEquals("TML-01", prefs.getBleName());
        assertEquals(TML, prefs.getBleMac());
    }

    @Test
    public void entryWithNothingInRangeSaysNotFound() throws Exception {
        // With no device in range, 11 s of running ends in the not-found toast while the entry
        // screen stays open.
        System.clearProperty("ble.devices");
        EntryActivity entry = (EntryActivity) host.open(EntryActivity.class);
        host.run(11000);

        assertEquals(app.getString(R.string.toast_scan_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void entryAsksForLocationOrBluetoothFirst() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the entry screen asks for location in a dialog before any connection is
        // made.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        host.open(EntryActivity.class);
        host.run(1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.tips_open_gps), shadowOf(dialog).getMessage().toString());
        assertFalse(FitnessService.getInstance().isConnected());

        // Bluetooth is switched off and BLUETOOTH_ADMIN denied before the negative button, so the
        // next check ends in the open-Bluetooth toast.
        BluetoothAdapter.getDefaultAdapter().disable();
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_ADMIN);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.run(1000);
        assertEquals(app.getString(R.string.toast_open_bluetooth), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entryNameOpensScanAndComingBackConnectedOpensTraining() throws Exception {
        EntryActivity entry = (EntryActivity) host.open(EntryActivity.class);
        // Tapping the device name opens the scan screen on top.
        entry.findViewById(R.id.tvwBle).performClick();
        host.run(200);
        ScanActivity scan = (ScanActivity) host.top();

        // Connects through the service directly with a no-op callback, so the scan screen sees a
        // live link when it is closed.
        FitnessService.getInstance().connect(new com.clj.fastble.data.BleDevice("TML-01", TML), noConnectCallback());
        host.run(500);
        // Closing the scan screen while connected finishes the entry screen and opens
        // ModeActivity.
        scan.findViewById(R.id.btnClose).performClick();
        host.run(500);
        assertTrue(entry.isFinishing());
        assertTrue(host.top() instanceof ModeActivity);
    }

    /**
     * A ConnectCallback that ignores start, success and failure.
     */
    private static FitnessService.ConnectCallback noConnectCallback() {
        return new FitnessService.ConnectCallback() {
            public void onStart() {
            }

            public void onConnected(com.clj.fastble.data.BleDevice device) {
            }

            public void onFailed(com.clj.fastble.data.BleDevice device) {
            }
        };
    }

    @Test
    public void scanListsConnectsAndDisconnects() throws Exception {
        ScanActivity scan = (ScanActivity) host.open(ScanActivity.class);
        ListView list = scan.findViewById(R.id.lvwDevice);
        scan.findViewById(R.id.btnScan).performClick();
        host.run(1000);
        // After one second of scanning, both devices from ble.devices are listed.
        assertEquals(2, list.getAdapter().getCount());

        // Builds the row views so the buttons in them can be clicked.
        shadowOf(list).populateItems();
        // Row 1 is Other; connecting it finishes the scan screen with result code 1 and saves
        // Other as the device.
        list.getChildAt(1).findViewById(R.id.btnConnect).performClick();
        host.run(1000);
        assertTrue(scan.isFinishing());
        assertEquals(1, shadowOf(scan).getResultCode());
        assertEquals(OTHER, FitnessService.getInstance().getBleMAC());
        assertEquals("Other", new VersionPreferences(app).getBleName());

        // A new scan screen shows the connected device's row with a disconnect button; pressing it
        // drops the link and the row, leaving one entry.
        ScanActivity again = (ScanActivity) host.open(ScanActivity.class);
        again.findViewById(R.id.btnScan).performClick();
        host.run(1000);
        ListView rows = again.findViewById(R.id.lvwDevice);
        shadowOf(rows).populateItems();
        TextView name = rows.getChildAt(1).findViewById(R.id.tvwName);
        assertEquals("Other", name.getText().toString());
        assertEquals(app.getString(R.string.disconnect),
                ((TextView) rows.getChildAt(1).findViewById(R.id.btnConnect)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.btnConnect).performClick();
        host.run(500);
        assertFalse(FitnessService.getInstance().isConnected());
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void scanSwitchTurnsBluetoothOffAndEmptiesTheList() throws Exception {
        ScanActivity scan = (ScanActivity) host.open(ScanActivity.class);
        scan.findViewById(R.id.btnScan).performClick();
        host.run(1000);
        ((android.widget.Switch) scan.findViewById(R.id.chkEnabled)).setChecked(false);

        // Unchecking the switch turns the adapter off and empties the list at once, with no run in
        // between.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(0, ((ListView) scan.findViewById(R.id.lvwDevice)).getAdapter().getCount());
    }

    @Test
    public void scanConnectFailureGivesUpAfterThreeTries() throws Exception {
        ScanActivity scan = (ScanActivity) host.open(ScanActivity.class);
        scan.findViewById(R.id.btnScan).performClick();
        host.run(1000);
        ListView list = scan.findViewById(R.id.lvwDevice);
        shadowOf(list).populateItems();
        // The device leaves range after it was listed, so every connect attempt fails.
        System.setProperty("ble.devices", "");
        list.getChildAt(0).findViewById(R.id.btnConnect).performClick();
        host.run(2000);

        // After two seconds of failed attempts, the scan screen stays open and shows the
        // connect-failed toast.
        assertFalse(scan.isFinishing());
        assertEquals(app.getString(R.string.toast_ble_connect_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Auto-connects through the entry screen, confirms the mode with btnOK, and returns the
     * training screen that ends on top.
     */
    private MainActivity openTrainingConnected() throws Exception {
        host.open(EntryActivity.class);
        host.run(3000);
        ModeActivity mode = (ModeActivity) host.top();
        mode.findViewById(R.id.btnOK).performClick();
        host.run(2000);
        return (MainActivity) host.top();
    }

    @Test
    public void trainingSendsStrengthAndMainSwitchWhileTheTimeBarRuns() throws Exception {
        MainActivity main = openTrainingConnected();
        assertTrue(main.findViewById(R.id.btnActive).isEnabled());
        // H01.00.00 is the hardware version reported by the connected device and saved in
        // preferences.
        assertEquals("H01.00.00", new VersionPreferences(app).getHwVersion());

        // Start, then two presses of btnInc, then 2.5 s of running so the config frames go out.
        main.findViewById(R.id.btnActive).performClick();
        main.findViewById(R.id.btnInc).performClick();
        main.findViewById(R.id.btnInc).performClick();
        host.run(2500);

        byte[] frame = lastFrame(TML);
        assertEquals(24, frame.length);
        // A 24-byte frame with 0xAE at byte 22 is a config frame laid out as in ServiceRulesTest:
        // bytes 6 and 7 read as 1 big-endian, and strength byte 8 is 3 after the two presses.
        assertEquals((byte) 0xAE, frame[22]);
        assertEquals(1, frame[6] * 256 + frame[7]);
        assertEquals(3, frame[8]);
        // The time bar has advanced, and the window keeps the screen on during training.
        assertTrue(((ProgressBar) main.findViewById(R.id.pbrTime)).getProgress() >= 1);
        assertTrue(shadowOf(main.getWindow()).getFlag(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

        // Back during training shows the stop-training toast.
        main.findViewById(R.id.btnBack).performClick();
        assertEquals(app.getString(R.string.toast_stop_training), ShadowToast.getTextOfLatestToast());

        // A second press of btnActive stops training: the last frame is now the 0xEC status query,
        // and the config is inactive.
        main.findViewById(R.id.btnActive).performClick();
        host.run(500);
        assertEquals((byte) 0xEC, lastFrame(TML)[22]);
        assertFalse(FitnessService.getInstance().getK21Config().isActive());
    }

    @Test
    public void strengthStopsAtTheDeviceLimit() throws Exception {
        MainActivity main = openTrainingConnected();
        main.findViewById(R.id.btnActive).performClick();
        // Three presses past the limit, yet both the shown value and the sent byte 8 stop at
        // maxStrength.
        for (int i = 0; i < StrengthLimits.maxStrength + 3; i++) {
            main.findViewById(R.id.btnInc).performClick();
        }
        host.run(500);

        TextView shown = main.findViewById(R.id.svwStrength).findViewById(R.id.tvwValue);
        assertEquals(String.valueOf(StrengthLimits.maxStrength), shown.getText().toString());
        assertEquals(StrengthLimits.maxStrength, lastFrame(TML)[8]);
    }

    @Test
    public void trainingStartNeedsTheDevice() throws Exception {
        MainActivity main = openTrainingConnected();
        // The link is dropped before start, so start is refused with the disconnect toast and the
        // config stays inactive.
        FitnessService.getInstance().disconnect();
        host.run(500);
        main.findViewById(R.id.btnActive).performClick();

        assertEquals(app.getString(R.string.toast_ble_disconnect), ShadowToast.getTextOfLatestToast());
        assertFalse(FitnessService.getInstance().getK21Config().isActive());
    }

    /** Training with auto-reconnect on, as the BLE icon's scan screen leaves it when closed connected. */
    private MainActivity openTrainingReconnecting() throws Exception {
        MainActivity main = openTrainingConnected();
        // Opening the scan screen from the BLE icon and closing it while connected turns
        // auto-reconnect on.
        main.findViewById(R.id.imgBle).performClick();
        host.run(200);
        ScanActivity scan = (ScanActivity) host.top();
        scan.findViewById(R.id.btnClose).performClick();
        host.run(500);
        return main;
    }

    @Test
    public void lostLinkReconnectsByMacOnceEnabled() throws Exception {
        openTrainingReconnecting();

        // Emptying ble.devices drops the link within 2.5 s; listing TML-01 again reconnects to the
        // same MAC.
        System.setProperty("ble.devices", "");
        host.run(2500);
        assertFalse(FitnessService.getInstance().isConnected());
        System.setProperty("ble.devices", "TML-01@" + TML);
        host.run(2500);
        assertTrue(FitnessService.getInstance().isConnected());
        assertEquals(TML, FitnessService.getInstance().getBleMAC());
    }

    @Test
    public void trainingResumesConfigFramesOnceTheLinkIsBack() throws Exception {
        MainActivity main = openTrainingReconnecting();
        // Training is running when the link is dropped and restored.
        main.findViewById(R.id.btnActive).performClick();
        host.run(500);
        System.setProperty("ble.devices", "");
        host.run(2000);
        assertFalse(FitnessService.getInstance().isConnected());

        System.setProperty("ble.devices", "TML-01@" + TML);
        host.run(3000);
        // assertNotSame compares array identity, so a fresh frame must have been written in the
        // next 500 ms, and it must be a 24-byte config frame.
        byte[] before = lastFrame(TML);
        host.run(500);
        assertNotSame(before, lastFrame(TML));
        assertEquals(24, lastFrame(TML).length);
    }
}
