/*
 * Callbacks for a robot link: SerialPortService calls onConnected from connectRobot, and calls the
 * reply methods from its reading thread with values parsed from incoming frames.
 */
package com.zenrerio.padbot.listener;

public interface PadBotSDKListener {
	
	public abstract void onConnected();

	public abstract void onConnectFailed(int errorCode);

	public abstract void onDisconnected();

	public abstract void onReturnRobotVersion(String versionStr);

	public abstract void onReturnRobotSerialNumber(String Id);

	public abstract void onReturnRobotVoltage(double voltage);

	public abstract void onReturnRobotBottomInfrared(double[] infraredBottom);

	public abstract void onReturnRobotTopInfrared(double[] infraredTop);

	public abstract void onReturnRobotAutoCharge(int status);
}
