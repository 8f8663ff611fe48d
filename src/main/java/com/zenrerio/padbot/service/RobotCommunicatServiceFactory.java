/*
 * Picks the transport by device model. One exact Build.MODEL string selects the serial-port
 * singleton, and any other model gets the Bluetooth singleton.
 */
package com.zenrerio.padbot.service;

import android.os.Build;

public class RobotCommunicatServiceFactory {

	
	public static RobotCommunicatService getRobotCommunicatService()
	{
		RobotCommunicatService robotCommunicatService = null;
		if(Build.MODEL.equals("PADBOT-R610"))
		{
			robotCommunicatService = SerialPortService.getInstance();
		}else
		{
			robotCommunicatService = BluetoothService.getInstance();
		}
		
		return robotCommunicatService;
	}
}
