package org.zenleren.entity;

import java.io.Serializable;

/** One page of a query: page numbers from 1, count rows a page. */
public class Pagination implements Serializable{
	private static final long serialVersionUID = -8528016962104729815L;
	private int  page = 1 ;
	private int  count ;
	private int  totalCount ;
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
