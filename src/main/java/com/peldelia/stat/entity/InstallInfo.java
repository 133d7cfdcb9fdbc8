package com.peldelia.stat.entity;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peldelia.stat.util.AppInfoUtils;
import com.peldelia.stat.util.DeviceInfo;

/**
 * Install record with one row per device uuid. populate tags it with data_type 2.
 */
@DatabaseTable(tableName = "stat_install_info")
public class InstallInfo {

    @DatabaseField(columnName = "device_uuid",id = true)
    private String uuid;

    @DatabaseField(columnName = "data_type")
    private int dataType;

    @DatabaseField(columnName = "device_system_packagename")
    private String systemPackageName;

    @DatabaseField(columnName = "device_packagename")
    private String packageName;

    @DatabaseField(columnName = "device_email")
    private String email;

    @DatabaseField(columnName = "device_sdcard")
    private String sdcard;

    @DatabaseField(columnName = "device_time")
    private String time;

    public String getUuid() {
        return uuid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * getPackageNames is read twice, index 0 for the system package name and index 1 for the
     * package name, so it must return at least two entries. email starts empty, and
     * InstallInfoManager.save grows it into a comma-separated list.
     */
    public void populate(Context context, String uuid){
        setUuid(uuid);
        setDataType(2);
        setSystemPackageName(AppInfoUtils.getPackageNames(context)[0]);
        setPackageName(AppInfoUtils.getPackageNames(context)[1]);
        setEmail("");
        setSdcard(DeviceInfo.getSdcard());
        setTime(DeviceInfo.getTime());
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEmail() {
        return email;
    }

    public void setSystemPackageName(String systemPackageName) {
        this.systemPackageName = systemPackageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSdcard(String sdcard) {
        this.sdcard = sdcard;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
