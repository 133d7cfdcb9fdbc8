/*
 * Takes the client-setting response from the HTTP layer and writes its values into preferences and
 * the application object. applySetting stores the forced version code that UpdateChecker reads and
 * the watermark flag that ImageUtils.splitImage reads, so those readers see the server's values
 * only after a successful response. Errors are only printed, and any previously stored values stay
 * in place.
 */
package com.peldelia.chuachua.utils;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.peldelia.stat.util.AppInfoUtils;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.bean.ClientSetting;
import com.peldelia.chuachuautils.bean.CommonResultBean;
import com.peldelia.chuachuautils.http.HttpCallback;

final class ClientSettingCallback extends HttpCallback<CommonResultBean<ClientSetting>> {
    final Context context;

    ClientSettingCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Request request, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(CommonResultBean<ClientSetting> ret) {
        applySetting(ret);
    }

    public void applySetting(CommonResultBean<ClientSetting> resultBean) {
        // A null result or null data leaves every stored setting unchanged.
        if (null == resultBean) {
            return;
        }
        if (null == resultBean.getData()) {
            return;
        }
        //更新强制升级版本
        PrefsUtils.putInt(context, "FROCE_VERSION_CODE_KEY", resultBean.getData().getCompulsoryVersion());
        PrefsUtils.putInt(context, "WATER_MARK_KEY", resultBean.getData().getWaterMark());
        // The first-launch flag is true only when openService is exactly 1; any other number gives
        // false.
        App.getInstance().setFirstLaunch(resultBean.getData().getOpenService() == 1);
        // The stat flag is touched only on the tencent channel; other channels keep whatever value
        // it already had.
        if (AppInfoUtils.getMetaData(context, "UMENG_CHANNEL").equals("tencent")) {
            App.getInstance().setStatEnabled(resultBean.getData().getOpenShareMoments() == 1);
        }
    }
}
