/*
 * Drives a Bluetooth robot end to end through PadBotSdk. A cloud server process, run from
 * stubs/CloudServer.java on port 9080, answers the robot look-up. Robolectric's Bluetooth shadows
 * act as the radio, and an interceptor builds the robot's GATT each time the SDK connects. connect
 * asks the SDK for robot R1001 at ADDRESS, waits for the GATT the SDK opens after the look-up,
 * signals the connection and waits for the listener's connected event. reply pushes robot frames
 * into the GATT callback, and lastBroadcast finds what BluetoothService broadcast. The server is
 * shared by the whole class and is stopped and restarted by the connect-failure test.
 */
package com.zenrerio.padbot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.content.Intent;

import com.zenrerio.padbot.service.BluetoothService;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Bluetooth robot driven through PadBotSdk: the cloud server's stand-in gives its record
 * (stubs/robots.json), Robolectric's Bluetooth is the radio, and this test plays the robot's GATT.
 */
@RunWith(RobolectricTestRunner.class)
public class PadBotSdkBluetoothTest {

    /**
     * This is the only device address used. The reconnect test expects retries to open GATTs on
     * this same device.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * The UUIDs of the robot's service and of its notify and write characteristics. CLIENT_CONFIG
     * is the standard Client Characteristic Configuration descriptor, which the SDK must write to
     * turn notifications on.
     */
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * A static field because the server is started once per class. connectFailuresReachTheListener
     * stops it and then restarts it.
     */
    private static Process cloudServer;

    private final RecordingListener listener = new RecordingListener();
    private Application app;
    private BluetoothDevice device;

    @BeforeClass
    public static void startCloudServer() throws Exception {
        // Launches the current JVM's java binary on the source file, then blocks until port 9080
        // accepts a connection, for at most 30 s, so no look-up runs before the server listens.
        // The probing socket is closed at once.
        cloudServer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/CloudServer.java").inheritIO().start();
        SerialRobot.connectWhenListening(9080, 30000).close();
    }

