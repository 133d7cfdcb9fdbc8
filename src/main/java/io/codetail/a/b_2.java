/*
 * Extends the no-op listener n, overriding start, end and cancel to call the container's a, b and
 * c respectively; repeat stays a no-op.
 */
package io.codetail.a;

import com.nineoldandroids.animation.Animator;

import java.lang.ref.WeakReference;

/**
 * Forwards animator events to a weakly held reveal container.
 */
public class b_2 extends n {
  WeakReference<a_2> container;

  b_2(a_2 host) {
    container = new WeakReference<>(host);
  }

  @Override public void onAnimationStart(Animator animation) {
    container.get().a();
  }

  @Override public void onAnimationEnd(Animator animation) {
    container.get().b();
  }

  @Override public void onAnimationCancel(Animator animation) {
    container.get().c();
  }
}
