package com.zenrerio.padbot.constant;

/**
 * ProjectName: PadBotSdk <br/>
 * ClassName: PadBotSdkConstants <br/>
 */
public class PadBotSdkConstants {
    /**
     * Robot 连接类型
     */
    public static int ROBOT_CONNECT_TYPE = 0;

    /**
     * Robot Serial Port 指令 地址
     */
    public static final String SERIAL_PORT_ADDRESS = "/dev/ttyMT1";

    /**
     * Robot 连接指令 符号
     */
    public static final String ROBOT_CONNECT_ORDER = ",";

    /**
     * get version 命令 监听 result 类型标示符:ver
     */
    public static final String RESULT_TYPE_VERSION_PREFIX = "ver";

    /**
     * get voltage 命令 监听 result 类型标示符:vol
     */
    public static final String RESULT_TYPE_VOLTAGE_PREFIX = "vol";

    /**
     * get infra-red 命令 监听 result 类型标示符:inf
     */
    public static final String RESULT_TYPE_INFRA_PREFIX = "inf";

    /**
     * auto-charge 命令 监听 result 类型标示符:hac
     */
    public static final String RESULT_TYPE_AUTO_CHARGE_PREFIX = "hac";

    /**
     * get serial number 命令 监听 result 类型标示符:rid
     */
    public static final String RESULT_TYPE_SERIALNUMBER_PREFIX = "rid";

    /**
     * get head 台上 红外 距离 命令 监听 result 类型标示符:hds
     */
    public static final String RESULT_TYPE_TOP_INFRA_DISTANCE = "hds";


    /**
     * get visitors flow 命令 监听 result 类型标示符:flo
     */
    public static final String RESULT_TYPE_VISITORS_FLOW_PREFIX = "flo";
}
