/*
 * Lets the user pick a template suite for the photos passed in the launching Intent, through the
 * shared ZeroPicManager instance. The manager gets the photos and this activity as its message
 * listener, then builds the pager adapter that the ViewPager and its tabs show. If the manager has
 * no categories, they are first filled from the cache. A drop-down popup lists the categories in a
 * grid: opening it swaps the tabs for a prompt, tapping an item jumps the pager to that index, and
 * closing it may rebuild the pager. onCreate runs layout, then views, then content, because each
 * step uses what the step before created.
 */
package com.peldelia.chuachua.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.base.BaseActivity;
import com.peldelia.chuachua.adapter.ItemClickListener;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.chuachua.Collect;
import com.peldelia.chuachua.bean.chuachua.TemplateCategory;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.manager.MessageListener;
import com.peldelia.chuachua.manager.ZeroPicManager;

import java.util.List;

/**
 * 零图拼主页面
 */
public class ZeroPicActivity extends BaseActivity implements View.OnClickListener,
        PopupWindow.OnDismissListener, ItemClickListener, MessageListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView promptText;
    private ImageButton categoryMoreButton;
    /**
     * Built once in initZeroPicViews and reused on every open; its dismiss listener is this
     * activity, so each close ends in onDismiss.
     */
    private PopupWindow categoryPopup;
    private RecyclerView categoryRecyclerView;
    private CoordinatorLayout containerLayout;

    @SuppressWarnings("deprecation")
    private void initZeroPicViews() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.title_select_template_suite));
        titleView.setTextColor(Color.WHITE);
        toolbarIcon.setVisibility(View.GONE);
        getToolbar().setNavigationIcon(R.drawable.cc_edit_back_btn);
        getToolbar().setNavigationOnClickListener(v -> finishActivity(v));

        containerLayout = (CoordinatorLayout) findViewById(R.id.container_main);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        promptText = (TextView) findViewById(R.id.tv_prompt);
        categoryMoreButton = (ImageButton) findViewById(R.id.btn_category_more);

        // The dotted arrow marks pending category updates; the flag is cleared the first time the
        // button is tapped (see onClick), and onDismiss then puts back the plain arrow.
        if (ZeroPicManager.getInstance().hasUpdate()) {
            categoryMoreButton.setImageResource(R.mipmap.drop_arrow_down_dot);
        }
        categoryMoreButton.setOnClickListener(this);

        TypedArray array = obtainStyledAttributes(new int[]{
                android.R.attr.actionBarSize
        });
        array.getDimension(0, 0);
        array.recycle();
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.popup_select_category, null);
        categoryRecyclerView = (RecyclerView) view.findViewById(R.id.rvDragCategory);
        // The popup fills the width and is 35dp shorter than the screen; for example, if
        // dpToPx(35f) returns 105, a 1920px screen gives a 1815px popup.
        categoryPopup = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT,
                App.getInstance().getScreenHeight() -
                        App.getInstance().dpToPx(35f));
        categoryPopup.setOutsideTouchable(false);
        categoryPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup takes key input such as Back while shown; any dismissal reaches
        // onDismiss through the next line.
        categoryPopup.setFocusable(true);
        categoryPopup.setOnDismissListener(this);
    }

    /**
     * Ignores the view; it exists so the toolbar's click lambda can pass it through.
     */
    private void finishActivity(View view) {
        finish();
    }

    /**
     * 初始化页面内容
     */
    @SuppressWarnings("unchecked")
    private void setupContent() {
        // Only an empty list is filled, so categories already held by the manager are not added
        // twice by addAll.
        if (ZeroPicManager.getInstance().getCategories().isEmpty()) {
            Collect collect = (Collect) CacheCenter.getFromMemoryOrDir("ZeroPicCategories");
            // A null result means nothing was cached, and the categories stay empty.
            if (collect != null) {
                List<TemplateCategory> category = collect.getCategories();
                //noinspection ConstantConditions
                ZeroPicManager.getInstance().getCategories().addAll(category);
            }
        }
        // Photos and the message listener are handed to the manager before its pager adapter is
        // created.
        loadPhotosFromIntent();
        ZeroPicManager.getInstance().setMessageListener(this);
        ZeroPicManager.getInstance().initPagerAdapter(getApplicationContext(),
                getSupportFragmentManager());
        viewPager.setAdapter(ZeroPicManager.getInstance().getPagerAdapter());
        tabLayout.setupWithViewPager(viewPager);
        // Starts on the second page (index 1), not the first.
        viewPager.setCurrentItem(1);

        categoryRecyclerView.setAdapter(ZeroPicManager.getInstance().createCategoryAdapter(categoryRecyclerView));
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        categoryRecyclerView.
                setItemAnimator(new DefaultItemAnimator());
        // Set after the adapter exists, so taps in the category grid reach onItemClick here.
        ZeroPicManager.getInstance().getCategoryAdapter().setListener(this);
    }

    /**
     * 加载Intent传递过来的图片数据
     */
    private void loadPhotosFromIntent() {
        Intent intent = getIntent();
        // The extra is cast unchecked; if the Intent has no "Photos" extra, getSerializableExtra
        // returns null and that null is passed on to the manager.
        ZeroPicManager.getInstance().setPhotos((List<Photo>) intent.getSerializableExtra("Photos"));
    }

    @Override
    public void onItemClick(View view, int position) {
        // A category's position in the grid is used directly as the pager page index; dismissing
        // then triggers onDismiss.
        viewPager.setCurrentItem(position);
        categoryPopup.dismiss();
    }

    public void showSnackbar(String msg) {
        Snackbar.make(containerLayout, msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String msg) {
        showSnackbar(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_category_more:
                // Opening the list clears the update flag and swaps the tabs for the prompt;
                // onDismiss reverses the visibility changes.
                ZeroPicManager.getInstance().setHasUpdate(false);
                promptText.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                categoryPopup.showAsDropDown(categoryMoreButton);
                categoryMoreButton.setImageResource(R.mipmap.drop_arrow_up_normal);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initZeroPicViews looks up views, and those views must exist
        // before setupContent uses them.
        setContentView(R.layout.activity_zero_pic);
        initZeroPicViews();
        setupContent();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 当弹出式菜单隐藏时刷新模板布局
     */
    @Override
    public void onDismiss() {
        // When the manager's selected position is not 0, the adapter is rebuilt and the tabs
        // reattached, then the pager returns to that position. At 0, the current pager is left as
        // it is. The prompt, tabs and arrow are restored in every case.
        int lastPos = ZeroPicManager.getInstance().getSelectedPosition();
        if (lastPos != 0) {
            ZeroPicManager.getInstance().initPagerAdapter(getApplicationContext(), getSupportFragmentManager());
            viewPager.setAdapter(ZeroPicManager.getInstance().getPagerAdapter());
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(lastPos);
        }
        promptText.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        categoryMoreButton.setImageResource(R.mipmap.drop_arrow_down_normal);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics session is paused here and resumed in onResume, so the two calls stay
        // paired over the activity's visible time.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
