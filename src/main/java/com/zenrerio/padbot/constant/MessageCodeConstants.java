/*
 * Integer codes carried in BaseResult's messageCode. The 10000 range covers success and setup or
 * connection states, and the higher values mark parameter, request, operation, network and
 * internal errors; CommonAsyncTask routes on 10000, 45000 and 90000.
 */
package com.zenrerio.padbot.constant;

/**
 * MessageCodeConstants <br/>
 */
public class MessageCodeConstants {

    public static final int MESSAGE_CODE_SUCCESS = 10000;
    public static final int MESSAGE_CODE_NOT_INIT = 10001;// 未初始化
    public static final int MESSAGE_CODE_NOT_CONNECT_ROBOT = 10002;// 未连接机器人
    public static final int MESSAGE_CODE_GET_BLUETOOTH_SERVICE_FAILED = 10003;// 获取不到BluetoothGattService
    public static final int MESSAGE_CODE_GET_BLUETOOTH_GATT_CHARACTERISTIC = 10004;// 获取不到BluetoothGattCharacteristic
    public static final int MESSAGE_CODE_BLUETOOTH_GATT_IS_NULL = 10005;// 发送指令时，BluetoothGatt为空

    public static final int MESSAGE_CODE_ERROR_PARAMETER = 40000;// 参数错误
    public static final int MESSAGE_CODE_ERROR_INVALID_REQUEST = 45000;// 当产生无效请求
    public static final int MESSAGE_CODE_ERROR_OPERATE = 80000;// 操作异常
    public static final int MESSAGE_CODE_FAILED = 99999;// 内部异常
    public static final int POOR_NETWORK = 90000;// 网络异常

}
