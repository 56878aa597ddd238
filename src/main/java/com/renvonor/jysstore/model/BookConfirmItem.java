/*
 * Holds one booking entry, filled and read through getters and setters. type and status are plain
 * ints with no range check. time is kept as a String, so no date parsing happens here.
 */
package com.renvonor.jysstore.model;

public class BookConfirmItem {
	/**
	 * Defaults to 0 until set, so an unset id cannot be told apart from an explicit 0.
	 */
	private long bookId;
	private String title;
	private int type;
	private String name;
	/**
	 * Plain int with no lower bound; a negative count is stored as given.
	 */
	private int personNum;
	private String time;
	private int status;
	private String imageUrl;

	public BookConfirmItem() {
	}

	public long getBookId() {
		return bookId;
	}

	public void setBookId(final long bookId) {
		this.bookId = bookId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public int getPersonNum() {
		return personNum;
	}

	public void setPersonNum(final int personNum) {
		this.personNum = personNum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(final String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
