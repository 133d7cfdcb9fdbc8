/*
 * Callback for a tap on a Cacheable at group and child position.
 */
package com.peldelia.chuachua.callback;

import com.peldelia.chuachua.bean.Cacheable;

public interface CacheItemListener {
	public boolean onCacheItemClick(int groupPosition,int childPosition,Cacheable cacheable);
}
