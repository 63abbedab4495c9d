package org.zenleren.util;

import java.util.List;

import org.zenleren.entity.Pagination;
import org.zenleren.exception.SpeedException;

/** Builds the parameter values of a statement. */
public class ParamHelper {
	/** The entity's property values in the order of the columns. */
	public static Object[] getParamValue(List columns, Object entity) throws SpeedException {
		Object[] values = new Object[columns.size()];
		try {
			for (int i = 0; i < values.length; i++) {
				values[i] = PropertyUtil.getProperty(entity, columns.get(i).toString().trim());
			}
		} catch (Exception e) {
			throw new SpeedException(e);
		}
		return values;
	}

	/** The values and the limit values of one page, placed as SQLHelper.getLimitSQL writes the ? of the dialect. */
	public static Object[] getQueryLimitParam(String type, Object[] params, Pagination pagination) {
		int offset = (pagination.getPage() - 1) * pagination.getCount();
		int last = offset + pagination.getCount();
		if (type.equals("oracle"))
			return append(params, new Object[] { new Integer(last), new Integer(offset) });
		if (type.equals("postgresql"))
			return append(params, new Object[] { new Integer(pagination.getCount()), new Integer(offset) });
		if (type.indexOf("db2") != -1)
			return append(params, new Object[] { new Integer(offset + 1), new Integer(last) });
		if (type.indexOf("hsql") != -1)
			return append(new Object[] { new Integer(offset), new Integer(pagination.getCount()) }, params);
		return getQueryLimitParam(params, offset, pagination.getCount());
	}

	/** The values, then index and maxResults, as limit ?,? reads them. */
	public static Object[] getQueryLimitParam(Object[] params, int index, int maxResults) {
		return append(params, new Object[] { new Integer(index), new Integer(maxResults) });
	}

	private static Object[] append(Object[] first, Object[] second) {
		Object[] all = new Object[first.length + second.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}
}
