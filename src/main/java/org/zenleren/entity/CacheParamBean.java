/*
 * A serializable bean holding an array of query parameter values next to two int ids, paramid and
 * codeid; codeid matches the field of the same name in CacheSQLBean.
 */
package org.zenleren.entity;

import java.io.Serializable;

public class CacheParamBean implements Serializable{
	private static final long serialVersionUID = 6900958895977143242L;
	private int  paramid ;
	private int  codeid ;
	private Object[] parmvalue ;
	public int getParamid() {
		return paramid;
	}
	public void setParamid(int paramid) {
		this.paramid = paramid;
	}
	public int getCodeid() {
		return codeid;
	}
	public void setCodeid(int codeid) {
		this.codeid = codeid;
	}
	public Object[] getParmvalue() {
		return parmvalue;
	}
	public void setParmvalue(Object[] parmvalue) {
		this.parmvalue = parmvalue;
	}
	
}
