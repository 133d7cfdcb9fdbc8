/*
 * Shows the about screen. onCreate inflates the layout, then setupViews makes the toolbar the
 * action bar with a back icon, fills the version label and attaches a click listener to the update
 * button. The toolbar's home item closes the screen.
 */
package com.peldelia.chuachua.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    private Button updateButton;
    private TextView versionNameView;

    /**
     * Registers the listener on the update agent before forcing the check, so this check's result
     * reaches it. The agent gets the application context, not the activity.
     */
    final void onUpdateClick(View view) {
        com.umeng.update.UmengUpdateAgent.setUpdateListener(new AboutUpdateListener(this));
        com.umeng.update.UmengUpdateAgent.forceUpdate(getApplicationContext());
    }

    private void setupViews() {
        getToolbar().setNavigationIcon(R.drawable.cc_edit_back_btn);
        // With the toolbar as the support action bar, a tap on its navigation icon reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(getToolbar());
        ((TextView) getToolbar().findViewById(R.id.tv_title)).setText(getString(R.string.about_activity_title));
        this.updateButton = (Button) findViewById(R.id.about_update);
        this.versionNameView = (TextView) findViewById(R.id.about_version_name);
        // The label is the version name followed by a fixed suffix.
        this.versionNameView.setText(getVersionName() + "正式版");
        this.updateButton.setOnClickListener(AboutClickListener.create(this));
    }

    public String getVersionName() {
        String versionName;
        try {
            // Any exception, including a missing package entry, falls back to the app name string.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = getString(R.string.app_name);
        }
        return versionName;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        // The home item closes the screen and reports the event as handled. Other items go to the
        // base class.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }
}
