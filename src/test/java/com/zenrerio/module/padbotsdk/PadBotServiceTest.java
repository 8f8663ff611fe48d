/*
 * Tests PadBotService under Robolectric. Each test binds the service, gives it a GATT built from
 * Robolectric's Bluetooth shadows, runs commands on it and compares the bytes last written to the
 * GATT with the bytes of PadBotLib.padbot for a key code. robotGatt builds a GATT that can offer
 * the service and write characteristic whose UUIDs come from PadBotLib, or only part of them.
 * assertWrites runs one command and checks the latest write. The second test expects no write in
 * five cases: a GATT that was removed after setup, a device named "padbot", a device with an empty
 * name, a GATT with no service, and a service without the characteristic.
 */
package com.zenrerio.module.padbotsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.zenrerio.module.padbot.PadBotLib;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PadBotServiceTest {

    private PadBotService service;

    /**
     * The binding is delivered through the main looper, so idling it lets onServiceConnected run
     * before bound[0] is read. Without the idle, service would stay null and the assertion would
     * fail.
     */
    @Before
    public void bindService() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses a one-element array because the anonymous ServiceConnection can only assign through
        // an effectively final local.
        final PadBotService[] bound = new PadBotService[1];
        app.bindService(new Intent(app, PadBotService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((PadBotService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        service = bound[0];
        assertNotNull("the host binds PadBotService", service);
    }

    /** A GATT of a robot with the given name, address and which parts of PadBotLib's service it offers. */
    private static BluetoothGatt robotGatt(String address, String name, boolean hasService, boolean hasCharacteristic) {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice(address);
        // The device name is part of what the service checks. The refusal test uses "padbot" and
        // an empty name, and a name such as PR1001 is accepted.
        shadowOf(device).setName(name);
        BluetoothGatt gatt = device.connectGatt(app, false, new BluetoothGattCallback() {
        });
        // When hasService is false the GATT offers nothing to discover, so the service cannot find
        // its write characteristic.
        if (hasService) {
            BluetoothGattService robotService = new BluetoothGattService(
                    UUID.fromString(PadBotLib.padbot(8593)), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            // hasCharacteristic only matters when hasService is true. When it is false the service
            // exists but has no write characteristic.
            if (hasCharacteristic) {
                robotService.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(PadBotLib.padbot(2349)),
                        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            }
            // The service is registered with the shadow and then discovered, so gatt.getService
            // can return it to PadBotService.
            shadowOf(gatt).addDiscoverableService(robotService);
            gatt.discoverServices();
        }
        return gatt;
    }

    /**
     * Compares the latest bytes written to the GATT with PadBotLib.padbot(keyCode).getBytes(), and
     * uses the key code as the failure message. A command that writes nothing leaves the previous
     * bytes, or null.
     */
    private static void assertWrites(BluetoothGatt gatt, int keyCode, Runnable command) {
        command.run();
        assertArrayEquals("key " + keyCode, PadBotLib.padbot(keyCode).getBytes(), shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void commandsWritePadBotLibInstructionsToTheRobot() {
        BluetoothGatt gatt = robotGatt("00:11:22:33:44:01", "PR1001", true, true);
        // This is the accepted setup: a PR-style name, with both the service and the write
        // characteristic present.
        service.setupBluetoothGatt(gatt);

        assertWrites(gatt, 1221, service::goForward);
        assertWrites(gatt, 9527, service::goBackward);
        assertWrites(gatt, 6392, () -> service.goForwardLeft(1));
        assertWrites(gatt, 6259, () -> service.goForwardLeft(2));
        assertWrites(gatt, 3146, () -> service.goForwardLeft(3));
        assertWrites(gatt, 2048, () -> service.goForwardLeft(4));
        assertWrites(gatt, 5354, () -> service.goForwardRight(1));
        assertWrites(gatt, 5566, () -> service.goForwardRight(2));
        assertWrites(gatt, 6687, () -> service.goForwardRight(3));
        assertWrites(gatt, 6464, () -> service.goForwardRight(4));
        assertWrites(gatt, 9801, () -> service.goBackwardLeft(1));
        assertWrites(gatt, 4375, () -> service.goBackwardLeft(2));
        assertWrites(gatt, 8687, () -> service.goBackwardLeft(3));
        assertWrites(gatt, 9695, () -> service.goBackwardLeft(4));
        assertWrites(gatt, 7776, () -> service.goBackwardRight(1));
        assertWrites(gatt, 6801, () -> service.goBackwardRight(2));
        assertWrites(gatt, 7327, () -> service.goBackwardRight(3));
        assertWrites(gatt, 5812, () -> service.goBackwardRight(4));
        assertWrites(gatt, 1801, service::turnLeft);
        assertWrites(gatt, 1513, service::turnRight);
        assertWrites(gatt, 4789, service::headRise);
        assertWrites(gatt, 1395, service::headDown);
        assertWrites(gatt, 1371, service::turnInfraredOn);
        assertWrites(gatt, 7282, service::turnInfraredOff);
        assertWrites(gatt, 2222, service::setSpeedLevelOne);
        assertWrites(gatt, 3333, service::setSpeedLevelTwo);
        assertWrites(gatt, 4444, service::setSpeedLevelThree);
        assertWrites(gatt, 1313, service::getRobotInfrared);
        assertWrites(gatt, 1111, service::getRobotVoltage);
        assertWrites(gatt, 1212, service::getRobotVersion);
        assertWrites(gatt, 5578, service::searchSpeed);
        assertWrites(gatt, 3444, service::beginAutocharge);
        assertWrites(gatt, 4333, service::stopAutocharge);
        assertWrites(gatt, 1314, service::stop);
        // a level outside 1 to 4 sends stop's instruction
        assertWrites(gatt, 1221, service::goForward);
        // Level 0 is below the range 1 to 4, so stop's key 1314 is expected. The goForward before
        // it changes the latest write, so a 1314 left over from stop cannot pass this check by
        // itself.
        assertWrites(gatt, 1314, () -> service.goForwardLeft(0));
        assertWrites(gatt, 1221, service::goForward);
        assertWrites(gatt, 1314, () -> service.goBackwardRight(5));

        // The notify characteristic's id is compared as the string that PadBotLib gives for key
        // 5558.
        assertEquals(PadBotLib.padbot(5558), service.getNotifyCharactUuid());
    }

    @Test
    public void nothingIsWrittenWithoutAGattOfARobotOfferingTheService() {
        BluetoothGatt removed = robotGatt("00:11:22:33:44:02", "PR1002", true, true);
        // After setup and removal the service holds no GATT, so goForward must leave this GATT's
        // written bytes null.
        service.setupBluetoothGatt(removed);
        service.removeBluetoothGatt();
        service.goForward();
        assertNull(shadowOf(removed).getLatestWrittenBytes());

        // Each of these GATTs lacks exactly one thing the service needs: an acceptable name (two
        // cases), the service, or the write characteristic.
        BluetoothGatt[] refused = {
                robotGatt("00:11:22:33:44:03", "padbot", true, true),
                robotGatt("00:11:22:33:44:04", "", true, true),
                robotGatt("00:11:22:33:44:05", "PR1005", false, false),
                robotGatt("00:11:22:33:44:06", "PR1006", true, false) };
        for (BluetoothGatt gatt : refused) {
            service.setupBluetoothGatt(gatt);
            service.goForward();
            // The device name is the assertion message, so a failure shows which refused case was
            // written to.
            assertNull(gatt.getDevice().getName(), shadowOf(gatt).getLatestWrittenBytes());
        }
    }
}
