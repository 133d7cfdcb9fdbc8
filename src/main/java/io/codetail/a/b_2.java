package io.codetail.a;

import java.lang.ref.WeakReference;

/**
 * Forwards animator events to a weakly held reveal container.
 */
public class b_2 extends n {
  /**
   * Held weakly, so a pending animation does not keep the container alive.
   */
  WeakReference<a_2> a;

  b_2(a_2 host) {
    a = new WeakReference<>(host);
  }

  /**
   * Each animator event calls the container's method of the same name.
   */
  @Override public void a(com.c.a.a_2 animation) {
    a.get().a();
  }

  @Override public void b(com.c.a.a_2 animation) {
    a.get().b();
  }

  @Override public void c(com.c.a.a_2 animation) {
    a.get().c();
  }
}
