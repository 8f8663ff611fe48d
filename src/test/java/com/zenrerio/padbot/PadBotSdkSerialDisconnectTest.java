/*
 * Checks that after disconnectRobot on the PADBOT-R610 model nothing more reaches the serial
 * robot. The first goForward is read back framed by m and n. The second must leave the port
 * silent, so the final read times out.
 */
package com.zenrerio.padbot;

import static org.junit.Assert.assertEquals;

import com.zenrerio.module.padbot.PadBotLib;

import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** Disconnecting the serial robot closes the port, so nothing more reaches the robot. */
@RunWith(RobolectricTestRunner.class)
public class PadBotSdkSerialDisconnectTest {

    @Test(expected = SocketTimeoutException.class)
    public void disconnectClosesThePort() throws Exception {
        ShadowBuild.setModel("PADBOT-R610");
        try (SerialRobot robot = new SerialRobot()) {
            PadBotSdk.init(RuntimeEnvironment.getApplication());
            PadBotSdk.goForward();
            assertEquals("m" + PadBotLib.padbot(1221) + "n", robot.readInstruction());

            PadBotSdk.disconnectRobot();
            PadBotSdk.goForward();
            // A 500 ms timeout makes the expected SocketTimeoutException arrive quickly once no
            // instruction comes.
            robot.setReadTimeout(500);
            robot.readInstruction();
        }
    }
}
