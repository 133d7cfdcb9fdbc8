// Stand-in for konifar's fab-transformation library: FabTransformation. It swaps the views without
// the morph animation: transformTo hides the FAB, shows the target and tells the listener.
package com.a.a;

import android.view.View;

public class FabTransformation {

    /** The transformation of this FAB. */
    public static b with(View fab) {
        return new b(fab);
    }

    public static class b {
        private final View fab;
        private OnTransformListener listener;

        b(View fab) {
            this.fab = fab;
        }

        public b setListener(OnTransformListener listener) {
            this.listener = listener;
            return this;
        }

        public void transformTo(View target) {
            fab.setVisibility(View.INVISIBLE);
            target.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.a();
            }
        }
    }
}
