/*
 * Serializable page of results: the item list plus a message, a cursor string, and the page index,
 * page size and total count, all set and read through plain accessors. Nothing in the class ties
 * these fields to each other, so callers decide which paging fields they fill. The nested IntRange
 * is a separate serializable pair of start and end values.
 */
package com.evroren.framework.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分页对象
 */
public class PageResult<T> implements Serializable {

	private List<T> items;

	private String message;
	
	private String cursor;
	
	private int pageIndex;
	
	private int pageSize;
	
	private int totalCount;
	
	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Start and end are plain ints; the class sets no rule on their order or on whether end is
	 * inclusive.
	 */
	public static class IntRange implements Serializable {
		private int start;
		private int end;

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

	}


}
