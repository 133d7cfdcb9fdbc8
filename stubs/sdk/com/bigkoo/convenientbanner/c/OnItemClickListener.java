// Stand-in for ConvenientBanner's OnItemClickListener (obfuscated as com.bigkoo.convenientbanner.c.b_2), which no registry serves.
package com.bigkoo.convenientbanner.c;

public interface OnItemClickListener {
	/** The page at this position was tapped. */
	void onItemClick(int position);
}
