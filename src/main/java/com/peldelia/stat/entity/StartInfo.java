package com.peldelia.stat.entity;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peldelia.stat.util.AppInfoUtils;
import com.peldelia.stat.util.DeviceInfo;

/**
 * Device profile record. Its key column is named uuid, unlike the device_uuid key of the install
 * and network tables, so column-name queries must use uuid here.
 */
@DatabaseTable(tableName = "stat_start_info")
public class StartInfo {

    //id
    @DatabaseField(columnName = "uuid",id = true)
    private String uuid;

    @DatabaseField(columnName = "data_type")
    private int dataType;

    @DatabaseField(columnName = "device_board")
    private String board;

    @DatabaseField(columnName = "device_brand")
    private String brand;

    @DatabaseField(columnName = "device_cpu")
    private String cpu;

    @DatabaseField(columnName = "device_Id")
    private String deviceId;

    @DatabaseField(columnName = "device_model")
    private String model;

    @DatabaseField(columnName = "device_manufacturer")
    private String manufacturer;

    @DatabaseField(columnName = "device_product")
    private String product;

    @DatabaseField(columnName = "device_version_release")
    private String versionRelease;
    //ROM/UI
    @DatabaseField(columnName = "device_ui_version")
    private String uiVersion;
    //sdk
    @DatabaseField(columnName = "device_sdk")
    private String sdk;

    @DatabaseField(columnName = "device_serial_id")
    private String serialId;

    /**
     * Like every device value in this class, memory is stored as text, whatever string DeviceInfo
     * returns.
     */
    @DatabaseField(columnName = "device_memory")
    private String memory;
    //screen
    @DatabaseField(columnName = "device_screen_size")
    private String screenSize;
    @DatabaseField(columnName = "device_screen_resolution")
    private String screenResolution;

    @DatabaseField(columnName = "device_cpu_model")
    private String cpuModel;

    @DatabaseField(columnName = "device_imei")
    private String imei;
    @DatabaseField(columnName = "device_mac")
    private String mac;

    @DatabaseField(columnName = "device_sdcard")
    private String sdcard;

    @DatabaseField(columnName = "device_android_id")
    private String androidId;

    @DatabaseField(columnName = "device_timezone")
    private String timezone;

    @DatabaseField(columnName = "platform_channel")
    private String channel;
    //android
    @DatabaseField(columnName = "platform_os")
    private String os;
    //app版本
    @DatabaseField(columnName = "app_version")
    private String appVersion;

    public String getUuid() {
        return uuid;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Fills every column from the current device and app. getPackageInfo must return non-null
     * here, or reading versionName fails.
     */
    public void populate(Context context, String uuid){
        setUuid(uuid);
        // data_type marks the record kind across the stat tables: 0 here, 1 network, 2 install, 3
        // base, 4 action.
        setDataType(0);
        setDeviceId(DeviceInfo.getDeviceId());
        setBrand(DeviceInfo.getBrand());
        setBoard(DeviceInfo.getBoard());
        setCpu(DeviceInfo.getCpu());
        setModel(DeviceInfo.getModel());
        setManufacturer(DeviceInfo.getManufacturer());
        setProduct(DeviceInfo.getProduct());
        setVersionRelease(DeviceInfo.getVersionRelease());
        setUiVersion(DeviceInfo.getUiVersion());
        setSdk(DeviceInfo.getSdk());
        setSerialId(DeviceInfo.getSerialId());
        setMemory(DeviceInfo.getMemory(context));
        setScreenSize(DeviceInfo.getScreenSize(context));
        setScreenResolution(DeviceInfo.getScreenResolution(context));
        setCpuModel(DeviceInfo.getCpuModel());
        setImei(DeviceInfo.getImei(context));
        setSdcard(DeviceInfo.getSdcard());
        setAndroidId(DeviceInfo.getAndroidId(context));
        setMac(DeviceInfo.getMac(context));
        setTimezone(DeviceInfo.getTimezone(context));
        // This is a constant, so every row reports android.
        setOs("android");
        // The channel comes from the UMENG_CHANNEL manifest meta-data, so builds for different
        // channels record different values on the same device.
        setChannel(AppInfoUtils.getMetaData(context, "UMENG_CHANNEL"));
        setAppVersion(AppInfoUtils.getPackageInfo(context).versionName);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setVersionRelease(String versionRelease) {
        this.versionRelease = versionRelease;
    }

    public void setUiVersion(String uiVersion) {
        this.uiVersion = uiVersion;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setCpuModel(String cpuModel) {
        this.cpuModel = cpuModel;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSdcard(String sdcard) {
        this.sdcard = sdcard;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
