/*
 * A serializable bean pairing an SQL string with an int codeid, the id CacheParamBean carries next
 * to its parameter values.
 */
package org.zenleren.entity;

import java.io.Serializable;

public class CacheSQLBean implements Serializable{
 
	private static final long serialVersionUID = 7212120759035234802L;
	private int  codeid ;
	private String  sql ;
	public int getCodeid() {
		return codeid;
	}
	public void setCodeid(int codeid) {
		this.codeid = codeid;
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	
}
