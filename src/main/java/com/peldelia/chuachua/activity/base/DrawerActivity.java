/*
 * Base activity that wraps each subclass layout in a navigation drawer. setContentView picks one
 * of three drawer layouts from the first-launch flag and a stored fans-club value, inflates the
 * subclass layout into its content root, then wires the drawer toggle, navigation menu, loading
 * dialog and toolbar. Menu choices start other activities, open the app-store page, or run the
 * fans-club flow, which depends on an accessibility service being enabled. drawerToggle is created
 * inside setContentView and later used by onPostCreate and onConfigurationChanged, so a subclass
 * must call setContentView during onCreate.
 */
package com.peldelia.chuachua.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.AboutActivity;
import com.peldelia.chuachua.activity.AppIntroActivity;
import com.peldelia.chuachua.activity.CollectActivity;
import com.peldelia.chuachua.activity.FeedbackActivity;
import com.peldelia.chuachua.activity.MainActivity;
import com.peldelia.chuachua.activity.RecycleBinActivity;
import com.peldelia.chuachua.activity.SettingActivity;
import com.peldelia.chuachua.activity.TechShareActivity;
import com.peldelia.chuachua.automation.FeedbackAutomation;
import com.peldelia.chuachua.event.ErrorEvent;
import com.peldelia.chuachua.event.NoticeEvent;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.AppUtils;
import com.peldelia.chuachua.utils.NetworkUtils;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.view.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * Activity抽屉式侧滑菜单基类
 */
public class DrawerActivity extends DrawerBaseActivity {

    private NavigationView navigationView;
    /**
     * Captured in setContentView from the navigation view, so subclasses can change menu items
     * after that call.
     */
    protected Menu navigationMenu;
    private ImageView profilePhoto;
    protected View appBar;
    /**
     * Created in setContentView; it is available to subclasses only after that call.
     */
    protected LoadingDialog progressDialog;

    @SuppressWarnings("deprecation")
    private void initProfilePhoto() {
        profilePhoto = (ImageView) findViewById(R.id.ivMenuUserProfilePhoto);
    }

