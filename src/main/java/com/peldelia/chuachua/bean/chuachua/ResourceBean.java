/*
 * Data holder describing a resource: an id, name, access link, enabled flag and type, plus
 * description, creator and time fields. The five-argument constructor sets the core fields. The
 * remaining fields have getters but no setters here, so they keep their defaults unless filled
 * some other way.
 */
package com.peldelia.chuachua.bean.chuachua;

import com.peldelia.chuachua.bean.Cacheable;

/**
 * 资源bean
 */
public class ResourceBean extends Cacheable {

	private int id;
	private String name;
	private String accessLink;
	private boolean enable;
	private String type;
	private String description;
	private String createTime;
	private String updateTime;
	private String creator;
	private String updator;
	/**
	 * Leaves every field at its default: 0, false or null.
	 */
	public ResourceBean() {
	}

	public ResourceBean(int id, String name, String accessLink, boolean enable, String type) {
		this.id = id;
		this.name = name;
		this.accessLink = accessLink;
		this.enable = enable;
		this.type = type;
	}


	public String getAccessLink() {
		return accessLink;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreator() {
		return creator;
	}

	public String getDescription() {
		return description;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUpdator() {
		return updator;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setAccessLink(String accessLink) {
		this.accessLink = accessLink;
	}

	public void setId(int id) {
		this.id = id;
	}

}
