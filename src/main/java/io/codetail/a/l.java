/*
 * Animator listener that passes start, end, cancel and repeat to the delegate's a, b, c and d in
 * turn, ignoring the Animator argument.
 */
package io.codetail.a;

import com.nineoldandroids.animation.Animator;

class l implements Animator.AnimatorListener {
  final k owner;
  final h delegate;

  l(k owner, h delegate) {
    this.owner = owner;
    this.delegate = delegate;
  }

  @Override public void onAnimationStart(Animator animation) {
    delegate.a();
  }

  @Override public void onAnimationEnd(Animator animation) {
    delegate.b();
  }

  @Override public void onAnimationCancel(Animator animation) {
    delegate.c();
  }

  @Override public void onAnimationRepeat(Animator animation) {
    delegate.d();
  }
}
