/*
 * Starts an asynchronous GET for the client settings and returns at once; ClientSettingCallback
 * applies the reply later, when it arrives.
 */
package com.peldelia.chuachua.utils;

import android.content.Context;

import com.peldelia.chuachuautils.http.HttpManager;

public class ClientSettingRequester {

    public static void fetchClientSetting(Context context) {
        HttpManager.get("https://api.appservice.example:8443/v1/clientSetting/getClientSetting", new ClientSettingCallback(context));
    }

}
