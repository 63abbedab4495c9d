/*
 * Runs SQL over JDBC for inserts, updates, deletes, selects, batches and stored-procedure calls,
 * and keeps a result cache in step with them. The entity-based overloads take parameter names from
 * the SQL through SQLHelper, read their values from the entity through ParamHelper, and pass them
 * to the Object[] overloads. A write clears cached results for the table parsed from its SQL, but
 * only when the global cache switch and the per-call flag are both on. The parameterised and plain
 * select methods first look up the cache by parameter values and normalized SQL; on a miss they
 * run the query, copy the rows into voclass objects and store the list. Failures are rethrown
 * wrapped in SpeedException.
 */
package org.zenleren.engine.impl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zenleren.engine.Execute;
import org.zenleren.exception.SpeedException;
import org.zenleren.util.ConfigureHelper;
import org.zenleren.util.ParamHelper;
import org.zenleren.util.PreparedStatementHelper;
import org.zenleren.util.RowsUtils;
import org.zenleren.util.SQLHelper;

public class ExecuteImpl implements Execute {
	private static final Logger log = Logger.getLogger(ExecuteImpl.class);
	// 插入操作方法
	public List insert(Connection con, String SQL, Object[] parmvalue, boolean useCache)throws SpeedException {
		PreparedStatement ps = null;
		List keys = null;
		try {
			log.debug(SQL);
			keys = PreparedStatementHelper.executeInsert(con, ps, SQL, parmvalue);
			String table = SQLHelper.getInsertTable(SQL);
			// The cache is cleared only after executeInsert returns, so an insert that throws
			// leaves cached results for the table untouched.
			if (ConfigureHelper.getGlobalCacheStatus()) {
				if (useCache) {
					org.zenleren.cache.CacheManage.RemoveCache(table);
				}
			}
			if (ps != null)
				ps.close();
			return keys;
		} catch (Exception e) {
			throw new SpeedException(e);
		}
	}

	public void update(Connection con, String SQL, Object[] param, boolean useCache)throws SpeedException {
		PreparedStatement ps = null;
		try {
			log.debug(SQL);
			// A null SQL or an empty parameter array is refused by throwing a bare Exception,
			// which the catch turns into SpeedException, so updates with no placeholders cannot go
			// through here.
			if (SQL != null && param.length != 0)
				PreparedStatementHelper.setExecuteUpdate(con, ps, SQL, param);
			else
				throw new Exception();
			// The table name comes from parsing the update text, and every cached result filed
			// under that table is dropped.
			String table = SQLHelper.getUpdateTable(SQL);
			if (ConfigureHelper.getGlobalCacheStatus()) {
				if (useCache) {
					org.zenleren.cache.CacheManage.RemoveCache(table);
				}
			}
		} catch (Exception e) {
			throw new SpeedException(e);

		} finally {
			if (ps != null){
				try {
					ps.close();
				} catch (SQLException ex) {
					throw new SpeedException(ex);
				}
			}
		}
	}

	public List select(Connection con, String SQL, Object entity, Class voclass, boolean useCache) throws SpeedException {
		List list = SQLHelper.getSelectParam(SQL);
		Object[] parmvalue = ParamHelper.getParamValue(list, entity);
		List rlist = select(con, SQL, parmvalue, voclass, useCache);
		return rlist;
	}
	
