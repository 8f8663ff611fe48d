/*
 * Describes one robot: Bluetooth identifiers and model data mapped by Gson from short JSON keys,
 * plus runtime readings (address, version, voltage, infrared, signal strength) in fields without
 * SerializedName, which Gson would map by field name. Identity is the serial number alone, through
 * equals and hashCode, while ordering uses signal strength only, so two robots can compare as 0
 * without being equal. Parcelable support writes and reads the same fields in one fixed order, and
 * CREATOR is what Android uses to rebuild instances.
 */
package com.zenrerio.padbot.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * RobotVo <br/>
 */
public class RobotVo implements Parcelable, Comparable<Object> {

    /**
     * The serial number is the only field used by equals and hashCode.
     */
    @SerializedName(value = "r")
    private String serialNumber;    // Robot ID
    @SerializedName(value = "bu")
    private String bluetoothUuid;   // Robot 蓝牙地址
    @SerializedName(value = "su")
    private String serviceUuid;     // Robot 连接 Service
    @SerializedName(value = "nu")
    private String notifyCharactUuid; // Robot 通信 notify 指令集
    @SerializedName(value = "wu")
    private String writeCharactUuid;    // Robot 通信 write 指令集
    @SerializedName(value = "ru")
    private String readCharactUuid;     // Robot 通信 read 指令集
    @SerializedName(value = "m")
    private String model;               // Robot 型号
    @SerializedName(value = "mn")
    private String modelName;           // Robot 型号 名称
    @SerializedName(value = "st")
    private String supportType;         // Robot 支持 类型

    /**
     * Runtime values set after discovery or connection rather than taken from the annotated keys.
     */
    private String robotAddress; // 连接后 获得的 Robot 实体地址
    private int robotVersion = 0;    // Robot 硬件版本
    private int robotVoltage;   // Robot 电压
    private String robotInfra;  // Robot 底部infra - red
    /**
     * Sort key for compareTo.
     */
    private int robotDbm;       // Robot 信号强度

    @Override
    public boolean equals(Object object) {
        // Equality and the hash use serialNumber only, so it must be non-null on this object.
        if (object != null && object instanceof RobotVo) {
            // The other robot's serial number may be null, in which case String.equals returns
            // false.
            if (serialNumber.equals(((RobotVo) object).getSerialNumber())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: robots with equal serials hash alike, so a HashSet or HashMap keyed by
        // RobotVo holds one entry per serial.
        return serialNumber.hashCode();
    }

    @Override
    public int compareTo(Object another) {

        // Subtraction gives ascending order by robotDbm: for this at -40 and another at -70 the
        // result is 30, so the -70 robot sorts first; a non-RobotVo argument throws
        // ClassCastException.
        return this.robotDbm - ((RobotVo) another).getRobotDbm();
    }

    public int getRobotDbm() {
        return robotDbm;
    }

    public void setRobotDbm(int robotDbm) {
        this.robotDbm = robotDbm;
    }

    public int getRobotVersion() {
        return robotVersion;
    }

    public void setRobotVersion(int robotVersion) {
        this.robotVersion = robotVersion;
    }

    public int getRobotVoltage() {
        return robotVoltage;
    }

    public void setRobotVoltage(int robotVoltage) {
        this.robotVoltage = robotVoltage;
    }

    public String getRobotInfra() {
        return robotInfra;
    }

    public void setRobotInfra(String robotInfra) {
        this.robotInfra = robotInfra;
    }

    public String getRobotAddress() {
        return robotAddress;
    }

    public void setRobotAddress(String robotAddress) {
        this.robotAddress = robotAddress;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBluetoothUuid() {
        return bluetoothUuid;
    }

    public void setBluetoothUuid(String bluetoothUuid) {
        this.bluetoothUuid = bluetoothUuid;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public String getNotifyCharactUuid() {
        return notifyCharactUuid;
    }

    public void setNotifyCharactUuid(String notifyCharactUuid) {
        this.notifyCharactUuid = notifyCharactUuid;
    }

    public String getWriteCharactUuid() {
        return writeCharactUuid;
    }

    public void setWriteCharactUuid(String writeCharactUuid) {
        this.writeCharactUuid = writeCharactUuid;
    }

    public String getReadCharactUuid() {
        return readCharactUuid;
    }

    public void setReadCharactUuid(String readCharactUuid) {
        this.readCharactUuid = readCharactUuid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getSupportType() {
        return supportType;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * No-argument constructor, used when a robot is built field by field or by a library such as
     * Gson.
     */
    public RobotVo(){

    }
    /**
     * Reads must follow writeToParcel's order exactly; moving or adding a field on one side shifts
     * every later value into the wrong field.
     */
    public RobotVo(Parcel source) {
        serialNumber = source.readString();
        bluetoothUuid = source.readString();
        serviceUuid = source.readString();
        notifyCharactUuid = source.readString();
        writeCharactUuid = source.readString();
        readCharactUuid = source.readString();
        model = source.readString();
        modelName = source.readString();
        supportType = source.readString();
        robotAddress = source.readString();
        robotVersion = source.readInt();
        robotVoltage = source.readInt();
        robotInfra = source.readString();
        robotDbm = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format read back by the Parcel constructor.
        dest.writeString(serialNumber);
        dest.writeString(bluetoothUuid);
        dest.writeString(serviceUuid);
        dest.writeString(notifyCharactUuid);
        dest.writeString(writeCharactUuid);
        dest.writeString(readCharactUuid);
        dest.writeString(model);
        dest.writeString(modelName);
        dest.writeString(supportType);
        dest.writeString(robotAddress);
        dest.writeInt(robotVersion);
        dest.writeInt(robotVoltage);
        dest.writeString(robotInfra);
        dest.writeInt(robotDbm);
    }
    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
     * constructor and newArray builds typed arrays.
     */
    public static final Creator<RobotVo> CREATOR = new Creator<RobotVo>() {
        @Override
        public RobotVo createFromParcel(Parcel source) {

            return new RobotVo(source);
        }

        @Override
        public RobotVo[] newArray(int size) {
            return new RobotVo[size];
        }
    };
}
