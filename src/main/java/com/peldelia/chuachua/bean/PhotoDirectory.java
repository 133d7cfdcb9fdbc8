/*
 * Describes a directory of photos: its id, name, date, cover path and an ordered list of Photo
 * entries built one at a time by addPhoto. hashCode uses the same two fields as equals, so
 * instances for the same directory meet in hash sets and maps. TextUtils.equals treats two null
 * ids as equal, and hashCode maps a null field to 0 to match.
 */
package com.peldelia.chuachua.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectory {

	private String id;
	private String name;
	private long dateAdded;
	private String coverPath;
	private List<Photo> photos = new ArrayList<Photo>();

	public void addPhoto(int id, String path) {
		photos.add(new Photo(id, path));
	}

	/**
	 * Only id and name are compared, so the photo lists do not matter.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof PhotoDirectory) {
			PhotoDirectory another = (PhotoDirectory) o;
			return TextUtils.equals(this.id, another.id) && TextUtils.equals(this.name, another.name);
		}
		return false;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Builds a new list of paths in the same order as the photos, so changing it leaves the stored
	 * photos untouched.
	 */
	public List<String> getPhotoPaths() {
		List<String> paths = new ArrayList<String>(photos.size());
		for (Photo p : photos) {
			paths.add(p.getPath());
		}
		return paths;
	}

	/**
	 * Returns the stored list itself, so additions made through it are seen by addPhoto and
	 * getPhotoPaths.
	 */
	public List<Photo> getPhotos() {
		return photos;
	}

	@Override
	public int hashCode() {
		int result = id == null ? 0 : id.hashCode();
		result = 31 * result + (name == null ? 0 : name.hashCode());
		return result;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}
}
