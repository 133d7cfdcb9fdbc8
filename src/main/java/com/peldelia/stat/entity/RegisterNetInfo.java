package com.peldelia.stat.entity;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peldelia.stat.util.DeviceInfo;

/**
 * Network registration record with one row per device uuid. populate tags it with data_type 1.
 */
@DatabaseTable(tableName = "stat_register_net_info")
public class RegisterNetInfo {

    @DatabaseField(columnName = "device_uuid",id = true)
    private String uuid;

    @DatabaseField(columnName = "data_type")
    private int dataType;

    @DatabaseField(columnName = "device_imsi")
    private String imsi;

    @DatabaseField(columnName = "device_operator")
    private String operator;

    @DatabaseField(columnName = "device_net_type")
    private String netType;

    @DatabaseField(columnName = "device_nation")
    private String nation;

    @DatabaseField(columnName = "device_phone_number")
    private String phoneNumber;

    @DatabaseField(columnName = "device_time")
    private String time;

    @DatabaseField(columnName = "device_ip")
    private String ip;

    public String getUuid() {
        return uuid;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Snapshots SIM, carrier, network, country, phone number and IP at call time. These values can
     * change between calls, so RegisterNetManager.save replaces the previous row for the same uuid
     * instead of adding one.
     */
    public void populate(Context context, String uuid){
        setUuid(uuid);
        setDataType(1);
        setImsi(DeviceInfo.getImsi(context));
        setOperator(DeviceInfo.getOperator(context));
        setNetType(DeviceInfo.getNetType(context));
        setNation(DeviceInfo.getNation(context));
        setPhoneNumber(DeviceInfo.getPhoneNumber(context));
        setTime(DeviceInfo.getTime());
        setIp(DeviceInfo.getIp(context));
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
