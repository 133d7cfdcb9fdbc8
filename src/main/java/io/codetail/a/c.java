package io.codetail.a;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Switches the container to a software layer while the animation runs
 * and restores its original layer type afterwards.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class c extends b_2 {
  int originalLayerType;
  int animationLayerType;

  c(a_2 host) {
    super(host);
    // Captured at construction. The layer type restored later is the one in effect when this
    // listener was made.
    originalLayerType = ((View)host).getLayerType();
    // Applied by onAnimationStart() while the animation runs.
    animationLayerType = View.LAYER_TYPE_SOFTWARE;
  }

  @Override public void onAnimationStart(Animator animation) {
    ((View)container.get()).setLayerType(animationLayerType, null);
    super.onAnimationStart(animation);
  }

  @Override public void onAnimationEnd(Animator animation) {
    ((View)container.get()).setLayerType(originalLayerType, null);
    super.onAnimationEnd(animation);
  }

  @Override public void onAnimationCancel(Animator animation) {
    ((View)container.get()).setLayerType(originalLayerType, null);
    super.onAnimationCancel(animation);
  }
}
