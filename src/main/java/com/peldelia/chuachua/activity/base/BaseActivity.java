/*
 * Base for the app's screens. It binds the shared toolbar views whenever content is set, routes
 * Back through a hook, and calls the onInitialized hook on create, on regaining window focus and
 * on release of a volume key. Subclasses override onInitialized, onBackHandled and
 * onRedEnvelopLoaded; the base versions do nothing or return false.
 */
package com.peldelia.chuachua.activity.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.chuachua.ResourceBean;
import com.peldelia.chuachua.bean.chuachua.StickerConfig;
import com.peldelia.chuachua.utils.AssetLoader;

public class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    protected TextView titleView;
    protected ImageView toolbarIcon;
    /**
     * Written only by onRedEnvelopLoaded, which onPostCreate calls with null.
     */
    protected ResourceBean redEnvelop;

    public interface OnStickerLoadListener {
        void onLoaded(Bitmap bitmap);
    }

    /**
     * The Y deltas are fractions of the view's own height, so 0 to 1 slides it down by one full
     * height over 300 ms. Fill-after keeps it drawn at the end position, while its layout bounds
     * and touch area stay where they were.
     */
    protected void translateView(float fromYDelta, float toYDelta, View v) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, toYDelta
        );
        anim.setDuration(300L);
        anim.setRepeatCount(0);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs after either setContentView overload, so these fields always follow the latest layout.
     */
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        toolbarIcon = (ImageView) findViewById(R.id.toolbar_main_icon);
        setSupportActionBar(toolbar);
    }

    public void onInitialized() {
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInitialized runs inside super.onCreate, before any code a subclass places after its
        // super call, such as its own setContentView.
        onInitialized();
    }

    /**
     * No red envelope is served to this version, so every screen gets null once it is created.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onRedEnvelopLoaded(null);
    }

    public void onRedEnvelopLoaded(ResourceBean envelop) {
        redEnvelop = envelop;
    }

    /**
     * Back first asks the screen to close what it has open; true means it did.
     */
    public boolean onBackHandled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!onBackHandled()) {
            super.onBackPressed();
        }
    }

    /**
     * The sticker's picture comes from the assets; a missing one is not reported.
     */
    protected void loadSticker(StickerConfig config, OnStickerLoadListener listener) {
        Bitmap bitmap = AssetLoader.loadAssetBitmap(this, config.getUrl());
        if (bitmap != null) {
            listener.onLoaded(bitmap);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The result from super is discarded and false is returned, so every key-up is reported as
        // unhandled.
        super.onKeyUp(keyCode, event);

        // Releasing either volume key runs onInitialized again.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            onInitialized();
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window gains focus, so onInitialized can run many times for one
        // screen.
        if (hasFocus) {
            onInitialized();
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // initViews must come after super so the views it looks up already exist.
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }
}