    @AfterClass
    public static void stopCloudServer() throws Exception {
        cloudServer.destroy();
        // Waits for the process to end, so that a restart does not overlap the old server on port
        // 9080.
        cloudServer.waitFor();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth is switched on in the shadow adapter before init. The listener is set again
        // for each test because each test gets a fresh RecordingListener.
        shadowOf(adapter).setEnabled(true);
        PadBotSdk.init(app);
        PadBotSdk.setPadBotSdkListener(listener);
        device = adapter.getRemoteDevice(ADDRESS);
        // the robot's GATT: its service with a write and a notify characteristic
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            // The interceptor runs for every connectGatt on this device, so reconnect attempts
            // also get a GATT offering the same service.
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            // The descriptor sits on the notify characteristic, so its value shows whether
            // notifications were turned on.
            notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            shadowOf(gatt).addDiscoverableService(service);
            // Lets the SDK's request for notifications on this characteristic succeed in the
            // shadow.
            shadowOf(gatt).allowCharacteristicNotification(notify);
        });
    }

    /** The GATT that PadBotSdk opens for the robot after the cloud look-up. */
    private BluetoothGatt awaitNewGatt(int gattsBefore) {
        // gattsBefore is the number of GATTs opened so far, so the new GATT sits at that index.
        // The wait covers the asynchronous cloud look-up, and the message lists the events, which
        // show a connectFailed if the look-up failed instead.
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        RecordingListener.waitUntil(() -> gatts.size() > gattsBefore);
        assertEquals("a new GATT, events " + listener.events, gattsBefore + 1, gatts.size());
        return gatts.get(gattsBefore);
    }

    private BluetoothGatt connect() {
        PadBotSdk.connectRobot("R1001", ADDRESS);
        BluetoothGatt gatt = awaitNewGatt(0);
        // Reports the connection through the shadow GATT, which invokes the SDK's callback; only
        // after this does the listener get connected.
        shadowOf(gatt).notifyConnection(ADDRESS);
        listener.await("connected");
        return gatt;
    }

    /**
     * Returns the last broadcast sent by the app with this action, or null if there was none.
     */
    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    private void reply(BluetoothGatt gatt, String frames) {
        // Sets the notify characteristic's value to the frames and calls onCharacteristicChanged
        // directly, as a robot notification would. One value may hold several frames, each ending
        // with #.
        BluetoothGattCharacteristic notify = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
        notify.setValue(frames);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
    }

    @Test
    public void connectLooksUpTheRobotAndSwitchesOnItsNotifications() {
        BluetoothGatt gatt = connect();

        // connect must have written ENABLE_NOTIFICATION_VALUE to the descriptor and broadcast
        // ACTION_GATT_DESCRIPTOR_WRITE.
        BluetoothGattDescriptor clientConfig = gatt.getService(SERVICE).getCharacteristic(NOTIFY).getDescriptor(CLIENT_CONFIG);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, clientConfig.getValue());
        assertNotNull(lastBroadcast(BluetoothService.ACTION_GATT_DESCRIPTOR_WRITE));
    }

    @Test
    public void connectFailuresReachTheListener() throws Exception {
        // An unknown robot id gives 40000 and a blank id gives 80000, both before any GATT is
        // opened.
        PadBotSdk.connectRobot("R9999", ADDRESS);
        listener.await("connectFailed 40000");
        PadBotSdk.connectRobot(" ", ADDRESS);
        listener.await("connectFailed 80000");

        PadBotSdk.connectRobot("R1001", ADDRESS);
        BluetoothGatt gatt = awaitNewGatt(0);
        // Calls the callback with GATT_FAILURE in place of a real discovery, after a look-up that
        // succeeded.
        shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_FAILURE);
        listener.await("connectFailed 10003");

        // With the server down the look-up fails with 90000. The finally block restarts the server
        // even if the wait fails, so later tests still have it.
        stopCloudServer();
        try {
            PadBotSdk.connectRobot("R1001", ADDRESS);
            listener.await("connectFailed 90000");
        } finally {
            startCloudServer();
        }
    }

    @Test
    public void commandsWriteFramedInstructionsToTheRobot() {
        BluetoothGatt gatt = connect();
        // Reads the latest bytes written to the GATT as text. A busy write result must then make
        // goForward return 99999.
        SdkCommands.assertEachSendsItsInstruction(() -> new String(shadowOf(gatt).getLatestWrittenBytes()));
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
        assertEquals(99999, BluetoothService.getInstance().goForward());
    }

    @Test
    public void robotRepliesReachTheListener() {
        BluetoothGatt gatt = connect();
        reply(gatt, "ver:2.1.0#");
        reply(gatt, "vol:12.5#");
        reply(gatt, "vol:high#");
        reply(gatt, "inf:10,20,30#");
        reply(gatt, "hds:40,50#");
        // The last reply holds two frames in one value. vol:high has no number and is expected as
        // voltage 0.0.
        reply(gatt, "rid:R1001#hac:1#");

        assertEquals(List.of("connected", "version 2.1.0", "voltage 12.5", "voltage 0.0",
                "bottomInfrared [10.0, 20.0, 30.0]", "topInfrared [40.0, 50.0]", "serialNumber R1001", "autoCharge 1"),
                listener.events);
    }

    @Test
    public void disconnectClosesTheGattWithoutReconnecting() throws Exception {
        BluetoothGatt gatt = connect();
        PadBotSdk.disconnectRobot();
        listener.await("disconnected");
        assertTrue(shadowOf(gatt).isClosed());

        // The sleep leaves time for a reconnect attempt. A count still at one shows that no new
        // GATT was opened after the intended disconnect.
        Thread.sleep(300);
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
    }

    @Test
    public void anUnexpectedDropReconnectsToTheSameAddress() {
        BluetoothGatt gatt = connect();
        // An unexpected disconnection, unlike disconnectRobot, must start retries to ADDRESS.
        shadowOf(gatt).notifyDisconnection(ADDRESS);
        listener.await("disconnected");

        // The first retry's GATT is never told it connected, so it stays pending until the next
        // retry.
        BluetoothGatt pending = awaitNewGatt(1);
        // the next retry, 4 s on, closes the GATT that is still pending
        BluetoothGatt again = awaitNewGatt(2);
        assertTrue(shadowOf(pending).isClosed());
        // the retry runs on a timer thread: wait until it has handed the new GATT to the service
        RecordingListener.waitUntil(() -> BluetoothService.getInstance().getSupportedGattServices() != null);
        shadowOf(again).notifyConnection(ADDRESS);
        // Waits for three events because the second connected comes through the retry path.
        RecordingListener.waitUntil(() -> listener.events.size() == 3);
        assertEquals(List.of("connected", "disconnected", "connected"), listener.events);
    }

    @Test
    public void readCharacteristicBroadcastsTheValue() {
        BluetoothGatt gatt = connect();
        BluetoothGattCharacteristic notify = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
        // The service list reported by BluetoothService is exactly the robot's one service.
        assertEquals(List.of(gatt.getService(SERVICE)), BluetoothService.getInstance().getSupportedGattServices());

        notify.setValue("vol:12.5#");
        BluetoothService.getInstance().readCharacteristic(notify);
        // readCharacteristic must broadcast the characteristic's text as EXTRA_DATA of
        // ACTION_DATA_AVAILABLE.
        assertEquals("vol:12.5#", lastBroadcast(BluetoothService.ACTION_DATA_AVAILABLE).getStringExtra(BluetoothService.EXTRA_DATA));
    }
}
