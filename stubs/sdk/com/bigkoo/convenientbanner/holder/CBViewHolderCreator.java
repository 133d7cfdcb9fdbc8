// Stand-in for ConvenientBanner's CBViewHolderCreator, which no registry serves: makes a Holder for each page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
	H createHolder();
}
