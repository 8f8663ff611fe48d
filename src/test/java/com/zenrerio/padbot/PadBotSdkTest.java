/*
 * Checks PadBotSdk on a Bluetooth model before any robot is connected. Calls before init must do
 * nothing. After init the notify characteristic id is PadBotLib's string for key 5558, and a
 * command returns 10002 because no robot is connected. A scan with true registers the callback
 * with the adapter, and a scan with false removes it.
 */
package com.zenrerio.padbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.zenrerio.module.padbot.PadBotLib;
import com.zenrerio.padbot.service.RobotCommunicatServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PadBotSdk on a Bluetooth model before any robot: init, scan, the notify characteristic's id. */
@RunWith(RobolectricTestRunner.class)
public class PadBotSdkTest {

    @Test
    public void initReadiesBluetoothForScanning() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // A callback that does nothing; only its identity matters to the adapter checks.
        BluetoothAdapter.LeScanCallback scanCallback = (device, rssi, scanRecord) -> { };

        PadBotSdk.scanRobot(true, scanCallback);
        assertTrue("before init every call does nothing", shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Before init there is no notify id, so the result is null.
        assertNull(PadBotSdk.getNotifyCharactUuid());

        assertTrue(PadBotSdk.init(app));
        assertEquals(PadBotLib.padbot(5558), PadBotSdk.getNotifyCharactUuid());
        assertEquals("not connected: nothing is written", 10002,
                RobotCommunicatServiceFactory.getRobotCommunicatService().goForward());

        PadBotSdk.scanRobot(true, scanCallback);
        // Scanning starts an LE scan with the caller's callback, and stopping with the same
        // callback removes it.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().contains(scanCallback));
        PadBotSdk.scanRobot(false, scanCallback);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}
