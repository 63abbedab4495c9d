/*
 * Reads JDBC DatabaseMetaData for the table that a VO class maps to, with the table name taken
 * from SQLHelper. getPKs finds the primary-key columns, then scans the table's columns to build a
 * ColumnTool for each key column. It sets each one's auto-increment flag by rules chosen from the
 * dbtype string. getReturnData uses that list to copy a source object and write generated key
 * values into its auto-increment properties. getColumnDataType lists column and type names and
 * caches them per table in a shared cache pool, and getDataTypeForExecute lines those types up
 * with a list of column names.
 */
package org.zenleren.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.jcs.access.exception.CacheException;
import org.apache.log4j.Logger;
import org.zenleren.cache.CachePool;
import org.zenleren.cache.CachePoolFactory;
import org.zenleren.exception.SpeedException;

/**
 * 此工具类专门用于在操作数据库之前，先得到要操作的表的主键名称，在执行插入记录时 有返回值的功能可以将主键的值封装到实体类里面，此类还具有缓存功能，
 * 可将要操作的表的各字段类型缓存起来，再次使用时从缓存中读出，减少访问数据库的开销
 */
public class TableUtils {

	private static final Logger log =
	    Logger.getLogger( TableUtils.class );


	/**
	 * Shared by every call; getColumnDataType selects its speedCache region and keeps one Map
	 * there from table name to TableMapping.
	 */
	private static final CachePool cp = CachePoolFactory.getProviderCache();
	
	/**
	 * 此方法主要用在业务数据操作之后，得到返回信息对象实体
	 * @param con 连接
	 * @param dbtype 数据库的类型,为IBMInformix oracle等
	 * @param source 来源对象实体
	 * @param keys 主键值
	 * @return Object对象实体，可以转型之后，取出相关值供使用
	 * @throws SpeedException
	 */
	public static Object getReturnData(Connection con, String dbtype,
			Object source, List keys) throws SpeedException {
		// Stays null when keys is null, so the caller then gets null instead of a copy of source.
		Object reObj = null;
		try {
			if (keys != null) {
				// Needs a no-argument constructor on the source class; any failure here or below
				// is rethrown wrapped in SpeedException.
				reObj = source.getClass().newInstance();
				List l = getTablePrimate(con, dbtype, source.getClass());
				PropertyUtil.copyProperties(reObj, source);
				// Index into keys. It advances only past auto-increment primary-key columns, so
				// keys must hold one value per such column, in the order getPKs lists them.
				// Example: with PK columns id (auto) and code (not auto) and keys [42], id is set
				// from 42 and code keeps the copied value.
				int key = 0;
				if (l != null) {
					for (int i = 0; i < l.size(); i++) {
						ColumnTool column = (ColumnTool) l.get(i);
						if (column.isAutoincrements()) {
							// A String property gets the key's toString and an Integer property
							// gets the value as is; for any other property type nothing is
							// written, but the index still moves on.
							if (PropertyUtil.getPropertyType(source,
									column.getColumn()).getName().equals(
									"java.lang.String")) {
								PropertyUtil.setProperty(reObj, column
										.getColumn(), keys.get(key).toString());
							}
							if (PropertyUtil.getPropertyType(source,
									column.getColumn()).getName().equals(
									"java.lang.Integer")) {
								PropertyUtil.setProperty(reObj, column
										.getColumn(), keys.get(key));
							}
							key++;
						}
					}
					return reObj;
				}
			}
			return reObj;
		} catch (Exception e) {
			throw new SpeedException(e);
		}
	}

	/**
	 * 此方法用来得到主键
	 * 
	 * @param con
	 *            数据库连接对象
	 * @param dbtype
	 *            数据库的类型
	 * @param t_class
	 *            要操作的VO对象，从之中得到表名称
	 * @return table的主键
	 * @throws SQLException
	 * @throws CacheException
	 * 
	 */
	public static List getTablePrimate(Connection con, String dbtype,
			Class t_class) throws SQLException, CacheException {
		// Resolves the table name from the class, then looks up its keys; the result is null when
		// the table has no primary key.
		String tableName = SQLHelper.getExcuteTableName(t_class);
		List keyList = getPrimateKeys(con, dbtype, tableName);
		return keyList;
	}

