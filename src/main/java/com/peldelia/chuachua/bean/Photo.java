package com.peldelia.chuachua.bean;

import java.io.Serializable;

/**
 * A picture on the device: its media store id and file path. Two photos with the same path are
 * equal, so lists built by separate loads still match.
 */
public class Photo implements Serializable {
	private int id;
	private String path;

	public Photo() {
	}

	public Photo(int id, String path) {
		this.id = id;
		this.path = path;
	}

	public int getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Photo)) {
			return false;
		}
		Photo another = (Photo) o;
		return path == null ? another.path == null : path.equals(another.path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
