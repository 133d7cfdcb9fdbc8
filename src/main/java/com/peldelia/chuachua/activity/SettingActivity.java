/*
 * The seen flag is written on every open and keyed by account id, for example visited.settings.42
 * for account 42, so each account clears its own dot. The button calls checkAccessibilityService,
 * inherited from DrawerActivity.
 */
package com.peldelia.chuachua.activity;

import android.os.Bundle;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.base.DrawerActivity;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;

/**
 * Settings: opening it marks the settings seen (the drawer's red dot goes), and its button turns
 * on the WeChat service.
 */
public class SettingActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        PrefsUtils.putBoolean(this, "visited.settings." + AccountUtils.getAccountId(this), true);
        findViewById(R.id.btn_open_service).setOnClickListener(v -> checkAccessibilityService());
    }
}
