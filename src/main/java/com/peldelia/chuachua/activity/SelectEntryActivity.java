package com.peldelia.chuachua.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;
import com.ToxicBakery.viewpager.transforms.FlipVerticalTransformer;
import com.ToxicBakery.viewpager.transforms.ForegroundToBackgroundTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.ToxicBakery.viewpager.transforms.ScaleInOutTransformer;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.ToxicBakery.viewpager.transforms.TabletTransformer;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.umeng.analytics.MobclickAgent;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.base.DrawerActivity;
import com.peldelia.chuachua.bean.chuachua.Collect;
import com.peldelia.chuachua.bean.chuachua.EntryBanner;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.manager.ActivityStack;
import com.peldelia.chuachua.manager.EntryManager;
import com.peldelia.chuachua.manager.task.MainEntryListener;
import com.peldelia.chuachua.manager.task.MainEntryTask;
import com.peldelia.chuachua.manager.task.ZeroPicEntryListener;
import com.peldelia.chuachua.manager.task.ZeroPicEntryTask;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.AppUtils;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.utils.UpdateChecker;
import com.peldelia.chuachuautils.executor.TaskExecutor;

import java.util.ArrayList;

/**
 * This is the entry screen. A banner of entry points is shown with its own dot indicators, and a
 * tap on a banner item is dispatched by that banner's behavior id.
 */
