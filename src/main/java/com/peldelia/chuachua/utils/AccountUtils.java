/*
 * Loads the saved account through AccountInfo on every call, with nothing cached here, and returns
 * its getWechatId value.
 */
package com.peldelia.chuachua.utils;

import android.content.Context;

import com.peldelia.chuachua.bean.AccountInfo;

/**
 * The id of the signed-in account, used as the suffix of per-account preference keys.
 */
public class AccountUtils {

    /**
     * The wechat_id of the account saved in the ACCOUNT file; "" when none is saved.
     */
    public static String getAccountId(Context context) {
        return AccountInfo.loadAccount(context).getWechatId();
    }
}