    @SuppressWarnings("deprecation")
    private void initNavigation() {

        navigationView = (NavigationView) findViewById(R.id.vNavigation);
        // Each branch either starts a fixed activity or runs one helper; unknown ids do nothing.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                Intent intent;
                switch (menuItem.getItemId()) {
                    case R.id.item_nav_home:
                        intent = new Intent(DrawerActivity.this, MainActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.item_nav_service:
                        //如果用户已经开启这个服务那么跳转至引导页播放视频
                        intent = new Intent(DrawerActivity.this, AppIntroActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.item_nav_fans_club:
                        //如果没开启微信那么长提示关注粉丝群
                        showFansClubQrCode();
                        break;

                    case R.id.item_nav_favorate:
                        intent = new Intent(DrawerActivity.this, CollectActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.item_nav_recycler:
                        intent = new Intent(DrawerActivity.this, RecycleBinActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.item_nav_techshare:
                        intent = new Intent(DrawerActivity.this, TechShareActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.item_nav_feedback:
                        openFeedback();
                        break;

                    case R.id.item_nav_rate_us:
                        openMarket();
                        break;

                    case R.id.item_nav_about:
                        intent = new Intent(DrawerActivity.this, AboutActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.item_nav_settings:
                        intent = new Intent(DrawerActivity.this, SettingActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }

                // Returning false means NavigationView does not mark the tapped item as selected.
                return false;
            }
        });

        // The toggle is tied to the inherited drawerLayout, which setContentView assigns before
        // calling initNavigation.
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                R.string.drawer_open,
                R.string.drawer_close
        );
        //加载两根杠变成三根杠箭头形状
        drawerToggle.setDrawerIndicatorEnabled(true);
        //将菜单设置为开关生效
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * 打开微信粉丝群关注
     */
    private void showFansClubQrCode() {
        // Three checks in turn: the accessibility service is on, the package named below is
        // installed, and the network type is one of the two strings compared. Each failure shows
        // its own toast, and a disabled service shows a dialog instead.
        if(AppUtils.isAccessibilityServiceEnabled(this)) {
            if(AppUtils.isPackageInstalled(this, "com.tencent.mm")) {
                String netWorkState = NetworkUtils.getNetworkType(this);
                if(netWorkState.equals("eg") || netWorkState.equals("wifi")) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    // The mask event is posted before the flag is set and the scan notice is sent,
                    // so handlers of the notice that run on the posting thread see isRunning as
                    // true.
                    EventBus.getDefault().post(new ErrorEvent("com.peldelia.chuachua.ACTION_SHOW_MASK", 0));
                    //标记本次需要显示掩膜
                    FeedbackAutomation.isRunning = true;
                    EventBus.getDefault().post(new NoticeEvent("com.peldelia.chuachua.ACTION_SACN_FANSCLUB_QRCODE"));
                }else {
                    showToast(getString(R.string.txt_toast_no_data_connection));
                }
            } else {
                showToast(getString(R.string.txt_toast_weixin_not_exist));
            }
        } else {
            // The positive button is handled by ServiceDialogCallback with this activity.
            new MaterialDialog.Builder(this)
                    .title(R.string.notification)
                    .positiveText(R.string.open_weixin_service)
                    .content(R.string.dialog_prompt_open_service_to_join_fans)
                    .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                    .onPositive(new ServiceDialogCallback(this))
                    .show();
        }
    }

    /**
     * 打开反馈页面
     */
    private void openFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * 是否已经打开了微信服务
     */
    protected void checkAccessibilityService() {
        // The fullscreen flag is set before the check, whatever its result.
        App.getInstance().setFullscreen(true);
        // If the service is off, the accessibility settings open in a new task and a prompt is
        // shown. If it is on, only devices below API 19 that cannot show floating windows are sent
        // to the device settings.
        if (!AppUtils.isAccessibilityServiceEnabled(this)) {
            Intent accessibilityIntent =
                    new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            accessibilityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(accessibilityIntent);
            AppUtils.openPromptOpenService(this);
        } else {
            if (Build.VERSION.SDK_INT < 19 && !AppUtils.canShowFloatWindow(this)) {
                AppUtils.openSettingsForDevice(this);
            }
        }
    }

    /**
     * 提示开启服务
     */
    protected void showOpenServiceDialog() {
        if (!AppUtils.isAccessibilityServiceEnabled(this)) {
            if (!AppUtils.isAccessibilityServiceEnabled(this)) {
                // Both keys carry the account id, so each account keeps its own first-open and
                // prompt flags.
                String KEY_USER_FIRST_OPEN_APP = "successPostOnce." + AccountUtils.getAccountId(this);
                String KEY_HAS_CHECK_SERVICE = "prompt.open.service." + AccountUtils.getAccountId(this);
                boolean isFirstLogin = PrefsUtils.getBoolean(this, KEY_USER_FIRST_OPEN_APP, false);
                // The prompt flag defaults to true, so the dialog shows until a false value is
                // stored under that key. ServicePromptClickListener receives the key.
                boolean isOpennedService = PrefsUtils.getBoolean(this, KEY_HAS_CHECK_SERVICE, true);
                PrefsUtils.putString(this, "SERVICE_START_TIME_KEY", "");
                // The dialog appears only when the stored first-open flag for this account is
                // true.
                if(isFirstLogin) {
                    if(isOpennedService) {
                        // The dialog is not cancelable; its custom view carries the button that
                        // handles the prompt.
                        serviceDialog = new MaterialDialog.Builder(this)
                                .customView(R.layout.dialog_prompt_open_service_view, true)
                                .cancelable(false)
                                .build();
                        MDButton btnConfirm = (MDButton) serviceDialog.getCustomView().findViewById(R.id.btn_open_service);
                        btnConfirm.setOnClickListener(new ServicePromptClickListener(this, KEY_HAS_CHECK_SERVICE));
                        serviceDialog.show();
                    }
                }
            }
        }
    }

    /**
     * 打开应用市场好评零图拼
     */
    public void openMarket() {
        // Builds a market URI with this app's own package name; if no installed app handles it,
        // the exception is caught and nothing happens.
        Uri uri = Uri.parse("market://details?id="+getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app-store app is installed: there is nothing to open.
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the toggle's indicator follows the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Run after state restore, so the indicator matches whether the drawer is open or closed.
        drawerToggle.syncState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //动态控制侧滑菜单打开微信粉丝群的隐藏与开放
        if(navigationView.getMenu().getItem(1) != null) {
            if(AppUtils.isAccessibilityServiceEnabled(App.getInstance().getApplicationContext())) {
                navigationView.getMenu().getItem(1).setVisible(true);
            } else {
                navigationView.getMenu().getItem(1).setVisible(false);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setContentView(int layoutResId) {
        // Layout choice: on first launch with FANS_CLUB_KEY equal to 1 the full drawer is used; on
        // first launch with any other value, the one without the fans club; otherwise, the one
        // without the service entry.
        View view;
        //根据是否需要开启服务来动态显示菜单
        if(App.getInstance().isFirstLaunch()) {
            //是否已加入粉丝群
            if(PrefsUtils.getInt(this, "FANS_CLUB_KEY") == 1) {
                view = LayoutInflater.from(DrawerActivity.this).inflate(R.layout.activity_drawer_full, null);
            } else {
                view = LayoutInflater.from(DrawerActivity.this).inflate(R.layout.activity_drawer_no_fansclub, null);
            }
        } else {
            view = LayoutInflater.from(DrawerActivity.this).inflate(R.layout.activity_drawer_no_service, null);
        }
        // The subclass layout is inflated straight into flContentRoot with attach set to true, so
        // it becomes a child of the drawer layout.
        ViewGroup vp = (ViewGroup) view.findViewById(R.id.flContentRoot);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayout);
        //将view的布局加入到activity中去
        LayoutInflater.from(DrawerActivity.this).inflate(layoutResId, vp, true);
        //把传过来的值set进去
        super.setContentView(view);
        // Looked up after the drawer layout is installed; it is null if the chosen layout has no
        // appBar view.
        appBar = view.findViewById(R.id.appBar);
        progressDialog = new LoadingDialog(this);
        // Called after super.setContentView, because initNavigation finds vNavigation through the
        // activity's own view hierarchy.
        initNavigation();
        initProfilePhoto();
        // The support action bar can be null when none is set, hence the check.
        ActionBar supportActionBar = getSupportActionBar();
        if(supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        navigationMenu = navigationView.getMenu();
        // A null tint list keeps the menu icons in their own colors.
        navigationView.setItemIconTintList(null);

        // Replaces the toolbar's navigation click so the back arrow opens the left drawer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
    }
}