	/**
	 * 此方法用来得到mysql数据库主键
	 * 
	 * @param con
	 *            数据库连接对象
	 * @param dbtype
	 *            数据库的类型
	 * @param tableName
	 *            表名称
	 * @return table的主键
	 * @throws SQLException
	 * 
	 */
	private static List getMySQLPKs(Connection con, String dbtype,
			String tableName) throws SQLException {
		DatabaseMetaData rbmd = con.getMetaData();
		List keyObjList = null;

		List keyList = new ArrayList();
		String table_schem = "";
		// Lower-cases the name before the lookup, whatever dbtype says.
		tableName = tableName.toLowerCase();
		ResultSet keySet = rbmd.getPrimaryKeys(con.getCatalog(), null, tableName);
		while (keySet.next()) {
			keyList.add(keySet.getString(4).toLowerCase());
			// Each PK row overwrites table_schem, so every ColumnTool records the schema from the
			// last PK row.
			table_schem = keySet.getString("TABLE_SCHEM");
			log.debug(new StringBuffer("The ").append(tableName).append(" PK is ").append(keySet.getString(4).toLowerCase())
			    .toString());
		}
		keySet.close();
		if (keyList.size() > 0) {
			keyObjList = new ArrayList();
			// Second pass: getColumns with null catalog and schema is matched against the
			// lower-cased PK names, which gives each key column its REMARKS.
			ResultSet keyInfo = rbmd.getColumns(null, null, tableName, null);
			while (keyInfo.next()) {
				String key = keyInfo.getString("COLUMN_NAME").toLowerCase();
				for (int i = 0; i < keyList.size(); i++) {
					String primate = (String) keyList.get(i);
					if (key.equals(primate)) {
						ColumnTool primateObj = new ColumnTool();
						String remark = keyInfo.getString("REMARKS");
						primateObj.setColumn(key);
						primateObj.setTable_schem(table_schem);
						// A column counts as auto-increment only when its REMARKS equal
						// auto_increment, ignoring case; otherwise it is marked false and a
						// warning is logged.
						if (remark != null && remark.toLowerCase().equals("auto_increment")) {
							primateObj.setAutoincrements(true);
							log.debug(new StringBuffer("The ").append(tableName).append(" ").append(key).append(
							    " auto_increment is ").append("true.").toString());
						} else {
							primateObj.setAutoincrements(false);
							log.debug(new StringBuffer("The ").append(tableName).append(" ").append(key).append(
							    " auto_increment is ").append("false.").toString());
							log.warn(new StringBuffer("The ").append(tableName).append(" ").append(key).append(
						    " auto_increment is ").append("false.").toString());
						}
						keyObjList.add(primateObj);
					}
				}
			}
			keyInfo.close();
			return keyObjList;
		} else {
			// With no PK rows this returns null, not an empty list.
			return keyObjList;
		}

	}

	/**
	 * 专门用来操作主键的方法类
	 * 
	 * @param con
	 *            数据库连接
	 * @param dbtype
	 *            数据库的类型
	 * @param tableName
	 *            表名称
	 * @return table的主键
	 * @throws SQLException
	 */
	private static List getPrimateKeys(Connection con, String dbtype,
			String tableName) throws SQLException {
		// Always delegates to getPKs with the same arguments.
		return getPKs(con, dbtype, tableName);
	}

