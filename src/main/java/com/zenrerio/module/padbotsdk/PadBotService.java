/*
 * Turns robot commands into instruction strings looked up through PadBotLib.padbot and writes them
 * to a Bluetooth LE characteristic on the connected robot. The GATT connection is held in one
 * static field: setupBluetoothGatt must be called before any command can be sent, and
 * removeBluetoothGatt stops all sending. Every command method builds its string and passes it to
 * sendInstruction, which checks the device and GATT lookups before writing. Each public command
 * ignores sendInstruction's boolean, so a failed send is silent. Clients in the same process get
 * the running instance through LocalBinder.
 */
package com.zenrerio.module.padbotsdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zenrerio.module.padbot.PadBotLib;

import java.util.UUID;

/**
 * 功能描述：蓝牙通信服务类
 */
@SuppressLint({ "InlinedApi", "NewApi" })
public class PadBotService extends Service
{

    // Static, so every instance of the service shares one connection; null means no command will
    // be written.
    private static BluetoothGatt mBluetoothGatt;

    /**
     * 初始化BluetoothGatt
     *
     * @param bluetoothGatt
     */
    public void setupBluetoothGatt(BluetoothGatt bluetoothGatt) {
        // Only stores the reference; the caller opens and owns the connection.
        // BluetoothGatt.getService returns null until service discovery has finished, so sends
        // fail until then.
        mBluetoothGatt = bluetoothGatt;

    }

    /**
     * 移除BluetoothGatt连接
     */
    public void removeBluetoothGatt() {
        // Clears the reference without closing the connection, so later commands return early in
        // sendInstruction.
        mBluetoothGatt = null;
    }

    /**
     * 小车前进
     */
    public void goForward() {
        String indicator = PadBotLib.padbot(1221);
        sendInstruction(indicator);
    }

    /**
     * 小车左前转向某个角度行走，其他级别则停止
     */
    public void goForwardLeft(int level) {

        // Levels 1 to 4 each pick their own code. Any other value, such as 0, 5 or a negative
        // number, sends padbot(1314), the same instruction as stop(). The three other diagonal
        // methods below follow the same rule.
        String indicator = null;
        if (1 == level) {
            indicator = PadBotLib.padbot(6392);
        } else if (2 == level) {
            indicator = PadBotLib.padbot(6259);
        } else if (3 == level) {
            indicator = PadBotLib.padbot(3146);
        } else if (4 == level) {
            indicator = PadBotLib.padbot(2048);
        } else {
            indicator = PadBotLib.padbot(1314);
        }
        sendInstruction(indicator);
    }

    /**
     * 小车右前转向某个角度行走，其他级别则停止
     */
    public void goForwardRight(int level) {

        // Same level rule as goForwardLeft, with its own four codes.
        String indicator = null;
        if (1 == level) {
            indicator = PadBotLib.padbot(5354);
        } else if (2 == level) {
            indicator = PadBotLib.padbot(5566);
        } else if (3 == level) {
            indicator = PadBotLib.padbot(6687);
        } else if (4 == level) {
            indicator = PadBotLib.padbot(6464);
        } else {
            indicator = PadBotLib.padbot(1314);
        }
        sendInstruction(indicator);
    }

    /**
     * 小车后退
     */
    public void goBackward() {
        String indicator = PadBotLib.padbot(9527);
        sendInstruction(indicator);
    }

    /**
     * 小车左后转向某个角度行走，其他级别则停止
     */
    public void goBackwardLeft(int level) {

        // Same level rule as goForwardLeft, with its own four codes.
        String indicator = null;
        if (1 == level) {
            indicator = PadBotLib.padbot(9801);
        } else if (2 == level) {
            indicator = PadBotLib.padbot(4375);
        } else if (3 == level) {
            indicator = PadBotLib.padbot(8687);
        } else if (4 == level) {
            indicator = PadBotLib.padbot(9695);
        } else {
            indicator = PadBotLib.padbot(1314);
        }
        sendInstruction(indicator);
    }

    /**
     * 小车右后转向某个角度行走，其他级别则停止
     */
    public void goBackwardRight(int level) {

        // Same level rule as goForwardLeft, with its own four codes.
        String indicator = null;
        if (1 == level) {
            indicator = PadBotLib.padbot(7776);
        } else if (2 == level) {
            indicator = PadBotLib.padbot(6801);
        } else if (3 == level) {
            indicator = PadBotLib.padbot(7327);
        } else if (4 == level) {
            indicator = PadBotLib.padbot(5812);
        } else {
            indicator = PadBotLib.padbot(1314);
        }
        sendInstruction(indicator);
    }

    /**
     * 左转
     */
    public void turnLeft() {
        String indicator = PadBotLib.padbot(1801);
        sendInstruction(indicator);
    }

    /**
     * 右转
     */
    public void turnRight() {
        String indicator = PadBotLib.padbot(1513);
        sendInstruction(indicator);
    }

    /**
     * 头部抬高
     */
    public void headRise() {
        String indicator = PadBotLib.padbot(4789);
        sendInstruction(indicator);
    }

