/*
 * Bean wrapping a list of BookConfirmItem in the bookList property; toString includes the list for
 * logging.
 */
package com.renvonor.jysstore.model;

import java.util.List;

public class BookConfirmItemData {
	private List<BookConfirmItem> bookList;

	public List<BookConfirmItem> getBookList() {
		return bookList;
	}

	public void setBookList(final List<BookConfirmItem> bookList) {
		this.bookList = bookList;
	}

	@Override
	public String toString() {
		return "BookConfirmItemData [bookList=" + bookList + "]";
	}

}
