package com.peldelia.stat;

import com.peldelia.stat.dao.ActionInfoManager;
import com.peldelia.stat.entity.ActionInfo;

/**
 * Keeps a user action for the next report.
 */
public class StatisticsReporter {

    public static void report(ActionInfo actionInfo) {
        actionInfo.setDeviceUuid(StatAgent.uuid);
        ActionInfoManager.getInstance(StatAgent.context).insert(actionInfo);
    }
}
