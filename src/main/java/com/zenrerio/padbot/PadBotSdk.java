/*
 * Static front for robot control: each public call checks a shared static init flag and, only when
 * it is set, forwards to the service returned by RobotCommunicatServiceFactory. init must be
 * called first; until then every command is silently dropped and getNotifyCharactUuid returns
 * null. The flag is set by init and never cleared in this class, so later init calls skip the
 * service's own init. The factory is asked for the service on every call rather than the service
 * being held here.
 */
package com.zenrerio.padbot;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.zenrerio.padbot.listener.PadBotSDKListener;
import com.zenrerio.padbot.service.RobotCommunicatServiceFactory;

/**
 * padbot 机器人控制 SDK
 * ProjectName: PadBotSdk <br/>
 * ClassName: PadBotSdk <br/>
 *
 */
public class PadBotSdk {
    /**
     * 是否初始化
     */
    private static boolean isHavedInit = false;

    /**
     * 初始化
     *
     * @param context
     * @return
     */
    public static boolean init(Context context) {
        // The flag is set before the service's init is reached, so any later init call skips that
        // step whatever the first call did.
        if (!isHavedInit) {
            isHavedInit = true;
            RobotCommunicatServiceFactory.getRobotCommunicatService().init(context);
        }
        // True is returned whether this call did the work or the flag was already set, so the
        // result cannot tell a first call from a repeat.
        return true;
    }

    /**
     * 扫描机器人
     *
     * @param isScan
     */
    public static void scanRobot(boolean isScan, BluetoothAdapter.LeScanCallback scanCallback) {
        // Before init the scan request is dropped; isScan and the callback pass through unchanged,
        // so the service decides whether to start or stop scanning.
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().scanBluetooth(isScan, scanCallback);
        }
    }

    /**
     * 开始连接Robot
     */
    public static void connectRobot() {
        if (isHavedInit) {
            // Takes no target, so the choice of robot is left to the service.
            RobotCommunicatServiceFactory.getRobotCommunicatService().connectRobot();
        }
    }

    /**
     * 按序列号和蓝牙地址连接Robot
     */
    public static void connectRobot(String serialNumber, String bluetoothAddress) {
        if (isHavedInit) {
            // serialNumber and bluetoothAddress go to the service as given, with no check here.
            RobotCommunicatServiceFactory.getRobotCommunicatService().connectRobot(serialNumber, bluetoothAddress);
        }
    }

    /**
     * 断开Robot 连接
     */
    public static void disconnectRobot() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().disconnectRobot();
        }
    }

    /**
     * 设置 PadBotSDKListener 监听
     *
     * @param padSdkListener
     */
    public static void setPadBotSdkListener(PadBotSDKListener padSdkListener) {
        if (isHavedInit) {
            // A listener passed before init is discarded, not kept for later, so it must be set
            // again after init.
            RobotCommunicatServiceFactory.getRobotCommunicatService().setPadBotSdkListener(padSdkListener);
        }
    }

    /**
     * 发送 向前 指令
     */
    public static void goForward() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().goForward();
        }
    }

    /**
     * 发送 向左前 指令
     *
     * @param degression
     */
    public static void goForwardLeft(int degression) {
        if (isHavedInit) {
            // degression is forwarded as is; no range check is made at this level, and the same
            // holds for the other directional variants.
            RobotCommunicatServiceFactory.getRobotCommunicatService().goForwardLeft(degression);
        }
    }

    /**
     * 发送 向右前 指令
     *
     * @param degression
     */
    public static void goForwardRight(int degression) {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().goForwardRight(degression);
        }
    }

    /**
     * 发送 向后 指令
     */
    public static void goBackward() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().goBackward();
        }
    }

    /**
     * 发送 向左后 指令
     *
     * @param degression
     */
    public static void goBackwardLeft(int degression) {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().goBackwardLeft(degression);
        }
    }

    /**
     * 发送 向右后 指令
     *
     * @param degression
     */
    public static void goBackwardRight(int degression) {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().goBackwardRight(degression);
        }
    }

    /**
     * 发送 向左 指令
     */
    public static void turnLeft() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().turnLeft();
        }
    }

    /**
     * 发送 向右 指令
     */
    public static void turnRight() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().turnRight();
        }
    }

    /**
     * 发送 抬头 指令
     */
    public static void headRise() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().headRise();
        }
    }

    /**
     * 发送 低头 指令
     */
    public static void headDown() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().headDown();
        }
    }

    /**
     * 发送 开启红外 指令
     */
    public static void turnInfraredOn() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().turnInfraredOn();
        }
    }

    /**
     * 发送 关闭红外 指令
     */
    public static void turnInfraredOff() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().turnInfraredOff();
        }
    }

    /**
     * 设置速度 为 Level 1
     */
    public static void setSpeedLevelOne() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().setSpeedLevelOne();
        }
    }

    /**
     * 设置速度 为 Level 2
     */
    public static void setSpeedLevelTwo() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().setSpeedLevelTwo();
        }
    }

    /**
     * 设置速度 为 Level 3
     */
    public static void setSpeedLevelThree() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().setSpeedLevelThree();
        }
    }

    /**
     * Forwards a stop command; like every other command here, it does nothing before init.
     */
    public static void stop() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().stop();
        }
    }

    /**
     * 发送 获取机器人 红外 信息 emit: inf
     */
    public static void getRobotInfrared() {
        // Only sends the request; the method is void, so any reply must reach the caller by
        // another path than this call.
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().getRobotInfrared();
        }
    }

    /**
     * 发送 获取机器人 电压 信息 emit: vol
     */
    public static void getRobotVoltage() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().getRobotVoltage();
        }
    }

    /**
     * 发送 获取机器人 版本 信息 emit: ver
     */
    public static void getRobotVersion() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().getRobotVersion();
        }
    }

    /**
     * 发送 获取机器人 ID 信息 emit: rid
     */
    public static void getRobotSerialNumber() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().getRobotSerialNumber();
        }
    }

    /**
     * 发送 获取机器人 速度 信息
     */
    public static void getSpeed() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().getSpeed();
        }
    }

    public static String getNotifyCharactUuid() {
        // Starts as null, and stays null when init has not run.
        String notifyCharactUuid = null;
        if (isHavedInit) {
            notifyCharactUuid = RobotCommunicatServiceFactory.getRobotCommunicatService().getNotifyCharactUuid();
        }
        return notifyCharactUuid;
    }

    /**
     * 发送 开始充电 指令
     */
    public static void startAutocharge() {
        if (isHavedInit) {
            // The public name startAutocharge maps to the service's beginAutoCharge, and
            // stopAutocharge to stopAutoCharge.
            RobotCommunicatServiceFactory.getRobotCommunicatService().beginAutoCharge();
        }
    }

    /**
     * 发送 停止充电 指令
     */
    public static void stopAutocharge() {
        if (isHavedInit) {
            RobotCommunicatServiceFactory.getRobotCommunicatService().stopAutoCharge();
        }
    }
}