    /**
     * 头部降低
     */
    public void headDown() {
        String indicator = PadBotLib.padbot(1395);
        sendInstruction(indicator);
    }

    /**
     * 打开红外传感器
     */
    public void turnInfraredOn() {
        String indicator = PadBotLib.padbot(1371);
        sendInstruction(indicator);
    }

    /**
     * 关闭红外传感器
     */
    public void turnInfraredOff() {
        String indicator = PadBotLib.padbot(7282);
        sendInstruction(indicator);
    }

    /**
     * 设置速度 一级
     */
    public void setSpeedLevelOne() {
        String indicator = PadBotLib.padbot(2222);
        sendInstruction(indicator);
    }

    /**
     * 设置速度 二级
     */
    public void setSpeedLevelTwo() {
        String indicator = PadBotLib.padbot(3333);
        sendInstruction(indicator);
    }

    /**
     * 设置速度 三级
     */
    public void setSpeedLevelThree() {
        String indicator = PadBotLib.padbot(4444);
        sendInstruction(indicator);
    }

    /**
     * 停止运动
     */
    public void stop() {
        String indicator = PadBotLib.padbot(1314);
        sendInstruction(indicator);
    }

    // 获取UUID
    public String getNotifyCharactUuid() {
        // Only returns the looked-up string; nothing is written to the robot.
        return PadBotLib.padbot(5558);
    }

    // 查询红外
    public void getRobotInfrared() {
        String indicator = PadBotLib.padbot(1313);
        // The log line is written before the send, so it appears even when sendInstruction fails.
        Log.i("当前发送指令--查询红外", indicator);
        sendInstruction(indicator);
    }

    /**
     * 查询电压
     */
    public void getRobotVoltage() {
        String indicator = PadBotLib.padbot(1111);
        Log.i("当前发送指令--查询电压", indicator);
        sendInstruction(indicator);
    }

    // 查询版本
    public void getRobotVersion() {
        String indicator = PadBotLib.padbot(1212);
        Log.i("当前发送指令--查询版本", indicator);
        sendInstruction(indicator);
    }

    /**
     * 开始充电
     */
    public void beginAutocharge() {
        String indicator = PadBotLib.padbot(3444);
        Log.i("当前发送指令--开始充电", indicator);
        sendInstruction(indicator);
    }

    /**
     * 停止充电
     */
    public void stopAutocharge() {
        String indicator = PadBotLib.padbot(4333);
        Log.i("当前发送指令--结束搜索自动充电", indicator);
        sendInstruction(indicator);
    }

    /**
     * 向小车发送的查询电机速度指令
     */
    public void searchSpeed() {
        String indicator = PadBotLib.padbot(5578);
        Log.i("当前发送指令--查询左右轮转数", indicator);
        sendInstruction(indicator);
    }

    // 仅向名称以"P"开头的设备写入指令
    private boolean sendInstruction(String indicator) {
        // Returns false at the first check that fails: no connection, no device, no device name, a
        // name that does not start with "P", a missing service or a missing characteristic.
        if (mBluetoothGatt != null) {
            BluetoothDevice currentDevice = mBluetoothGatt.getDevice();
            if (currentDevice == null) {
                return false;
            }
            String currentDeviceName = currentDevice.getName();
            if (currentDeviceName == null || currentDeviceName.isEmpty()) {
                return false;
            }
            // The empty-name check above keeps substring(0, 1) from throwing. For example, a name
            // of "PadBot-01" passes and "Robot" is rejected. The check is case-sensitive, so
            // "padbot" is rejected too.
            if (!"P".equals(currentDeviceName.substring(0, 1))) {
                return false;
            }
            // Both the service UUID and the characteristic UUID come from the same lookup as the
            // commands. UUID.fromString throws IllegalArgumentException if the string is not in
            // UUID form.
            String serviceUUID = PadBotLib.padbot(8593);
            BluetoothGattService bluetoothGattService = mBluetoothGatt
                    .getService(UUID.fromString(serviceUUID));
            if (bluetoothGattService == null) {
                return false;
            }
            String writeCharactUuid = PadBotLib.padbot(2349);
            BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService
                    .getCharacteristic(UUID.fromString(writeCharactUuid));
            if (bluetoothGattCharacteristic == null) {
                return false;
            }
            Log.i("order", "发送指令" + indicator);
            // The instruction string is stored as the characteristic's bytes. It must be set
            // before writeCharacteristic, which sends the value currently held by the
            // characteristic.
            bluetoothGattCharacteristic.setValue(indicator);
            // With no-response writes, the robot sends no acknowledgement. The returned boolean
            // only says whether Android started the write, not whether the robot received it.
            bluetoothGattCharacteristic
                    .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            return mBluetoothGatt
                    .writeCharacteristic(bluetoothGattCharacteristic);
        } else {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same binder object is returned for every bind.
        return mBinder;
    }

    private final IBinder mBinder = new LocalBinder();

    // getService is package-private, so only classes in this package can get the service instance
    // from the binder.
    public class LocalBinder extends Binder {
        PadBotService getService() {
            return PadBotService.this;
        }
    }

}