	/**
	 * 此方法用来得到表所属的 schema
	 * 
	 * @param con
	 *            数据库连接对象
	 * @param dbtype
	 *            数据库的类型,为IBMInformix oracle等
	 * @param tableName
	 *            表名称
	 * @return table的 schema
	 * @throws SQLException
	 */
	public static String getTableSchem(Connection con, String dbtype,
			String tableName) throws SQLException {
		DatabaseMetaData rbmd = con.getMetaData();
		String table_schem = "";
		// Oracle and any dbtype containing db2 get an upper-case table name, and every other
		// dbtype gets lower case; for example, t_user becomes T_USER for oracle.
		if(dbtype.equals("oracle")||dbtype.indexOf("db2")!=-1){
			tableName = tableName.toUpperCase();
		}else{
			tableName = tableName.toLowerCase();
		}
		ResultSet keySet = rbmd.getPrimaryKeys(con.getCatalog(), null, tableName);
		// The schema comes from the primary-key rows, with the last row winning, so a table
		// without a primary key yields the empty string.
		while (keySet.next()) {
			table_schem = keySet.getString("TABLE_SCHEM");
			log.debug(new StringBuffer("The ").append(tableName).append(" TABLE_SCHEM is ").append(table_schem).toString());
		}
		keySet.close();
		return table_schem;
	}

	/**
	 * 此方法用来得到主键
	 * 
	 * @param con
	 *            数据库连接对象
	 * @param dbtype
	 *            数据库的类型,为IBMInformix oracle等
	 * @param tableName
	 *            表名称
	 * @return table的主键
	 * @throws SQLException
	 */
	private static List getOtherPKs(Connection con, String dbtype,
			String tableName) throws SQLException {
		DatabaseMetaData rbmd = con.getMetaData();
		List keyObjList = null;

		List keyList = new ArrayList();
		String table_schem = "";
		// Same case rule as getPKs, plus upper case for any dbtype containing hsql.
		if(dbtype.equals("oracle")||dbtype.indexOf("db2")!=-1||dbtype.indexOf("hsql")!=-1){
			tableName = tableName.toUpperCase();
		}else{
			tableName = tableName.toLowerCase();
		}
		ResultSet keySet = rbmd.getPrimaryKeys(con.getCatalog(), null, tableName);
		ResultSetMetaData rsmdd = keySet.getMetaData();
		while (keySet.next()) {
		    // Logs every metadata column of each PK row at debug level before taking the key name
		    // from column 4.
		    for (int i = 1; i <= rsmdd.getColumnCount(); i++) {
		        log.debug(new StringBuffer(String.valueOf(rsmdd
		            .getColumnName(i))).append(" ").append(keySet.getString(i))
		            .toString());
		    }
			keyList.add(keySet.getString(4).toLowerCase());
			table_schem = keySet.getString("TABLE_SCHEM");
			log.debug(new StringBuffer("The ").append(tableName).append(" PK is ").append(keySet.getString(4).toLowerCase())
			    .toString());
		}
		keySet.close();
		if (keyList.size() > 0) {
			keyObjList = new ArrayList();
			ResultSet keyInfo = rbmd.getColumns(null, null, tableName, null);
			while (keyInfo.next()) {
				String key = keyInfo.getString("COLUMN_NAME").toLowerCase();
				for (int i = 0; i < keyList.size(); i++) {
					String primate = (String) keyList.get(i);
					if (key.equals(primate)) {
						ColumnTool primateObj = new ColumnTool();
						String remark = keyInfo.getString("REMARKS");
						String column_def = keyInfo.getString("COLUMN_DEF");
						String TYPE_NAME = keyInfo.getString("TYPE_NAME");
						primateObj.setColumn(key);
						primateObj.setTable_schem(table_schem);
						// For microsoft sql server, only a TYPE_NAME containing identity marks the
						// key auto-increment, and otherwise the flag is left unset; any db2 dbtype
						// marks every key auto-increment.
						if(dbtype.equals("microsoft sql server")){
							if(TYPE_NAME.toLowerCase().indexOf("identity")!=-1){
							    primateObj.setAutoincrements(true);
							    log.debug(new StringBuffer("The ").append(tableName).append(" auto_increment is ").append("true.")
							        .toString());
							}
						}else if(dbtype.indexOf("db2")!=-1){
							primateObj.setAutoincrements(true);
							log.debug(new StringBuffer("The ").append(tableName).append(" auto_increment is ").append("true.")
							    .toString());
						}else if ((remark != null && remark.toLowerCase().equals("auto_increment"))||column_def != null) {
							primateObj.setAutoincrements(true);
							log.debug(new StringBuffer("The ").append(tableName).append(" auto_increment is ").append("true.")
							    .toString());
						} else {
							primateObj.setAutoincrements(false);
							log.debug(new StringBuffer("The ").append(tableName).append(" auto_increment is ").append("false.")
							    .toString());
							log.warn(new StringBuffer("The ").append(tableName).append(" auto_increment is ").append("false.")
							    .toString());
						}
						keyObjList.add(primateObj);
					}
				}
			
			}
			keyInfo.close();
			return keyObjList;
		} else {
			return keyObjList;
		}

	}

