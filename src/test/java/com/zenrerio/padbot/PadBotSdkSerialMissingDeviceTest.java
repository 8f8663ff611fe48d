/*
 * Checks the PADBOT-R610 serial path when no device link exists. Init through the factory's
 * service must return false, and commands must not fail loudly. goForward returns 99999, the
 * failed-write code.
 */
package com.zenrerio.padbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.zenrerio.padbot.service.RobotCommunicatServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** On PADBOT-R610 with no /dev/ttyMT1: init reports failure and the commands go nowhere, reported as failed. */
@RunWith(RobolectricTestRunner.class)
public class PadBotSdkSerialMissingDeviceTest {

    @Test
    public void initFailsAndCommandsWriteNothingWithoutTheDevice() {
        ShadowBuild.setModel("PADBOT-R610");
        Application app = RuntimeEnvironment.getApplication();
        // The test depends on no SerialRobot having created the device link in this run.
        assertFalse(SerialRobot.DEVICE.exists());

        PadBotSdk.init(app);
        assertFalse(RobotCommunicatServiceFactory.getRobotCommunicatService().init(app));
        // These calls must complete without throwing even though no port is open.
        PadBotSdk.goForward();
        PadBotSdk.getRobotVersion();
        assertEquals(99999, RobotCommunicatServiceFactory.getRobotCommunicatService().goForward());
    }
}
