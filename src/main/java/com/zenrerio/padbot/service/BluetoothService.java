/*
 * Controls a robot over Bluetooth LE through one shared instance. connectRobot(serial, address)
 * first asks a remote server for the robot's record on a background task, then opens a GATT
 * connection. The GATT callback then discovers services, reports onConnected and enables
 * notifications on the robot's notify characteristic. Command methods turn fixed keys into
 * instruction strings and write them to the robot's write characteristic, while incoming
 * notifications are split into three-letter key and value pairs and passed to the listener. init
 * must run first, since it sets the context, the adapter and the static flag that every command
 * checks; a listener must be set before connecting, because most callback paths use it without a
 * null check.
 */
package com.zenrerio.padbot.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrerio.module.padbot.PadBotLib;
import com.zenrerio.padbot.common.BaseAsyncTask;
import com.zenrerio.padbot.constant.MessageCodeConstants;
import com.zenrerio.padbot.constant.PadBotSdkConstants;
import com.zenrerio.padbot.domain.HttpResult;
import com.zenrerio.padbot.domain.RobotVo;
import com.zenrerio.padbot.domain.RobotVoResult;
import com.zenrerio.padbot.listener.PadBotSDKListener;
import com.zenrerio.padbot.util.HttpUtil;
import com.zenrerio.padbot.util.JsonUtils;
import com.zenrerio.padbot.util.LocalUtils;
import com.zenrerio.padbot.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class BluetoothService implements RobotCommunicatService {
	private final static String TAG = BluetoothService.class.getSimpleName();

	private Context context;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;//蓝牙适配器

	private BluetoothGatt mBluetoothGatt;//蓝牙通信管道
	private PadBotSDKListener padBotSdkListener;

	/**
	 * Static, so it stays set for the life of the process; only init sets it, and every command
	 * method returns MESSAGE_CODE_NOT_INIT while it is false.
	 */
	private static boolean isHavedInit = false; //是否已经初始化
	/**
	 * Last notify characteristic found by setupNotify.
	 */
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	/**
	 * Timer and task are created together by startTimer and both dropped by stopTimer, so a later
	 * drop builds fresh ones.
	 */
	private Timer repeatConnectTimer;
	private TimerTask repeatConnectTask;
	/**
	 * Robot record from the server with the caller's Bluetooth address added; its UUID fields
	 * drive sendInstruction and setupNotify, and its address drives reconnect attempts.
	 */
	private RobotVo currentRobot;
	/**
	 * Reconnect attempts made since the last stopTimer; the timer task stops at four.
	 */
	private int connectCount;
	/**
	 * True only between a successful service discovery and the next disconnect; decides whether a
	 * disconnect counts as unexpected and starts the reconnect timer.
	 */
	private boolean isHasBleConnect;
	
	/**
	 * Looks the serial number up on the server off the main thread, then on success stores the
	 * robot and starts the GATT connection to the given address.
	 */
	private class ValidateRobotTask extends BaseAsyncTask<Void, Void, RobotVoResult> {
		private String serialNumber;
		private String address;
		
		public ValidateRobotTask(String serialNumber, String address) {
			this.serialNumber = serialNumber;
			this.address = address;
		}
		
		@Override
		protected RobotVoResult doInBackground(Void... params) {
			// The serial number is sent as the robot name, with a null username.
			return getRobotByRobotNameFromServer(null, serialNumber);
		}
		
        @Override  
        protected void onPostExecute(RobotVoResult robotVoResult) {
        	// Failure mapping: a null result, or a success code with no robot record, reports
        	// POOR_NETWORK; any other non-success code is passed through unchanged. A result
        	// carrying MESSAGE_CODE_SUCCESS but a null robot therefore gives POOR_NETWORK.
        	if (robotVoResult == null || robotVoResult.getRobotVo() == null || robotVoResult.getMessageCode() != MessageCodeConstants.MESSAGE_CODE_SUCCESS) {
        		padBotSdkListener.onConnectFailed(robotVoResult == null || robotVoResult.getMessageCode() == MessageCodeConstants.MESSAGE_CODE_SUCCESS ? MessageCodeConstants.POOR_NETWORK : robotVoResult.getMessageCode());
        		return;
        	}
        	
        	// The address comes from the caller, not the server, and is kept on the record so the
        	// reconnect timer can reuse it.
        	currentRobot = robotVoResult.getRobotVo();
        	currentRobot.setRobotAddress(address);
            connectRobot(address);
        	
        }
	}

	private BluetoothService() {

	}

	private static volatile BluetoothService instance = null;
	/**
	 * Double-checked locking; the volatile field makes the fully built instance visible to other
	 * threads.
	 */
	public static BluetoothService getInstance(){
		if(instance == null){
			synchronized (BluetoothService.class) {
				if(instance == null){
					instance = new BluetoothService();
				}
			}
		}
		return instance;
	}
	
	public PadBotSDKListener getPadBotSdkListener() {
        return padBotSdkListener;
    }

    @Override
    public void setPadBotSdkListener(PadBotSDKListener padBotSdkListener) {
        this.padBotSdkListener = padBotSdkListener;
    }
	
	//蓝牙连接状态改变、服务、数据有效通信等回调
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				//蓝牙已经连接上;
				Log.d(TAG, "bluetooth state is connected");
				Log.i(TAG, "Connected to GATT server.");
				Log.i(TAG, "Attempting to start service discovery:");
				// Discovery is the next step; onServicesDiscovered completes the connection and
				// reports it.
				mBluetoothGatt.discoverServices();

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Releases the GATT handle first, so mBluetoothGatt is null on both branches below
				// and any reconnect opens a new one.
				close();
				//蓝牙断开状态
				//这里分两种:正常主动断开,以及异常蓝牙断开
				if (isHasBleConnect) {
				    
				    //这里是异常断开.
				    Log.d(TAG, "bluetooth state is exception disconnect");
				    isHasBleConnect = false;
				    
				    // status 129: restart the adapter before reconnecting
				    if(129 == status){
				        // Blocks this callback thread for about two seconds while the adapter is
				        // cycled.
				        resetAdapter();
				    }

				    Log.i(TAG, "Disconnected from GATT server.");
                    padBotSdkListener.onDisconnected();

                    // Retries run on the timer's thread; a failed retry lands back here with the
                    // flag already false, so it takes the other branch and starts no second timer.
                    startTimer();
				} else {
				    
					 //这里是用户点击断开 ,或者接收到机器人返回的断开命令.
				    Log.d(TAG, "bluetooth state is disconnect");
	                Log.i(TAG, "Disconnected from GATT server.");
	                padBotSdkListener.onDisconnected();
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				//已经发现了服务;
				Log.d(TAG, "get bluetooth service success");
                // Marks the link as fully up; from now on a drop is treated as unexpected.
                isHasBleConnect = true;

                // Ends any reconnect cycle and resets the attempt count to 0.
                stopTimer();
                padBotSdkListener.onConnected();
                // Notifications are enabled only after discovery, because setupNotify looks the
                // service up on the GATT handle.
                setupNotify(currentRobot, true);
			} else {
				Log.w(TAG, "onServicesDiscovered received: " + status);

				padBotSdkListener.onConnectFailed(MessageCodeConstants.MESSAGE_CODE_GET_BLUETOOTH_SERVICE_FAILED);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Only reads that succeed are forwarded as a broadcast.
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {

			if (characteristic.getValue() == null) {
				return;
			}

			String notifyValue =  bytesToString(characteristic.getValue());

			// Empty payloads and a missing listener stop processing before any callback.
			if (null == padBotSdkListener || !StringUtils.isNotEmpty(notifyValue)) {
				Log.i(TAG, "padBotSdkListener is null");
				return;
			}
			notifyValue = StringUtils.getTrimedString(notifyValue);
        	// Each frame is three word characters, a colon, then the shortest run up to the next
        	// '#'. For the text "abc:12,7#xyz:5#" the loop yields key "abc" with value "12,7",
        	// then key "xyz" with value "5"; text outside frames is skipped.
        	Pattern pattern = Pattern.compile("\\w{3}:.+?#");
        	Matcher matcher = pattern.matcher(notifyValue);
        	String key;
        	String value;
        	while (matcher.find()) {
                String result = matcher.group();
                key = result.substring(0,3);
                value = result.substring(4, result.length() - 1);
                Log.d(TAG, "parse key : " + key + " , " + "value : " + value);
                handleReturnData(key, value);
            }
		}

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i("onDescriptorWriteonDescriptorWrite = " + status + ",descriptor = ", descriptor.getUuid().toString());
            // Sent after the descriptor write that setupNotify starts, so receivers learn when
            // notification setup has been answered.
            broadcastUpdate(ACTION_GATT_DESCRIPTOR_WRITE);
        }
    };

	/**
	 * Routes one parsed key and value to its listener callback; keys matching none of the checked
	 * constants are ignored.
	 */
	public void handleReturnData (String key, String value) {
		if (PadBotSdkConstants.RESULT_TYPE_VERSION_PREFIX.equals(key)) {
			padBotSdkListener.onReturnRobotVersion(value);
		} else if (PadBotSdkConstants.RESULT_TYPE_VOLTAGE_PREFIX.equals(key)) {
			// A value that fails to parse is logged and reported as 0.
			double voltage = 0;
			try {
				voltage = Double.parseDouble(value);
			} catch(Exception ex) {
				Log.e(TAG, ex.toString());
			}
			padBotSdkListener.onReturnRobotVoltage(voltage);
		} else if (PadBotSdkConstants.RESULT_TYPE_INFRA_PREFIX.equals(key)) {
			// Comma-separated readings; each field that fails to parse becomes 0, so "12,x,30"
			// gives {12.0, 0.0, 30.0} and the array length always equals the field count.
			String[] infraStrs = value.split(",");
			double[] infras = new double[infraStrs.length];
			for (int index = 0; index < infraStrs.length; index++) {
				try {
					infras[index] = Double.parseDouble(infraStrs[index]);
				} catch (Exception ex) {
					infras[index] = 0;
				}
			}
			padBotSdkListener.onReturnRobotBottomInfrared(infras);
		} else if (PadBotSdkConstants.RESULT_TYPE_TOP_INFRA_DISTANCE.equals(key)) {
			String[] infraStrs = value.split(",");
			double[] infras = new double[infraStrs.length];
			for (int index = 0; index < infraStrs.length; index++) {
				try {
					infras[index] = Double.parseDouble(infraStrs[index]);
				} catch (Exception ex) {
					infras[index] = 0;
				}
			}
			padBotSdkListener.onReturnRobotTopInfrared(infras);
			
		} else if (PadBotSdkConstants.RESULT_TYPE_AUTO_CHARGE_PREFIX.equals(key)) {
			Log.i("onReturnValue", "已接收到机器人自动充电数据");
			int flag = 0;
			try {
				flag = Integer.parseInt(value);
			} catch(Exception ex) {
				Log.e(TAG, ex.toString());
			}
			padBotSdkListener.onReturnRobotAutoCharge(flag);
		}  else if (PadBotSdkConstants.RESULT_TYPE_SERIALNUMBER_PREFIX.equals(key)) {
			padBotSdkListener.onReturnRobotSerialNumber(value);
		} else if (PadBotSdkConstants.RESULT_TYPE_VISITORS_FLOW_PREFIX.equals(key)) {
			
		}
	}

	/**
	 * Same setup as init, but it leaves the static init flag unchanged, so the command methods
	 * still depend on init having run.
	 */
	public boolean initialize(Context context) {
		this.context = context;
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		// The adapter is fetched again on each call, even when the manager was cached earlier.
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	public final static String ACTION_GATT_CONNECTED = "cn.zenrerio.padbotsdk.androidservice.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "cn.zenrerio.padbotsdk.androidservice.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_EXCEPTION_DISCONNECTED = "cn.zenrerio.padbotsdk.androidservice.ACTION_GATT_EXCEPTION_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "cn.zenrerio.padbotsdk.androidservice.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "cn.zenrerio.padbotsdk.androidservice.ACTION_DATA_AVAILABLE";
	public final static String ACTION_GATT_DESCRIPTOR_WRITE = "cn.zenrerio.padbotsdk.androidservice.ACTION_GATT_DESCRIPTOR_WRITE";
	public final static String EXTRA_DATA = "cn.zenrerio.padbotsdk.androidservice.EXTRA_DATA";

	/**
	 * Characteristics with this UUID are broadcast without EXTRA_DATA; all others carry their
	 * value as a UTF-8 string.
	 */
	public final static UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");

    /**
     * Needs the context set by init or initialize, since broadcasts are sent through it.
     */
    private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		context.sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		if (UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {

		} else {
			Log.i("backValue", characteristic.getValue().toString());
			String result=bytesToString(characteristic.getValue());
			intent.putExtra(EXTRA_DATA, result);
		}
		context.sendBroadcast(intent);
	}

    /**
     * Any previous GATT handle is closed before connecting, so only one is held at a time;
     * autoConnect is false, so the platform makes a direct connection attempt.
     */
    private void connectRobot (String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return;
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return;
        }
        
        close();
        mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
        Log.i("mBluetoothGatt-qin","mBluetoothGatt get id : " + mBluetoothGatt);  
        Log.d(TAG, "Trying to create a new connection.");
    }

	@Override
	public synchronized void disconnectRobot() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		
		// Cleared before disconnecting, so the resulting callback takes the normal branch and no
		// reconnect timer starts.
		isHasBleConnect = false;
		mBluetoothGatt.disconnect();			
	}

	/**
	 * Shares the instance lock with disconnectRobot, sendInstruction and the read and notify
	 * helpers, which all use mBluetoothGatt.
	 */
	private synchronized void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.close();  
		mBluetoothGatt = null;
	}

	// turns the adapter off and on again
	private void resetAdapter() {
		mBluetoothAdapter.disable();
		try {
			// Waits before re-enabling the adapter; an interrupt only cuts the wait short.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mBluetoothAdapter.enable();
	}

	public synchronized void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	public synchronized void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

	}

	//获取蓝牙连接服务列表
	public synchronized List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null)
			return null;

		return mBluetoothGatt.getServices();
	}


	/**
	 * Decodes as UTF-8, which every Java runtime supports, so the empty-string fallback is not
	 * expected to be reached.
	 */
	private static String bytesToString(byte[] bytes) {
        String s = "";
        try {
            s = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

	/**
	 * Frames the instruction as "m" + instruction + "n", so "!" goes out as "m!n". It returns
	 * NOT_CONNECT_ROBOT before a robot record exists, ERROR_PARAMETER for an empty instruction,
	 * GATT_IS_NULL without a connection, and the service or characteristic failure code when a
	 * lookup misses. Otherwise it returns SUCCESS or FAILED, depending on whether the write was
	 * accepted.
	 */
	private synchronized int sendInstruction(String instruction) {
		if (null == currentRobot) {
			return MessageCodeConstants.MESSAGE_CODE_NOT_CONNECT_ROBOT;
		}
		if (StringUtils.isEmpty(instruction)) {
			return MessageCodeConstants.MESSAGE_CODE_ERROR_PARAMETER;
		}
		instruction = "m" + instruction + "n";
		String serviceUUID = currentRobot.getServiceUuid();
		String writeCharactUUID = currentRobot.getWriteCharactUuid();
		// Stored UUIDs lose their first two characters and are padded into the Bluetooth base
		// UUID, so a stored "0xFFE0" becomes "0000FFE0-0000-1000-8000-00805f9b34fb"; a value
		// shorter than two characters throws here.
		String serviceStr = serviceUUID.substring(2,serviceUUID.length());  
		String writeStr = writeCharactUUID.substring(2,writeCharactUUID.length());  
		String newServiceUUID = "0000".concat(serviceStr).concat("-0000-1000-8000-00805f9b34fb");  
		String newWriteCharactUUID = "0000".concat(writeStr).concat("-0000-1000-8000-00805f9b34fb");  
		
		if (null == mBluetoothGatt) {
			return MessageCodeConstants.MESSAGE_CODE_BLUETOOTH_GATT_IS_NULL;
		}

		BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(UUID.fromString(newServiceUUID));
		if (bluetoothGattService == null) {
			// If the service is not cached yet, a discovery is requested and the lookup is retried
			// once after 100 ms. Discovery finishes asynchronously, so the second lookup can still
			// miss, and a later successful discovery runs onServicesDiscovered again.
			mBluetoothGatt.discoverServices();
			try {
				Thread.sleep(100);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			bluetoothGattService = mBluetoothGatt.getService(UUID.fromString(newServiceUUID));
		} 
		if (bluetoothGattService == null) {
			Log.i(TAG, "BluetoothGattService is null");
			return MessageCodeConstants.MESSAGE_CODE_GET_BLUETOOTH_SERVICE_FAILED;
		}
		BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(newWriteCharactUUID));
		if (bluetoothGattCharacteristic == null) {
			Log.i(TAG, "BluetoothGattCharacteristic is null");
			return MessageCodeConstants.MESSAGE_CODE_GET_BLUETOOTH_GATT_CHARACTERISTIC;
		} else {
		    Log.i("mNotifyCharacteristic : ", bluetoothGattCharacteristic.toString());
		}
		// The connect instruction is compared after framing and is kept out of the log.
		if (!PadBotSdkConstants.ROBOT_CONNECT_ORDER.equals(instruction)) {
		    Log.i(TAG, "发送指令" + instruction);
		}
		bluetoothGattCharacteristic.setValue(instruction);
		// Write without response: the boolean result only says whether the write was started, not
		// whether the robot received it.
		bluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		    
		boolean status = false;
		if (null != mBluetoothGatt) {
		    status = mBluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
		} else {
		    Log.e(TAG, "mBluetoothGatt is null");
		    return MessageCodeConstants.MESSAGE_CODE_BLUETOOTH_GATT_IS_NULL;
        }
		Log.d(TAG, "Write() - status=" + status);
		return status ? MessageCodeConstants.MESSAGE_CODE_SUCCESS : MessageCodeConstants.MESSAGE_CODE_FAILED;
	}

    /**
     * Finds the notify characteristic from the robot's UUIDs, padded as in sendInstruction, turns
     * on local notification delivery and writes the enable value to its configuration descriptor.
     * Each missing piece ends the method without any listener callback. The value flag reaches
     * only setCharacteristicNotification; the descriptor always gets the enable value.
     */
    private void setupNotify(RobotVo robotVo, boolean value) {
        if (null == robotVo) {
            Log.e(TAG, "current connect robot is null");
            return;
        }

        String serviceUUID = robotVo.getServiceUuid();
        String notifyCharactUUID = robotVo.getNotifyCharactUuid();
        String serviceStr = serviceUUID.substring(2, serviceUUID.length());
        String notifyStr =  notifyCharactUUID.substring(2, notifyCharactUUID.length());
        String newServiceUUID = "0000".concat(serviceStr).concat("-0000-1000-8000-00805f9b34fb");
        String newNotifyCharactUuid = "0000".concat(notifyStr).concat("-0000-1000-8000-00805f9b34fb");

        if (mBluetoothGatt == null) {
            Log.e(TAG, "setupNotify mBluetoothGatt is null.");
            return;
        }
        BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(UUID.fromString(newServiceUUID));
        if (bluetoothGattService == null) {
            return;
        }
        
        Log.i("BluetoothGattService : ", bluetoothGattService.toString());

        mNotifyCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(newNotifyCharactUuid));
        if (mNotifyCharacteristic == null) {
        	return;
        }

        Log.i("mNotifyCharacteristic : ", mNotifyCharacteristic.toString());

        final int charaProp = mNotifyCharacteristic.getProperties();
        // Only characteristics that advertise the notify property are set up.
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                return;
            }
            mBluetoothGatt.setCharacteristicNotification(mNotifyCharacteristic, value);

			Log.i("BluetoothGattDescriptor : ", UUID.fromString("00002902-0000-1000-8000-00805f9b34fb").toString());

            for (BluetoothGattDescriptor descriptor : mNotifyCharacteristic.getDescriptors()) {
                Log.i("BluetoothGattDescriptor : ", descriptor.getUuid().toString());
            }
            // Standard client characteristic configuration descriptor; the remote side sends
            // notifications once it holds the enable value.
            BluetoothGattDescriptor clientConfig = mNotifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if (clientConfig != null) {
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (mBluetoothGatt == null) {
                    Log.e("BluetoothService-Phone", "setuoNotify mBluetoothGatt is null.");
                    return;
                }
                mBluetoothGatt.writeDescriptor(clientConfig);
            }
        }
    }

	/**
	 * Runs the task at once and then every 4000 ms. A run with the adapter off returns without
	 * counting an attempt. Runs one to four each call connectRobot with the saved address, and the
	 * fifth run, or any run with no robot, calls stopTimer. A successful reconnect ends the cycle
	 * earlier through onServicesDiscovered.
	 */
	private void startTimer() {
		if (null == repeatConnectTimer) {
			repeatConnectTimer = new Timer();
		}
		
		if (null == repeatConnectTask) {
			repeatConnectTask = new TimerTask() {
				@Override
				public void run() {
                    Log.i(TAG, "开始重新连接机器人");
                        if (!mBluetoothAdapter.isEnabled()) {
                        	Log.i(TAG, "not open bluetooth switch");
                        	return;
                        }
						if (connectCount < 4 && currentRobot != null) {
							connectCount++;
							Log.i(TAG, "开始重新连接机器人次数" + connectCount);
							connectRobot(currentRobot.getRobotAddress());
						} else {
							Log.i(TAG, "停止重新连接机器人");
							stopTimer();
						}
				}
			};
		}
		
		repeatConnectTimer.schedule(repeatConnectTask, 0, 4000);
	}

	/**
	 * Resets the attempt count and cancels both timer and task. A cancelled Timer cannot schedule
	 * again, so both are nulled for startTimer to rebuild.
	 */
	private void stopTimer() {
		Log.d(TAG, "stop connectTimer");
		
		connectCount = 0;
		if (null != repeatConnectTimer) {
			repeatConnectTimer.cancel();
			repeatConnectTimer = null;
		}
		
		if (null != repeatConnectTask) {
			repeatConnectTask.cancel();
			repeatConnectTask = null;
		}
	}
	
	@Override
	public boolean init(Context context) {
		this.context = context;
		// Set before the manager and adapter checks, so it stays true even when this method
		// returns false.
		isHavedInit = true;

		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}
	
	@Override
	public void scanBluetooth(boolean isScan, BluetoothAdapter.LeScanCallback scanCallback) {
		if (isScan) {
			mBluetoothAdapter.startLeScan(scanCallback);
		} else {
			mBluetoothAdapter.stopLeScan(scanCallback);
		}
	}
	
	@Override
	public void connectRobot() {
	}

	
	@Override
	public void connectRobot(String serialNumber, String bluetoothAddress) {
		ValidateRobotTask validateRobotTask = new ValidateRobotTask(serialNumber, bluetoothAddress);
		validateRobotTask.executeTask();
	}
	
	/**
	 * Returns ERROR_OPERATE for an empty name and POOR_NETWORK for a missing or empty response;
	 * otherwise the body is parsed from JSON into RobotVoResult, whose message code the caller
	 * checks. The userName and l fields are sent as empty strings, and e carries the current
	 * language.
	 */
	public RobotVoResult getRobotByRobotNameFromServer (String username, String robotName) {
		Log.e(TAG, "serialNumber is null");

		if (StringUtils.isEmpty(robotName)) {
			return new RobotVoResult(MessageCodeConstants.MESSAGE_CODE_ERROR_OPERATE);
		}
		Map<String, String> parameters = new HashMap<String, String> ();
		parameters.put("userName", "");
		parameters.put("name", robotName);
		parameters.put("e", LocalUtils.getCurrentLanguage());
		parameters.put("l", "");
		String requestUrl = "http://cloud.robot.example:9080/cloud/cloudserver/findRobotByName.action";
		HttpResult httpResult = HttpUtil.postRequest(requestUrl, parameters);

		if (null == httpResult || StringUtils.isEmpty(httpResult.getEntity())) {
			return new RobotVoResult(MessageCodeConstants.POOR_NETWORK);
		}
		return JsonUtils.jsonToObject(httpResult.getEntity(),RobotVoResult.class);
	}

	
	/**
	 * Each command below has the same shape: without init it returns MESSAGE_CODE_NOT_INIT,
	 * otherwise it looks up the instruction for a fixed key and returns sendInstruction's code.
	 */
	@Override
	public int goForward() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(1221);
			return sendInstruction(indicator);
		} else {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int goForwardLeft(int rank) {
		// Ranks 1 to 4 pick their own instruction; any other rank, including 0 or negatives, sends
		// the same instruction as stop().
		if (isHavedInit) {
			String indicator = null;
			if (1 == rank) {
				indicator = PadBotLib.padbot(6392);
			} else if (2 == rank) {
				indicator = PadBotLib.padbot(6259);
			} else if (3 == rank) {
				indicator = PadBotLib.padbot(3146);
			} else if (4 == rank) {
				indicator = PadBotLib.padbot(2048);
			} else {
				indicator = PadBotLib.padbot(1314);
			}
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}
	@Override
	public int goForwardRight(int rank) {
		// Same rank rule as goForwardLeft: 1 to 4 select an instruction, anything else sends
		// stop()'s instruction.
		if (isHavedInit) {
			String indicator = null;
			if (1 == rank) {
				indicator = PadBotLib.padbot(5354);
			} else if (2 == rank) {
				indicator = PadBotLib.padbot(5566);
			} else if (3 == rank) {
				indicator = PadBotLib.padbot(6687);
			} else if (4 == rank) {
				indicator = PadBotLib.padbot(6464);
			} else {
				indicator = PadBotLib.padbot(1314);
			}
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}
	
	@Override
	public int goBackward() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(9527);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int goBackwardLeft(int rank) {
		// Same rank rule: out-of-range ranks fall back to stop()'s instruction.
		if (isHavedInit) {
			String indicator = null;
			if (1 == rank) {
				indicator = PadBotLib.padbot(9801);
			} else if (2 == rank) {
				indicator = PadBotLib.padbot(4375);
			} else if (3 == rank) {
				indicator = PadBotLib.padbot(8687);
			} else if (4 == rank) {
				indicator = PadBotLib.padbot(9695);
			} else {
				indicator = PadBotLib.padbot(1314);
			}
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}
	
	@Override
	public int goBackwardRight(int rank) {
		// Same rank rule: out-of-range ranks fall back to stop()'s instruction.
		if (isHavedInit) {
			String indicator = null;
			if (1 == rank) {
				indicator = PadBotLib.padbot(7776);
			} else if (2 == rank) {
				indicator = PadBotLib.padbot(6801);
			} else if (3 == rank) {
				indicator = PadBotLib.padbot(7327);
			} else if (4 == rank) {
				indicator = PadBotLib.padbot(5812);
			} else {
				indicator = PadBotLib.padbot(1314);
			}
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int turnLeft() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(1801);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	
	}

	@Override
	public int turnRight() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(1513);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int headRise() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(4789);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int headDown() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(1395);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int turnInfraredOn() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(1371);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int turnInfraredOff() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(7282);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}
	
	@Override
	public int setSpeedLevelOne() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(2222);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int setSpeedLevelTwo() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(3333);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int setSpeedLevelThree() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(4444);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}	
	}
	
	@Override
	public int stop() {
		// Its key is also the fallback for out-of-range ranks in the four diagonal moves.
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(1314);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int getRobotInfrared() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(1313);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}
	
	@Override
	public int getRobotVoltage() {
		// The voltage arrives later as a notification parsed by handleReturnData; this return code
		// only reflects the write.
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(1111);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int getRobotVersion() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(1212);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int getRobotSerialNumber() {
		if (isHavedInit) {
			// A literal character rather than a looked-up one, sent as "m!n"; any reply comes back
			// through handleReturnData's serial-number key.
			String indicator = "!";
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int getSpeed() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(5578);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public String getNotifyCharactUuid() {
		String notifyCharactUuid = null;
		// Returns null when init has not run; nothing is sent to the robot either way.
		if (isHavedInit) {
			notifyCharactUuid = PadBotLib.padbot(5558);
		}
		return notifyCharactUuid;
	}

	@Override
	public int beginAutoCharge() {
		// Auto-charge replies reach the listener separately through handleReturnData, as an int
		// that becomes 0 when unparsable.
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(3444);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}

	@Override
	public int stopAutoCharge() {
		if (isHavedInit) {
			String indicator = PadBotLib.padbot(4333);
			return sendInstruction(indicator);
		} else  {
			return MessageCodeConstants.MESSAGE_CODE_NOT_INIT;
		}
	}
}
