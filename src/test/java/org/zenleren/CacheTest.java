/*
 * Tests the query result cache and the column type lookup against a fresh member table on the
 * mysql factory. A cached select keeps its old answer while plain JDBC changes rows behind it, and
 * every write made through the engine must drop it. Turning the cache off on one Query or on the
 * whole engine must give fresh rows. The pool test runs put, get and remove on each provider pool
 * under one region name.
 */
package org.zenleren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.zenleren.cache.CachePool;
import org.zenleren.cache.EhCachePool;
import org.zenleren.cache.FKachePool;
import org.zenleren.cache.JCSCachePool;
import org.zenleren.cache.OSCachePool;
import org.zenleren.cache.TreeCachePool;
import org.zenleren.engine.Engine;
import org.zenleren.engine.Query;
import org.zenleren.util.ColumnTool;
import org.zenleren.util.TableUtils;

/** The query result cache (provider jcs in the test config), and the cached column types. */
public class CacheTest {

	private static final String SELECT = "select * from member where id = ?";

	/**
	 * Runs the same select for id 1 each time, so repeated calls hit the same cache entry unless
	 * something has dropped it.
	 */
	private static String age(Query query) throws Exception {
		return ((Member) query.getResults(SELECT, new Object[] { 1 }, Member.class).get(0)).getAge().toString();
	}

	/**
	 * Goes straight through JDBC, bypassing the engine, so the cache is never told the row
	 * changed.
	 */
	private static void changeBehind(Engine engine, int age) throws Exception {
		TestTables.run(engine, new String[] { "update member set age = " + age + " where id = 1" });
	}

	@Test
	public void repeatedSelectIsAnsweredFromCacheUntilTheTableChanges() throws Exception {
		Engine engine = TestTables.members("mysql");
		assertEquals("10", age(engine.getQuery()));
		changeBehind(engine, 11);
		// Still 10: the entry from the first query answers the select, because the JDBC update to
		// 11 never reached the cache.
		assertEquals("10", age(engine.getQuery()));

		Member ann = (Member) engine.load(Member.class, 1);
		ann.setAge(12);
		engine.update(ann);
		// engine.update wrote member, so the stale entry is gone and the new age 12 is read.
		assertEquals("12", age(engine.getQuery()));

		changeBehind(engine, 13);
		engine.executeSpecialSQL("update member set name=? where id=?", new Object[] { "ann", 2 });
		// Updating row 2 by hand-written SQL still touches member, which drops the cached entry
		// and exposes 13 from the JDBC change.
		assertEquals("13", age(engine.getQuery()));

		changeBehind(engine, 14);
		engine.executeBatch("delete from member where id=?", new Object[][] { { 5 } });
		// A batch delete of a row that does not exist still names member, so the cache drops and
		// 14 shows.
		assertEquals("14", age(engine.getQuery()));

		changeBehind(engine, 15);
		Query uncached = engine.getQuery();
		uncached.setUseCacheStatus(false);
		assertEquals("15", age(uncached));
		engine.setUseCacheStatus(false);
		// With the cache off for the whole engine, a new Query also reads 15 directly from the
		// table.
		assertEquals("15", age(engine.getQuery()));

		engine.setUseCacheStatus(true);
		String byName = "select * from member where name = ?";
		// No row has name = null in SQL, so this gives 0 rows; the 1 row for "cid" right after
		// shows the two value arrays do not share one cached result.
		assertEquals(0, engine.getQuery().getResults(byName, new Object[] { null }, Member.class).size());
		assertEquals(1, engine.getQuery().getResults(byName, new Object[] { "cid" }, Member.class).size());
		engine.closeEngine();
	}

	@Test
	public void eachProviderPoolPutsGetsAndRemoves() throws Exception {
		// Each pool gets the same region name and key, so every provider is checked on an
		// identical put, get and remove cycle.
		CachePool[] pools = { new JCSCachePool(), new EhCachePool(), new OSCachePool(), new FKachePool(), new TreeCachePool() };
		for (int i = 0; i < pools.length; i++) {
			String name = pools[i].getClass().getSimpleName();
			pools[i].newInstance("poolTest");
			pools[i].put("k", Arrays.asList(new String[] { "v" }));
			assertEquals(name, Arrays.asList(new String[] { "v" }), pools[i].get("k"));
			pools[i].remove("k");
			assertNull(name, pools[i].get("k"));
		}
	}

	@Test
	public void columnTypesInTheOrderOfTheColumns() throws Exception {
		Engine engine = TestTables.members("mysql");
		List columns = TableUtils.getColumnDataType(engine.getConnection(true), Member.class);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < columns.size(); i++) {
			ColumnTool column = (ColumnTool) columns.get(i);
			sb.append(column.getColumn()).append(":").append(column.getDatatype()).append(" ");
		}
		// Columns come back in table order, with types as the database reports them.
		assertEquals("id:int name:varchar age:int", sb.toString().trim());
		// The lookup matches "NAME" to name regardless of case and returns the types in the order
		// of the given names, not of the table.
		assertArrayEquals(new String[] { "varchar", "int" },
				TableUtils.getDataTypeForExecute(Arrays.asList(new String[] { "NAME", "age" }), columns));
		engine.closeEngine();
	}
}
