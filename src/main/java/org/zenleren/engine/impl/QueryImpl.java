/*
 * Wraps one Connection with an ExecuteImpl to give a query API with row counts and paging.
 * getMaxCount and the paginated getResults choose SQL rewrites by the database type read from the
 * connection. The index, maxResults and useCache fields are set through setters and read by later
 * calls, so each setter must be called before the getResults it should affect.
 */
package org.zenleren.engine.impl;

import java.sql.Connection;
import java.util.List;

import org.zenleren.engine.Execute;
import org.zenleren.engine.Query;
import org.zenleren.entity.Pagination;
import org.zenleren.exception.SpeedException;
import org.zenleren.util.ParamHelper;
import org.zenleren.util.SQLHelper;

public class QueryImpl implements Query {
	private Connection con ;
	private Execute execute;  
	private int  index = 0 ;
	private int  maxResults = 0 ;
	private Object[]  param ;
	private boolean useCache = true ;
	public QueryImpl(Connection con){
		this.execute = new ExecuteImpl();
		this.con = con ;
	}
	/**
	 * Only a null params array is rejected; an empty array is accepted for SQL with no
	 * placeholders.
	 */
	private void  check(String SQL, Object[] params) throws SpeedException{
		if(SQL == null || SQL.equals("")){
			throw new SpeedException("SQL must not null")  ;
		}
		if(params== null){
			throw new SpeedException("Params must not null") ;
		}
	}
	public int getMaxCount(String SQL, Object[] params) throws SpeedException {
		check(SQL,params) ;
		String type = SQLHelper.getDataBaseType(con) ;
		String count_sql = SQLHelper.getCountSQL(type,SQL) ;
		return execute.getDataCount(con,count_sql,params,useCache) ;
	}

	public List getResults(String SQL, Object[] params, Class vo,Pagination pagination) throws SpeedException {
		check(SQL,params) ;
		String type = SQLHelper.getDataBaseType(con) ;
		// For these two database types every row is fetched and the page is cut in memory. For
		// example, page 3 with count 10 gives start 20 and end 30; with 25 rows the list returned
		// is rows 20 to 24, and the total count is set to 25.
		if(type.equals("microsoft sql server")||type.indexOf("access")!=-1){
			String[] page = new String[2];
			page[0] = new Integer(pagination.getCount()* pagination.getPage()).toString();
			page[1] = new Integer((pagination.getPage()-1)*pagination.getCount()).toString();
			List li =  execute.select(con,SQL,params,vo,useCache);
			pagination.setTotalCount(li.size());
			int start = (pagination.getPage()-1)*pagination.getCount();
			int end = pagination.getCount()*pagination.getPage();
			if (end > li.size()) {
				return li.subList(start, li.size());
			}
			return li.subList(start, end);
		}
		// Other databases get limit clauses in the SQL, with the limit values added to the
		// parameters built from the pagination.
		SQL = SQLHelper.getLimitSQL(type,SQL) ;
		Object[]  param_ = ParamHelper.getQueryLimitParam(type,params,pagination) ;
		return execute.select(con,SQL,param_,vo,useCache) ;
	}
	public List getResults(String SQL, Object[] params, Class vo) throws SpeedException {
		check(SQL,params) ;
		param = params ;
		String type = SQLHelper.getDataBaseType(con) ;
		// A maxResults of 0, the default, means no limit and the whole result is returned; a
		// positive value rewrites the SQL and adds index as the starting offset.
		if(maxResults > 0){
			SQL = SQLHelper.getLimitSQL(type,SQL) ;
			param = ParamHelper.getQueryLimitParam(param,index,maxResults) ;
		}
		return execute.select(con,SQL,param,vo,useCache) ;
	}
	public boolean getUseCacheStatus() {
		return this.useCache ;
	}
	public void setIndex(int begin) {
		this.index = begin ;
	}
	public void setMaxResults(int results) {
		this.maxResults = results ;
	}
	public void setUseCacheStatus(boolean useCache) {
		this.useCache = useCache ;
	}
	 
}
