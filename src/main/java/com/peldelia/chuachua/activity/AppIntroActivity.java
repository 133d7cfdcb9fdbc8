/*
 * Runs a three-page introduction with animated pages. onCreate hides the system bars, builds a
 * ViewPager with an adapter, three indicator dots and a page-change listener, and then broadcasts
 * a request for a launcher shortcut. The bind methods look up a page's images inside a given view
 * and put them in their start state. The play methods build AnimatorSets over those same views.
 * The move methods shift the first two pages' images by scroll offset, relative to a baseline
 * captured on their first call. Many fields are package-private, so the listener, runnable and
 * adapter classes built with this activity in the package can reach them.
 */
package com.peldelia.chuachua.activity;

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

public class AppIntroActivity extends AppCompatActivity {
    private ImageView star2;
    private ImageView star3;
    private ImageView rocket1;
    private ImageView rocket2;
    ImageView thirdViewBear;
    private ImageView thirdViewWindow;
    private ImageButton startButton;
    /**
     * Top-level sets from the play methods. They are kept in fields, so a running sequence can
     * still be reached after start() returns.
     */
    AnimatorSet firstAnimSet;
    AnimatorSet secondAnimSet;
    AnimatorSet thirdAnimSet;
    boolean firstPageShown;
    boolean secondPageShown;
    boolean thirdPageShown;
    float lastOffset;
    boolean scrollingForward;
    int scrollState;
    ViewPager viewPager;
    LinearLayout indicatorLayout;
    /**
     * One dot per indicator position. Dot 0 starts white and the others start gray.
     */
    TextView[] indicatorDots;
    ImageView firstBigBear;
    private ImageView leftBigBubble1;
    private ImageView leftBigBubble2;
    private ImageView leftBigBubble3;
    private ImageView rightBigBubble1;
    private ImageView rightBigBubble2;
    private ImageView rightBigBubble3;
    private ImageView picture1;
    private ImageView picture2;
    private ImageView picture3;
    private ImageView picture4;
    private ImageView star1;
    /**
     * Stays true until moveBearOnScroll records its baseline. startOffset, startBearY and
     * startBearAlpha hold that baseline.
     */
    boolean firstScroll = true;
    float startOffset = 0.0F;
    float startBearY = 0.0F;
    float startBearAlpha = 0.0F;
    /**
     * The same baseline scheme for the pictures. Only picture1's alpha is recorded, because all
     * four pictures are given one shared alpha.
     */
    boolean firstPictureScroll = true;
    float pictureStartOffset = 0.0F;
    float picture1StartY = 0.0F;
    float picture2StartY = 0.0F;
    float picture3StartY = 0.0F;
    float picture4StartY = 0.0F;
    float picture1StartAlpha = 0.0F;
    /**
     * Starts at -1, which matches none of the three page positions 0 to 2.
     */
    int currentPage = -1;
    boolean exiting = false;

    /**
     * Moves the bear down and fades it together with all six bubbles, in proportion to how far the
     * offset has moved from the baseline in either direction. The int argument is not read.
     */
    void moveBearOnScroll(float offSet, int i) {
        // Remember the starting state on the first scroll event
        if (this.firstScroll) {
            this.startOffset = offSet;
            this.startBearY = this.firstBigBear.getY();
            this.startBearAlpha = this.firstBigBear.getAlpha();
            this.firstScroll = false;
        }
        // The distance is signed. Both branches below work out to the same result: the bear moves
        // down by 400 times the offset change, and alpha drops by the change. For example, with a
        // start of 0.5 and an offset of 0.25, the bear sits 100 below startBearY and alpha is
        // startBearAlpha minus 0.25. With an offset of 0.75, the result is the same.
        float distance = 400.0F * (this.startOffset - offSet);
        float alpha;
        if (offSet < this.startOffset) {
            alpha = this.startBearAlpha - (this.startOffset - offSet);
            this.firstBigBear.setY(distance + this.startBearY);
        } else {
            alpha = this.startBearAlpha + (this.startOffset - offSet);
            this.firstBigBear.setY(this.startBearY - distance);
        }
        // One alpha is applied to the bear and all six bubbles, so they fade as a unit.
        this.firstBigBear.setAlpha(alpha);
        this.leftBigBubble1.setAlpha(alpha);
        this.leftBigBubble2.setAlpha(alpha);
        this.leftBigBubble3.setAlpha(alpha);
        this.rightBigBubble1.setAlpha(alpha);
        this.rightBigBubble2.setAlpha(alpha);
        this.rightBigBubble3.setAlpha(alpha);
    }

