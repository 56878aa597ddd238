package com.renvonor.jysstore.model;

/**
 * What a share sends: a title, a description, the page it links to and an image.
 */
public class ShareModel {
	private String title;
	private String description;
	private String contentUrl;
	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(final String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
