/*
 * Tests reading rows: lists of objects, lists of Maps when no class is given, an index and
 * maxResults window, numbered pages, and row counts, across MySQL, PostgreSQL and HSQL. Pure unit
 * tests check where ParamHelper puts the limit values for each dialect and what SQLHelper reads
 * from SQL text. The last test checks that empty or null SQL and a null value array are refused.
 */
package org.zenleren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.zenleren.engine.Engine;
import org.zenleren.engine.Query;
import org.zenleren.entity.Pagination;
import org.zenleren.exception.SpeedException;
import org.zenleren.util.ParamHelper;
import org.zenleren.util.SQLHelper;

/** Lists, Maps, windows, pages and counts. */
public class QueryTest {

	/**
	 * Builds a page request: page counts from 1, count is rows a page.
	 */
	private static Pagination page(int page, int count) {
		Pagination p = new Pagination();
		p.setPage(page);
		p.setCount(count);
		return p;
	}

	private static String names(List members) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < members.size(); i++) {
			sb.append(((Member) members.get(i)).getName()).append(" ");
		}
		return sb.toString().trim();
	}

	@Test
	public void mysqlListsMapsWindowsPagesAndCounts() throws Exception {
		Engine engine = TestTables.members("mysql");
		List all = engine.getQuery().getResults("select * from member order by id", new Object[0], Member.class);
		assertEquals("ann bob cid dan eve", names(all));

		// A null class gives one Map a row; the keys come back lower case even though the SQL
		// names ID and NAME in capitals.
		List maps = engine.getQuery().getResults("SELECT ID, NAME FROM member where age = ?", new Object[] { 30 }, null);
		assertEquals(1, maps.size());
		assertEquals("cid", ((Map) maps.get(0)).get("name"));
		assertEquals(Integer.valueOf(3), ((Map) maps.get(0)).get("id"));
		// Only keys change case: the values 'Ann' and 'ann' come back as selected.
		assertEquals("Ann", ((Map) engine.getQuery().getResults("select 'Ann' as label from member where id = ?", new Object[] { 1 }, null).get(0)).get("label"));
		assertEquals("ann", ((Map) engine.getQuery().getResults("select 'ann' as label from member where id = ?", new Object[] { 1 }, null).get(0)).get("label"));

		Query window = engine.getQuery();
		// The index counts from 0, so 1 skips ann and maxResults 2 gives bob and cid.
		window.setIndex(1);
		window.setMaxResults(2);
		assertEquals("bob cid", names(window.getResults("select * from member order by id", new Object[0], Member.class)));

		Query query = engine.getQuery();
		// Ages above 10 give bob, cid, dan, eve; page 2 of size 2 skips the first two and gives
		// dan and eve.
		assertEquals("dan eve", names(query.getResults("select * from member where age > ? order by id",
				new Object[] { 10 }, Member.class, page(2, 2))));
		// The count ignores paging and gives every matching row: 4.
		assertEquals(4, query.getMaxCount("select * from member where age > ? order by id", new Object[] { 10 }));
		engine.closeEngine();
	}

	@Test
	public void postgresqlPageAndCount() throws Exception {
		Engine engine = TestTables.members("postgresql");
		Query query = engine.getQuery();
		assertEquals("dan eve", names(query.getResults("select * from member where age > ? order by id",
				new Object[] { 10 }, Member.class, page(2, 2))));
		assertEquals(5, query.getMaxCount("select * from member", new Object[0]));
		// PostgreSQL compares text by case, so no name equals 'Cid' and all 5 rows count.
		assertEquals(5, query.getMaxCount("select * from member where name <> 'Cid'", new Object[0]));
		// Integer division groups 10 and 20 as 0 and 30, 40 and 50 as 1, so the count is of the 2
		// groups, not the 5 rows.
		assertEquals(2, query.getMaxCount("select age / 30 from member group by age / 30", new Object[0]));
		engine.closeEngine();
	}

	@Test
	public void hsqlInsertAndPage() throws Exception {
		Engine engine = TestTables.members("hsql");
		// Six rows in insert order: page 3 of size 2 is rows 5 and 6, eve and fay.
		engine.executeSpecialSQL("insert into member(name,age) values(?,?)", new Object[] { "fay", 60 });
		assertEquals("eve fay", names(engine.getQuery().getResults("select * from member", new Object[0],
				Member.class, page(3, 2))));
		engine.closeEngine();
	}

	@Test
	public void limitValuesStandWhereEachDialectWantsThem() {
		Object[] values = { "x" };
		// Page 3 of 10 gives offset 20 and last row 30, the numbers traced in each assertion
		// below.
		Pagination p = page(3, 10);
		assertArrayEquals(new Object[] { "x", 20, 10 }, ParamHelper.getQueryLimitParam("mysql", values, p));
		assertArrayEquals(new Object[] { "x", 10, 20 }, ParamHelper.getQueryLimitParam("postgresql", values, p));
		assertArrayEquals(new Object[] { "x", 30, 20 }, ParamHelper.getQueryLimitParam("oracle", values, p));
		// Any type containing "db2" matches; the first row is offset + 1, 21, and the last row is
		// 30.
		assertArrayEquals(new Object[] { "x", 21, 30 }, ParamHelper.getQueryLimitParam("db2/linux", values, p));
		// For hsql the limit values come before the query values.
		assertArrayEquals(new Object[] { 20, 10, "x" }, ParamHelper.getQueryLimitParam("hsql database engine", values, p));
	}

	@Test
	public void statementsAreReadWhereTheirNamesStand() {
		// Returns the column name in front of each ?, in order, with the alias prefix t. removed.
		assertEquals(Arrays.asList(new String[] { "brand", "age", "name" }),
				SQLHelper.getSelectParam("select * from tag t where t.brand = ? and age > ? and name like ?"));
		// The table name follows UPDATE even when the keyword is in capitals.
		assertEquals("asset", SQLHelper.getUpdateTable("UPDATE asset SET x=?"));
	}

	@Test
	public void emptySqlOrNullValuesAreRefused() throws Exception {
		Engine engine = TestTables.members("mysql");
		// Empty SQL, null SQL and a null value array must each end in SpeedException.
		String[] sqls = { "", null, "select * from member" };
		Object[][] values = { new Object[0], new Object[0], null };
		for (int i = 0; i < sqls.length; i++) {
			try {
				engine.getQuery().getResults(sqls[i], values[i], Member.class);
				fail("query " + i + " was not refused");
			} catch (SpeedException expected) {
			}
		}
		engine.closeEngine();
	}
}
