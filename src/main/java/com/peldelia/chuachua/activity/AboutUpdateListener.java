/*
 * Turns the status returned by an Umeng update check into feedback on the about screen. A found
 * update opens the SDK's update dialog, and the other known statuses each show a toast.
 */
package com.peldelia.chuachua.activity;

class AboutUpdateListener implements com.umeng.update.UmengUpdateListener {

    final AboutActivity activity;

    AboutUpdateListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, com.umeng.update.UpdateResponse updateResponse) {
        // Statuses other than 0 to 3 match no case, so nothing at all is shown for them.
        switch (updateStatus) {
            case 0: // has update
                com.umeng.update.UmengUpdateAgent.showUpdateDialog(activity, updateResponse);
                break;
            case 1: // has no update
                activity.showToast("当前已是最新版本");
                break;
            case 2: // none wifi
                activity.showToast("没有wifi连接,请在wifi下更新");
                break;
            case 3: // time out
                activity.showToast("下载更新超时");
                break;
        }
    }

}
