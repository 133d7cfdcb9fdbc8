package com.peldelia.stat;

import android.content.Context;

import com.google.gson.Gson;
import com.peldelia.chuachuautils.bean.CommonResultBean;
import com.peldelia.chuachuautils.http.HttpCallback;
import com.peldelia.chuachuautils.http.HttpManager;
import com.peldelia.stat.dao.ActionInfoManager;
import com.peldelia.stat.dao.InstallInfoManager;
import com.peldelia.stat.dao.RegisterNetManager;
import com.peldelia.stat.dao.StartInfoManager;
import com.peldelia.stat.entity.StatList;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the stored records to the stat server as a JSON StatList. The server answers data true
 * once it has them.
 */
public class StatHelper {

    static final String UPLOAD_URL = "http://api.appservice.example:8080/v1/stat/upload";
    static final String REPORT_URL = "http://api.appservice.example:8080/v1/stat/report";

    private final Context context;
    private final StatListener listener;

    public StatHelper(Context context, StatListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Sends the device records: start, network and install.
     */
    public void upload() {
        List<Object> items = new ArrayList<>();
        items.addAll(StartInfoManager.getInstance(context).getAll());
        items.addAll(RegisterNetManager.getInstance(context).getAll());
        items.addAll(InstallInfoManager.getInstance(context).getAll());
        send(UPLOAD_URL, items, new HttpCallback<CommonResultBean<Boolean>>() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onStatsFailed(true);
            }

            @Override
            public void onResponse(CommonResultBean<Boolean> response) {
                listener.onStatsResult(Boolean.TRUE.equals(response.getData()));
            }
        });
    }

    /**
     * Sends the user actions and clears them once the server has them.
     */
    public void report() {
        List<Object> items = new ArrayList<Object>(ActionInfoManager.getInstance(context).getAll());
        send(REPORT_URL, items, new HttpCallback<CommonResultBean<Boolean>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(CommonResultBean<Boolean> response) {
                if (Boolean.TRUE.equals(response.getData())) {
                    ActionInfoManager.getInstance(context).clearActions();
                }
            }
        });
    }

    private void send(String url, List<Object> items, HttpCallback callback) {
        StatList list = new StatList();
        list.setItems(items);
        HttpManager.post(url, new Gson().toJson(list), callback);
    }
}