    private void addPageListener(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new AppIntroPageChangeListener(this));
    }

    /**
     * Binds the first page's bear and bubbles and hides them, so the first animation can fade them
     * in from zero.
     */
    void bindBigBearViews(View view, Bundle bundle) {
        this.firstBigBear = (ImageView) view.findViewById(R.id.iv_first_big_bear);
        this.leftBigBubble1 = (ImageView) view.findViewById(R.id.iv_left_big_bubble_1);
        this.leftBigBubble2 = (ImageView) view.findViewById(R.id.iv_left_big_bubble_2);
        this.leftBigBubble3 = (ImageView) view.findViewById(R.id.iv_left_big_bubble_3);
        this.rightBigBubble1 = (ImageView) view.findViewById(R.id.iv_right_big_bubble_1);
        this.rightBigBubble2 = (ImageView) view.findViewById(R.id.iv_right_big_bubble_2);
        this.rightBigBubble3 = (ImageView) view.findViewById(R.id.iv_right_big_bubble_3);
        hideBigBearViews();
        // The setup runnable is queued on the view rather than run now, so it runs after the
        // current pass on the UI thread.
        view.post(new AppIntroSetupRunnable(this, bundle));
        // The bundle is null only on a fresh start, not on recreation from saved state. So the
        // delayed 700 ms init runnable is scheduled only the first time.
        if (bundle == null) {
            new Handler().postDelayed(new AppIntroInitRunnable(this), 700);
        }
    }

    /**
     * Asks the launcher, through the legacy install-shortcut broadcast, to add a shortcut with the
     * given name and the app icon.
     */
    private void createShortcut(String str) {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // Tells the launcher not to add a second shortcut with the same name. onCreate sends this
        // broadcast on every creation.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, str);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher));
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        // The shortcut opens WelcomeActivity as a launcher entry, not this intro.
        launchIntent.setClass(this, WelcomeActivity.class);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        sendBroadcast(intent);
    }

    /**
     * The steps run in order. The indicator layout is looked up before initIndicators adds dots to
     * it, and the adapter is set before the listener is attached.
     */
    private void initViewPager() {
        hideSystemUi();
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        this.viewPager.setAdapter(new AppIntroPagerAdapter(this, getSupportFragmentManager()));
        initIndicators();
        addPageListener(this.viewPager);
        // Raises the pager above its siblings in the same parent, so it draws and receives touches
        // over them.
        this.viewPager.bringToFront();
    }

    /**
     * Works like moveBearOnScroll, but moves the pictures up and fades them. Each picture moves by
     * its own scale times the offset change. For example, a change of 0.1 moves picture1 up by
     * 47.9, picture2 by 64.4, picture3 by 37.7 and picture4 by 67, and lowers alpha by 0.1.
     */
    void moveRocketsOnScroll(float offSet, int i) {
        // Remember the starting state on the first scroll event
        if (this.firstPictureScroll) {
            this.pictureStartOffset = offSet;
            this.picture1StartY = this.picture1.getY();
            this.picture2StartY = this.picture2.getY();
            this.picture3StartY = this.picture3.getY();
            this.picture4StartY = this.picture4.getY();
            this.picture1StartAlpha = this.picture1.getAlpha();
            this.firstPictureScroll = false;
        }
        // These scales are the same numbers as the start Y values set in bindPictureViews.
        float distance1 = (this.pictureStartOffset - offSet) * 479.0F;
        float distance2 = (this.pictureStartOffset - offSet) * 644.0F;
        float distance3 = (this.pictureStartOffset - offSet) * 377.0F;
        float distance4 = (this.pictureStartOffset - offSet) * 670.0F;
        float alpha;
        // Both branches lift each picture by scale times the absolute change, because the sign of
        // the difference flips along with the sign of the operation.
        if (offSet < this.pictureStartOffset) {
            this.picture1.setY(this.picture1StartY - distance1);
            this.picture2.setY(this.picture2StartY - distance2);
            this.picture3.setY(this.picture3StartY - distance3);
            this.picture4.setY(this.picture4StartY - distance4);
            alpha = this.picture1StartAlpha - (this.pictureStartOffset - offSet);
        } else {
            this.picture1.setY(distance1 + this.picture1StartY);
            this.picture2.setY(distance2 + this.picture2StartY);
            this.picture3.setY(this.picture3StartY + distance3);
            this.picture4.setY(this.picture4StartY + distance4);
            alpha = this.picture1StartAlpha + (this.pictureStartOffset - offSet);
        }
        this.picture1.setAlpha(alpha);
        this.picture2.setAlpha(alpha);
        this.picture3.setAlpha(alpha);
        this.picture4.setAlpha(alpha);
    }

    /**
     * Binds the second page's four pictures and three stars, places the pictures at fixed
     * positions above the top, and hides all seven.
     */
    void bindPictureViews(View view, Bundle bundle) {
        this.picture1 = (ImageView) view.findViewById(R.id.iv_picture_1);
        this.picture2 = (ImageView) view.findViewById(R.id.iv_picture_2);
        this.picture3 = (ImageView) view.findViewById(R.id.iv_picture_3);
        this.picture4 = (ImageView) view.findViewById(R.id.iv_picture_4);
        // setY takes absolute positions, so these values place the pictures at the same Y wherever
        // they sit in the layout.
        this.picture1.setY(-479.0F);
        this.picture2.setY(-644.0F);
        this.picture3.setY(-377.0F);
        this.picture4.setY(-670.0F);
        this.star1 = (ImageView) view.findViewById(R.id.iv_star_1);
        this.star2 = (ImageView) view.findViewById(R.id.iv_star_2);
        this.star3 = (ImageView) view.findViewById(R.id.iv_star_3);
        hidePictureViews();
    }

    /**
     * Builds three square dots, each dimen_12 on a side, and adds them in order to the indicator
     * layout.
     */
    private void initIndicators() {
        this.indicatorDots = new TextView[3];
        for (int i = 0; i < 3; i++) {
            this.indicatorDots[i] = new TextView(this);
            this.indicatorDots[i].setWidth((int) getResources().getDimension(R.dimen.dimen_12));
            this.indicatorDots[i].setHeight((int) getResources().getDimension(R.dimen.dimen_12));
            // The layout size is WRAP_CONTENT, but setWidth and
            // setHeight already fix the size at dimen_12.
            this.indicatorDots[i].setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only a right margin is set, so dimen_15 spaces the dots apart and also follows the
            // last dot.
            layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.dimen_15), 0);
            this.indicatorDots[i].setLayoutParams(layoutParams);
            this.indicatorDots[i].setBackgroundResource(R.drawable.rounded_cell_gray);
            this.indicatorLayout.addView(this.indicatorDots[i]);
        }
        // After every dot is drawn gray, the first is turned white to mark the first page.
        this.indicatorDots[0].setBackgroundResource(R.drawable.rounded_cell_white);
        this.indicatorDots[0].setGravity(Gravity.CENTER);
    }

    /**
     * Binds the third page's rockets, bear and window, and attaches a click listener to the start
     * button.
     */
    final void bindThirdViews(View view, Bundle bundle) {
        this.rocket1 = (ImageView) view.findViewById(R.id.iv_intro_third_view_rocket_1);
        this.rocket2 = (ImageView) view.findViewById(R.id.iv_intro_third_view_rocket_2);
        this.thirdViewBear = (ImageView) view.findViewById(R.id.iv_intro_third_view_bear);
        this.thirdViewWindow = (ImageView) view.findViewById(R.id.iv_third_view_window);
        this.startButton = (ImageButton) view.findViewById(R.id.btn_start);
        this.startButton.setOnClickListener(new AppIntroSkipClickListener(this));
    }

    /**
     * Zero alpha is the start state that playFirstAnimation fades up from.
     */
    final void hideBigBearViews() {
        this.firstBigBear.setAlpha(0.0f);
        this.leftBigBubble1.setAlpha(0.0f);
        this.leftBigBubble2.setAlpha(0.0f);
        this.leftBigBubble3.setAlpha(0.0f);
        this.rightBigBubble1.setAlpha(0.0f);
        this.rightBigBubble2.setAlpha(0.0f);
        this.rightBigBubble3.setAlpha(0.0f);
    }

    /**
     * Zero alpha is the start state for the fades in playSecondAnimation.
     */
    final void hidePictureViews() {
        this.picture1.setAlpha(0.0f);
        this.picture2.setAlpha(0.0f);
        this.picture3.setAlpha(0.0f);
        this.picture4.setAlpha(0.0f);
        this.star1.setAlpha(0.0f);
        this.star2.setAlpha(0.0f);
        this.star3.setAlpha(0.0f);
    }

    /**
     * First, the bear rises by dpToPx(133) over 400 ms while it fades in over 300 ms. Then both
     * bubble columns fade in at the same time, one bubble per 300 ms. The whole run takes 400 +
     * 900 = 1300 ms.
     */
    final void playFirstAnimation() {
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.firstBigBear, "translationY", new float[]{0.0f, -App.getInstance().dpToPx(133.0f)});
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        ofFloat.setDuration(400).setInterpolator(decelerateInterpolator);
        ofFloat.addListener(new AppIntroSlideAnimListener(this));
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.firstBigBear, "alpha", new float[]{0.0f, 1.0f});
        ofFloat2.setDuration(300);
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(this.leftBigBubble1, "alpha", new float[]{0.0f, 1.0f});
        ofFloat3.setDuration(300);
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(this.leftBigBubble2, "alpha", new float[]{0.0f, 1.0f});
        ofFloat4.setDuration(300);
        ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(this.leftBigBubble3, "alpha", new float[]{0.0f, 1.0f});
        ofFloat5.setDuration(300);
        ObjectAnimator ofFloat6 = ObjectAnimator.ofFloat(this.rightBigBubble1, "alpha", new float[]{0.0f, 1.0f});
        ofFloat6.setDuration(300);
        ObjectAnimator ofFloat7 = ObjectAnimator.ofFloat(this.rightBigBubble2, "alpha", new float[]{0.0f, 1.0f});
        ofFloat7.setDuration(300);
        ObjectAnimator ofFloat8 = ObjectAnimator.ofFloat(this.rightBigBubble3, "alpha", new float[]{0.0f, 1.0f});
        ofFloat8.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet animatorSet2 = new AnimatorSet();
        AnimatorSet animatorSet3 = new AnimatorSet();
        AnimatorSet animatorSet4 = new AnimatorSet();
        this.firstAnimSet = new AnimatorSet();
        // Bubbles appear in the order 3, 2, 1 on each side.
        animatorSet.playSequentially(ofFloat5, ofFloat4, ofFloat3);
        animatorSet2.playSequentially(ofFloat8, ofFloat7, ofFloat6);
        animatorSet3.playTogether(animatorSet, animatorSet2);
        animatorSet4.playTogether(ofFloat, ofFloat2);
        this.firstAnimSet.playSequentially(animatorSet4, animatorSet3);
        this.firstAnimSet.start();
    }

    /**
     * The four pictures drop from well above to just above their place with an overshoot, each
     * with its own delay, while they fade in. After that, the three stars blink.
     */
    final void playSecondAnimation() {
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.picture1, "translationY", new float[]{-App.getInstance().dpToPx(159.0f), -App.getInstance().dpToPx(16.6f)});
        ofFloat.setDuration(200).setInterpolator(overshootInterpolator);
        ofFloat.setStartDelay(100);
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.picture2, "translationY", new float[]{-App.getInstance().dpToPx(214.6f), -App.getInstance().dpToPx(25.0f)});
        ofFloat2.setDuration(1200).setInterpolator(overshootInterpolator);
        ofFloat2.setStartDelay(600);
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(this.picture3, "translationY", new float[]{-App.getInstance().dpToPx(125.6f), -App.getInstance().dpToPx(16.6f)});
        ofFloat3.setDuration(1200).setInterpolator(overshootInterpolator);
        ofFloat3.setStartDelay(400);
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(this.picture4, "translationY", new float[]{-App.getInstance().dpToPx(223.3f), -App.getInstance().dpToPx(23.3f)});
        ofFloat4.setDuration(1200).setInterpolator(overshootInterpolator);
        ofFloat4.setStartDelay(300);
        ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(this.picture1, "alpha", new float[]{0.0f, 1.0f});
        ofFloat5.setDuration(1000).setInterpolator(overshootInterpolator);
        ofFloat5.setStartDelay(200);
        ObjectAnimator ofFloat6 = ObjectAnimator.ofFloat(this.picture2, "alpha", new float[]{0.0f, 1.0f});
        ofFloat6.setDuration(1000).setInterpolator(overshootInterpolator);
        ofFloat6.setStartDelay(600);
        ObjectAnimator ofFloat7 = ObjectAnimator.ofFloat(this.picture3, "alpha", new float[]{0.0f, 1.0f});
        ofFloat7.setDuration(1000).setInterpolator(overshootInterpolator);
        ofFloat7.setStartDelay(500);
        ObjectAnimator ofFloat8 = ObjectAnimator.ofFloat(this.picture4, "alpha", new float[]{0.0f, 1.0f});
        ofFloat8.setDuration(1000).setInterpolator(overshootInterpolator);
        ofFloat8.setStartDelay(400);
        ObjectAnimator ofFloat9 = ObjectAnimator.ofFloat(this.star1, "alpha", new float[]{0.0f, 1.0f});
        // A repeat count of 100 means 101 runs in total, so star1 blinks for 60.6 s. The default
        // restart mode snaps alpha back to 0 at the start of each run.
        ofFloat9.setDuration(600).setRepeatCount(100);
        ObjectAnimator ofFloat10 = ObjectAnimator.ofFloat(this.star2, "alpha", new float[]{0.0f, 1.0f});
        ofFloat10.setDuration(1300).setRepeatCount(100);
        ObjectAnimator ofFloat11 = ObjectAnimator.ofFloat(this.star3, "alpha", new float[]{0.0f, 1.0f});
        ofFloat11.setDuration(1000).setRepeatCount(100);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ofFloat9, ofFloat10, ofFloat11);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(ofFloat, ofFloat2, ofFloat3, ofFloat4, ofFloat5, ofFloat6, ofFloat7, ofFloat8);
        this.secondAnimSet = new AnimatorSet();
        // The stars start only when the picture group ends. That happens at 1800 ms, set by
        // picture2's 600 ms delay plus its 1200 ms duration.
        this.secondAnimSet.playSequentially(animatorSet2, animatorSet);
        this.secondAnimSet.start();
    }

    /**
     * Slides the third page's bear right by dpToPx(333.3) over 500 ms, speeding up as it goes.
     */
    final void playBearSlide() {
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.thirdViewBear, "translationX", new float[]{0.0f, App.getInstance().dpToPx(333.3f)});
        ofFloat.setDuration(500).setInterpolator(accelerateInterpolator);
        ofFloat.start();
        // The listener is attached after start(). It still receives the end callback, because the
        // animation runs over later frames.
        ofFloat.addListener(new AppIntroFinishListener(this));
    }

    /**
     * The third page's views stay null until bindThirdViews runs, so each one is checked first.
     * The rocket alpha and window rotation go back to the values playRocketLaunch starts from.
     */
    final void resetThirdViews() {
        if (this.rocket1 != null) {
            this.rocket1.setAlpha(0.0f);
        }
        if (this.rocket2 != null) {
            this.rocket2.setAlpha(0.0f);
        }
        if (this.thirdViewWindow != null) {
            this.thirdViewWindow.setRotationX(0.0f);
        }
    }

    /**
     * Steps run in sequence. First the rockets fade in. Then the two launch groups play together.
     * Then the window tilts to -45 degrees in 300 ms, the bear rises by dpToPx(96) in 300 ms, and
     * finally the bear bobs.
     */
    final void playRocketLaunch() {
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.rocket1, "translationY", new float[]{0.0f, -App.getInstance().dpToPx(433.3f)});
        ofFloat.setDuration(400).setInterpolator(accelerateInterpolator);
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.rocket2, "translationY", new float[]{0.0f, -App.getInstance().dpToPx(466.6f)});
        ofFloat2.setDuration(600).setInterpolator(accelerateInterpolator);
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(this.rocket1, "translationX", new float[]{0.0f, -App.getInstance().dpToPx(116.0f)});
        ofFloat3.setDuration(400).setInterpolator(accelerateInterpolator);
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(this.rocket2, "translationX", new float[]{0.0f, App.getInstance().dpToPx(116.0f)});
        ofFloat4.setDuration(600).setInterpolator(accelerateInterpolator);
        ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(this.rocket1, "alpha", new float[]{0.0f, 1.0f});
        ofFloat5.setDuration(200);
        ObjectAnimator ofFloat6 = ObjectAnimator.ofFloat(this.rocket2, "alpha", new float[]{0.0f, 1.0f});
        // rocket2 fades in only after a 600 ms delay, so the fade-in phase lasts 800 ms.
        ofFloat6.setDuration(200).setStartDelay(600);
        ObjectAnimator ofFloat7 = ObjectAnimator.ofFloat(this.thirdViewWindow, "rotationX", new float[]{0.0f, -45.0f});
        ofFloat7.setDuration(300);
        ObjectAnimator ofFloat8 = ObjectAnimator.ofFloat(this.thirdViewBear, "translationY", new float[]{0.0f, -App.getInstance().dpToPx(96.0f)});
        ofFloat8.setDuration(300);
        ObjectAnimator ofFloat9 = ObjectAnimator.ofFloat(this.thirdViewBear, "translationY", new float[]{-App.getInstance().dpToPx(96.0f), -App.getInstance().dpToPx(90.0f)});
        ofFloat9.setDuration(1000);
        ObjectAnimator ofFloat10 = ObjectAnimator.ofFloat(this.thirdViewBear, "translationY", new float[]{-App.getInstance().dpToPx(90.0f), -App.getInstance().dpToPx(96.0f)});
        ofFloat10.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        // One bob, up and then down between dpToPx(96) and dpToPx(90), takes 2000 ms. The listener
        // is attached to this set.
        animatorSet.playSequentially(ofFloat9, ofFloat10);
        animatorSet.addListener(new AppIntroLoopAnimListener(this));
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(ofFloat5, ofFloat6);
        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.playTogether(ofFloat3, ofFloat);
        AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.playTogether(ofFloat4, ofFloat2);
        // rocket2's launch starts 300 ms after rocket1's, so the launch phase lasts 300 + 600 =
        // 900 ms.
        animatorSet4.setStartDelay(300);
        AnimatorSet animatorSet5 = new AnimatorSet();
        animatorSet5.playTogether(animatorSet3, animatorSet4);
        this.thirdAnimSet = new AnimatorSet();
        // Before the bob starts, 800 + 900 + 300 + 300 = 2300 ms pass.
        this.thirdAnimSet.playSequentially(animatorSet2, animatorSet5, ofFloat7, ofFloat8, animatorSet);
        this.thirdAnimSet.start();
    }

    public void hideSystemUi() {
        // Immersive sticky fullscreen on KitKat and later, plain fullscreen before
        getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= 19 ? 5894 : 1799);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViewPager looks up the pager and indicator views.
        setContentView(R.layout.activity_intro_main);
        initViewPager();
        createShortcut(getResources().getString(R.string.app_name));
    }
}
