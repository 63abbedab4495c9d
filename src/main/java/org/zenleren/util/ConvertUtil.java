/*
 * Chooses the ResultSet getter from the Java type of the bean property whose name equals the
 * column exactly, so Book's Integer property pages is read with getInt. A column with no matching
 * property leaves the type null and falls through to getObject, and a java.util.Date property
 * receives a Timestamp.
 */
package org.zenleren.util;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;

import org.apache.commons.beanutils.PropertyUtils;

/** Reads a column as the type of the POJO's property of the same name. */
public class ConvertUtil {
	public static Object outPortData(ResultSet rs, String column, Class voclass) throws Exception {
		PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(voclass);
		Class type = null;
		for (int i = 0; i < pds.length; i++) {
			if (pds[i].getName().equals(column))
				type = pds[i].getPropertyType();
		}
		Object value;
		if (type == String.class)
			value = rs.getString(column);
		else if (type == Integer.class)
			value = new Integer(rs.getInt(column));
		else if (type == Long.class)
			value = new Long(rs.getLong(column));
		else if (type == Double.class)
			value = new Double(rs.getDouble(column));
		else if (type == Float.class)
			value = new Float(rs.getFloat(column));
		else if (type == Short.class)
			value = new Short(rs.getShort(column));
		else if (type == Boolean.class)
			value = Boolean.valueOf(rs.getBoolean(column));
		else if (type == BigDecimal.class)
			value = rs.getBigDecimal(column);
		else if (type == java.sql.Date.class)
			value = rs.getDate(column);
		else if (type == java.sql.Timestamp.class || type == java.util.Date.class)
			value = rs.getTimestamp(column);
		else if (type == byte[].class)
			value = rs.getBytes(column);
		else if (type == Blob.class)
			value = rs.getBlob(column);
		else if (type == Clob.class)
			value = rs.getClob(column);
		else
			return rs.getObject(column);
		// Getters such as getInt return 0 for SQL NULL, so wasNull turns that 0 into null; the
		// getObject branch returns earlier because getObject already gives null.
		return rs.wasNull() ? null : value;
	}
}
