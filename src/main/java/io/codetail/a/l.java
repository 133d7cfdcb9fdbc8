package io.codetail.a;

/**
 * Forwards each of the four animator events to the delegate's method of the same name.
 */
class l implements com.c.a.b_2 {
  final k b;
  final h a;

  l(k owner, h delegate) {
    this.b = owner;
    this.a = delegate;
  }

  @Override public void a(com.c.a.a_2 animation) {
    a.a();
  }

  @Override public void b(com.c.a.a_2 animation) {
    a.b();
  }

  @Override public void c(com.c.a.a_2 animation) {
    a.c();
  }

  @Override public void d(com.c.a.a_2 animation) {
    a.d();
  }
}
