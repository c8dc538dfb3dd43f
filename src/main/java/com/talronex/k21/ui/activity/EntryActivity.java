/*
 * Runs the start-up screen that finds and connects the watch before opening the main screen.
 * onCreate binds the views, registers a service listener, passes the saved device name and MAC to
 * FitnessService and starts a 100 ms poll timer. startBleCheck walks the Bluetooth,
 * location-permission and location-enabled checks; connectToBle then scans with name filters while
 * a 10-second progress animation runs. The busy flag marks that this check chain is running and is
 * cleared on its failure paths and before connecting. launchMain and openScanScreen both stop
 * polling and scanning before leaving.
 */
package com.talronex.k21.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.device.TrainingModes;
import app.device.VersionPreferences;
import app.util.BluetoothUtils;
import app.util.DialogUtils;
import app.util.ScreenUtils;

import com.talronex.fitness.service.FitnessService;
import com.talronex.k21.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class EntryActivity extends AppCompatActivity {
    /**
     * Request codes. REQUEST_GPS and ScanActivity.REQUEST_CODE come back in onActivityResult, the
     * other two in onRequestPermissionsResult.
     */
    static final int REQUEST_GPS = 0x01;
    private static final int REQUEST_LOCATION_PERMISSION = 0x02;
    private static final int REQUEST_BLUETOOTH_PERMISSION = 0x03;

    /**
     * Name that every scan filters on, together with the service's device name when one is known.
     */
    private static final String DEVICE_NAME_FILTER = "TML";

    @BindView(R.id.tvwBle)
    TextView tvwBle;
    @BindView(R.id.pbrLoading)
    ProgressBar pbrLoading;
    @BindView(R.id.tvwProgress)
    TextView tvwProgress;

    /**
     * Created by startPolling and nulled by stopPolling, so a non-null value means polling is
     * active and a second start is ignored.
     */
    private Timer pollTimer;

    int pollTicks = 30;
    boolean busy = false;
    /**
     * cancelScanning calls the service's cancelScan only while this is true, and clears it first.
     */
    boolean scanning = false;
    boolean pending = false;
    boolean laidOut = false;
    boolean ready = false;
    int screenWidth;

    /**
     * Kept as a field so onDestroy removes the same instance that setupUi added.
     */
    private FitnessService.ServiceListener serviceListener = new EntryBleStatusListener(this);

    /**
     * 进入主界面.
     */
    final void launchMain() {
        // Polling and scanning stop before handing over, so no poll tick or scan keeps running for
        // a finished screen.
        stopPolling();
        cancelScanning();
        TrainingModes.initModes(this);
        FitnessService.getInstance().start();
        FitnessService.getInstance().setFirstTime(true);
        FitnessService.getInstance().getK21Config().setProtocol(getResources().getInteger(R.integer.protocol));
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("firstTime", true);
        startActivity(intent);
        finish();
    }


    private void setupUi() {
        tvwBle.setOnClickListener(new EntryStartClickListener(this));
        // A max of 10000 lets the 10-second animation advance one unit per millisecond.
        // updateProgressText divides by 100, so 5000 shows as 50.
        pbrLoading.setMax(10000);
        pbrLoading.setProgress(0);
        // Posted to the bar's message queue, so it runs after the current UI pass rather than
        // inside onCreate.
        pbrLoading.post(new EntryProgressLayoutRunnable(this));
        VersionPreferences versionPreferences = new VersionPreferences(this);

        FitnessService bleService = FitnessService.getInstance();
        bleService.addServiceListener(serviceListener);

        // Hands the name and MAC stored in VersionPreferences to the service with reconnect set to
        // false.
        bleService.setReconnect(false, versionPreferences.getBleName(), versionPreferences.getBleMac());

        // Shows the service's name, coloured by whether the service is connected.
        updateBleName(bleService.getBleName(), bleService.isConnected());
    }

    /**
     * 蓝牙已打开时请求位置权限,
     * 否则在有蓝牙权限时打开蓝牙.
     */
    final void startBleCheck() {
        // Marks the check chain as running. The branch without BLUETOOTH_ADMIN clears it again at
        // once.
        busy = true;
        if (BluetoothUtils.isBluetoothEnabled()) {
            // 蓝牙已经打开,请求位置权限
            requestLocationPermissions();
        } else {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                // 申请打开蓝牙
                requestBluetoothEnable();
            } else {
                busy = false;
                // 没有蓝牙权限时给予提示
                DialogUtils.showLongToastRes(this, R.string.toast_open_bluetooth);
            }
        }
    }

    private void requestBluetoothEnable() {
        BluetoothUtils.enableBluetooth();
        // A background EntryBleReadyWaiter is started right after the enable request.
        new Thread(new EntryBleReadyWaiter(this)).start();
    }


    /**
     * 开始进度动画并扫描连接手表.
     */
    private void connectToBle() {
        startProgressAnimation();

        FitnessService bleService = FitnessService.getInstance();
        String bleName = bleService.getBleName();

        String[] filters;
        // With a saved name "WATCH1" the filters are {"WATCH1", "TML"}; with no name only "TML" is
        // used.
        if (!TextUtils.isEmpty(bleName)) {
            filters = new String[]{bleName, DEVICE_NAME_FILTER};
        } else {
            filters = new String[]{DEVICE_NAME_FILTER};
        }

        // Scan and connection results go to an EntryScanCallback bound to this activity.
        bleService.scanAndConnect(null, filters, new EntryScanCallback(this));
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Either GPS or network location counts as enabled. A missing LocationManager is
            // treated as disabled.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } else {
            return false;
        }
    }


    final void requestLocationPermissions() {
        // From API 29, fine and background location are checked; below it, coarse location alone.
        // On API 29 or later, if fine is granted but background is not, connecting can start while
        // the background request is still shown.
        if (Build.VERSION.SDK_INT >= 29) {
            String[] PERMISSION_LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            List<String> permissionNeeded = new ArrayList<>();
            for (String permission : PERMISSION_LOCATION) {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    onLocationPermissionGranted(permission);
                } else {
                    permissionNeeded.add(permission);
                }
            }

            // Permissions already granted were handled in the loop. Only the rest are requested
            // together, and their answer comes back to onRequestPermissionsResult.
            if (!permissionNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissionNeeded.toArray(new String[0]), REQUEST_LOCATION_PERMISSION);
            }
        } else{
            String[] PERMISSION_LOCATION = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            List<String> permissionNeeded = new ArrayList<>();
            for (String permission : PERMISSION_LOCATION) {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    onLocationPermissionGranted(permission);
                } else {
                    permissionNeeded.add(permission);
                }
            }

            if (!permissionNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissionNeeded.toArray(new String[0]), REQUEST_LOCATION_PERMISSION);
            }
        }
    }


    private void onLocationPermissionGranted(String permission) {
        // Background location is ignored here. Only coarse or fine location moves the chain on.
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission) || Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            // From API 23, location services must also be on. While the settings dialog is shown,
            // busy stays set.
            if (Build.VERSION.SDK_INT >= 23 && !isLocationEnabled()) {
                // 提示打开GPS
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tips_title)
                        .setMessage(R.string.tips_open_gps)
                        .setNegativeButton(R.string.tips_cancel, new EntryDialogCancelListener(this))
                        .setPositiveButton(R.string.tips_setting, new GpsSettingsClickListener(this))
                        .setCancelable(false)
                        .show();
            } else {
                // 开始连接手表
                busy = false;
                connectToBle();
            }
        }
    }

    private void goToAdvert() {
        startActivity(new Intent(this, AdvertActivity.class));
        finish();
    }

    private void startPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer(true);
            // First tick after 100 ms, then every 100 ms, on a daemon timer thread that does not
            // keep the process alive.
            pollTimer.schedule(new EntryProgressTimerTask(this), 100, 100);
        }
    }

    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

    }

    /**
     * 根据进度更新进度数字
     */
    final void updateProgressText() {
        // Integer division maps progress 0–10000 to 0–100; for example, 4250 shows as 42.
        int seconds = pbrLoading.getProgress() / 100;
        tvwProgress.setText(new StringBuffer().append(seconds));
    }

    private void cancelScanning() {
        if (scanning) {
            // 取消扫描
            scanning = false;
            // A failing cancelScan is only printed, so leaving the screen still goes ahead.
            try {
                FitnessService.getInstance().cancelScan();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scanning here stops before ScanActivity takes over. Its result returns with
     * ScanActivity.REQUEST_CODE.
     */
    final void openScanScreen() {
        stopPolling();
        cancelScanning();
        startActivityForResult(new Intent(this, ScanActivity.class), ScanActivity.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from location settings, busy is cleared and the connection starts only if
        // location is now on.
        if(requestCode == REQUEST_GPS){
            busy = false;

            if(isLocationEnabled()) {
                connectToBle();
            }
        } else if (requestCode == ScanActivity.REQUEST_CODE) {
            // After ScanActivity, a live connection goes straight to the main screen. Otherwise
            // polling, which openScanScreen stopped, resumes.
            if (FitnessService.getInstance().isConnected()) {
                launchMain();
            } else {
                startPolling();
            }
        }
    }


    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        ButterKnife.bind(this);

        screenWidth = ScreenUtils.getScreenWidth();
        setupUi();
        startPolling();
    }

    @Override
    protected void onDestroy() {
        stopPolling();
        // Without this, the singleton service would keep this listener and call back into a
        // destroyed activity.
        FitnessService.getInstance().removeServiceListener(serviceListener);
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                if (grantResults.length > 0) {
                    // Each granted permission is passed on, and busy is cleared only when none was
                    // granted. Granting background location alone leaves busy set with no
                    // connection, because onLocationPermissionGranted ignores it.
                    boolean needCheckBack = true;
                    for (int index = 0; index < grantResults.length; index++) {
                        int result = grantResults[index];
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            needCheckBack = false;
                            onLocationPermissionGranted(permissions[index]);
                        }
                    }
                    if (needCheckBack) {
                        busy = false;
                    }
                }
                break;
            case REQUEST_BLUETOOTH_PERMISSION:
                // Only the first result is checked. A grant goes straight to enabling Bluetooth.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestBluetoothEnable();
                } else {
                    busy = false;
                }
                break;
            default:
                break;
        }
    }

    public void startProgressAnimation() {
        // Restarts from 0 each time, then animates to 10000 over 10 seconds at constant speed.
        pbrLoading.setProgress(0);
        // 进度条动画
        ObjectAnimator animator = ObjectAnimator.ofInt(pbrLoading, "progress", pbrLoading.getMax());
        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        tvwProgress.setTranslationX(0);
        // The label slides right by the bar's full width over the same 10 seconds to follow the
        // fill. A width of 0, read before layout, leaves it in place.
        int move = pbrLoading.getWidth();
        tvwProgress.animate().setDuration(10000).translationX(move).setInterpolator(new LinearInterpolator()).start();
    }

    void updateBleName(String bleName, boolean isConnected) {
        // An empty name shows the default label and keeps the current colour. A known name uses
        // the font colour when connected and gray otherwise.
        if (TextUtils.isEmpty(bleName)) {
            tvwBle.setText(R.string.ble_name);
        } else {
            tvwBle.setText(bleName);

            if (isConnected) {
                tvwBle.setTextColor(ContextCompat.getColor(this, R.color.colorFont));
            } else {
                tvwBle.setTextColor(ContextCompat.getColor(this, R.color.colorGray8));
            }
        }
    }
}
