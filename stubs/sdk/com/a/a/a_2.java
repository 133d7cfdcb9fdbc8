// Stand-in for konifar's fab-transformation library: FabTransformation. It swaps the views without
// the morph animation: transformTo hides the FAB, shows the target and tells the listener.
package com.a.a;

import android.view.View;

public class a_2 {

    /** with: the transformation of this FAB. */
    public static b a(View fab) {
        return new b(fab);
    }

    public static class b {
        private final View fab;
        private c listener;

        b(View fab) {
            this.fab = fab;
        }

        /** setListener */
        public b a(c listener) {
            this.listener = listener;
            return this;
        }

        /** transformTo */
        public void a(View target) {
            fab.setVisibility(View.INVISIBLE);
            target.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.a();
            }
        }
    }
}
