/*
 * Serializable holder for one media entry: name, uri, size, duration value, artist, image uri and
 * message, each read and written through plain getters and setters. The three filled constructors
 * set different subsets: name, size, duration and uri; the same plus artist; or name, uri, image
 * uri and message. Any field a constructor skips stays null or 0.
 */
package com.cyravo.kindergarten.model.grow;

import java.io.Serializable;

public class MediaInfo implements Serializable {

	private String name;
	private long size;
	private long duaration;
	private String uri;
	private String artist;
	private String imageUri;
	private String message;

	/**
	 * Leaves every field null or 0 so it can be set later through the setters.
	 */
	public MediaInfo() {

	}

	public MediaInfo(String name, long size, long duaration, String uri) {
		super();
		this.name = name;
		this.size = size;
		this.duaration = duaration;
		this.uri = uri;
	}

	public MediaInfo(String name, String uri, String imageUri, String message) {
		super();
		this.name = name;
		this.uri = uri;
		this.imageUri = imageUri;
		this.message = message;
	}

	public MediaInfo(String name, long size, long duaration, String uri, String artist) {
		super();
		this.name = name;
		this.size = size;
		this.duaration = duaration;
		this.uri = uri;
		this.artist = artist;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDuaration() {
		return duaration;
	}

	public void setDuaration(long duaration) {
		this.duaration = duaration;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getImageUri() {
		return imageUri;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

}