	public List select(Connection con, String SQL, Object[] parmvalue, Class voclass, boolean useCache) throws SpeedException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		// The same normalized text serves as the cache key, the statement that is run, and the key
		// the result is stored under, so lookup and store always agree.
		SQL = SQLHelper.getLowerCaseSQL(SQL);
		List relist = null;
		try {
			log.debug(SQL);
			if (ConfigureHelper.getGlobalCacheStatus()) {
				if (useCache) {
					relist = org.zenleren.cache.CacheManage.FindCache(parmvalue, SQL);
				}
			}
			// On a cache hit the cached list is returned as is; the finally block still runs, but
			// rs and ps are null, so nothing is closed.
			if (relist != null) {
				return relist;
			} else {
				ps = con.prepareStatement(SQL);
				rs = PreparedStatementHelper.setExecuteQuery(ps, parmvalue);
				// Rows are copied into objects of voclass before the result set is closed in the
				// finally block, so the list stays usable after this method returns.
				relist = RowsUtils.copyRows(rs, voclass);
				if (ConfigureHelper.getGlobalCacheStatus()) {
					if (useCache) {
						org.zenleren.cache.CacheManage.put(parmvalue, SQL,relist);
					}
				}
			}
		} catch (Exception e) {
			throw new SpeedException(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			} catch (SQLException ex) {
				throw new SpeedException(ex);
			}
		}
		return relist;
	}

	public List insert(Connection con, String SQL, Object entity,boolean useCache) throws SpeedException {
		List list = SQLHelper.getInsertParam(SQL);
		Object[] param = ParamHelper.getParamValue(list, entity);
		return insert(con, SQL, param, useCache);
	}

	public void update(Connection con, String SQL, Object entity,boolean useCache) throws SpeedException {
		List list = SQLHelper.getUpdateParam(SQL);
		Object[] param = ParamHelper.getParamValue(list, entity);
		update(con, SQL, param, useCache);
	}

	public void delete(Connection con, String SQL, Object entity,boolean useCache) throws SpeedException {
		List list = SQLHelper.getDeleteParam(SQL);
		Object[] param = ParamHelper.getParamValue(list, entity);
		delete(con, SQL, param, useCache);
	}

	public void delete(Connection con, String SQL, Object[] param,boolean useCache) throws SpeedException {
		PreparedStatement ps = null;
		try {
			log.debug(SQL);
			PreparedStatementHelper.setExecuteUpdate(con, ps, SQL, param);
			String table = SQLHelper.getDeleteTabel(SQL);
			if (ConfigureHelper.getGlobalCacheStatus()) {
				if (useCache) {
					org.zenleren.cache.CacheManage.RemoveCache(table);
				}
			}
		} catch (Exception e) {
			throw new SpeedException(e);
		} finally {
			if (ps != null)
				try {
					ps.close();
				} catch (SQLException ex) {
					throw new SpeedException(ex);
				}
		}
	}

	public int getDataCount(Connection con, String SQL, Object[] params,boolean useCache) throws SpeedException {
		List rlist = select(con, SQL, params, null, useCache);
		// Only the first row is read, and the cast needs copyRows to return Map rows when voclass
		// is null; the count SQL must therefore name its count column count_.
		Map map = (Map) rlist.get(0);
		return Integer.parseInt(map.get("count_").toString());
	}

	public void executeBatch(Connection con, String SQL, List list) {

	}

	public void executeBatch(Connection con, String SQL, Object[][] params,boolean useCache) throws SpeedException {
		try {
			log.debug(SQL);
			PreparedStatementHelper.executeBatch(con, SQL, params);
			// As with single writes, the table is parsed from the batch SQL after the batch has
			// run, and the cache is then cleared for that table.
			String table = SQLHelper.getExecuteBatchTable(SQL);
			if (ConfigureHelper.getGlobalCacheStatus()) {
				if (useCache) {
					org.zenleren.cache.CacheManage.RemoveCache(table);
				}
			}
		} catch (Exception ex) {
			throw new SpeedException(ex);
		}
	}

	public List executeCall(Connection con, String SQL, Object[] params,Class voclass, boolean useCache) {
		List relist = null;
		CallableStatement proc = null;
		ResultSet rs = null;
		SQL = SQLHelper.getLowerCaseSQL(SQL);
		try {
			log.debug(SQL);
			proc = PreparedStatementHelper.setExecuteCall(con, proc, SQL, params);
			// Only when voclass is given is the first parameter of the call read back as a
			// ResultSet and copied into objects; otherwise the method returns null.
			if (voclass != null) {
				rs = (ResultSet) proc.getObject(1);
				relist = RowsUtils.copyRows(rs, voclass);
			}
		} catch (Exception ex) {
			throw new SpeedException(ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (proc != null)
					proc.close();
			} catch (SQLException ex) {
				throw new SpeedException(ex);
			}
		}
		return relist;
	}

	public List select(Connection con, String SQL, Class voclass, boolean useCache) throws SpeedException {

		// An empty array stands in for the parameters, so plain-statement queries share one cache
		// key scheme with the prepared selects.
		Object[] parmvalue = new Object[0];
		Statement st = null;
		ResultSet rs = null;
		SQL = SQLHelper.getLowerCaseSQL(SQL);
		List relist =null;
		try {
			log.debug(SQL);
			if (ConfigureHelper.getGlobalCacheStatus()) {
				if (useCache) {
					relist = org.zenleren.cache.CacheManage.FindCache(parmvalue, SQL);
				}
			}
			if (relist != null) {
				return relist;
			} else {
				st = con.createStatement();
				rs = st.executeQuery(SQL);
				relist = RowsUtils.copyRows(rs, voclass);
				if (ConfigureHelper.getGlobalCacheStatus()) {
					if (useCache) {
						org.zenleren.cache.CacheManage.put(parmvalue, SQL,relist);
					}
				}
			}
		} catch (Exception e) {
			throw new SpeedException(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (st != null)
					st.close();
			} catch (SQLException ex) {
				throw new SpeedException(ex);
			}
		}
		return relist;
	}

}
