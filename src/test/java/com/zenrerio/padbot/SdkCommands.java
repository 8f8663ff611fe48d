/*
 * Lists every PadBotSdk command that sends an instruction, paired with the expected PadBotLib key
 * code or literal text. Both the Bluetooth and the serial tests run it with their own supplier of
 * the last thing the robot received. Commands run in a fixed order, and each check reads only the
 * latest instruction, so each command must send exactly one.
 */
package com.zenrerio.padbot;

import static org.junit.Assert.assertEquals;

import com.zenrerio.module.padbot.PadBotLib;

import java.util.function.Supplier;

/** Every PadBotSdk command that sends an instruction, with the key code of PadBotLib's instruction it sends. */
final class SdkCommands {

    /** Runs each command; sent gives what the robot got last, which must be "m" + instruction + "n". */
    static void assertEachSendsItsInstruction(Supplier<String> sent) {
        assertSends(sent, 1221, PadBotSdk::goForward);
        assertSends(sent, 9527, PadBotSdk::goBackward);
        assertSends(sent, 6392, () -> PadBotSdk.goForwardLeft(1));
        assertSends(sent, 6259, () -> PadBotSdk.goForwardLeft(2));
        assertSends(sent, 3146, () -> PadBotSdk.goForwardLeft(3));
        assertSends(sent, 2048, () -> PadBotSdk.goForwardLeft(4));
        assertSends(sent, 5354, () -> PadBotSdk.goForwardRight(1));
        assertSends(sent, 5566, () -> PadBotSdk.goForwardRight(2));
        assertSends(sent, 6687, () -> PadBotSdk.goForwardRight(3));
        assertSends(sent, 6464, () -> PadBotSdk.goForwardRight(4));
        assertSends(sent, 9801, () -> PadBotSdk.goBackwardLeft(1));
        assertSends(sent, 4375, () -> PadBotSdk.goBackwardLeft(2));
        assertSends(sent, 8687, () -> PadBotSdk.goBackwardLeft(3));
        assertSends(sent, 9695, () -> PadBotSdk.goBackwardLeft(4));
        assertSends(sent, 7776, () -> PadBotSdk.goBackwardRight(1));
        assertSends(sent, 6801, () -> PadBotSdk.goBackwardRight(2));
        assertSends(sent, 7327, () -> PadBotSdk.goBackwardRight(3));
        assertSends(sent, 5812, () -> PadBotSdk.goBackwardRight(4));
        assertSends(sent, 1801, PadBotSdk::turnLeft);
        assertSends(sent, 1513, PadBotSdk::turnRight);
        assertSends(sent, 1314, PadBotSdk::stop);
        assertSends(sent, 4789, PadBotSdk::headRise);
        assertSends(sent, 1395, PadBotSdk::headDown);
        assertSends(sent, 1371, PadBotSdk::turnInfraredOn);
        assertSends(sent, 7282, PadBotSdk::turnInfraredOff);
        assertSends(sent, 2222, PadBotSdk::setSpeedLevelOne);
        assertSends(sent, 3333, PadBotSdk::setSpeedLevelTwo);
        assertSends(sent, 4444, PadBotSdk::setSpeedLevelThree);
        assertSends(sent, 1212, PadBotSdk::getRobotVersion);
        assertSends(sent, 1111, PadBotSdk::getRobotVoltage);
        assertSends(sent, 1313, PadBotSdk::getRobotInfrared);
        assertSends(sent, 5578, PadBotSdk::getSpeed);
        // The serial-number request is the literal text "!", not a PadBotLib key.
        assertSends(sent, "!", PadBotSdk::getRobotSerialNumber);
        assertSends(sent, 3444, PadBotSdk::startAutocharge);
        assertSends(sent, 4333, PadBotSdk::stopAutocharge);
        // a level outside 1 to 4 sends stop's instruction
        assertSends(sent, 1314, () -> PadBotSdk.goForwardLeft(0));
        // goForward between the two out-of-range calls changes the last instruction, so each 1314
        // check sees that call's own write and not the one before it.
        assertSends(sent, 1221, PadBotSdk::goForward);
        assertSends(sent, 1314, () -> PadBotSdk.goBackwardRight(5));
    }

    private static void assertSends(Supplier<String> sent, Object instruction, Runnable command) {
        command.run();
        // Integer keys are turned into text by PadBotLib.padbot. A String is used as it is, so the
        // "!" case is expected as "m!n".
        String body = instruction instanceof Integer ? PadBotLib.padbot((Integer) instruction) : (String) instruction;
        // The expected key or literal is the failure message, so a failing case names its
        // command's instruction.
        assertEquals(String.valueOf(instruction), "m" + body + "n", sent.get());
    }
}
