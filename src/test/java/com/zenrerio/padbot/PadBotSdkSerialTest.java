/*
 * Runs PadBotSdk on the PADBOT-R610 model against a SerialRobot that one socat process links at
 * /dev/ttyMT1 for the whole class. Each test sets the model and runs init before using the SDK.
 * The tests then check the port settings, the connected event, the framed instructions read at the
 * robot end, and the replies parsed on the SDK's read thread.
 */
package com.zenrerio.padbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The PADBOT-R610 robot on the serial port /dev/ttyMT1, driven through PadBotSdk. */
@RunWith(RobolectricTestRunner.class)
public class PadBotSdkSerialTest {

    /**
     * Kept static, so the device link and its TCP end stay up across tests; closed after the last
     * test.
     */
    private static SerialRobot robot;

    private final RecordingListener listener = new RecordingListener();

    @BeforeClass
    public static void startRobot() throws Exception {
        robot = new SerialRobot();
    }

    @AfterClass
    public static void stopRobot() throws Exception {
        robot.close();
    }

    @Before
    public void setUp() {
        ShadowBuild.setModel("PADBOT-R610");
        // init must return true here because the device link exists.
        assertTrue(PadBotSdk.init(RuntimeEnvironment.getApplication()));
        PadBotSdk.setPadBotSdkListener(listener);
    }

    @Test
    public void initSetsThePortRawAt9600Baud() throws Exception {
        // stty -a prints the current settings. "speed 9600 baud" and "-icanon" show the port was
        // set to 9600 baud and raw.
        Process stty = new ProcessBuilder("stty", "-F", SerialRobot.DEVICE.getPath(), "-a").start();
        String settings = new String(stty.getInputStream().readAllBytes());
        assertTrue(settings, settings.contains("speed 9600 baud") && settings.contains("-icanon"));
    }

    @Test
    public void connectFiresOnConnected() {
        PadBotSdk.connectRobot();
        // No wait is needed: on the serial path onConnected has already fired when connectRobot
        // returns.
        assertEquals(List.of("connected"), listener.events);
    }

    @Test
    public void commandsGoOutOnThePort() {
        SdkCommands.assertEachSendsItsInstruction(() -> {
            try {
                // Supplier cannot throw checked exceptions, so the IOException is wrapped.
                return robot.readInstruction();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @Test
    public void robotRepliesReachTheListenerFromTheReadThread() throws Exception {
        // a frame split over two reads, and two frames in one read
        String[] chunks = { "ver:2.", "1.0#", "vol:12.5#vol:high#", "inf:10,20,30#", "hds:40,50#", "rid:R1001#", "hac:1#" };
        for (String chunk : chunks) {
            robot.reply(chunk);
            // The pause lets each chunk reach the SDK before the next one, so the split and joined
            // frames are tested as written.
            Thread.sleep(100);
        }
        // Seven events are expected because "ver:2." and "1.0#" join into one frame and
        // "vol:12.5#vol:high#" gives two.
        RecordingListener.waitUntil(() -> listener.events.size() == 7);

        assertEquals(List.of("version 2.1.0", "voltage 12.5", "voltage 0.0", "bottomInfrared [10.0, 20.0, 30.0]",
                "topInfrared [40.0, 50.0]", "serialNumber R1001", "autoCharge 1"), listener.events);
    }
}
