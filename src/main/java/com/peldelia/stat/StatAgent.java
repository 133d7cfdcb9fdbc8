package com.peldelia.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldelia.stat.dao.InstallInfoManager;
import com.peldelia.stat.dao.RegisterNetManager;
import com.peldelia.stat.dao.StartInfoManager;
import com.peldelia.stat.entity.InstallInfo;
import com.peldelia.stat.entity.RegisterNetInfo;
import com.peldelia.stat.entity.StartInfo;

import java.util.UUID;

/**
 * Records the facts of this device once per process start: prepare gives the device its uuid,
 * configure fills the records, start stores them for the next upload.
 */
public class StatAgent {

    static Context context;
    static String channel;
    static String uuid;

    private static StartInfo startInfo;
    private static RegisterNetInfo registerNetInfo;
    private static InstallInfo installInfo;

    public static void init(Context context, String channel) {
        StatAgent.context = context.getApplicationContext();
        StatAgent.channel = channel;
    }

    /**
     * The uuid is made on the first start and kept, so every record of this device shares it.
     */
    public static void prepare() {
        SharedPreferences prefs = context.getSharedPreferences("stat", Context.MODE_PRIVATE);
        uuid = prefs.getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("device_uuid", uuid).apply();
        }
    }

    public static void configure() {
        startInfo = new StartInfo();
        startInfo.populate(context, uuid);
        registerNetInfo = new RegisterNetInfo();
        registerNetInfo.populate(context, uuid);
        installInfo = new InstallInfo();
        installInfo.populate(context, uuid);
    }

    public static void start() {
        StartInfoManager.getInstance(context).save(startInfo);
        RegisterNetManager.getInstance(context).save(registerNetInfo);
        InstallInfoManager.getInstance(context).save(installInfo);
    }
}
