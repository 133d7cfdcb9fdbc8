/*
 * Runs a full-screen, three-page intro carousel. onCreate hides the system bars, fills a ViewPager
 * from a pager adapter and builds a row of three dot indicators. It also registers a page-change
 * listener and broadcasts a launcher-shortcut request. The package-private final methods serve the
 * page and listener objects, which are handed this activity: bind methods look up a page's views
 * and hide them, play methods start the entrance and exit animations, and the two parallax methods
 * move and fade views as the pager scrolls. Parallax measures from baselines captured on its first
 * call, so a page's views must be bound before its parallax method runs.
 */
package com.peldelia.chuachua.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;

/**
 * 应用启动介绍页
 */
public class AppIntroNewActivity extends AppCompatActivity{

    //ViewPager
    ViewPager pager;
    //小碎片
    TextView[] indicators;
    //存储小碎片
    LinearLayout indicatorLayout;

    /**
     * Stays true until the first applyBearParallax call, which records that call's offset and the
     * bear's Y and alpha as the baseline for every later call. The picture flag and fields below
     * work the same way for applyPictureParallax.
     */
    boolean firstBigBearScroll = true;
    float bigBearScrollBase = 0;
    float bigBearStartY = 0;
    float bigBearStartAlpha = 0;
    boolean firstPictureScroll = true;
    float pictureScrollBase = 0;
    float picture1StartY = 0;
    float picture2StartY = 0;
    float picture3StartY = 0;
    float picture4StartY = 0;
    float picture1StartAlpha = 0;
    ImageView bigBear;
    private ImageView picture1;
    private ImageView picture2;
    private ImageView picture3;
    private ImageView picture4;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView leftBubble1;
    private ImageView leftBubble2;
    private ImageView leftBubble3;
    private ImageView rightBubble1;
    private ImageView rightBubble2;
    private ImageView rightBubble3;
    private ImageView rocket1;
    private ImageView rocket2;
    private ImageView thirdBear;

    int currentPage;
    //保存入场动画
    AnimatorSet bearEntrySet;
    //保存入场动画
    AnimatorSet starAnimSet;
    AnimatorSet rocketAnimSet;

    boolean introStarted;
    boolean bearAnimating;
    boolean rocketAnimating;

    /**
     * Starts at -1, a value no pager position takes, so it differs from whatever page is reported
     * first.
     */
    int lastPage = -1;

    private ImageButton startButton;

    /**
     * 初始化ViewPager
     */
    private void initPager(){
        // Hides the bars on the window whose content onCreate has just set, before the pager is
        // filled.
        hideSystemUi();
        pager = (ViewPager)findViewById(R.id.pager);
        indicatorLayout = (LinearLayout)findViewById(R.id.indicator_layout);             //空布局，存储小碎片
        // 初始化时设置第一页
        pager.setAdapter(new AppIntroNewPagerAdapter(this,getSupportFragmentManager()));
        // 初始化指示器
        buildIndicators();
        // 监听页面的变化
        addPageListener(pager);
        //把这个引导View放到所有View的最上面进行展示而不会被其他View覆盖
        pager.bringToFront();
    }

    //创建小圆点
    private void buildIndicators(){
        // Exactly three dots are built, whatever the adapter's page count. Each gets the 12-unit
        // dimension for width and height and a 15-unit right margin, so the last dot also carries
        // trailing space.
        indicators = new TextView[3];
        for (int i = 0; i < 3; i++) {
            indicators[i] = new TextView(this);
            indicators[i].setWidth((int)getResources().getDimension(R.dimen.dimen_12));
            indicators[i].setHeight((int)getResources().getDimension(R.dimen.dimen_12));
            indicators[i].setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,(int)getResources().getDimension(R.dimen.dimen_15),0);
            indicators[i].setLayoutParams(params);

            // Every dot starts gray. Only the first is switched to white below, since a ViewPager
            // shows position 0 on start.
            indicators[i].setBackgroundResource(R.drawable.rounded_cell_gray);
            indicatorLayout.addView(indicators[i]);
        }

