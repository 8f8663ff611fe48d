/*
 * Implements the SDK listener for tests by turning each callback into one line of text in events.
 * Tests compare events with expected lists. The static waitUntil spins the main looper until a
 * condition holds, and await uses it to wait for one event text.
 */
package com.zenrerio.padbot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenrerio.padbot.listener.PadBotSDKListener;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** An app's listener: keeps each event it is handed, as one line of text. */
public class RecordingListener implements PadBotSDKListener {

    /**
     * A copy-on-write list, because callbacks can arrive from the SDK's read or timer threads
     * while the test thread reads the list.
     */
    public final List<String> events = new CopyOnWriteArrayList<String>();

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // Each loop checks the condition, idles the main looper so posted callbacks run, then
        // sleeps 20 ms. After 10 s it returns without failing and leaves the check to the caller.
        // The last idle runs anything posted after the final check.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void await(String event) {
        waitUntil(() -> events.contains(event));
        // Fails with the events recorded so far if the event never appeared within the wait.
        assertTrue(event + " not in " + events, events.contains(event));
    }

    @Override
    public void onConnected() {
        events.add("connected");
    }

    @Override
    public void onConnectFailed(int errorCode) {
        events.add("connectFailed " + errorCode);
    }

    @Override
    public void onDisconnected() {
        events.add("disconnected");
    }

    @Override
    public void onReturnRobotVersion(String versionStr) {
        events.add("version " + versionStr);
    }

    @Override
    public void onReturnRobotSerialNumber(String id) {
        events.add("serialNumber " + id);
    }

    @Override
    public void onReturnRobotVoltage(double voltage) {
        // Uses Java's double formatting, so 12.5 gives "voltage 12.5" and 0 gives "voltage 0.0".
        events.add("voltage " + voltage);
    }

    @Override
    public void onReturnRobotBottomInfrared(double[] infraredBottom) {
        // Arrays.toString gives, for example, "bottomInfrared [10.0, 20.0, 30.0]".
        events.add("bottomInfrared " + Arrays.toString(infraredBottom));
    }

    @Override
    public void onReturnRobotTopInfrared(double[] infraredTop) {
        events.add("topInfrared " + Arrays.toString(infraredTop));
    }

    @Override
    public void onReturnRobotAutoCharge(int status) {
        events.add("autoCharge " + status);
    }
}