public class SelectEntryActivity extends DrawerActivity implements
        ViewPager.OnPageChangeListener,
        com.bigkoo.convenientbanner.c.OnItemClickListener,
        MainEntryListener, ZeroPicEntryListener {
    private RelativeLayout container;
    private ViewPager mainPager;
    private ConvenientBanner convenientBanner;
    private LinearLayout indicatorLayout;
    private TextView[] indicators;
    /**
     * This starts at 0, so the first back press always shows the "press again" snackbar.
     */
    private long lastBackPressTime;
    private String firstEntryKey;
    private boolean isFirstIntoEntry;
    private Handler handler = new Handler();

    /**
     * This is filled by loadTransformerNames. Each call appends another 14 names.
     */
    private ArrayList<String> transformerNames = new ArrayList<>();

    /**
     * The name must be a simple class name under com.ToxicBakery.viewpager.transforms. A lookup or
     * instantiation failure is only logged, and the banner keeps its previous transformer.
     */
    private void applyPageTransformer(String name) {
        try {
            ABaseTransformer transformer = (ABaseTransformer) Class.forName("com.ToxicBakery.viewpager.transforms." +
                    name).newInstance();
            convenientBanner.getViewPager().setPageTransformer(true, transformer);
            if (name.equals("StackTransformer")) {
                // StackTransformer gets a slower 1200 ms page scroll.
                convenientBanner.setScrollDuration(1200);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initNavigation() {
        titleView.setVisibility(View.INVISIBLE);
        appBar.setBackgroundColor(Color.TRANSPARENT);

        mainPager = (ViewPager) findViewById(R.id.main_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);

        container = (RelativeLayout) findViewById(R.id.container);
    }

    /**
     * Because && binds tighter than ||, initProfilePhoto (and so its network dialog) runs only
     * when the manager has no banners already loaded.
     */
    private void showFansClubQrCode() {
        // Without loaded entries, fall back to the cached ones {@link #initProfilePhoto()}.
        if (EntryManager.getInstance().getBannerCount() != 0 && EntryManager.getInstance().getBanners().size() != 0
                || initProfilePhoto()) {
            // The manager must be initialised before its pager adapter is requested.
            EntryManager.getInstance().init(getApplicationContext(), getSupportFragmentManager());
            mainPager.addOnPageChangeListener(this);
            mainPager.setAdapter(EntryManager.getInstance().getPagerAdapter());
            // Names must be loaded before setupBanner, which reads index 1.
            loadTransformerNames();
            setupBanner();
            loadEntries();
        }
    }

    /**
     * This builds one indicator dot per banner. With a single banner the dots are hidden and
     * indicators stays null. Every dot except the last gets a dimen_15 right margin, so 3 dots
     * have 2 gaps. Dot 0 starts selected.
     */
    private void loadEntries() {
        int bannerSize = EntryManager.getInstance().getBannerCount();
        if (bannerSize == 1) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicators = new TextView[bannerSize];
            for (int i = 0; i < bannerSize; i++) {
                indicators[i] = new TextView(this);
                indicators[i].setWidth((int) getResources().getDimension(R.dimen.dimen_12));
                indicators[i].setHeight((int) getResources().getDimension(R.dimen.dimen_12));
                indicators[i].setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i == bannerSize - 1) {
                    params.setMargins(0, 0, 0, 0);
                } else {
                    params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.dimen_15), 0);
                }
                indicators[i].setLayoutParams(params);
                indicators[i].setBackgroundResource(R.drawable.entry_rounded_cell_default);
                indicatorLayout.addView(indicators[i]);
            }
            indicators[0].setBackgroundResource(R.drawable.entry_rounded_cell_selected);
            indicators[0].setGravity(Gravity.CENTER);
        }
    }

    /**
     * The order matters because setupBanner picks the second entry added here.
     */
    private void loadTransformerNames() {
        transformerNames.add(DefaultTransformer.class.getSimpleName());
        transformerNames.add(AccordionTransformer.class.getSimpleName());
        transformerNames.add(BackgroundToForegroundTransformer.class.getSimpleName());
        transformerNames.add(CubeInTransformer.class.getSimpleName());
        transformerNames.add(CubeOutTransformer.class.getSimpleName());
        transformerNames.add(DepthPageTransformer.class.getSimpleName());
        transformerNames.add(FlipHorizontalTransformer.class.getSimpleName());
        transformerNames.add(FlipVerticalTransformer.class.getSimpleName());
        transformerNames.add(ForegroundToBackgroundTransformer.class.getSimpleName());
        transformerNames.add(RotateDownTransformer.class.getSimpleName());
        transformerNames.add(RotateUpTransformer.class.getSimpleName());
        transformerNames.add(ScaleInOutTransformer.class.getSimpleName());
        transformerNames.add(StackTransformer.class.getSimpleName());
        transformerNames.add(TabletTransformer.class.getSimpleName());
    }

    /**
     * The red-dot icons show only when settings and feedback are both unviewed, the red dot is
     * enabled, and this user has pressed an entry.
     */
    private void updateNavigationIcon() {
        boolean isPressed = PrefsUtils.getBoolean(this,
                "pressedEntry." + AccountUtils.getAccountId(this), false);
        if (!AppUtils.hasVisitedSettings(this) && !AppUtils.hasVisitedSettings(this) &&
                App.getInstance().isRedDotEnabled() && isPressed) {
            getToolbar().setNavigationIcon(R.drawable.ds_menu_selector_reddot);
            navigationMenu.getItem(0).setIcon(R.drawable.drawer_menu_setting_reddot);
        } else {
            getToolbar().setNavigationIcon(R.drawable.ds_menu_selector);
            navigationMenu.getItem(0).setIcon(R.drawable.drawer_menu_setting);
        }
    }

    private void showNetworkDialog() {
        new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_prompt_network_disconnect_view, true)
                .positiveText(R.string.confim)
                .onPositive(new NetworkDialogCallback(this))
                .cancelable(false).build().show();
    }

    /**
     * 从缓存中加载交互
     */
    private void loadEntriesFromCache() {
        // A missing cache entry leaves the manager's entry points unchanged.
        Collect collect = (Collect) CacheCenter.getFromMemoryOrDir("Entries");
        if (collect != null) {
            EntryManager.getInstance().setEntryPoints(((Collect) CacheCenter.getFromMemoryOrDir("Entries")).getEntryPoints());
        }
    }

    /**
     * This needs transformerNames already populated, and applies the transformer at index 1.
     */
    private void setupBanner() {
        convenientBanner.setPages(new EntryBannerHolderCreator(this), EntryManager.getInstance().getBanners())
                .setPageIndicator(new int[] {R.mipmap.ic_page_indicator,
                R.mipmap.ic_page_indicator_focused
        }).setPageIndicatorAlign(com.bigkoo.convenientbanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(this);
        applyPageTransformer(transformerNames.get(1));
    }

    /**
     * Behavior ids "1" to "3" set the per-user pressedEntry flag read by updateNavigationIcon. Ids
     * "2" and "3" show the progress dialog, which is dismissed in onMainEntered or
     * onZeroPicEntered. Id "4" and any unknown id open WebViewActivity with the banner URL passed
     * through a static field.
     */
    @Override public void onItemClick(int position) {
        String firstPressedKey = "pressedEntry." + AccountUtils.getAccountId(this);
        EntryBanner banner = (EntryBanner) EntryManager.getInstance().getBanners().get(position);
        if (TextUtils.equals(banner.getBehaviorId(), "1")) {
            PrefsUtils.putBoolean(this, firstPressedKey, true);
            Intent intent = new Intent(this, PhotoPickerActivity.class);
            intent.putExtra("fromMain", true);
            startActivity(intent);
        } else if (TextUtils.equals(banner.getBehaviorId(), "2")) {
            PrefsUtils.putBoolean(this, firstPressedKey, true);
            progressDialog.show();
            TaskExecutor.getInstance().execute(new MainEntryTask(this));
        } else if (TextUtils.equals(banner.getBehaviorId(), "3")) {
            PrefsUtils.putBoolean(this, firstPressedKey, true);
            progressDialog.show();
            TaskExecutor.getInstance().execute(new ZeroPicEntryTask(this));
        } else if (TextUtils.equals(banner.getBehaviorId(), "4")) {
            WebViewActivity.url = banner.getBehaviorUrl();
            Intent intent = new Intent(this, WebViewActivity.class);
            startActivity(intent);
        } else {
            WebViewActivity.url = banner.getBehaviorUrl();
            Intent intent = new Intent(this, WebViewActivity.class);
            startActivity(intent);
        }
    }

    /**
     * MainActivity is started whether or not success is true.
     */
    @Override public void onMainEntered(boolean success) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        progressDialog.dismiss();
    }

    /**
     * 首次进入时显示网络断开提示，否则加载缓存的交互入口。
     * 只有存在可用的交互入口时才返回 true。
     */
    public boolean initProfilePhoto() {
        boolean hasEntries = false;
        firstEntryKey = "firstIntoSelectEntryActivity." + AccountUtils.getAccountId(this);
        isFirstIntoEntry = PrefsUtils.getBoolean(this,
                firstEntryKey, true);

        if (isFirstIntoEntry) {
            showNetworkDialog();
        } else {
            loadEntriesFromCache();
            // Entries count as absent only when both the banner count and the banner list are
            // empty.
            if (EntryManager.getInstance().getBannerCount() == 0 &&
                    EntryManager.getInstance().getBanners().size() == 0) {
                showNetworkDialog();
            } else {
                hasEntries = true;
            }
        }
        return hasEntries;
    }

    @Override public void onZeroPicEntered(boolean success) {
        startActivity(new Intent(this, ZeroPicActivity.class));
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (App.getInstance().canUploadStat()) {
            // This is a double-press exit. For example, a press at 0 ms shows the snackbar, and a
            // second press at 1500 ms exits. A second press after 2000 ms shows the snackbar
            // again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                Snackbar.make(container, "再按一次退出程序", Snackbar.LENGTH_SHORT).show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_entry);
        // The views must exist before showFansClubQrCode uses them.
        initNavigation();
        showFansClubQrCode();
        new UpdateChecker(this).checkUpdate();
        ActivityStack.getInstance().addActivity(this);

        // This is written after showFansClubQrCode, so the first visit still reads true and shows
        // the network dialog. Later visits load from the cache.
        firstEntryKey = "firstIntoSelectEntryActivity." + AccountUtils.getAccountId(this);
        PrefsUtils.putBoolean(this,
                firstEntryKey, false);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset, then only the current one is highlighted. The position must be below
        // indicators.length.
        for (int i = 0; i < indicators.length; ++i) {
            indicators[i]
                    .setBackgroundResource(R.drawable.entry_rounded_cell_default);
        }
        indicators[position].setBackgroundResource(R.drawable.entry_rounded_cell_selected);
    }

    @Override protected void onPause() {
        super.onPause();
        // This is paired with the 5000 ms banner call in onResume.
        convenientBanner.stopTurning();
        // Umeng session tracking needs onPause and onResume to be called in pairs.
        MobclickAgent.onPause(this);
    }

    @Override protected void onResume() {
        super.onResume();
        showOpenServiceDialog();
        // This is refreshed on every resume, so a flag set by a banner tap shows when the user
        // returns.
        updateNavigationIcon();
        convenientBanner.startTurning(5000L);
        MobclickAgent.onResume(this);
    }
}
