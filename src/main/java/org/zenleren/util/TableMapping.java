/*
 * A serializable holder that pairs a table name with its column list; callers set both values and
 * read the list back through getKeyColum.
 */
package org.zenleren.util;

import java.io.Serializable;
import java.util.List;

/** A table and the list of its columns (ColumnTool). */
public class TableMapping implements Serializable{
	private static final long serialVersionUID = -2036518740331985337L;
	private String tablename ;
	private List keyColum ;
	public void setTablename(String tablename) {
		this.tablename = tablename;
	}
	public List getKeyColum() {
		return keyColum;
	}
	public void setKeyColum(List keyColum) {
		this.keyColum = keyColum;
	}
}
