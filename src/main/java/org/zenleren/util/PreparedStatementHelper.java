/*
 * Each method prepares its own statement from the connection and binds the params in order with
 * setObject through setParams. Inserts, updates and batches close their statement in a finally
 * block, even when execution fails. Queries and calls return their open result set or statement,
 * so closing it is left to the caller.
 */
package org.zenleren.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/** Prepares, binds and runs the statements of ExecuteImpl. */
public class PreparedStatementHelper {

	/** Runs an insert and returns its generated keys as Integers (none where the driver gives none, as HSQLDB 1.8). */
	public static List executeInsert(Connection con, PreparedStatement ps, String sql, Object[] params) throws SQLException {
		List keys = new ArrayList();
		boolean generated = con.getMetaData().supportsGetGeneratedKeys();
		ps = generated ? con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : con.prepareStatement(sql);
		try {
			setParams(ps, params, 1);
			ps.executeUpdate();
			// Keys are read only when the driver's metadata reports support for them, and the
			// first column of each key row is taken as an int.
			if (generated) {
				ResultSet rs = ps.getGeneratedKeys();
				while (rs.next()) {
					keys.add(new Integer(rs.getInt(1)));
				}
				rs.close();
			}
		} finally {
			ps.close();
		}
		return keys;
	}

	public static void setExecuteUpdate(Connection con, PreparedStatement ps, String sql, Object[] params) throws SQLException {
		ps = con.prepareStatement(sql);
		try {
			setParams(ps, params, 1);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	public static ResultSet setExecuteQuery(PreparedStatement ps, Object[] params) throws SQLException {
		setParams(ps, params, 1);
		return ps.executeQuery();
	}

	public static void executeBatch(Connection con, String sql, Object[][] params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				setParams(ps, params[i], 1);
				ps.addBatch();
			}
			ps.executeBatch();
		} finally {
			ps.close();
		}
	}

	/** Runs a call; one that begins with {? gets out parameter 1 (a cursor) and the values after it. */
	public static CallableStatement setExecuteCall(Connection con, CallableStatement proc, String sql, Object[] params) throws SQLException {
		proc = con.prepareCall(sql);
		int first = 1;
		// For a call written as {? = call ...}, index 1 is the out parameter, registered as
		// Types.OTHER, so the values bind from index 2.
		if (sql.trim().startsWith("{?")) {
			proc.registerOutParameter(1, Types.OTHER);
			first = 2;
		}
		setParams(proc, params, first);
		proc.execute();
		return proc;
	}

	/**
	 * JDBC numbers parameters from 1, and first shifts them: values {a, b} with first 2 bind at
	 * indexes 2 and 3.
	 */
	private static void setParams(PreparedStatement ps, Object[] params, int first) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			ps.setObject(first + i, params[i]);
		}
	}
}
