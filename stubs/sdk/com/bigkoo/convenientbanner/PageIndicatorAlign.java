// Stand-in for ConvenientBanner's PageIndicatorAlign (obfuscated as com.bigkoo.convenientbanner.b_2), which no registry serves.
package com.bigkoo.convenientbanner;

import android.widget.RelativeLayout;

public enum PageIndicatorAlign {
	/**
	 * Only right alignment exists here; ConvenientBanner also offers left and centred.
	 */
	ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT);

	final int rule;

	PageIndicatorAlign(int rule) {
		this.rule = rule;
	}
}
