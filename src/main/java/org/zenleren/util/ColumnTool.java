/*
 * Holds what is known of one table column as a serializable bean: its name, schema, data type and
 * auto-increment flag, each behind a plain getter and setter. CacheTest reads the name and type
 * from the list that TableUtils.getColumnDataType builds.
 */
package org.zenleren.util;

import java.io.Serializable;

/** A column of a table: its name, schema, data type and whether it is auto-increment. */
public class ColumnTool implements Serializable{
	private static final long serialVersionUID = 4176023148832795221L;
	private String column ;
	private String table_schem ;
	private String datatype ;
	/**
	 * Stays false until setAutoincrements is called.
	 */
	private boolean autoincrements ;
	public String getColumn() {
		return column;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	public String getTable_schem() {
		return table_schem;
	}
	public void setTable_schem(String table_schem) {
		this.table_schem = table_schem;
	}
	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public boolean isAutoincrements() {
		return autoincrements;
	}
	public void setAutoincrements(boolean autoincrements) {
		this.autoincrements = autoincrements;
	}
}
