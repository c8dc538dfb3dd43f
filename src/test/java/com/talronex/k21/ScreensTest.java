/*
 * Tests the app's start-up and the screens that work without a connected device. Some tests build
 * activities directly and read the intents they start from the application's queue. Others go
 * through `Host`, which actually opens those intents and runs the main looper in real time.
 * `FitnessService` is a singleton whose state survives between tests, so each test starts or
 * changes it as needed and `tearDown` stops it.
 */
package com.talronex.k21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talronex.fitness.config.BatteryLevel;
import com.talronex.fitness.service.FitnessService;
import com.talronex.k21.app.CrashHandler;
import com.talronex.k21.app.ForegroundService;
import com.talronex.k21.app.MeridaApplication;
import com.talronex.k21.app.RestartService;
import com.talronex.k21.ui.activity.AdvertActivity;
import com.talronex.k21.ui.activity.EntryActivity;
import com.talronex.k21.ui.activity.MainActivity;
import com.talronex.k21.ui.activity.ModeActivity;
import com.talronex.k21.ui.activity.PolicyActivity;
import com.talronex.k21.ui.activity.WelcomeActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import app.device.TrainingModes;
import app.device.VersionPreferences;

/**
 * The app's start and the screens that need no device: welcome, policy, advert, program choice,
 * restart and the foreground notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh host per test, so opened screens and the paused choreographer belong to this test
     * alone.
     */
    private final Host host = new Host();

    @After
    public void tearDown() throws Exception {
        // Closes the host first, so activities still open are destroyed before the service they
        // use is stopped.
        host.close();
        FitnessService.getInstance().stop();
        // The default uncaught-exception handler is JVM-wide; clearing it keeps the one the app
        // installed from reaching later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Pops the next activity intent the app started, or null when the queue is empty; each intent
     * can be read only once.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void appStartInstallsCrashHandlerAndStartsTheForegroundService() {
        assertTrue(app instanceof MeridaApplication);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals("K21", MeridaApplication.APP_NAME);
        assertEquals("1.2.11", MeridaApplication.APP_VERSION);
        assertEquals(197, BatteryLevel.LEVEL_0);
        assertEquals(238, BatteryLevel.LEVEL_3);
        // The first service in the queue is the one the application started;
        // `restartOpensWelcomeAfterTwoSecondsAndStops` drains this entry for that reason.
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(CrashReport.getAppId());
        assertEquals(WelcomeActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
    }

    @Test
    public void firstRunShowsThePolicyDialogAndAgreeOpensEntry() {
        // Preferences are fresh in each test, so the first-run flag is set and the policy dialog
        // appears during `setup()`.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tvwContent);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The dialog text has exactly two links; each opens a page, and the `resId` extra is 1 for
        // the first link and 2 for the second.
        assertEquals(2, links.length);
        links[0].onClick(content);
        assertEquals(1, nextStarted().getIntExtra("resId", 0));
        links[1].onClick(content);
        assertEquals(2, nextStarted().getIntExtra("resId", 0));

        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing clears the first-run flag, so later starts skip the dialog.
        assertFalse(new VersionPreferences(app).isFirstRun());
        assertEquals(EntryActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void firstRunRejectClosesDialogAndScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnReject).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(welcome.isFinishing());
        // Rejecting leaves the first-run flag set, so the dialog comes back on the next start.
        assertTrue(new VersionPreferences(app).isFirstRun());
    }

    @Test
    public void laterRunsAskPermissionsAndCountDownToEntry() throws Exception {
        // Clearing first-run before launch takes the countdown path instead of the dialog.
        new VersionPreferences(app).setFirstRun(false);
        WelcomeActivity welcome = (WelcomeActivity) host.launch();
        TextView time = welcome.findViewById(R.id.tvwTime);
        assertEquals("03", time.getText().toString());
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.BLUETOOTH_ADMIN));
        host.run(1000);
        // While the permission request is unanswered, the countdown stays at 03.
        assertEquals("03", time.getText().toString());

        // A zero-filled array reports every permission as granted, because
        // `PackageManager.PERMISSION_GRANTED` is 0.
        int[] granted = new int[asked.length];
        welcome.onRequestPermissionsResult(1, asked, granted);
        host.run(2500);
        // 2.5 s after the grant the count has dropped one step, from 03 to 02.
        assertEquals("02", time.getText().toString());
        host.run(2000);
        // 4.5 s after the grant the welcome screen has finished; `Host.run` opened the intent it
        // started, so Entry is on top.
        assertTrue(welcome.isFinishing());
        assertTrue(host.top() instanceof EntryActivity);
    }

    @Test
    public void laterRunsTapGoesOnAtOnceAndLinksStopTheCountdown() {
        new VersionPreferences(app).setFirstRun(false);
        // Granting all permissions up front means there is no permission request to wait for.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.tvwServiceAgreement).performClick();
        assertEquals(2, nextStarted().getIntExtra("resId", 0));
        // Opening a link hides the countdown, so it cannot move on while the page is shown.
        assertEquals(View.GONE, welcome.findViewById(R.id.tvwTime).getVisibility());

        welcome.findViewById(R.id.layWelcome).performClick();
        // Tapping the welcome layout starts Entry without waiting for the countdown.
        assertEquals(EntryActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void policyShowsTheMatchingPageAndAgreeCloses() {
        // The `resId` extra selects both the title and the asset page loaded into the `WebView`.
        Intent intent = new Intent(app, PolicyActivity.class).putExtra("resId", PolicyActivity.RES_SERVICE_AGREEMENT);
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.service_agreement), ((TextView) policy.findViewById(R.id.tvwTitle)).getText().toString());
        assertEquals("file:///android_asset/html/service_agreement.html",
                shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
        policy.findViewById(R.id.btnAgree).performClick();
        assertTrue(policy.isFinishing());

        PolicyActivity privacy = Robolectric.buildActivity(PolicyActivity.class,
                new Intent(app, PolicyActivity.class).putExtra("resId", PolicyActivity.RES_PRIVACY_POLICY)).setup().get();
        assertEquals("file:///android_asset/html/privacy_policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void advertCloseStartsTheServiceAndOpensTraining() {
        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        advert.findViewById(R.id.btnClose).performClick();
        assertTrue(FitnessService.getInstance().isActive());
        // The test requires protocol 32 in the config once the service is started from the advert
        // screen.
        assertEquals(32, FitnessService.getInstance().getK21Config().getProtocol());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(advert.isFinishing());
    }

    /**
     * Sends a real down/up pair 50 ms apart at (5, 5), so the view sees event times that
     * `performClick()` does not carry.
     */
    private static void tap(View view, long downTime) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void programChoiceHighlightsOneAndReturnsTheTappedIndex() {
        TrainingModes.initModes(app);
        Intent intent = new Intent(app, ModeActivity.class).putExtra("modeIndex", 2);
        ModeActivity mode = Robolectric.buildActivity(ModeActivity.class, intent).setup().get();
        LinearLayout modes = mode.findViewById(R.id.layModes);
        assertEquals(5, modes.getChildCount());
        assertEquals(app.getString(R.string.mode_5), ((Button) modes.getChildAt(4)).getText().toString());
        // The `modeIndex` extra, 2 here, decides which button starts highlighted.
        assertTrue(modes.getChildAt(2).isSelected());

        // A plain click only moves the highlight; the screen stays open.
        modes.getChildAt(4).performClick();
        assertFalse(modes.getChildAt(2).isSelected());
        assertTrue(modes.getChildAt(4).isSelected());
        long now = SystemClock.uptimeMillis();
        tap(modes.getChildAt(4), now);
        // Two timed taps 150 ms apart on the highlighted button finish the screen with result code
        // 1 and the tapped index.
        tap(modes.getChildAt(4), now + 150);
        assertTrue(mode.isFinishing());
        assertEquals(1, shadowOf(mode).getResultCode());
        assertEquals(4, shadowOf(mode).getResultIntent().getIntExtra("modeIndex", -1));
    }

    @Test
    public void trainingSwitchesProgramResetsStrengthAndSetsProgramFivePulses() {
        TrainingModes.initModes(app);
        // `MainActivity` finishes at once without a service config, so the service is started
        // before it is opened.
        FitnessService.getInstance().start();
        MainActivity main = (MainActivity) host.open(MainActivity.class);
        main.findViewById(R.id.btnInc).performClick();
        assertEquals(1, FitnessService.getInstance().getK21Config().getStrength(0));

        Intent request = new Intent(main, ModeActivity.class);
        // The request is recorded by hand, and `receiveResult` then plays the answer of a mode
        // screen that chose index 4.
        main.startActivityForResult(request, ModeActivity.REQUEST_MODE_SELECT);
        shadowOf(main).receiveResult(request, 1, new Intent().putExtra("modeIndex", 4));
        assertEquals(app.getString(R.string.mode_5), ((TextView) main.findViewById(R.id.tvwTitle)).getText().toString());
        assertEquals(0, FitnessService.getInstance().getK21Config().getStrength(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layVip).getVisibility());
        assertEquals(1200, ((android.widget.ProgressBar) main.findViewById(R.id.pbrTime)).getMax());

        View pulse1 = main.findViewById(R.id.tpkPulse1);
        View pulse2 = main.findViewById(R.id.tpkPulse2);
        // `tpkPulse2` sets segment 0 and `tpkPulse1` sets segment 1. One increment brings segment
        // 0 to 5.
        pulse2.findViewById(R.id.btnInc).performClick();
        assertEquals(5, TrainingModes.getMode(4).getSegment(0).getThreshold());
        for (int i = 0; i < 5; i++) pulse1.findViewById(R.id.btnDec).performClick();
        assertEquals(0, TrainingModes.getMode(4).getSegment(1).getThreshold());
        // Six decrements from 5 stop at 1 for segment 0, while segment 1 reached 0 above.
        for (int i = 0; i < 6; i++) pulse2.findViewById(R.id.btnDec).performClick();
        assertEquals(1, TrainingModes.getMode(4).getSegment(0).getThreshold());

        // The runtime label stays hidden through 19 title clicks and appears on the 20th.
        for (int i = 0; i < 19; i++) main.findViewById(R.id.tvwTitle).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.tvwRuntime).getVisibility());
        main.findViewById(R.id.tvwTitle).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvwRuntime).getVisibility());
    }

    @Test
    public void trainingWithoutAServiceConfigGoesBackToWelcome() throws Exception {
        // Reflection blanks the singleton's private `config` to reach the no-config path.
        Field config = FitnessService.class.getDeclaredField("config");
        config.setAccessible(true);
        Object kept = config.get(FitnessService.getInstance());
        config.set(FitnessService.getInstance(), null);
        try {
            MainActivity main = (MainActivity) host.open(MainActivity.class);
            assertTrue(main.isFinishing());
            assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            // The saved config is always restored, because the singleton outlives this test.
            config.set(FitnessService.getInstance(), kept);
        }
    }

    @Test
    public void restartOpensWelcomeAfterTwoSecondsAndStops() {
        // Drains the `ForegroundService` start left by the application, so the next queued service
        // is the one `restartProcess` starts.
        shadowOf(app).getNextStartedService();
        RestartService.restartProcess(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RestartService.class.getName(), started.getComponent().getClassName());
        ServiceController<RestartService> controller = Robolectric.buildService(RestartService.class, started).create().startCommand(0, 1);
        // Nothing is started after 1.9 s; a further 0.2 s (2.1 s in all) brings the Welcome start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent welcome = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // Starting an activity from a service context needs `FLAG_ACTIVITY_NEW_TASK`, so the test
        // checks for it.
        assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void foregroundNotificationRunsOnItsChannel() {
        ForegroundService service = Robolectric.buildService(ForegroundService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel's id and its name are both checked, and the notification must be posted on
        // that same id.
        assertEquals("K21", manager.getNotificationChannel("com.talronex.k21").getName().toString());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("K21", shadowOf(notification).getContentTitle().toString());
        assertEquals(app.getString(R.string.tips_running), shadowOf(notification).getContentText().toString());
        assertEquals("com.talronex.k21", notification.getChannelId());
    }
}
