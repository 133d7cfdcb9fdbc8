package io.codetail.a;

/**
 * No-op base for the four animator callbacks. Subclasses override only the ones they need.
 */
class n implements com.c.a.b_2 {

  @Override public void a(com.c.a.a_2 animation) {

  }

  @Override public void b(com.c.a.a_2 animation) {

  }

  @Override public void c(com.c.a.a_2 animation) {

  }

  @Override public void d(com.c.a.a_2 animation) {

  }
}
