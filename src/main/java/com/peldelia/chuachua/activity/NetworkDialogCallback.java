/*
 * Acts both as the dialog button handler and as the HTTP callback of the request it starts, since
 * onClick passes itself to the GET. onResponse parses the body into entry banners, wraps them in a
 * Collect and caches that in memory and on disk under "Entries" for the app's cache duration. It
 * then starts a new entry screen and finishes the current one. On error only a no-network toast
 * appears and the screen stays.
 */
package com.peldelia.chuachua.activity;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.chuachua.Collect;
import com.peldelia.chuachua.bean.chuachua.EntryBanner;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachuautils.http.HttpCallback;
import com.peldelia.chuachuautils.http.HttpManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

/**
 * The network dialog's button: asks the server for the entries, keeps them under "Entries" and
 * opens the entry screen again, which reads them from there.
 */
class NetworkDialogCallback extends HttpCallback<String> implements MaterialDialog.SingleButtonCallback {
    final SelectEntryActivity activity;

    NetworkDialogCallback(SelectEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        HttpManager.get("http://api.service.example:8080/v1/clientResource/getEntries", this);
    }

    @Override
    public void onResponse(String response) {
        Collect collect = new Collect();
        // The cast requires initData to return an ArrayList; any other List type throws
        // ClassCastException here.
        collect.setEntryPoints((ArrayList<EntryBanner>) EntryBanner.initData(response));
        CacheCenter.saveToMemoryAndDefaultDir("Entries", collect, AppConstants.cacheDuration);
        // The new screen is started before this one finishes, and it finds the entries just
        // cached.
        activity.startActivity(new Intent(activity, SelectEntryActivity.class));
        activity.finish();
    }

    @Override
    public void onError(Request request, Exception e) {
        activity.showToast(activity.getString(R.string.txt_no_net));
    }
}
