package com.peldelia.stat.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Rows of this table carry data_type 4, and ActionInfoManager.clearActions deletes by that value,
 * so rows written with any other value survive a clear.
 */
@DatabaseTable(tableName = "stat_action_info")
public class ActionInfo implements Serializable {
    /**
     * No field here is marked id, so rows have no key to update or look up by. String fields
     * default to empty rather than null.
     */
    @DatabaseField(columnName = "device_uuid")
    private String deviceUuid = "";

    @DatabaseField(columnName = "data_type")
    private int dataType = 4;

    @DatabaseField(columnName = "app_channel_id")
    private String channelId = "";

    @DatabaseField(columnName = "app_mainservice_starttime")
    private String mainServiceStartTime = "";

    @DatabaseField(columnName = "app_main_timestamp")
    private String mainTimestamp = "";
    //完成
    @DatabaseField(columnName = "app_main_edit_finish")
    private String mainEditFinish = "";
    //分享
    @DatabaseField(columnName = "app_main_share_starttime")
    private String mainShareStartTime = "";
    @DatabaseField(columnName = "app_main_share_platform")
    private String mainSharePlatform = "";
    @DatabaseField(columnName = "app_main_share_finish")
    private String mainShareFinish = "";

    @DatabaseField(columnName = "app_wx_timestamp")
    private String wxTimestamp = "";
    @DatabaseField(columnName = "app_wx_ninecut")
    private String wxNinecut = "";
    @DatabaseField(columnName = "app_wx_finish")
    private String wxFinish = "";
    @DatabaseField(columnName = "app_wx_picture")
    private String wxPicture = "";
    @DatabaseField(columnName = "app_wx_video")
    private String wxVideo = "";

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setActionTime(String mainTimestamp) {
        this.mainTimestamp = mainTimestamp;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setMainShareStartTime(String mainShareStartTime) {
        this.mainShareStartTime = mainShareStartTime;
    }

    public void setMainSharePlatform(String mainSharePlatform) {
        this.mainSharePlatform = mainSharePlatform;
    }
}
