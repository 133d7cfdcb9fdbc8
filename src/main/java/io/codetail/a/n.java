/*
 * Empty implementations of all four AnimatorListener callbacks, so subclasses such as b_2 override
 * only the events they need.
 */
package io.codetail.a;

import com.nineoldandroids.animation.Animator;

class n implements Animator.AnimatorListener {

  @Override public void onAnimationStart(Animator animation) {

  }

  @Override public void onAnimationEnd(Animator animation) {

  }

  @Override public void onAnimationCancel(Animator animation) {

  }

  @Override public void onAnimationRepeat(Animator animation) {

  }
}