	/**
	 * 此方法用来得到主键
	 * 
	 * @param con
	 *            数据库连接对象
	 * @param dbtype
	 *            数据库的类型,为IBMInformix oracle等
	 * @param tableName
	 *            表名称
	 * @return table的主键
	 * @throws SQLException
	 */
	private static List getPKs(Connection con, String dbtype, String tableName)
			throws SQLException {
		DatabaseMetaData rbmd = con.getMetaData();
		List keyObjList = null;
		List keyList = new ArrayList();
		String table_schem = "";
		if(dbtype.equals("oracle")||dbtype.indexOf("db2")!=-1){
			tableName = tableName.toUpperCase();
		}else{
			tableName = tableName.toLowerCase();
		}
		ResultSet keySet = rbmd.getPrimaryKeys(con.getCatalog(), null, tableName);
		// Column 4 of getPrimaryKeys is COLUMN_NAME; it is lower-cased so it compares with the
		// lower-cased names from getColumns.
		while (keySet.next()) {
			keyList.add(keySet.getString(4).toLowerCase());
			table_schem = keySet.getString("TABLE_SCHEM");
			log.debug(new StringBuffer("The ").append(tableName).append(" PK is ").append(keySet.getString(4).toLowerCase())
			    .toString());
		}
		keySet.close();
		if (keyList.size() > 0) {
			keyObjList = new ArrayList();
			// Null catalog and schema match the table name in any schema; each column whose
			// lower-cased name equals a PK name becomes one ColumnTool carrying the last
			// TABLE_SCHEM seen.
			ResultSet keyInfo = rbmd.getColumns(null, null, tableName, null);
			while (keyInfo.next()) {
				String key = keyInfo.getString("COLUMN_NAME").toLowerCase();
				for (int i = 0; i < keyList.size(); i++) {
					String primate = (String) keyList.get(i);
					if (key.equals(primate)) {
						ColumnTool primateObj = new ColumnTool();
						String remark = keyInfo.getString("REMARKS");
						String TYPE_NAME = keyInfo.getString("TYPE_NAME");
						primateObj.setColumn(key);
						primateObj.setTable_schem(table_schem);
						// Flag rules by dbtype: microsoft sql server sets true only when TYPE_NAME
						// contains identity; any db2 sets true for every key; mysql sets true only
						// when REMARKS equal auto_increment ignoring case, and false otherwise.
						// Any other dbtype, and a SQL Server key without identity, leaves the flag
						// unset.
						if(dbtype.equals("microsoft sql server")){
							if(TYPE_NAME.toLowerCase().indexOf("identity")!=-1){
							    primateObj.setAutoincrements(true);
							    log.debug(new StringBuffer("The ").append(tableName).append(" auto_increment is ").append("true.")
							        .toString());
							}
						}else if(dbtype.indexOf("db2")!=-1){
							primateObj.setAutoincrements(true);
							log.debug(new StringBuffer("The ").append(tableName).append(" auto_increment is ").append("true.")
							    .toString());
						}else if(dbtype.indexOf("mysql")!=-1){
							if (remark != null && remark.toLowerCase().equals("auto_increment")) {
								primateObj.setAutoincrements(true);
								log.debug(new StringBuffer("The ").append(tableName).append(" auto_increment is ").append("true.")
								    .toString());
							} else {
								primateObj.setAutoincrements(false);
								log.debug(new StringBuffer("The ").append(tableName).append(" auto_increment is ").append("false.")
								    .toString());
							}
						}
						
						keyObjList.add(primateObj);
					}
				}
			}
			keyInfo.close();
			return keyObjList;
		} else {
			// No primary key yields null; getReturnData then writes no keys and returns the plain
			// copy.
			return keyObjList;
		}

	}

