/*
 * Copies each remaining row of a JDBC result set into a list: into a new instance of the given
 * class, filled through ConvertUtil and PropertyUtil, or, with no class, into a HashMap keyed by
 * lower-cased column name.
 */
package org.zenleren.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类可将数据库中的表转换为<code>List</code>类型，里面的实体类根据要求可转换为<code>Map</code>或者自定义类型 
 */
public class RowsUtils {
	/**
     * 此方法将<code>ResultSet</code> 中的数据库列与要对应的对象或者<code>Map</code>的属性 进行设置
     * @param rs
     * @param voclass
     * @return List
     * @throws Exception
     */
	public static List copyRows(ResultSet rs, Class voclass)
			throws Exception {
		Object vo = null;
		ResultSetMetaData rsm = rs.getMetaData();
		List relist = new ArrayList();
		Map entity = null;
		while (rs.next()) {
			if(voclass!=null)
				vo=voclass.newInstance();
			else
				entity = new HashMap();
			for (int i = 1; i <= rsm.getColumnCount(); i++) {
				String columnName = rsm.getColumnName(i).toLowerCase();
				Object value = null;
				if (voclass != null) {
					// Object path only: these three column names are skipped, so the target class
					// needs no property for them.
					if (columnName.equals("rownum")||columnName.equals("rownum_")||columnName.equals("count_"))
						continue;
					value = ConvertUtil.outPortData(rs, columnName, voclass);
					PropertyUtil.setProperty(vo, columnName, value);
				} else {
					// If two columns lower-case to the same name, the map keeps only the later
					// value.
					value = rs.getObject(i);
					entity.put(columnName, value);
				}
			}
			if (voclass != null)
				relist.add(vo);
			else
				relist.add(entity);
		}
		return relist;
	}
}
