/*
 * Screen that scans for BLE fitness devices and connects to a chosen one through the shared
 * FitnessService. A scan press checks Bluetooth first, then location permissions, then whether a
 * location provider is on, and starts a scan only after all three pass. Where one fails it
 * prompts, turns Bluetooth on, or sends the user to settings. The firstRun flag keeps the first
 * press silent: it can start a scan when everything is already granted and on, but it never
 * prompts. The service listener is added in initViews and removed in onDestroy.
 */
package com.talronex.k21.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clj.fastble.data.BleDevice;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.talronex.fitness.service.FitnessService;
import com.talronex.k21.R;
import app.bluetooth.device.DeviceListAdapter;
import app.util.BluetoothUtils;
import app.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends AppCompatActivity implements View.OnClickListener
{
    public static final int REQUEST_CODE = 1002;
    /**
     * Request code for the location-settings screen; onActivityResult ignores every other code.
     */
    static final int REQUEST_LOCATION_SETTINGS = 1;
    private static final int REQUEST_LOCATION_PERMISSIONS = 2;
    /**
     * When permission under this code is granted, Bluetooth is toggled to match the switch.
     */
    static final int REQUEST_BLUETOOTH_PERMISSION = 3;
    @BindView(R.id.btnClose)
    Button btnClose;
    @BindView(R.id.btnScan)
    Button btnScan;
    @BindView(R.id.chkEnabled)
    Switch chkEnabled;
    ObjectAnimator scanAnimator;
    DeviceListAdapter deviceAdapter;
    ProgressDialog progressDialog;
    @BindView(R.id.lvwDevice)
    ListView lvwDevice;
    @BindView(R.id.pbrScanning)
    CircleProgressBar pbrScanning;
    /**
     * Stays true until the first tryStartScan ends; while it is true, the permission prompt and
     * the GPS dialog are both held back.
     */
    private boolean firstRun = true;
    boolean scanning = false;
    boolean connecting = false;
    int connectCount = 0;
    /**
     * The same instance is added in initViews and removed in onDestroy, so removal matches the
     * registration.
     */
    private FitnessService.ServiceListener serviceListener = new NoOpServiceListener(this);

    /**
     * Cancels only while a scan is flagged as running. Exceptions from the service are printed and
     * swallowed, so closing or toggling carries on.
     */
    final void stopScan() {
        if (scanning) {
            try {
                FitnessService.getInstance().cancelScan();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: a first press with Bluetooth off skips both branches and only clears firstRun. A
     * second press turns Bluetooth on if BLUETOOTH_ADMIN is granted, or shows a toast if it is
     * not.
     */
    private void tryStartScan() {
        if (BluetoothUtils.isBluetoothEnabled()) {
            requestPermissions();
        } else if (!firstRun) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) {
                // The scan button stays disabled while Bluetooth switches on, and BleReadyWaiter
                // runs on its own thread, off the UI thread.
                btnScan.setEnabled(false);
                BluetoothUtils.enableBluetooth();
                new Thread(new BleReadyWaiter(this)).start();
            } else {
                DialogUtils.showLongToastRes(this, R.string.toast_open_bluetooth);
            }
        }
        firstRun = false;
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider counts as on; a missing LocationManager counts as
        // off.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    final void requestPermissions() {
        String[] permissions;
        // API 29 and up asks for fine plus background location; older versions ask for coarse
        // location only.
        if (Build.VERSION.SDK_INT >= 29) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        List<String> pendingRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                // Each permission already granted goes straight to checkPermission, which can
                // start a scan even on the first run.
                checkPermission(permission);
            } else {
                pendingRequest.add(permission);
            }
        }
        if (firstRun) {
            return;
        }
        if (!pendingRequest.isEmpty()) {
            ActivityCompat.requestPermissions(this, pendingRequest.toArray(new String[0]), REQUEST_LOCATION_PERMISSIONS);
        }
    }

    private void initViews() {
        this.btnScan.setOnClickListener(this);
        this.btnClose.setOnClickListener(this);
        // A max of 10000 with a 10000 ms linear animation moves the ring forward one unit per
        // millisecond.
        this.pbrScanning.setMax(10000);
        this.scanAnimator = ObjectAnimator.ofInt(this.pbrScanning,"progress",this.pbrScanning.getMax());
        this.scanAnimator.setDuration(10000L);
        this.scanAnimator.setInterpolator(new LinearInterpolator());
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(true);
        this.progressDialog.setOnCancelListener(new ScanCancelListener(this));
        this.deviceAdapter = new DeviceListAdapter(this);
        this.deviceAdapter.setConnectionListener(new DeviceActionListener(this));
        this.lvwDevice.setAdapter(this.deviceAdapter);
        // The switch is set to the current Bluetooth state before its listener is attached, so
        // this call does not fire BluetoothSwitchListener.
        this.chkEnabled.setChecked(BluetoothUtils.isBluetoothEnabled());
        this.chkEnabled.setOnCheckedChangeListener(new BluetoothSwitchListener(this));
        FitnessService.getInstance().addServiceListener(this.serviceListener);
    }

    private void startScanning() {
        FitnessService.getInstance().scan(new ScanResultListener(this));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from location settings matters, and the scan starts only if a provider
        // was switched on there.
        if (requestCode != REQUEST_LOCATION_SETTINGS) {
            return;
        }

        if (isLocationEnabled()) {
            startScanning();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                stopScan();
                // Result code 1 with an empty intent goes back to the caller.
                setResult(1, new Intent());
                finish();
                return;
            case R.id.btnScan:
                if (scanning) {
                    stopScan();
                    return;
                }
                tryStartScan();
                return;
            default:
                return;
        }
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);
        initViews();
    }

    protected void onDestroy() {
        FitnessService.getInstance().removeServiceListener(this.serviceListener);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back acts like the close button, and the result of performClick is returned as whether
        // the key was handled.
        return this.btnClose.performClick();
    }

    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION_PERMISSIONS) {
            // Applies the switch's current state: checked turns Bluetooth on, unchecked turns it
            // off.
            if (requestCode == REQUEST_BLUETOOTH_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (this.chkEnabled.isChecked()) {
                    BluetoothUtils.enableBluetooth();
                } else {
                    BluetoothUtils.disableBluetooth();
                }
            }
        } else if (grantResults.length > 0) {
            // Each granted permission is passed on. On API 29 the fine one can start a scan, while
            // checkPermission ignores the background one.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    checkPermission(permissions[i]);
                }
            }
        }
    }

    void connectDevice(final BleDevice bleDevice) {
        // Both fields are updated before the service is asked to connect.
        this.connecting = true;
        this.connectCount++;
        FitnessService.getInstance().connect(bleDevice,new ConnectResultListener(this));
    }

    private void checkPermission(String permission) {
        // Only coarse or fine location can lead to a scan; any other permission returns here.
        if (!Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission) && !Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            return;
        }
        // From API 23 a scan needs a location provider that is on. Without one, a non-cancelable
        // dialog offers settings or exit, except on the first run, where nothing is shown.
        if (Build.VERSION.SDK_INT >= 23 && !isLocationEnabled()) {
            if (this.firstRun) {
                return;
            }
            new AlertDialog.Builder(this).setTitle(R.string.tips_title).setMessage(R.string.tips_open_gps).setNegativeButton(R.string
                    .tips_cancel, new ExitActivityListener(this)).setPositiveButton(R.string.tips_setting, new LocationSettingsListener
                    (this)).setCancelable(false).show();
        } else {
            startScanning();
        }
    }
}
