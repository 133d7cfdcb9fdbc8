/*
 * Shows template categories as tabs over a ViewPager; the pager adapter and the category list both
 * come from the TemplateManager singleton. onCreate builds the views, gives the manager the photos
 * from the launching intent, opens page 1, may start MonitorService, checks for updates and
 * registers with ActivityStack. A popup of category cells lets the user jump to a page, and
 * closing it can rebuild the pager from saved category changes. canUploadStat switches between a
 * drawer home screen with a double-press exit and a plain screen with a back arrow. The manager
 * calls onPrevious and onNext, which slide the tab bar up by 35dp and back.
 */
package com.peldelia.chuachua.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.MonitorService;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.base.DrawerBaseActivity;
import com.peldelia.chuachua.adapter.ItemClickListener;
import com.peldelia.chuachua.manager.ActivityStack;
import com.peldelia.chuachua.manager.TemplateListener;
import com.peldelia.chuachua.manager.TemplateManager;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.AppUtils;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.utils.UpdateChecker;
import com.peldelia.chuachua.view.ShareBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainActivity extends DrawerBaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, ItemClickListener, TemplateListener {

    /**
     * Time in ms of the last back press that showed the exit prompt; it is 0 until the first such
     * press.
     */
    private long lastBackPressTime;

    private ImageButton categoryMoreButton;

    private TabLayout tabLayout;

    private LinearLayout tabLayoutContainer;

    private FloatingActionButton fab;

    private ViewPager viewPager;

    private TextView promptText;

    /**
     * While true, a fab press does not start another transformation into the share bar.
     */
    boolean shareBarShown;

    private ShareBarView shareBar;

    private PopupWindow categoryPopup;

    private RecyclerView categoryRecycler;

    private CoordinatorLayout coordinatorLayout;

    /**
     * Rebuilt on every onPrevious and onNext call; fill-after keeps the tab bar at the end
     * position.
     */
    private android.view.animation.TranslateAnimation slideAnimation;


    private void initMainViews(){
        // When canUploadStat is false, the drawer toggle gives way to a back arrow that finishes
        // the screen, and a title text replaces the toolbar icon.
        if (!App.getInstance().canUploadStat()) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            titleView.setText(R.string.title_select_template_suite);
            titleView.setVisibility(View.VISIBLE);
            toolbarIcon.setVisibility(View.GONE);
            getToolbar().setNavigationIcon(R.drawable.cc_edit_back_btn);
            setSupportActionBar(getToolbar());
            getToolbar().setNavigationOnClickListener(this::onBackClick);
        } else {
            titleView.setVisibility(View.GONE);
            toolbarIcon.setVisibility(View.VISIBLE);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.container_main);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        tabLayoutContainer = (LinearLayout) findViewById(R.id.tab_layout);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        promptText = (TextView) findViewById(R.id.tv_prompt);
        shareBar = (ShareBarView) findViewById(R.id.share_bar);
        categoryMoreButton = (ImageButton) findViewById(R.id.btn_category_more);
        // A dotted arrow marks categories the user has not seen yet; opening the popup clears this
        // flag.
        if (TemplateManager.getInstance().hasNewCategory()) {
            categoryMoreButton.setImageResource(R.mipmap.drop_arrow_down_dot);
        }
        categoryMoreButton.setOnClickListener(this);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        // Reads the action bar height; the value is not used.
        TypedArray actionBarSize = obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        actionBarSize.getDimension(0, 0.0f);
        actionBarSize.recycle();
        View popupView = getLayoutInflater().inflate(R.layout.popup_select_category, null);
        categoryRecycler = (RecyclerView) popupView.findViewById(R.id.rvDragCategory);
        // The popup fills the width and ends 35dp short of the content height, the same 35dp the
        // tab bar slides by.
        categoryPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, App.getInstance().getContentHeight() - App.getInstance().dpToPx(35f));
        categoryPopup.setOutsideTouchable(false);
        categoryPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Being focusable lets the popup take touches and back presses; every close runs
        // onDismiss.
        categoryPopup.setFocusable(true);
        categoryPopup.setOnDismissListener(this);
    }

    private void initData(){
        // The photos and the listener reach the manager before init. The pager and category
        // adapters are read from it only after init.
        loadPhotos();
        TemplateManager.getInstance().setListener(this);
        TemplateManager.getInstance().init(getApplicationContext(), getSupportFragmentManager());
        viewPager.setAdapter(TemplateManager.getInstance().getPagerAdapter());
        tabLayout.setupWithViewPager(viewPager);
        // The screen starts on the second page, index 1, rather than the first.
        viewPager.setCurrentItem(1);
        categoryRecycler.setAdapter(TemplateManager.getInstance().createCategoryAdapter(categoryRecycler));
        // Category cells are laid out in three vertical columns.
        categoryRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        TemplateManager.getInstance().getCategoryAdapter().setListener(this);
    }

    private void loadPhotos(){
        // The list is cast raw from the "Photos" extra; with no such extra it is null.
        TemplateManager.getInstance().setPhotos((List) getIntent().getSerializableExtra("Photos"));
    }

    private void updateMenuIcon(){
        // The red-dot icons show only when this account has posted successfully at least once and
        // settings have never been visited. The flag key is "successPostOnce." plus the account
        // id.
        boolean postedOnce = PrefsUtils.getBoolean(this, "successPostOnce." + AccountUtils.getAccountId(this), false);
        if (!AppUtils.hasVisitedSettings(this) && postedOnce) {
            getToolbar().setNavigationIcon(R.drawable.ds_menu_selector_reddot);
            menu.getItem(0).setIcon(R.drawable.drawer_menu_setting_reddot);
        } else {
            getToolbar().setNavigationIcon(R.drawable.ds_menu_selector);
            menu.getItem(0).setIcon(R.drawable.drawer_menu_setting);
        }
    }

    private void animateFabToShareBar(){
        // The transformation runs only while the fab is visible and the share bar is not shown,
        // and MainStateListener is told about it.
        if (fab.getVisibility() == View.VISIBLE && !shareBarShown) {
            com.a.a.FabTransformation.with(fab).setListener(new MainStateListener(this)).transformTo(shareBar);
        }
    }

    private void startMonitorIfNeeded(){
        // The service starts only for accounts with no recorded successful post, read under the
        // same key as in updateMenuIcon.
        if (!PrefsUtils.getBoolean(this, "successPostOnce." + AccountUtils.getAccountId(this), false)) {
            startService(new Intent(this, MonitorService.class));
        }
    }

    private void onBackClick(View v){
        finish();
    }

    @Override
    public void onPrevious() {
        // Slides the tab bar container up by 35dp over 200 ms with deceleration. Fill-after holds
        // it there until onNext slides it from -35dp back to 0.
        slideAnimation = new android.view.animation.TranslateAnimation(0.0f, 0.0f, 0.0f, -App.getInstance().dpToPx(35f));
        slideAnimation.setInterpolator(new DecelerateInterpolator());
        slideAnimation.setFillAfter(true);
        slideAnimation.setDuration(200L);
        tabLayoutContainer.startAnimation(slideAnimation);
    }

    @Override
    public void onBackPressed() {
        // Without canUploadStat this screen has no drawer and leaves on the first press.
        if (!App.getInstance().canUploadStat()) {
            super.onBackPressed();
            return;
        }
        // Two presses within 2000 ms exit. With a last press at 7000, a press at 10000 differs by
        // 3000, so it only stores 10000 and shows the prompt. A press at 11500 then differs by
        // 1500 and falls through to super.
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            lastBackPressTime = System.currentTimeMillis();
            Snackbar.make(coordinatorLayout, "再按一次退出程序", Snackbar.LENGTH_SHORT).show();
            return;
        }
        super.onBackPressed();
    }

    public void showSnackbar(String str) {
        Snackbar.make(coordinatorLayout, str, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onNext() {
        slideAnimation = new android.view.animation.TranslateAnimation(0.0f, 0.0f, -App.getInstance().dpToPx(35f), 0.0f);
        slideAnimation.setInterpolator(new DecelerateInterpolator());
        slideAnimation.setFillAfter(true);
        slideAnimation.setDuration(200L);
        tabLayoutContainer.startAnimation(slideAnimation);
    }

    @Override
    public void onItemClick(View v,int position){
        // The tapped cell's position is used directly as the pager page. Closing the popup then
        // runs onDismiss.
        viewPager.setCurrentItem(position);
        categoryPopup.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Only the fab and the more-categories arrow are handled; any other id returns.
        switch (view.getId()) {
            default:
                return;
            case R.id.fab:
                animateFabToShareBar();
                return;
            case R.id.btn_category_more:
                // Opening the popup clears the new-category flag, swaps the tabs for the prompt
                // text and points the arrow up. onDismiss undoes these view changes.
                TemplateManager.getInstance().setHasNewCategory(false);
                promptText.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                categoryPopup.showAsDropDown(categoryMoreButton);
                categoryMoreButton.setImageResource(R.mipmap.drop_arrow_up_normal);
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initMainViews();
        initData();
        // The monitor check runs only on the first launch.
        if (App.getInstance().isFirstLaunch()) {
            startMonitorIfNeeded();
        }
        new UpdateChecker(this).checkUpdate();

        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDismiss() {
        // saveCategories returns a page index. A result of 0 leaves the pager alone. Any other
        // value re-inits the manager, re-attaches the adapter and tabs, and jumps to that page, so
        // this path never selects page 0.
        int tab = TemplateManager.getInstance().saveCategories();
        if (tab != 0) {
            TemplateManager.getInstance().init(getApplicationContext(), getSupportFragmentManager());
            viewPager.setAdapter(TemplateManager.getInstance().getPagerAdapter());
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(tab);
        }
        promptText.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        categoryMoreButton.setImageResource(R.mipmap.drop_arrow_down_normal);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showServicePrompt();
        // This runs on every resume, so a post or a settings visit made meanwhile changes the dots
        // on return.
        updateMenuIcon();
        MobclickAgent.onResume(this);
    }
}
