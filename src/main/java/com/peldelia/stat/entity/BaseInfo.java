package com.peldelia.stat.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Keyed by the WeChat id rather than the device, so there is one row per account. data_type 3
 * follows the numbering of the other stat tables.
 */
@DatabaseTable(tableName = "stat_base_info")
public class BaseInfo {
    @DatabaseField(columnName = "device_uuid")
    private String deviceUuid = "";

    @DatabaseField(columnName = "data_type")
    private int dataType = 3;

    @DatabaseField(columnName = "wx_wechat_id",id = true)
    private String wechatId = "";
    @DatabaseField(columnName = "wx_nickname")
    private String nickname = "";
    @DatabaseField(columnName = "wx_sex")
    private String sex = "";
    @DatabaseField(columnName = "wx_location")
    private String location = "";
    @DatabaseField(columnName = "wx_bio")
    private String bio = "";

}
