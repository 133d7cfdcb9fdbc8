package com.peldelia.chuachua.utils;

import android.content.Context;

import com.peldelia.chuachuautils.http.HttpManager;

public class ClientSettingRequester {

    public static void fetchClientSetting(Context context) {
        HttpManager.get("http://api.appservice.example:8080/v1/clientSetting/getClientSetting", new ClientSettingCallback(context));
    }

}
