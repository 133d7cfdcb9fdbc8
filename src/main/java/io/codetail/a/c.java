package io.codetail.a;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Switches the container to a software layer while the animation runs
 * and restores its original layer type afterwards.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class c extends b_2 {
  int c;
  int b;

  c(a_2 host) {
    super(host);
    // Captured at construction. The layer type restored later is the one in effect when this
    // listener was made.
    c = ((View)host).getLayerType();
    // Applied by a() while the animation runs.
    b = View.LAYER_TYPE_SOFTWARE;
  }

  @Override public void a(com.c.a.a_2 animation) {
    ((View)a.get()).setLayerType(b, null);
    super.a(animation);
  }

  @Override public void b(com.c.a.a_2 animation) {
    ((View)a.get()).setLayerType(c, null);
    super.b(animation);
  }

  @Override public void c(com.c.a.a_2 animation) {
    ((View)a.get()).setLayerType(c, null);
    super.c(animation);
  }
}