	/**
	 * 此方法用来得到表中字段类型的描述
	 * 
	 * @param con
	 *            数据库连接
	 * @param tableName
	 *            表名
	 * @return 此表中各个列的数据类型描述的集合
	 * @throws SQLException
	 */
	private static List getColumnDataTypeInDataBase(Connection con,
			String tableName) throws SQLException {
		DatabaseMetaData rbmd = con.getMetaData();
		List keyObjList = new ArrayList();
		// The table name is used exactly as given, with no case change, and catalog and schema are
		// not narrowed.
		ResultSet keySet = rbmd.getColumns(null, null, tableName, null);
		while (keySet.next()) {
			ColumnTool column = new ColumnTool();
			column.setColumn(keySet.getString("COLUMN_NAME").toLowerCase());
			column.setDatatype(keySet.getString("TYPE_NAME").toLowerCase());
			keyObjList.add(column);
		}
		keySet.close();
		return keyObjList;
	}
	
	
	
	/**
	 * 此方法得到对象操作表的各个字段的类型
	 * 
	 * @param con
	 *            数据库连接对象
	 * @param t_class
	 *            要操作的VO对象，从之中得到表名称
	 * @return table的列字段类型
	 * @throws SQLException
	 * @throws CacheException
	 * 
	 */
	public static List getColumnDataType(Connection con, 
			Class t_class) throws CacheException, SQLException {
		String tableName = SQLHelper.getExcuteTableName(t_class);
		// Selects the speedCache region on every call, before reading.
		cp.newInstance("speedCache");
		List keyList = null;
		TableMapping tb = null;
		// One cache entry holds the Map for all tables. The first call creates it, puts this
		// table's columns in and stores it. Later calls reuse a table's cached list, or read it
		// from the database and add it to the Map they got back.
		Map map = (Map) cp.get("tableTypeList");
		if (map == null) {
			map = new HashMap();
			tb = new TableMapping();
			tb.setTablename(tableName);
			keyList = getColumnDataTypeInDataBase(con,tableName);
			tb.setKeyColum(keyList);
			map.put(tableName, tb);
			cp.put("tableTypeList", map);
		} else {
			if (map.containsKey(tableName)) {
				tb = (TableMapping) map.get(tableName);
				keyList = tb.getKeyColum();
			} else {
				tb = new TableMapping();
				tb.setTablename(tableName);
				keyList = getColumnDataTypeInDataBase(con,tableName);
				tb.setKeyColum(keyList);
				map.put(tableName, tb);
			}
		}

		return keyList;
	}
	
	/**
	 * 此方法按列名称集合的顺序，从数据库取出的字段列名称和类型的集合中
	 * 查出各列的类型，存到类型的字符串数组中，为设置
	 * 给<code>ps.setXX(,)</code> 传入类型做准备
	 * 
	 * @param keyList 列名称的集合
	 * @param typeList 从数据库读出来的列类型的集合
	 * @return 按列名称顺序得到的类型字符数组
	 * 
	 */
	public static String[] getDataTypeForExecute(List keyList, List typeList) {
		// The result is parallel to keyList: types[i] is the type of the i-th column, matched
		// case-insensitively. A column with no match stays null, and if several match, the last
		// one wins. Example: keys [ID, name] against id int4 and name varchar give [int4,
		// varchar].
		String[] types = new String[keyList.size()];
		for (int i = 0; i < keyList.size(); i++) {
			String column_ = (String) keyList.get(i);
			for (int j = 0; j < typeList.size(); j++) {
				ColumnTool ct = (ColumnTool) typeList.get(j);
				if (ct.getColumn().toLowerCase().equals(
						column_.toLowerCase())) {
					types[i] = ct.getDatatype();
				}
			}
		}
		return types;
	}
}
