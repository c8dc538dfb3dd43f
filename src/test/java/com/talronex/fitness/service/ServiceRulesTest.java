/*
 * Exercises FitnessService and its config under Robolectric. Frames are built with PacketCodec and
 * checked byte by byte, and status frames are fed through onDataReceived in pieces. DeviceConfig
 * and TrainingSession are ticked by hand instead of by timers. The service is a process-wide
 * singleton, so setUp rebuilds the programs and restarts it, and tearDown stops it, drains the
 * main looper and clears the property and handler a test may leave behind.
 */
package com.talronex.fitness.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.talronex.fitness.config.BatteryLevel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import app.device.TrainingModes;

/**
 * The device protocol and the usage limits: frames, parsing, the service's ticks and the programs
 * they run.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {
    /**
     * Listed in ble.devices so the reconnect test can find the device by this MAC.
     */
    private static final String MAC = "C0:FF:EE:00:00:09";

    private final FitnessService service = FitnessService.getInstance();
    private DeviceConfig config;

    @Before
    public void setUp() {
        // Rebuilding the programs also resets the selected program to index 0.
        TrainingModes.initModes(RuntimeEnvironment.getApplication());
        // Stopping first makes start begin from the same state, whatever the previous test left.
        service.stop();
        service.start();
        // The service's own config, so changes made here are the ones its ticks and parsers see.
        config = service.getK21Config();
    }

    @After
    public void tearDown() {
        service.setReconnectEnabled(false);
        service.stop();
        service.disconnect();
        // Advances the main looper 11 s so tasks posted by stop and disconnect run now and not
        // inside the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        System.clearProperty("ble.devices");
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** A status frame as the device sends it: 15 payload bytes and the XOR checksum. */
    private static byte[] status(int protocol, int battery, int remain, int left) {
        Calendar today = Calendar.getInstance();
        // Layout: header 0x00 0xFA, then protocol, payload length 15 and its complement, then
        // payload bytes 5 to 19, with the checksum at 20. Bytes 8 to 10 are the firmware digits
        // read back as H01.02.03. Bytes 11 and 12 carry remain big-endian (300 is 0x01, 0x2C, read
        // as 1 × 256 + 44). Byte 13 carries left, and bytes 14 to 16 hold today's date.
        byte[] s = {0x00, (byte) 0xFA, (byte) protocol, 15, (byte) ~15, 1, 1, (byte) battery, 1, 2, 3,
                (byte) (remain >> 8), (byte) remain, (byte) left, (byte) (today.get(Calendar.YEAR) - 2000),
                (byte) today.get(Calendar.DATE), (byte) (today.get(Calendar.MONTH) + 1), 0, 0, 0, 0};
        // The checksum is the XOR of bytes 2 to 19, folded into s[20], which starts at 0.
        for (int i = 2; i < 20; i++) s[20] ^= s[i];
        if (s[20] == 1) {
            // a checksum of 1 is taken unchecked; the unused resistance byte moves it away
            s[19] = 2;
            // Byte 19 went from 0 to 2, so 2 is XORed into the checksum to keep it matching.
            s[20] ^= 2;
        }
        return s;
    }

    /**
     * XOR of frame[from] through frame[to], both ends included.
     */
    private static byte xor(byte[] frame, int from, int to) {
        byte x = 0;
        for (int i = from; i <= to; i++) x ^= frame[i];
        return x;
    }

    @Test
    public void configFrameCarriesSwitchesStrengthsSpansAndChecksum() {
        // The segment's 30 and 350 reappear in bytes 18 to 21 below.
        config.setMode(new TrainingSession(new WorkoutProgram("t", 20).addSegment(new Segment(30, 350, 12, 0))));
        config.setStrength(0, (byte) 5);
        config.setStrength(7, (byte) 3);
        config.setStrength(1, (byte) 101);
        config.setActive(true);
        ConfigPacket packet = new ConfigPacket();
        packet.setProtocol((byte) 0x20);
        packet.setConfig(config);

        byte[] f = PacketCodec.encodeConfig(packet);
        // 24 bytes: five header bytes, 18 payload bytes and one checksum.
        assertEquals(24, f.length);
        // Frames built here start 0x00 0xF8, where status frames start 0x00 0xFA. 0x12 is the
        // payload length 18 and 0xED its complement. Strengths start at byte 8, so channel 0 gives
        // 5, and channel 1, set to 101, is sent as 0.
        assertArrayEquals(new byte[]{0x00, (byte) 0xF8, 0x20, 0x12, (byte) 0xED, 0x01, 0x02, 0x01, 5, 0}, Arrays.copyOf(f, 10));
        // Channel 7 lands at byte 15, so the eight strengths fill bytes 8 to 15.
        assertEquals(3, f[15]);
        // Bytes 18 and 19 hold 30 and bytes 20 and 21 hold 350 as 0x01 0x5E (256 + 94), both
        // big-endian. Byte 22 is 0xAE, where the status query has 0xEC.
        assertArrayEquals(new byte[]{0, 30, 0x01, 0x5E, (byte) 0xAE}, Arrays.copyOfRange(f, 18, 23));
        assertEquals(xor(f, 2, 22), f[23]);

        // With pending set, the frame grows to 25 bytes and the checksum goes out as two nibbles,
        // so a checksum of 0xA7 would be sent as 0x0A then 0x07.
        config.pending = true;
        packet.setConfig(config);
        byte[] acked = PacketCodec.encodeConfig(packet);
        assertEquals(25, acked.length);
        byte checksum = xor(acked, 2, 22);
        assertEquals((checksum & 0xff) >> 4, acked[23]);
        assertEquals(checksum & 0x0f, acked[24]);
    }

    @Test
    public void dateFrameAndStatusQuery() {
        DateTimePacket packet = new DateTimePacket();
        packet.setProtocol((byte) 0x20);
        // 300 and 7 appear as 0x01 0x2C and 7 after the 0x03 at byte 5; the payload length is 10
        // (complement 0xF5), giving 5 + 10 + 1 = 16 bytes.
        packet.initialize(300, 7);
        byte[] f = PacketCodec.encodeDateTime(packet);
        assertEquals(16, f.length);
        assertArrayEquals(new byte[]{0x00, (byte) 0xF8, 0x20, 0x0A, (byte) 0xF5, 0x03, 0x01, 0x2C, 7}, Arrays.copyOf(f, 9));
        assertEquals(xor(f, 2, 14), f[15]);

        // The status query has the config frame's 24-byte size, with 0xEC where a config frame has
        // 0xAE.
        byte[] query = PacketCodec.buildStatusQuery();
        assertEquals(24, query.length);
        assertEquals((byte) 0xEC, query[22]);
        assertEquals(xor(query, 2, 22), query[23]);
    }

    @Test
    public void statusParsingChecksLengthAndChecksum() {
        StatusPacket ok = PacketCodec.parseStatus(status(0x20, 230, 300, 20));
        assertTrue(ok.isSuccess());
        DeviceStatus s = ok.getStatus();
        assertTrue(s.isRunning());
        // The battery byte 230 is held as the signed value -26, so reading back 230 shows the
        // parser treats it as unsigned.
        assertEquals(230, s.getBattery());
        assertEquals("H01.02.03", s.getFirmwareVersion());
        assertEquals(300, s.getDuration());
        assertEquals(20, s.getSpeed());

        byte[] bad = status(0x20, 230, 300, 20);
        // Changing the left byte without fixing the checksum must make the frame fail.
        bad[13] ^= 0x55;
        assertFalse(PacketCodec.parseStatus(bad).isSuccess());

        // A payload of 4 bytes gives a 5 + 4 + 1 = 10-byte frame. Its byte 6 is 0 where the long
        // frame has 1, and it carries no firmware bytes.
        byte[] shortStatus = {0x00, (byte) 0xFA, 0x20, 4, (byte) ~4, 1, 0, 120, 0, 0};
        shortStatus[9] = xor(shortStatus, 2, 8);
        StatusPacket small = PacketCodec.parseStatus(shortStatus);
        assertTrue(small.isSuccess());
        assertFalse(small.getStatus().isRunning());
        assertNull(small.getStatus().getFirmwareVersion());

        // Both negative codes come from inputs shorter than the 10-byte smallest frame; the six
        // bytes also lack the 0x00 0xFA start, and the two cases get different codes.
        assertEquals(-1, PacketCodec.validateFrame(new byte[]{1, 2, 3, 4, 5, 6}, 0, 6));
        assertEquals(0, PacketCodec.validateFrame(status(0x20, 0, 0, 0), 0, 20));
        assertEquals(-2, PacketCodec.validateFrame(new byte[5], 0, 5));
    }

    @Test
    public void statusSplitAnywhereIsReassembledAfterNoiseAndSetsBudgets() {
        // With limits on, the status frame's remain and left values, 5 and 2, become the surpluses
        // for 1 and 2 checked below.
        config.setLimitEnabled(true);
        byte[] frame = status(0x20, 230, 5, 2);
        // Three noise bytes, including a lone 0x00 not followed by 0xFA, then the first seven
        // frame bytes.
        byte[] first = new byte[3 + 7];
        first[0] = 0x11;
        first[1] = 0x00;
        first[2] = 0x22;
        System.arraycopy(frame, 0, first, 3, 7);
        service.onDataReceived(first, first.length);
        // Seven bytes are not yet a frame, so the receiver has to hold them rather than parse or
        // drop them.
        assertFalse(config.isConnected());
        byte[] rest = Arrays.copyOfRange(frame, 7, frame.length);
        service.onDataReceived(rest, rest.length);

        assertTrue(config.isConnected());
        assertEquals("H01.02.03", config.getVersion());
        assertEquals(5, config.getLimitSurplus(1));
        assertEquals(2, config.getLimitSurplus(2));
    }

    @Test
    public void overflowIsDroppedAndOtherProtocolsIgnored() {
        byte[] frame = status(0x20, 230, 5, 2);
        // Ten frame bytes are buffered, then 2040 junk bytes follow them; the test expects this
        // overflow to drop the partial frame, so the tail alone sets nothing.
        service.onDataReceived(Arrays.copyOf(frame, 10), 10);
        byte[] junk = new byte[2040];
        service.onDataReceived(junk, junk.length);
        byte[] rest = Arrays.copyOfRange(frame, 10, frame.length);
        service.onDataReceived(rest, rest.length);
        assertNull(config.getVersion());

        // A well-formed frame with protocol 0x21 is ignored, while the same frame with 0x20 right
        // after is accepted.
        byte[] other = status(0x21, 230, 5, 2);
        service.onDataReceived(other, other.length);
        assertNull(config.getVersion());
        service.onDataReceived(frame, frame.length);
        assertEquals("H01.02.03", config.getVersion());
    }

    @Test
    public void batteryIsAveragedOverThreeSamples() {
        // No level is reported until three samples are in, and each following group of three sets
        // it anew: three of LEVEL_2 + 1 give 3, three of LEVEL_1 give 1, and three of LEVEL_0 give
        // 0.
        DeviceConfig c = new DeviceConfig(0);
        c.accumulateBattery(BatteryLevel.LEVEL_2 + 1);
        c.accumulateBattery(BatteryLevel.LEVEL_2 + 1);
        assertEquals(0, c.getBatteryLevel());
        c.accumulateBattery(BatteryLevel.LEVEL_2 + 1);
        assertEquals(3, c.getBatteryLevel());
        for (int i = 0; i < 3; i++) c.accumulateBattery(BatteryLevel.LEVEL_1);
        assertEquals(1, c.getBatteryLevel());
        for (int i = 0; i < 3; i++) c.accumulateBattery(BatteryLevel.LEVEL_0);
        assertEquals(0, c.getBatteryLevel());
    }

    @Test
    public void fiveTicksWithoutStatusMarkTheDeviceOff() {
        // Marked connected without any status frame, so five connection ticks with none arriving
        // clear the flag.
        config.setConnected(true);
        for (int i = 0; i < 5; i++) service.onConnectionTick();
        assertFalse(config.isConnected());
    }

    @Test
    public void reconnectScansByMacAfterFiveTriesAndQueriesStatusWhenIdle() {
        BluetoothAdapter.getDefaultAdapter().enable();
        // Puts one device named TML-09 at MAC in range of the BLE library used here.
        System.setProperty("ble.devices", "TML-09@" + MAC);
        service.disconnect();
        service.setReconnect(true, "TML-09", MAC);
        // A retryCount of 5 makes the next tick scan by the saved MAC, as the scan rule's device
        // MAC then shows.
        service.retryCount = 5;
        service.onConnectionTick();
        assertEquals(MAC, BleManager.getInstance().getScanRuleConfig().getDeviceMac());
        // One second of main-looper time lets the scan find the device and connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(service.isConnected());

        // Stopped but still connected: after 11 ticks, the last frame written to the device is
        // exactly the status query.
        service.stop();
        for (int i = 0; i < 11; i++) service.onConnectionTick();
        byte[] query = BleManager.getInstance().lastFrame(MAC);
        assertNotNull(query);
        assertArrayEquals(PacketCodec.buildStatusQuery(), query);
    }

    @Test
    public void rampsFadesAndTwoSegmentAlternation() {
        // A five-argument segment ramps its target from its first value to its second: 20 at the
        // start, 30 after 10 ticks, and 50 after 29, which is then reported as the stage's end
        // value.
        TrainingSession ramp = new TrainingSession(new WorkoutProgram("r", 1).addSegment(new Segment(20, 50, 100, 3, 0)));
        assertEquals(20, ramp.currentTarget());
        for (int i = 0; i < 10; i++) ramp.tick();
        assertEquals(30, ramp.currentTarget());
        for (int i = 0; i < 19; i++) ramp.tick();
        assertEquals(50, ramp.currentTarget());
        assertEquals(50, ramp.stageEndValue());

        WorkoutProgram two = new WorkoutProgram("p", 1)
                .addSegment(new Segment(5, 600, 2, 0).useDefaultScale())
                .addSegment(new Segment(5, 600, 0, 0))
                .addSegment(new Segment(5, 300, 3, 0).withOffset());
        TrainingSession session = new TrainingSession(two);
        // The useDefaultScale stage starts at intensity 0 and reaches 0.5 after 5 ticks.
        assertEquals(0.0f, session.getIntensity(), 0.001f);
        for (int i = 0; i < 5; i++) session.tick();
        assertEquals(0.5f, session.getIntensity(), 0.001f);
        // advance from stage 0 passes over stage 1 and lands on stage 2.
        session.advance();
        assertEquals(2, session.getStageIndex());
        assertEquals(0.0f, session.getIntensity(), 0.001f);
        // The withOffset stage also starts at 0 and is at 0.4 after 40 ticks; advance then leaves
        // it on stage 2.
        for (int i = 0; i < 40; i++) session.tick();
        assertEquals(0.4f, session.getIntensity(), 0.001f);
        session.advance();
        assertEquals(2, session.getStageIndex());

        TrainingSession alternating = new TrainingSession(new WorkoutProgram("a", 1)
                .addSegment(new Segment(7, 350, 4, 0)).addSegment(new Segment(65, 200, 4, 0)));
        // With two plain segments, advance wraps: 0 to 1, then back to 0.
        alternating.advance();
        assertEquals(1, alternating.getStageIndex());
        alternating.advance();
        assertEquals(0, alternating.getStageIndex());
    }

    @Test
    public void stagesRestBetweenRunsAndStopWhenTheTimeIsUsed() {
        DeviceConfig c = new DeviceConfig(0);
        // Two segments of 30 and 40 with the same other values; the loop ticks the schedule by
        // hand and counts ticks with the main switch off.
        c.setMode(new TrainingSession(new WorkoutProgram("p", 1)
                .addSegment(new Segment(30, 350, 2, 3)).addSegment(new Segment(40, 350, 2, 3))));
        c.setConnected(true);
        c.setActive(true);
        int offTicks = 0;
        int ticks = 0;
        // The 2000 cap keeps a schedule that never stops from hanging the test.
        for (; ticks < 2000 && c.isActive(); ticks++) {
            c.tickSchedule();
            if (!c.getMainSwitch()) offTicks++;
        }
        assertFalse(c.isActive());
        // The session stops on its own with span time 60, after more than 600 ticks, over 200 of
        // them with the main switch off between runs.
        assertEquals(60, c.getSpanTime());
        assertTrue(offTicks > 200);
        assertTrue(ticks > 600);
    }

    @Test
    public void limitsChargeTrainingAndRefuseItWhenUsedUp() {
        config.setLimitEnabled(true);
        // The same segment as the first program in TrainingModes.
        config.setMode(new TrainingSession(new WorkoutProgram("t", 20).addSegment(new Segment(30, 350, 1200, 0))));
        config.setConnected(true);
        config.setActive(true);
        // With limits on and no budget set, setActive is refused.
        assertFalse(config.isActive());

        Calendar today = Calendar.getInstance();
        // A budget of 1 and 1 dated today lets setActive succeed; the run then uses up both and
        // stops itself.
        config.initLimit(today.get(Calendar.YEAR) - 2000, today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE), 1, 1);
        config.setActive(true);
        assertTrue(config.isActive());
        for (int i = 0; i < 2000 && config.isActive(); i++) config.tickSchedule();
        assertFalse(config.isActive());
        assertEquals(0, config.getLimitSurplus(1));
        assertEquals(0, config.getLimitSurplus(2));
        // Once the budget is used up, a new start is refused again.
        config.setActive(true);
        assertFalse(config.isActive());

        // Protocol 0xA1 turns limits off, even when setLimitEnabled(true) comes after it.
        config.setProtocol(0xA1);
        config.setLimitEnabled(true);
        assertFalse(config.isLimited());
    }
}
