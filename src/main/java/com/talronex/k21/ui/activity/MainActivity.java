/*
 * Drives the main training screen for the device held by the FitnessService singleton: it shows
 * and edits the strength of channel 0, starts and stops training, and switches between modes
 * picked in ModeActivity. Clicks, the strength view and the pulse pickers change the DeviceConfig,
 * and the update methods read that config back into the views; refreshAll runs all of them. One
 * service listener is registered in setupViews and removed in onDestroy and on exit, and a daemon
 * Timer starts on create. Training can start only while the service runs and is connected, and
 * while it is active the screen stays on and a partial wake lock is held.
 */
package com.talronex.k21.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talronex.fitness.config.StrengthLimits;
import com.talronex.fitness.service.DeviceConfig;
import com.talronex.fitness.service.FitnessService;
import com.talronex.fitness.service.TrainingSession;
import com.talronex.k21.R;
import com.talronex.k21.ui.repeat.RepeatClickImageButton;
import com.talronex.k21.ui.widget.CountdownView;
import com.talronex.k21.ui.widget.StrengthView;
import com.talronex.k21.ui.widget.TimePicker;

import app.device.TrainingModes;
import app.device.VersionPreferences;
import app.util.DialogUtils;

import java.util.Timer;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.tvwTitle)
    TextView tvwTitle;
    @BindView(R.id.btnBack)
    ImageButton btnBack;
    @BindView(R.id.imgBle)
    ImageView imgBle;
    @BindView(R.id.btnInc)
    RepeatClickImageButton btnInc;
    @BindView(R.id.btnDec)
    RepeatClickImageButton btnDec;
    @BindView(R.id.btnActive)
    ImageButton btnActive;
    @BindView(R.id.svwStrength)
    StrengthView svwStrength;
    @BindView(R.id.pbrTime)
    ProgressBar pbrTime;
    @BindView(R.id.tvwRuntime)
    TextView tvwRuntime;

    @BindView(R.id.layAction)
    RelativeLayout layAction;
    @BindView(R.id.layVip)
    RelativeLayout layVip;
    @BindView(R.id.tpkPulse1)
    TimePicker tpkPulse1;
    @BindView(R.id.tpkPulse2)
    TimePicker tpkPulse2;
    @BindView(R.id.cvwCountdown)
    CountdownView cvwCountdown;

    private PowerManager.WakeLock wakeLock = null;
    /**
     * Taps left on the title before the diagnostic text appears; it counts down from 20 to 0, and
     * from then on updateRunStatus fills tvwRuntime on each call.
     */
    private int titleClickCount = 20;
    /**
     * Daemon timer created by startTimer and cancelled in onDestroy; it is null whenever no timer
     * runs.
     */
    private Timer timer;
    /**
     * Last firmware version saved to VersionPreferences; checkFirmwareVersion compares against it
     * so the preference is written only when the device reports a different version.
     */
    private String firmwareVersion;

    /**
     * One listener instance, so the same object is added in setupViews and removed in onDestroy
     * and in both exit methods.
     */
    private FitnessService.ServiceListener serviceListener = new MainServiceListener(this);

    protected FitnessService getFitnessService() {
        return FitnessService.getInstance();
    }

    protected DeviceConfig getDeviceConfig() {
        return getFitnessService().getK21Config();
    }

    /** Returns whether training is active. */
    public boolean isTraining() {
        return getDeviceConfig().isActive();
    }

    /**
     * Does nothing while a lock is already held, so repeated calls don't stack locks. The lock is
     * not reference counted, so the single release in releaseWakeLock frees it. It also times out
     * after the config's inverted time in seconds: 600 becomes 600 * 1000L = 600000 ms, and the
     * long literal keeps the product from overflowing int.
     */
    private void acquireWakeLock() {
        if (wakeLock == null ) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "K21:FITNESS_SERVICE");
                if (wakeLock != null) {
                    wakeLock.setReferenceCounted(false);
                    wakeLock.acquire(getDeviceConfig().getInvertedTime() * 1000L);
                }
            }
        }
    }

    /**
     * Stops when training. Otherwise a start needs the service to be running and then connected;
     * each failed check shows its own toast and leaves training off.
     */
    private void toggleTraining() {
        if (isTraining()) {
            stopTraining();
        } else {
            if (!getFitnessService().isActive()) {
                DialogUtils.showShortToastRes(this, R.string.toast_service_start_fail);
            } else if (!getFitnessService().isConnected()) {
                DialogUtils.showShortToastRes(this, R.string.toast_ble_disconnect);
            } else {
                startTraining();
            }
        }
    }

    private void decreaseStrength() {
        svwStrength.decrement();
    }

    /**
     * The listener is removed before disconnect and stop, so this activity gets no further service
     * callbacks, and then the entry screen replaces this one.
     */
    private void exitToEntry() {
        getFitnessService().removeServiceListener(serviceListener);
        getFitnessService().disconnect();
        getFitnessService().stop();
        startActivity(new Intent(this, EntryActivity.class));
        finish();
    }

    /**
     * Same teardown as exitToEntry, but it is refused with a toast while training is active.
     */
    private void exitToWelcome() {
        if (isTraining()) {
            DialogUtils.showShortToastRes(this, R.string.toast_stop_training);
        } else {
            getFitnessService().removeServiceListener(serviceListener);
            getFitnessService().disconnect();
            getFitnessService().stop();
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        }
    }

    private void increaseStrength() {
        svwStrength.increment();
    }

    /**
     * Keeps the screen on from the start when training is already active as this screen opens.
     */
    private void initTimerAndScreen() {
        startTimer();
        if (getDeviceConfig().isActive()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Both repeat buttons get 80 passed to startRepeat. The config's session is set for the
     * selected mode before the listener is registered and refreshAll runs, so the first refresh
     * reads that mode.
     */
    private void setupViews() {
        tvwTitle.setText(R.string.mode_1);
        tvwTitle.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        imgBle.setOnClickListener(this);
        btnInc.setOnClickListener(this);
        btnDec.setOnClickListener(this);
        btnActive.setOnClickListener(this);
        btnInc.startRepeat(80);
        btnDec.startRepeat(80);
        svwStrength.setMaxStrength(StrengthLimits.maxStrength);
        svwStrength.setStrengthListener(new StrengthChangeListener(this));
        tpkPulse2.setOnValueChangeListener(new Pulse1PickerListener(this));
        tpkPulse1.setOnValueChangeListener(new Pulse2PickerListener(this));

        getDeviceConfig().setMode(new TrainingSession(TrainingModes.getSelectedMode()));

        getFitnessService().addServiceListener(serviceListener);
        refreshAll();
    }

    /**
     * Posts MainUpdateTask to the UI thread, so callers on other threads can use it; it does
     * nothing while training is off.
     */
    final void updateUi() {
        if (isTraining()) {
            runOnUiThread(new MainUpdateTask(this));
        }
    }

    /**
     * Mode changes are refused during training. The current index goes out as modeIndex so
     * ModeActivity preselects it, and the reply comes back through onActivityResult.
     */
    private void openModeSelector() {
        if (isTraining()) {
            DialogUtils.showLongToastRes(this, R.string.toast_stop_training);
        } else {
            Intent intent = new Intent(this, ModeActivity.class);
            intent.putExtra("modeIndex", TrainingModes.getSelectedIndex());
            startActivityForResult(intent, ModeActivity.REQUEST_MODE_SELECT);
        }
    }

    /**
     * Reconnect is disabled while scanning and is switched back on in onActivityResult when the
     * scan screen returns result 1.
     */
    private void openScanner() {
        getFitnessService().setReconnectEnabled(false);
        startActivityForResult(new Intent(this, ScanActivity.class), ScanActivity.REQUEST_CODE);
    }

    /**
     * Releases the lock and forgets it, so acquireWakeLock creates a new one at the next start.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void resetStrength() {
        svwStrength.reset();
    }

    /**
     * The first run comes after 1000 ms and then every 250 ms; the null check keeps a second call
     * from starting another timer.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer(true);
            timer.schedule(new MainTimerTask(this), 1000, 250);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Pushes the config to the device at once, but only while training is active and the main
     * switch is on.
     */
    private void syncIfActive() {
        DeviceConfig config = getDeviceConfig();
        if (config.isActive() && config.getMainSwitch()) {
            config.syncImmediate();
        }
    }

    /**
     * Acts only when the state actually changes. A start with channel 0 at strength 0 first raises
     * the strength view by one step, so it does not begin at zero. onConfigChanged then redraws
     * status and buttons.
     */
    private void setTrainingActive(boolean active) {
        if (isTraining() != active) {
            DeviceConfig config = getDeviceConfig();
            if (active && config.getStrength(0) == 0) {
                increaseStrength();
            }
            config.setActive(active);
            onConfigChanged();
        }
    }

    /**
     * An unchanged index does nothing. Otherwise the choice is saved, the config gets a new
     * session for that mode, and the layout, strength and status are redrawn.
     */
    private void switchMode(int index) {
        if (index != TrainingModes.getSelectedIndex()) {
            TrainingModes.setSelectedIndex(index);
            getDeviceConfig().setMode(new TrainingSession(TrainingModes.getSelectedMode()));
            updateModeLayout();
            updateStrengthView();
            updateRunStatus();
        }
    }

    /**
     * Redraws every part of the screen from the service and the config; setupViews calls it once.
     */
    protected void refreshAll() {
        updateBleIcon();
        updateButtons();
        updateRunStatus();
        updateStrengthView();
        checkFirmwareVersion();
        updateModeLayout();
    }

    protected void updateBleIcon() {
        if (getFitnessService().isConnected()) {
            imgBle.setSelected(true);
        } else {
            imgBle.setSelected(false);
        }
    }

    /**
     * The progress bar shows the config's span time against the maximum set in updateModeLayout.
     * In mode 4 the countdown shows during training, with a first argument of 1 while the session
     * is at stage 0 and 0 at any later stage, plus the surplus. When idle it is hidden but keeps
     * its space, and other modes leave it as it was.
     */
    protected void updateRunStatus() {
        DeviceConfig config  = getDeviceConfig();
        pbrTime.setProgress(config.getSpanTime());
        if (TrainingModes.getSelectedIndex() == 4) {
            if (isTraining()) {
                int restSpan = config.getMode().getStageIndex() ==
                        0 ? 1 : 0;
                cvwCountdown.setCountdown(restSpan,
                        config.getSurplus());
                cvwCountdown.setVisibility(View.VISIBLE);
            } else {
                cvwCountdown.setVisibility(View.INVISIBLE);
            }
        }
        // Diagnostic line, written only after the title has been tapped 20 times.
        if (titleClickCount == 0) {
            tvwRuntime.setText("频率：" + config.getSpanLimit() +
                    "   脉宽：" + config.getRemainingSpan() +
                    "   强度：" + config.getScaledStrength(0) +
                    "   剩余：" + config.getSurplus());
        }

    }

    protected void updateStrengthView() {
        svwStrength.setStrength(getDeviceConfig().getStrength(0));
    }

    protected void updateModeLayout() {
        // The progress maximum is the mode level times 60; for example, level 5 gives 300.
        pbrTime.setMax(TrainingModes.getSelectedMode().getLevel() * 60);
        tvwTitle.setText(TrainingModes.getSelectedMode().getName());
        // mode 4 shows the pulse time pickers and a smaller strength circle
        boolean isPulse = TrainingModes.getSelectedIndex() == 4;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) svwStrength.getLayoutParams();
        if (isPulse) {
            layVip.setVisibility(View.VISIBLE);
            // Each pulse picker starts at the threshold of one segment of mode 4: tpkPulse2 from
            // segment 0 and tpkPulse1 from segment 1.
            tpkPulse2.setValue(TrainingModes.getMode(4).getSegment(0).getThreshold());
            tpkPulse1.setValue(TrainingModes.getMode(4).getSegment(1).getThreshold());
            svwStrength.setStyle(0);
            params.width = getResources().getDimensionPixelSize(R.dimen.sm_strength_circle_size);
            params.height = getResources().getDimensionPixelSize(R.dimen.sm_strength_circle_size);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.sm_strength_circle_marginTop);
            ((ViewGroup.MarginLayoutParams)pbrTime.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.sm_time_progress_marginTop);
            ((ViewGroup.MarginLayoutParams)layAction.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.sm_action_marginTop);
        } else {
            // GONE, unlike the countdown, so the pulse controls take no space outside mode 4; the
            // layAction margin goes back to 0.
            layVip.setVisibility(View.GONE);
            svwStrength.setStyle(1);
            params.width = getResources().getDimensionPixelSize(R.dimen.strength_circle_size);
            params.height = getResources().getDimensionPixelSize(R.dimen.strength_circle_size);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.strength_circle_marginTop);
            ((ViewGroup.MarginLayoutParams)pbrTime.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.time_progress_marginTop);
            ((ViewGroup.MarginLayoutParams)layAction.getLayoutParams()).topMargin = 0;
        }
    }

    /**
     * Saves the device's version to VersionPreferences whenever it is non-empty and differs from
     * the held one, then updates the buttons.
     */
    protected void checkFirmwareVersion() {
        DeviceConfig config = getDeviceConfig();
        if (config == null) {
            return;
        }
        config.getBatteryLevel();
        if (TextUtils.isEmpty(firmwareVersion) || !firmwareVersion.equals(config.getVersion())) {
            firmwareVersion = config.getVersion();
            if (!TextUtils.isEmpty(firmwareVersion)) {
                VersionPreferences vp = new VersionPreferences(this);
                vp.setHwVersion(firmwareVersion);
            }
        }
        updateButtons();
    }

    /**
     * While active, a wake lock and FLAG_KEEP_SCREEN_ON keep the device and the screen awake; both
     * are dropped when training ends.
     */
    protected void onActiveChanged(boolean active) {
        updateButtons();
        if (active) {
            acquireWakeLock();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            releaseWakeLock();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void onDeviceActionChanged(int action) {
        updateRunStatus();
    }

    /**
     * Only result code 1 is handled. A different mode index resets the strength before switchMode
     * runs. The default for the extra is the current index, so a reply without modeIndex changes
     * nothing. A scan reply turns reconnect back on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == 1) {
            if (requestCode == ModeActivity.REQUEST_MODE_SELECT) {
                int index = intent.getIntExtra("modeIndex",
                        TrainingModes.getSelectedIndex());
                if (index != TrainingModes.getSelectedIndex()) {
                    resetStrength();
                }
                switchMode(index);
            }
            if (requestCode == ScanActivity.REQUEST_CODE) {
                getFitnessService().setReconnectEnabled(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each title tap decrements the counter; the 20th tap shows tvwRuntime, and later taps
            // do nothing.
            case R.id.tvwTitle:
                if (titleClickCount > 0) {
                    titleClickCount--;
                    if (titleClickCount == 0) {
                        tvwRuntime.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.imgBle:
                openScanner();
                break;
            case R.id.btnBack:
                openModeSelector();
                break;
            case R.id.btnInc:
                increaseStrength();
                break;
            case R.id.btnDec:
                decreaseStrength();
                break;
            case R.id.btnActive:
                toggleTraining();
                break;
        }
    }

    /**
     * The first isActive call is a probe: if reaching the config throws, the user is sent to
     * WelcomeActivity and nothing else is set up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        try {
            getDeviceConfig().isActive();
        } catch (Exception e) {
            startActivity(new Intent(this, WelcomeActivity.class));
            this.finish();
            return;
        }
        initTimerAndScreen();
        setupViews();

        // This is loaded after setupViews, whose refreshAll already ran checkFirmwareVersion while
        // the field was null, so that first check stores any non-empty version reported by the
        // device.
        firmwareVersion = new VersionPreferences(this).getHwVersion();

        // The flag is cleared on the held intent so a later read of it does not open the selector
        // again.
        if (getIntent().getBooleanExtra("firstTime", false)) {
            getIntent().putExtra("firstTime", false);
            openModeSelector();
        }
    }



    @Override
    protected void onDestroy() {
        // Stops the timer, frees the wake lock and unregisters the listener, so no ticks or
        // callbacks reach the destroyed activity.
        stopTimer();
        releaseWakeLock();
        getFitnessService().removeServiceListener(serviceListener);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // the back key is consumed and does nothing
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Called by setTrainingActive after the active flag changes.
     */
    protected void onConfigChanged() {
        updateRunStatus();
        updateButtons();
    }

    public void stopTraining() {
        setTrainingActive(false);
    }

    public void startTraining() {
        setTrainingActive(true);
    }

    /**
     * While active, the stop drawable is shown and all three buttons work. When idle, start is
     * enabled only with a connected device, increase is off, and decrease follows the start
     * button.
     */
    protected void updateButtons() {
        DeviceConfig config = getDeviceConfig();
        if (config == null) {
            return;
        }
        boolean active = config.isActive();
        if (active) {
            btnActive.setBackgroundResource(R.drawable.btn_stop_selector);
            btnActive.setEnabled(true);
            btnInc.setEnabled(true);
            btnDec.setEnabled(true);
        } else {
            btnActive.setBackgroundResource(R.drawable.btn_start_selector);
            btnActive.setEnabled(config.isConnected());
            btnInc.setEnabled(false);
            btnDec.setEnabled(btnActive.isEnabled());
        }
        btnActive.setSelected(active);
    }

    protected void onBleStatusChanged(String name, boolean connected) {
        updateBleIcon();
        // Warns only when a named device is reported not connected.
        if (!connected && name != null) {
            DialogUtils.showLongToastRes(this, R.string.toast_scan_not_found);
        }
    }

    /**
     * The battery value is not used; any device status change re-reads the firmware version.
     */
    protected void onDeviceStatusChanged(boolean connected, int battery) {
        checkFirmwareVersion();
    }
}
