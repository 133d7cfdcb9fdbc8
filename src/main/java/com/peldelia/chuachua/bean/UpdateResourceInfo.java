/*
 * Plain pair of a resource path and an integer tag, with getters and setters and no logic.
 */
package com.peldelia.chuachua.bean;

public class UpdateResourceInfo {
	private String resourcePath;
	private int tag;

	public String getResourcePath() {
		return resourcePath;
	}

	public int getTag() {
		return tag;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
