// Stand-in for konifar's fab-transformation library: FabTransformation.OnTransformListener.
package com.a.a;

public interface OnTransformListener {
    /** The target view is shown in place of the FAB. */
    void a();

    /** The FAB is shown again in place of the target view. */
    void b();
}