        indicators[0].setBackgroundResource(R.drawable.rounded_cell_white);
        indicators[0].setGravity(Gravity.CENTER);
    }

    final void bindBigBearViews(View view, Bundle saved){
        bigBear = (ImageView)view.findViewById(R.id.iv_first_big_bear);
        leftBubble1 = (ImageView)view.findViewById(R.id.iv_left_big_bubble_1);
        leftBubble2 = (ImageView)view.findViewById(R.id.iv_left_big_bubble_2);
        leftBubble3 = (ImageView)view.findViewById(R.id.iv_left_big_bubble_3);
        rightBubble1 = (ImageView)view.findViewById(R.id.iv_right_big_bubble_1);
        rightBubble2 = (ImageView)view.findViewById(R.id.iv_right_big_bubble_2);
        rightBubble3 = (ImageView)view.findViewById(R.id.iv_right_big_bubble_3);
        // The bear and bubbles stay invisible from binding until the delayed entrance runs,
        // instead of showing at full opacity first.
        hideBigBears();
        // A posted runnable runs on the UI thread after the view is attached. It gets the same
        // saved state, so it can tell a fresh start from a restore.
        view.post(new AppIntroNewSetupRunnable(this, saved));
        // Only a fresh start, with saved null, schedules the 700 ms delayed runnable. A new
        // Handler uses the calling thread's Looper, which here is the UI thread.
        if (saved == null) {
            Handler handler = new Handler();
            handler.postDelayed(new AppIntroNewInitRunnable(this), 700);
        }
    }

    final void hideBigBears(){
        bigBear.setAlpha(0f);
        leftBubble1.setAlpha(0f);
        leftBubble2.setAlpha(0f);
        leftBubble3.setAlpha(0f);
        rightBubble1.setAlpha(0f);
        rightBubble2.setAlpha(0f);
        rightBubble3.setAlpha(0f);
    }

    final void bindPictureViews(View view, Bundle savedInstanceState) {
        this.picture1 = ((ImageView)view.findViewById(R.id.iv_picture_1));
        this.picture2 = ((ImageView)view.findViewById(R.id.iv_picture_2));
        this.picture3 = ((ImageView)view.findViewById(R.id.iv_picture_3));
        this.picture4 = ((ImageView)view.findViewById(R.id.iv_picture_4));
        // These start positions use the same magnitudes (479, 644, 377, 670) that
        // applyPictureParallax multiplies by the scroll delta.
        this.picture1.setY(-479.0f);
        this.picture2.setY(-644.0f);
        this.picture3.setY(-377.0F);
        this.picture4.setY(-670.0F);
        this.star1 = ((ImageView)view.findViewById(R.id.iv_star_1));
        this.star2 = ((ImageView)view.findViewById(R.id.iv_star_2));
        this.star3 = ((ImageView)view.findViewById(R.id.iv_star_3));
        // hidePictures also touches the three stars, so it must come after they are looked up
        // above. Called earlier, it would hit null fields.
        hidePictures();
    }

    void applyBearParallax(float positionOffset, int position) {
        if (this.firstBigBearScroll) {
            this.bigBearScrollBase = positionOffset;
            this.bigBearStartY = this.bigBear.getY();
            this.bigBearStartAlpha = this.bigBear.getAlpha();
            this.firstBigBearScroll = false;
        }

        // Example: base 0.2, offset 0.5 gives tempDis = 400 × (0.2 − 0.5) = −120. The else branch
        // then sets Y = startY + 120 and alpha = startAlpha − 0.3.
        float tempDis = 400.0f * (this.bigBearScrollBase - positionOffset);
        float param;
        // Both branches reduce to Y = startY + 400 × |base − offset| and alpha = startAlpha −
        // |base − offset|. The bear sinks and fades by the same amount whichever way the offset
        // moves from the baseline. Example: offset 0.1 against base 0.2 gives Y = startY + 40 and
        // alpha = startAlpha − 0.1.
        if(positionOffset < this.bigBearScrollBase){
            param = this.bigBearStartAlpha - (this.bigBearScrollBase - positionOffset);
            this.bigBear.setY(tempDis + this.bigBearStartY);
        }else{
            param = this.bigBearStartAlpha + (this.bigBearScrollBase - positionOffset);
            this.bigBear.setY(this.bigBearStartY - tempDis);
        }

        // One alpha value drives the bear and all six bubbles, so they fade together.
        this.bigBear.setAlpha(param);
        this.leftBubble1.setAlpha(param);
        this.leftBubble2.setAlpha(param);
        this.leftBubble3.setAlpha(param);
        this.rightBubble1.setAlpha(param);
        this.rightBubble2.setAlpha(param);
        this.rightBubble3.setAlpha(param);
    }

    void applyPictureParallax(float positionOffset, int position) {
        if (this.firstPictureScroll) {
            this.pictureScrollBase = positionOffset;
            this.picture1StartY = this.picture1.getY();
            this.picture2StartY = this.picture2.getY();
            this.picture3StartY = this.picture3.getY();
            this.picture4StartY = this.picture4.getY();
            this.picture1StartAlpha = this.picture1.getAlpha();
            this.firstPictureScroll = false;
        }

        // Each picture has its own factor, so they move at different speeds. Example: base 0 and
        // offset 0.25 give delta −0.25, and the else branch moves picture2 by 644 × −0.25 = −161
        // and picture4 by −167.5.
        float tempDistance1 = 479.0f * (this.pictureScrollBase - positionOffset);
        float tempDistance2 = 644.0f * (this.pictureScrollBase - positionOffset);
        float tempDistance3 = 377.0f * (this.pictureScrollBase - positionOffset);
        float tempDistance4 = 670.0f * (this.pictureScrollBase - positionOffset);


        float param;
        // Both branches reduce to Y = startY − factor × |delta| and alpha = picture1StartAlpha −
        // |delta|. The pictures rise and fade whichever way the offset moves from the baseline.
        if(positionOffset < this.pictureScrollBase){
            this.picture1.setY(this.picture1StartY - tempDistance1);
            this.picture2.setY(this.picture2StartY - tempDistance2);
            this.picture3.setY(this.picture3StartY - tempDistance3);
            this.picture4.setY(this.picture4StartY - tempDistance4);
            // picture1's starting alpha is the base for all four pictures. The others' own alphas
            // are never read.
            param = this.picture1StartAlpha - (this.pictureScrollBase - positionOffset);
        }else{
            this.picture1.setY(tempDistance1 + this.picture1StartY);
            this.picture2.setY(tempDistance2 + this.picture2StartY);
            this.picture3.setY(this.picture3StartY + tempDistance3);
            this.picture4.setY(this.picture4StartY + tempDistance4);
            param = this.picture1StartAlpha + (this.pictureScrollBase - positionOffset);
        }

        this.picture1.setAlpha(param);
        this.picture2.setAlpha(param);
        this.picture3.setAlpha(param);
        this.picture4.setAlpha(param);
    }

    final void hidePictures() {
        this.picture1.setAlpha(0f);
        this.picture2.setAlpha(0f);
        this.picture3.setAlpha(0f);
        this.picture4.setAlpha(0f);
        this.star1.setAlpha(0f);
        this.star2.setAlpha(0f);
        this.star3.setAlpha(0f);
    }

    /**
     * Timeline: the bear slides up 133 dp over 400 ms while fading in over 300 ms. After that
     * group ends, each side's three bubbles fade in one after another at 300 ms each. The whole
     * set runs 400 + 900 = 1300 ms.
     */
    final void playBigBearEntrance(){
        ObjectAnimator beet = ObjectAnimator.ofFloat(this.bigBear, "translationY", new float[] { 0.0F, -App.getInstance().dpToPx(133f) });
        DecelerateInterpolator reit = new DecelerateInterpolator();
        beet.setDuration(400L).setInterpolator(reit);
        // The listener sits on the bear's 400 ms slide alone, not on the whole set, so its events
        // come from that move rather than from the bubble sequence.
        beet.addListener(new AppIntroNewSlideAnimListener(this));
        ObjectAnimator bet = ObjectAnimator.ofFloat(this.bigBear, "alpha", new float[] { 0.0F, 1.0F });
        bet.setDuration(300L);
        ObjectAnimator lbaet1 = ObjectAnimator.ofFloat(this.leftBubble1, "alpha", new float[] { 0.0F, 1.0F });
        lbaet1.setDuration(300L);
        ObjectAnimator lbaet2 = ObjectAnimator.ofFloat(this.leftBubble2, "alpha", new float[] { 0.0F, 1.0F });
        lbaet2.setDuration(300L);
        ObjectAnimator lbaet3 = ObjectAnimator.ofFloat(this.leftBubble3, "alpha", new float[] { 0.0F, 1.0F });
        lbaet3.setDuration(300L);
        ObjectAnimator rbaet1 = ObjectAnimator.ofFloat(this.rightBubble1, "alpha", new float[] { 0.0F, 1.0F });
        rbaet1.setDuration(300L);
        ObjectAnimator rbaet2 = ObjectAnimator.ofFloat(this.rightBubble2, "alpha", new float[] { 0.0F, 1.0F });
        rbaet2.setDuration(300L);
        ObjectAnimator rbaet3 = ObjectAnimator.ofFloat(this.rightBubble3, "alpha", new float[] { 0.0F, 1.0F });
        rbaet3.setDuration(300L);
        AnimatorSet aset1 = new AnimatorSet();
        AnimatorSet aset2 = new AnimatorSet();
        AnimatorSet aset3 = new AnimatorSet();
        AnimatorSet aset4 = new AnimatorSet();
        this.bearEntrySet = new AnimatorSet();
        // On each side bubble 3 appears first, then 2, then 1, with both sides in step. aset3
        // starts only when aset4 ends.
        aset1.playSequentially(lbaet3, lbaet2, lbaet1);
        aset2.playSequentially(rbaet3, rbaet2, rbaet1);
        aset3.playTogether(aset1, aset2);
        aset4.playTogether(beet, bet);
        this.bearEntrySet.playSequentially(aset4, aset3);
        this.bearEntrySet.start();
    }

    final void playPictureEntrance() {
        OvershootInterpolator reit = new OvershootInterpolator();
        // Each picture drops from a larger upward offset to a small one. The OvershootInterpolator
        // carries it past the end value before it settles. Start delays stagger the pictures
        // between 100 and 600 ms.
        ObjectAnimator paet1 = ObjectAnimator.ofFloat(this.picture1, "translationY", new float[] { -App.getInstance().dpToPx(159.0F), -App.getInstance().dpToPx(16.6F) });
        paet1.setDuration(200L).setInterpolator(reit);
        paet1.setStartDelay(100L);
        ObjectAnimator paet2 = ObjectAnimator.ofFloat(this.picture2, "translationY", new float[] { -App.getInstance().dpToPx(214.6F), -App.getInstance().dpToPx(25.0F) });
        paet2.setDuration(1200L).setInterpolator(reit);
        paet2.setStartDelay(600L);
        ObjectAnimator paet3 = ObjectAnimator.ofFloat(this.picture3, "translationY", new float[] { -App.getInstance().dpToPx(125.6F), -App.getInstance().dpToPx(16.6F) });
        paet3.setDuration(1200L).setInterpolator(reit);
        paet3.setStartDelay(400L);
        ObjectAnimator paet4 = ObjectAnimator.ofFloat(this.picture4, "translationY", new float[] { -App.getInstance().dpToPx(223.3F), -App.getInstance().dpToPx(23.3F) });
        paet4.setDuration(1200L).setInterpolator(reit);
        paet4.setStartDelay(300L);
        ObjectAnimator paet5 = ObjectAnimator.ofFloat(this.picture1, "alpha", new float[] {  0.0F, 1.0F});
        paet5.setDuration(1000L).setInterpolator(reit);
        paet5.setStartDelay(200L);
        ObjectAnimator paet6 = ObjectAnimator.ofFloat(this.picture2, "alpha", new float[] { 0.0F, 1.0F });
        paet6.setDuration(1000L).setInterpolator(reit);
        paet6.setStartDelay(600L);
        ObjectAnimator paet7 = ObjectAnimator.ofFloat(this.picture3, "alpha", new float[] { 0.0F, 1.0F });
        paet7.setDuration(1000L).setInterpolator(reit);
        paet7.setStartDelay(500L);
        ObjectAnimator paet8 = ObjectAnimator.ofFloat(this.picture4, "alpha", new float[] { 0.0F, 1.0F });
        paet8.setDuration(1000L).setInterpolator(reit);
        paet8.setStartDelay(400L);
        ObjectAnimator saet1 = ObjectAnimator.ofFloat(this.star1, "alpha", new float[] { 0.0F, 1.0F });
        // A repeat count of 100 means 101 plays. With the default restart mode, each star's alpha
        // jumps back to 0 every cycle, so star1 twinkles for about 101 × 600 = 60.6 s.
        saet1.setDuration(600L).setRepeatCount(100);
        ObjectAnimator saet2 = ObjectAnimator.ofFloat(this.star2, "alpha", new float[] { 0.0F, 1.0F });
        saet2.setDuration(1300L).setRepeatCount(100);
        ObjectAnimator saet3 = ObjectAnimator.ofFloat(this.star3, "alpha", new float[] { 0.0F, 1.0F });
        saet3.setDuration(1000L).setRepeatCount(100);
        AnimatorSet aset5 = new AnimatorSet();
        aset5.playTogether(new Animator[] { saet1, saet2, saet3 });
        AnimatorSet aset6 = new AnimatorSet();
        aset6.playTogether(new Animator[] { paet1, paet2, paet3, paet4, paet5, paet6, paet7, paet8 });
        this.starAnimSet = new AnimatorSet();
        // The stars begin only after all eight picture animators finish. The latest ends at 600 +
        // 1200 = 1800 ms.
        this.starAnimSet.playSequentially(new Animator[] { aset6, aset5 });
        this.starAnimSet.start();
    }

    final void playBearExit() {
        // The bear leaves diagonally: 333.3 dp up over 700 ms and 333.3 dp right over 500 ms,
        // accelerating.
        ObjectAnimator beet1 = ObjectAnimator.ofFloat(this.thirdBear, "translationY", new float[] { 0.0F, -App.getInstance().dpToPx(333.3F) });
        beet1.setDuration(700L);
        AccelerateInterpolator acit = new AccelerateInterpolator();
        ObjectAnimator beet2 = ObjectAnimator.ofFloat(this.thirdBear, "translationX", new float[] { 0.0F, App.getInstance().dpToPx(333.3F) });
        beet2.setDuration(500L).setInterpolator(acit);
        AnimatorSet aset1 = new AnimatorSet();
        aset1.playTogether(new Animator[] { beet1, beet2 });
        aset1.start();
        // The finish listener sits on the 500 ms horizontal move, so it fires while the 700 ms
        // vertical move is still running. It is added right after start() on the same thread,
        // before any frame can end the animation.
        beet2.addListener(new AppIntroNewFinishListener(this));
    }

    final void bindIntroButton(View view, Bundle savedInstanceState) {
        this.rocket1 = ((ImageView)view.findViewById(R.id.iv_intro_third_view_rocket_1));
        this.rocket2 = ((ImageView)view.findViewById(R.id.iv_intro_third_view_rocket_2));
        this.thirdBear = ((ImageView)view.findViewById(R.id.iv_intro_third_view_bear));
        this.startButton = ((ImageButton)view.findViewById(R.id.btn_start));
        // The start button's click goes to a listener object that receives this activity.
        this.startButton.setOnClickListener(new AppIntroNewSkipClickListener(this));
    }

    /**
     * The rocket fields are set only by bindIntroButton, so these checks let this run safely
     * before the third page is bound.
     */
    final void hideRockets() {
        if (this.rocket1 != null) {
            this.rocket1.setAlpha(0.0f);
        }
        if (this.rocket2 != null) {
            this.rocket2.setAlpha(0.0F);
        }
    }

    final void playRocketLaunch() {
        AccelerateInterpolator acit = new AccelerateInterpolator();
        // rocket1 flies up 640 dp and left 116 dp in 400 ms. rocket2 flies up and right over 600
        // ms after a 300 ms delay, so the launch group lasts 900 ms.
        ObjectAnimator roet1 = ObjectAnimator.ofFloat(this.rocket1, "translationY", new float[] { 0.0F, -App.getInstance().dpToPx(640.0F) });
        roet1.setDuration(400L).setInterpolator(acit);
        ObjectAnimator roet2 = ObjectAnimator.ofFloat(this.rocket2, "translationY", new float[] { 0.0F, -App.getInstance().dpToPx(640.0F) });
        roet2.setDuration(600L).setInterpolator(acit);
        ObjectAnimator roet3 = ObjectAnimator.ofFloat(this.rocket1, "translationX", new float[] { 0.0F, -App.getInstance().dpToPx(116.0F) });
        roet3.setDuration(400L).setInterpolator(acit);
        ObjectAnimator roet4 = ObjectAnimator.ofFloat(this.rocket2, "translationX", new float[] { 0.0F, App.getInstance().dpToPx(116.0F) });
        roet4.setDuration(600L).setInterpolator(acit);
        ObjectAnimator beet1 = ObjectAnimator.ofFloat(this.thirdBear, "translationY", new float[] { 0.0F, -App.getInstance().dpToPx(5.0F) });
        beet1.setDuration(1000L);
        ObjectAnimator beet2 = ObjectAnimator.ofFloat(this.thirdBear, "translationY", new float[] { -App.getInstance().dpToPx(5.0F), 0.0F });
        beet2.setDuration(1000L);
        // After the rockets, the bear bobs up 5 dp and back, 1000 ms each way. The listener is on
        // this 2000 ms bob set, not on the rockets.
        AnimatorSet wset1 = new AnimatorSet();
        wset1.playSequentially(new Animator[] { beet1, beet2 });
        wset1.addListener(new AppIntroAnimatorListener(this));
        AnimatorSet aset1 = new AnimatorSet();
        aset1.playTogether(new Animator[] { roet3, roet1 });
        AnimatorSet aset2 = new AnimatorSet();
        aset2.playTogether(new Animator[] { roet4, roet2 });
        aset2.setStartDelay(300L);
        AnimatorSet aset3 = new AnimatorSet();
        aset3.playTogether(new Animator[] { aset1, aset2 });
        this.rocketAnimSet = new AnimatorSet();
        this.rocketAnimSet.playSequentially(new Animator[] { aset3, wset1 });
        this.rocketAnimSet.start();
    }

    //隐藏状态栏
    public void hideSystemUi() {
        int i;
        // API 19 and above get one flag set and older versions another. The decor view applies
        // whichever is chosen.
        if (Build.VERSION.SDK_INT >= 19){
            i = 5894;
        }else{
            i = 1799;
        }
        getWindow().getDecorView().setSystemUiVisibility(i);
    }

    float pageOffsetCache;
    boolean isFirstRun;
    boolean hasNavigated = false;

    /**
     * 添加ViewPager的监听事件
     * @param pager
     */
    private void addPageListener(ViewPager pager){
        pager.addOnPageChangeListener(new AppIntroNewPageChangeListener(this));
    }

    //创建桌面快捷方式
    private void addLauncherShortcut(String name){
        // Builds a legacy launcher broadcast carrying the app name, the launcher icon and the
        // duplicate extra set to false. The shortcut opens WelcomeActivity as a MAIN/LAUNCHER
        // intent.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        Intent.ShortcutIconResource icr = Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icr);
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.setClass(this, WelcomeActivity.class);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        sendBroadcast(shortcut);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_main);

        initPager();
        // This runs on every onCreate, including recreation after a configuration change, so the
        // shortcut broadcast is sent each time.
        addLauncherShortcut(getResources().getString(R.string.app_name));
    }
}
