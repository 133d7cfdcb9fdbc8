/*
 * Title-less activity that animates an arrow image and waits for a tap on a camera image. The
 * arrow moves up and to the right together over one second. RepeatAnimatorListener starts the set
 * again each time it ends, so the motion loops. Tapping the camera image goes to
 * ShowEntryClickListener, which posts an event and finishes this activity.
 */
package com.peldelia.chuachua.activity.prompt;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.peldelia.chuachua.R;

public class PromptLaunchActivity extends Activity {
    ImageView arrowImage;
    ImageView cameraImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_prompt_launch);

        arrowImage = (ImageView) findViewById(R.id.iv_prompt_open_arrow);
        cameraImage = (ImageView) findViewById(R.id.iv_prompt_open_camera);
        cameraImage.setOnClickListener(new ShowEntryClickListener(this));

        ObjectAnimator animatorTY = ObjectAnimator.ofFloat(arrowImage, "translationY", 0.0f, -50.0f);
        animatorTY.setDuration(1000);
        animatorTY.setRepeatMode(-1);
        ObjectAnimator animatorTX = ObjectAnimator.ofFloat(arrowImage, "translationX", 0.0f, 50.0f);
        animatorTX.setDuration(1000);
        animatorTY.setRepeatMode(-1);
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators play at the same time, and the listener added next restarts the set
        // whenever it ends.
        animatorSet.play(animatorTX).with(animatorTY).after(0);
        animatorSet.addListener(new RepeatAnimatorListener(this));
        animatorSet.start();

    }

}
