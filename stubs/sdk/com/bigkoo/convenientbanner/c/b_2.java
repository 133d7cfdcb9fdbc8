// Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo.convenientbanner.c.b_2 in the app), which no registry serves.
package com.bigkoo.convenientbanner.c;

public interface b_2 {
	/** onItemClick: the page at this position was tapped. */
	void a(int position);
}
