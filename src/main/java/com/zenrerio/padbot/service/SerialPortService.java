/*
 * Drives the robot over a serial port and turns its text replies into listener callbacks.
 * getInstance builds one shared object bound to a fixed device path. init opens the port, keeps
 * its streams and starts ReadThread, which passes each chunk to onDataReceived; that method splits
 * the text into key:value# frames for handleReturnData. Each command method checks the static
 * isHavedInit flag, gets the instruction text from PadBotLib.padbot, writes it through
 * sendInstruction and returns a result code. setPadBotSdkListener must be called before replies
 * arrive, or they are logged and dropped.
 */
package com.zenrerio.padbot.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import cn.zenrerio.padbotrobot.serialport.SerialPort;

import com.zenrerio.module.padbot.PadBotLib;
import com.zenrerio.padbot.constant.MessageCodeConstants;
import com.zenrerio.padbot.constant.PadBotSdkConstants;
import com.zenrerio.padbot.listener.PadBotSDKListener;
import com.zenrerio.padbot.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class SerialPortService implements RobotCommunicatService {

	private static final String TAG = SerialPortService.class.getSimpleName();

	/**
	 * Static, so every instance shares it. init sets it to true before opening the port and
	 * nothing here resets it, so it stays true after a failed init or after disconnectRobot.
	 */
	private static boolean isHavedInit = false;
	protected SerialPort mSerialPort;
	protected OutputStream mOutputStream;
	private InputStream mInputStream;

	/**
	 * Device path of the port; getInstance always passes PadBotSdkConstants.SERIAL_PORT_ADDRESS.
	 */
	private String address;

	/** The start of a frame whose rest has not been read yet. */
	private String received = "";

	private PadBotSDKListener padBotSdkListener;

	public PadBotSDKListener getPadBotSdkListener() {
		return padBotSdkListener;
	}

	/**
	 * 设置接收返回消息回调
	 * @param padBotSdkListener
	 */
	public void setPadBotSdkListener(PadBotSDKListener padBotSdkListener) {
		this.padBotSdkListener = padBotSdkListener;
	}

	/**
	 * Loops on its own thread until it is interrupted or a read throws IOException. Each non-empty
	 * read is parsed on this thread, so listener callbacks also run here.
	 */
	private class ReadThread extends Thread {

		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {
				int size;
				try {
					byte[] buffer = new byte[64];
					if (mInputStream == null) {
						return;
					}
					// Blocks until bytes arrive. A chunk of up to 64 bytes is parsed after what is
					// left of the previous one.
					size = mInputStream.read(buffer);
					// Only a positive count is parsed; -1 (end of stream) and 0 are ignored and
					// the loop reads again.
					if (size > 0) {
						onDataReceived(buffer, size);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	/**
	 * find() matches each frame in turn; the text after the last one waits for the next chunk.
	 * Example: "vol:12.5#" gives key "vol" and value "12.5". The substring skips the 3-char key
	 * and the colon and drops the trailing '#'. The lazy .+? stops at the first '#'.
	 */
	private void onDataReceived(final byte[] buffer, final int size) {
		// The leftover from the last chunk goes first, so a frame split across two reads is joined
		// back together. The bytes are decoded with the platform default charset.
		String returnStr = received + new String(buffer, 0, size);
		Log.d(TAG, "return value : " + returnStr);
		// Without a listener, the joined text is not stored back into received, so this chunk is
		// lost.
		if (padBotSdkListener != null && StringUtils.isNotEmpty(returnStr)) {
			returnStr = StringUtils.getTrimedString(returnStr);
			// Text between frames that does not fit this shape is passed over by find and never
			// reported.
			Pattern pattern = Pattern.compile("\\w{3}:.+?#");
			Matcher matcher = pattern.matcher(returnStr);
			// Stays 0 when nothing matches, so the whole joined text is kept for the next chunk.
			int end = 0;
			// A value needs at least one character, so an empty value runs on to the next '#':
			// "vol:#ver:2#" matches whole, giving key "vol" and value "#ver:2".
			while (matcher.find()) {
				end = matcher.end();
				String oneline = matcher.group();
				String notifyKey = oneline.substring(0, 3);
				String notifyVal = oneline.substring(4, oneline.length() - 1);
				Log.d(TAG, "parse key : " + notifyKey + " , value : " + notifyVal);
				handleReturnData(notifyKey, notifyVal);
			}
			// For example, "vol:12.5#ver:1" handles vol and leaves "ver:1", which a later ".0#"
			// completes.
			received = returnStr.substring(end);
		} else {
			Log.i(TAG, "padBotSdkListener is null");
		}
	}

	/**
	 * Expects padBotSdkListener to be non-null; onDataReceived checks this before calling.
	 * notifyKey is always exactly three characters, so a prefix constant of any other length never
	 * matches.
	 */
	public void handleReturnData(String notifyKey, String notifyVal) {
		// 判断返回的消息类型并回调
		if (PadBotSdkConstants.RESULT_TYPE_VERSION_PREFIX.equals(notifyKey)) {// 机器人版本号
			padBotSdkListener.onReturnRobotVersion(notifyVal);
		} else if (PadBotSdkConstants.RESULT_TYPE_VOLTAGE_PREFIX.equals(notifyKey)) {// 机器人电压
			// A value that fails to parse is logged and 0.0 is still reported, so listeners cannot
			// tell a bad reading from a real zero.
			double returnVoltage = 0.0;
			try {
				returnVoltage = Double.parseDouble(notifyVal);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			padBotSdkListener.onReturnRobotVoltage(returnVoltage);
		} else if (PadBotSdkConstants.RESULT_TYPE_INFRA_PREFIX.equals(notifyKey)) {// 机器人底层红外数值
			// Comma list, e.g. "12,30,7" becomes {12.0, 30.0, 7.0}. A bad entry stays 0.
			String[] infraStrs = notifyVal.split(",");
			// split(",") drops trailing empty entries, so "5,6," gives two elements, while "5,,6"
			// keeps a middle 0.0.
			double[] infras = new double[infraStrs.length];
			for (int i = 0; i < infraStrs.length; i++) {
				try {
					infras[i] = Double.parseDouble(infraStrs[i]);
				} catch (Exception e) {
					infras[i] = 0d;
				}
			}
			padBotSdkListener.onReturnRobotBottomInfrared(infras);
		} else if (PadBotSdkConstants.RESULT_TYPE_TOP_INFRA_DISTANCE.equals(notifyKey)) {
			String[] infraStrs = notifyVal.split(",");
			double[] infras = new double[infraStrs.length];
			for (int i = 0; i < infraStrs.length; i++) {
				try {
					infras[i] = Double.parseDouble(infraStrs[i]);
				} catch (Exception e) {
					infras[i] = 0d;
				}
			}
			padBotSdkListener.onReturnRobotTopInfrared(infras);
		} else if (PadBotSdkConstants.RESULT_TYPE_AUTO_CHARGE_PREFIX.equals(notifyKey)) {// 自动充电状态
			Log.i("onReturnValue", "已接收到机器人自动充电数据");
			// Defaults to 0 when the value is not an integer, and that 0 is still passed on.
			int acStatus = 0;
			try {
				acStatus = Integer.parseInt(notifyVal);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			padBotSdkListener.onReturnRobotAutoCharge(acStatus);
		} else if (PadBotSdkConstants.RESULT_TYPE_SERIALNUMBER_PREFIX.equals(notifyKey)) {// 机器人ID
			padBotSdkListener.onReturnRobotSerialNumber(notifyVal);
		} else if (PadBotSdkConstants.RESULT_TYPE_VISITORS_FLOW_PREFIX.equals(notifyKey)) {

		}

	}

	private ReadThread mReadThread;

	/**
	 * volatile, so the double-checked locking in getInstance publishes a fully built object.
	 */
	private static volatile SerialPortService instance = null;

	/**
	 * Private: instances come only from getInstance.
	 */
	private SerialPortService(String address) {
		this.address = address;
	}

	public static SerialPortService getInstance() {
		if (instance == null) {

			synchronized (SerialPortService.class) {
				if (instance == null) {
					instance = new SerialPortService(PadBotSdkConstants.SERIAL_PORT_ADDRESS);
				}
			}

		}
		return instance;
	}

	/**
	 * Frames the body as "m" + body + "n", e.g. "!" goes out as "m!n". Returns 99999 for an empty
	 * instruction or a failed write, else 10000. Bytes use the platform default charset.
	 */
	private int sendInstruction(String sendMsg) {
		Log.i(TAG, sendMsg);
		if (StringUtils.isEmpty(sendMsg))
		{
			return MessageCodeConstants.MESSAGE_CODE_FAILED;
		}
		sendMsg = "m" + sendMsg + "n";
		try {
			// If init() failed, mOutputStream is null. The resulting exception is caught below and
			// reported as 99999.
			mOutputStream.write(sendMsg.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return MessageCodeConstants.MESSAGE_CODE_FAILED;
		}
		return MessageCodeConstants.MESSAGE_CODE_SUCCESS;
	}

	/**
	 * Closes and clears only mSerialPort. mOutputStream, mInputStream and isHavedInit keep their
	 * values, so later commands still reach sendInstruction.
	 */
	public void closeSerialPort() {
		if (mSerialPort != null) {
			mSerialPort.close();
			mSerialPort = null;
		}
	}

	/**
	 * 初始化机器人
	 * @param context
	 * @return
	 */
	public boolean init(Context context)
	{
		try {
			// Set before the port opens, so it stays true when an exception below makes init
			// return false. Commands then pass their check, and sendInstruction reports the
			// failure.
			isHavedInit = true;

			// Opens the fixed device path at 9600 baud. Both streams are taken before ReadThread
			// starts, because the thread returns at once if mInputStream is null.
			mSerialPort = new SerialPort(new File(address), 9600, 0);
			mOutputStream = mSerialPort.getOutputStream();
			mInputStream = mSerialPort.getInputStream();
			mReadThread = new ReadThread();
			mReadThread.start();
			return true;
		} catch (SecurityException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (InvalidParameterException e) {
			return false;
		}
	}
	
	/**
	 * Does nothing for the serial link.
	 */
	public void scanBluetooth(boolean enable,BluetoothAdapter.LeScanCallback mLeScanCallback)
	{
	}

	/**
	 * 连接机器人
	 */
	public void connectRobot()
	{
		// Opens nothing: the result of getInstance is unused, and onConnected fires whenever a
		// listener is set, whether or not init succeeded.
		try {
			getInstance();
			if (padBotSdkListener != null) {
				padBotSdkListener.onConnected();
			} else {
				Log.i(TAG, "padBotSdkListener is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Both arguments are ignored; the serial path is fixed at construction.
	 */
	public void connectRobot(String bleDeviceSerialNumber,String address)
	{
		connectRobot();
	}

	/**
	 * 断开连接机器人
	 */
	public void disconnectRobot() {
		closeSerialPort();
	}

	/**
	 * 控制机器人向前
	 * @return 命令发送结果码
	 */
	public int goForward() {
		// Every command has this shape: without the static flag it returns MESSAGE_CODE_NOT_INIT
		// and sends nothing; otherwise it returns the code from sendInstruction.
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(1221);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 控制机器人向前左转
	 * @return 命令发送结果码
	 */
	public int goForwardLeft(int rank) {
		if (isHavedInit) {

			String sendMsg = null;
			// Ranks 1 to 4 each choose their own instruction. Any other rank, such as 0 or 5,
			// sends the same instruction as stop().
			if (1 == rank) {
				sendMsg = PadBotLib.padbot(6392);
			}
			else if (2 == rank) {
				sendMsg = PadBotLib.padbot(6259);
			}
			else if (3 == rank) {
				sendMsg = PadBotLib.padbot(3146);
			}
			else if (4 == rank) {
				sendMsg = PadBotLib.padbot(2048);
			}
			else {
				sendMsg = PadBotLib.padbot(1314);
			}
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 控制机器人向前右转
	 * @return 命令发送结果码
	 */
	public int goForwardRight(int rank) {
		if (isHavedInit) {
			String sendMsg = null;
			// Same rank scheme as goForwardLeft, with the same fallback to the stop() instruction.
			if (1 == rank) {
				sendMsg = PadBotLib.padbot(5354);
			}
			else if (2 == rank) {
				sendMsg = PadBotLib.padbot(5566);
			}
			else if (3 == rank) {
				sendMsg = PadBotLib.padbot(6687);
			}
			else if (4 == rank) {
				sendMsg = PadBotLib.padbot(6464);
			}
			else {
				sendMsg = PadBotLib.padbot(1314);
			}
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 控制机器人向后退
	 * @return 命令发送结果码
	 */
	public int goBackward() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(9527);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 控制机器人向后左转
	 * @return 命令发送结果码
	 */
	public int goBackwardLeft(int rank) {
		if (isHavedInit) {

			String sendMsg = null;
			// Same rank scheme and stop() fallback as goForwardLeft.
			if (1 == rank) {
				sendMsg = PadBotLib.padbot(9801);
			}
			else if (2 == rank) {
				sendMsg = PadBotLib.padbot(4375);
			}
			else if (3 == rank) {
				sendMsg = PadBotLib.padbot(8687);
			}
			else if (4 == rank) {
				sendMsg = PadBotLib.padbot(9695);
			}
			else {
				sendMsg = PadBotLib.padbot(1314);
			}
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 控制机器人向后右转
	 * @return 命令发送结果码
	 */
	public int goBackwardRight(int rank) {
		if (isHavedInit) {

			String sendMsg = null;
			// Same rank scheme and stop() fallback as goForwardLeft.
			if (1 == rank) {
				sendMsg = PadBotLib.padbot(7776);
			}
			else if (2 == rank) {
				sendMsg = PadBotLib.padbot(6801);
			}
			else if (3 == rank) {
				sendMsg = PadBotLib.padbot(7327);
			}
			else if (4 == rank) {
				sendMsg = PadBotLib.padbot(5812);
			}
			else {
				sendMsg = PadBotLib.padbot(1314);
			}
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 控制机器人向左转
	 * @return 命令发送结果码
	 */
	public int turnLeft() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(1801);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 控制机器人向右转
	 * @return 命令发送结果码
	 */
	public int turnRight() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(1513);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 控制机器人头上升
	 * @return 命令发送结果码
	 */
	public int headRise() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(4789);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 控制机器人头下降
	 * @return 命令发送结果码
	 */
	public int headDown() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(1395);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 命令红外开启
	 * @return 命令发送结果码
	 */
	public int turnInfraredOn() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(1371);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 命令红外关闭
	 * @return 命令发送结果码
	 */
	public int turnInfraredOff() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(7282);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 命令速度档位1
	 * @return 命令发送结果码
	 */
	public int setSpeedLevelOne() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(2222);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 命令速度档位2
	 * @return 命令发送结果码
	 */
	public int setSpeedLevelTwo() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(3333);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 命令速度档位3
	 * @return 命令发送结果码
	 */
	public int setSpeedLevelThree() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(4444);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 命令机器人停止
	 * @return 命令发送结果码
	 */
	public int stop() {
		if (isHavedInit) {
			// Out-of-range ranks in the four turning methods also send this instruction.
			String sendMsg = PadBotLib.padbot(1314);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 获取机器人红外
	 * @return 命令发送结果码
	 */
	public int getRobotInfrared() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(1313);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 获取机器人电压
	 * @return 命令发送结果码
	 */
	public int getRobotVoltage() {
		// The code returned says only whether the write worked. The voltage itself reaches the
		// listener later, when a matching frame is read.
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(1111);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 获取机器人版本号
	 * @return 命令发送结果码
	 */
	public int getRobotVersion() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(1212);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	/**
	 * 获取机器人ID
	 * @return 命令发送结果码
	 */
	public int getRobotSerialNumber() {
		if (isHavedInit) {
			// The only command not built by PadBotLib.padbot; sendInstruction frames this literal
			// like any other.
			String sendMsg = "!";
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	public int getSpeed() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(5578);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	@Override
	public String getNotifyCharactUuid() {
		// Nothing is sent to the robot: this returns the PadBotLib.padbot text, or null while the
		// flag is unset.
		String uuid= null;
		if(isHavedInit)
		{
			uuid= PadBotLib.padbot(5558);
		}
		return uuid;
	}

	/**
	 * Reports only whether the write worked; any status comes back through handleReturnData as
	 * onReturnRobotAutoCharge.
	 */
	public int beginAutoCharge() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(3444);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}

	public int stopAutoCharge() {
		if (isHavedInit) {
			String sendMsg = PadBotLib.padbot(4333);
			return sendInstruction(sendMsg);
		}
		return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
	}
}
