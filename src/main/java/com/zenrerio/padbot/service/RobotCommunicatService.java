package com.zenrerio.padbot.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.zenrerio.padbot.listener.PadBotSDKListener;

/**
 * Robot control API over either the serial port or Bluetooth; the factory picks one by device
 * model. Command methods return an int result code. In the serial implementation, turns taking a
 * rank accept 1 to 4, and any other value sends the stop instruction.
 */
public interface RobotCommunicatService {
	
	/**
	 * 
	 * @param act
	 * @return 是否初始化成功
	 */
	public boolean init(Context act);

	/**
	 * Set this before connecting. While it is null, the serial service skips onConnected and drops
	 * replies, only logging them.
	 */
	public void setPadBotSdkListener(PadBotSDKListener padBotSdkListener);

	/**
	 * Meaningful only for Bluetooth; the serial implementation does nothing.
	 */
	public void scanBluetooth(boolean enable,BluetoothAdapter.LeScanCallback mLeScanCallback);

	public void connectRobot();

	/**
	 * The serial implementation ignores both arguments.
	 */
	public void connectRobot(String bleDeviceSerialNumber,String address);

	public void disconnectRobot();

	/**
	 * 命令前进
	 * @return 是否发送成功
	 */
	public int goForward();

	/**
	 * 命令前进左转
	 * @return 是否发送成功
	 */
	public int goForwardLeft(int rank);

	/**
	 * 命令前进右转
	 * @return 是否发送成功
	 */
	public int goForwardRight(int rank);

	/**
	 * 命令后退
	 * @return 是否发送成功
	 */
	public int goBackward();

	/**
	 * 命令后退左转
	 * @return 是否发送成功
	 */
	public int goBackwardLeft(int rank);

	/**
	 * 命令后退右转
	 * @return 是否发送成功
	 */
	public int goBackwardRight(int rank);

	/**
	 * 命令左转
	 * @return 是否发送成功
	 */
	public int turnLeft();

	/**
	 * 命令右转
	 * @return 是否发送成功
	 */
	public int turnRight();

	/**
	 * 命令头上升
	 * @return 是否发送成功
	 */
	public int headRise();

	/**
	 * 命令头下降
	 * @return 是否发送成功
	 */
	public int headDown();

	/**
	 * 命令红外开启
	 * @return 是否发送成功
	 */
	public int turnInfraredOn();

	/**
	 * 命令红外关闭
	 * @return 是否发送成功
	 */
	public int turnInfraredOff();

	/**
	 * 命令速度档位1
	 * @return 是否发送成功
	 */
	public int setSpeedLevelOne();

	/**
	 * 命令速度档位2
	 * @return 是否发送成功
	 */
	public int setSpeedLevelTwo();

	/**
	 * 命令速度档位3
	 * @return 是否发送成功
	 */
	public int setSpeedLevelThree();

	/**
	 * 停止所有动作
	 * @return 是否发送成功
	 */
	public int stop();

	/**
	 * 获取机器人红外
	 * @return 是否发送成功
	 */
	public int getRobotInfrared();

	/**
	 * 获取机器人电压
	 * @return 是否发送成功
	 */
	public int getRobotVoltage();

	/**
	 * 获取机器人版本号
	 * @return 是否发送成功
	 */
	public int getRobotVersion();

	/**
	 * 获得机器人Id
	 * @return 是否发送成功
	 */
	public int getRobotSerialNumber();
	
	/**
	 * 获得机器人当前速度
	 * @return 是否发送成功
	 */
	public int getSpeed();

	/**
	 * 获取NotifyCharactUuid属性特征值uuid
	 * @return uuid
	 */
	public String getNotifyCharactUuid();

	/**
	 * 开始自动充电
	 * @return 是否发送成功
	 */
	public int beginAutoCharge();
	
	/**
	 * 停止自动充电
	 * @return 是否发送成功
	 */
	public int stopAutoCharge();
}
