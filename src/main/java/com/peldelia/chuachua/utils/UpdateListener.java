/*
 * Handles the button presses of the forced-update dialog. Status code 5 is ignored. Any other code
 * shows a toast saying an upgrade is required, and three seconds later UpdateRetryRunnable calls
 * exitToHome, which opens the home screen and kills this app's own process.
 */
package com.peldelia.chuachua.utils;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

class UpdateListener implements com.umeng.update.UmengDialogButtonListener {

    final UpdateChecker owner;

    UpdateListener(UpdateChecker owner){
        this.owner = owner;
    }

    @Override
    public void onClick(int statusCode) {
        switch (statusCode) {
            case 5:
                break;
            default:
                Toast.makeText(owner.context, "亲爱哒，程序员小哥日夜奋战干掉了大bug，需要升级才能用哦！", Toast.LENGTH_SHORT).show();
                // new Handler() binds to the calling thread's looper, so onClick has to run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(UpdateRetryRunnable.create(this), 3000L);
                break;

        }
    }

    final void exitToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
