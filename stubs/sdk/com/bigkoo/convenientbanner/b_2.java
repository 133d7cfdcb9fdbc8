// Stand-in for ConvenientBanner's PageIndicatorAlign (com.bigkoo.convenientbanner.b_2 in the app), which no registry serves.
package com.bigkoo.convenientbanner;

import android.widget.RelativeLayout;

public enum b_2 {
	ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT);

	final int rule;

	b_2(int rule) {
		this.rule = rule;
	}
}
