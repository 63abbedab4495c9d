/*
 * Tests statements the caller writes: batches, inserts, updates and deletes in hand-written SQL,
 * stored procedure calls, and sequence values. Results are checked by a plain JDBC read of the
 * table rather than through the engine's queries, so a cached result cannot hide what was written.
 * Each test builds its tables first and closes its engine last.
 */
package org.zenleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.Test;
import org.zenleren.engine.Engine;
import org.zenleren.engine.EngineFactory;
import org.zenleren.exception.SpeedException;

/** Batches, hand-written SQL, stored procedures and sequences. */
public class ExecuteTest {

	/** What a plain JDBC query behind the engine reads: the first column of each row. */
	private static String read(Engine engine, String sql) throws Exception {
		// Autocommit is on and the query runs outside the engine's Query, so nothing it reads can
		// come from the query cache.
		Statement st = engine.getConnection(true).createStatement();
		ResultSet rs = st.executeQuery(sql);
		StringBuffer sb = new StringBuffer();
		// Joins the first column of every row with spaces; the final trim turns no rows into "".
		while (rs.next()) {
			sb.append(rs.getString(1)).append(" ");
		}
		st.close();
		return sb.toString().trim();
	}

	@Test
	public void batchInsertsEveryRow() throws Exception {
		Engine engine = TestTables.members("mysql");
		engine.executeBatch("insert into member(name,age) values(?,?)", new Object[][] { { "fay", 1 }, { "gus", 2 }, { "hal", 3 } });
		// The seeded ages run from 10 to 50, so age < 10 selects only the three batch rows, in
		// insert order.
		assertEquals("fay gus hal", read(engine, "select name from member where age < 10 order by id"));
		engine.closeEngine();
	}

	@Test
	public void specialSqlInsertsUpdatesAndDeletes() throws Exception {
		Engine engine = TestTables.members("mysql");
		engine.executeSpecialSQL("insert into member(name,age) values(?,?)", new Object[] { "fay", 60 });
		engine.executeSpecialSQL("update member set age=? where name=?", new Object[] { 11, "ann" });
		engine.executeSpecialSQL("delete from member where name=?", new Object[] { "bob" });
		engine.executeSpecialSQL("insert into member(name,age) values('Updated',?)", new Object[] { 70 });
		// Trace: ann goes to 11, bob is deleted, fay 60 is added, and the last insert mixes a
		// quoted literal with one ? and still binds 70 to it.
		assertEquals("ann:11 cid:30 dan:40 eve:50 fay:60 Updated:70", read(engine, "select concat(name,':',age) from member order by id"));
		// An empty value array with no ? in the SQL is accepted and empties the table.
		engine.executeSpecialSQL("delete from member", new Object[0]);
		assertEquals("", read(engine, "select name from member"));
		engine.closeEngine();
	}

	@Test
	public void mysqlProcedureRuns() throws Exception {
		Engine engine = TestTables.members("mysql");
		// The procedure is created through plain JDBC; the engine only calls it.
		TestTables.run(engine, new String[] { "drop procedure if exists speed_add",
				"create procedure speed_add(in n varchar(50), in a int) insert into member(name,age) values(n,a)" });
		// Uses the JDBC call escape, with one value for each ?.
		engine.executeProcedureCall("{call speed_add(?,?)}", new Object[] { "fay", 60 });
		assertEquals("fay", read(engine, "select name from member where age = 60"));
		engine.closeEngine();
	}

	@Test
	public void postgresqlFunctionCursorGivesObjects() throws Exception {
		Engine engine = TestTables.members("postgresql");
		TestTables.run(engine, new String[] { "create or replace function speed_older(a int) returns refcursor as $$ "
				+ "declare c refcursor; begin open c for select * from member where age > a order by id; return c; end $$ language plpgsql" });
		// A PostgreSQL refcursor can only be read inside a transaction, so autocommit is turned
		// off before the call.
		engine.getConnection(false);
		// The leading ? is the cursor the function returns, so only the input 30 is passed; ages
		// above 30 give dan 40 and eve 50 as Member objects.
		List older = engine.executeProcedureCall("{? = call speed_older(?)}", new Object[] { 30 }, Member.class);
		assertEquals(2, older.size());
		assertEquals("dan", ((Member) older.get(0)).getName());
		assertEquals(Integer.valueOf(50), ((Member) older.get(1)).getAge());
		engine.closeEngine();
	}

	@Test
	public void sequencesGiveSuccessiveValues() throws Exception {
		Engine hsql = EngineFactory.getEngine("hsql");
		TestTables.run(hsql, new String[] { "create sequence speed_seq start with 1" });
		// The sequence starts at 1 and each call takes the next value, so two calls give "1" then
		// "2".
		assertEquals("1", hsql.getSequences("speed_seq"));
		assertEquals("2", hsql.getSequences("speed_seq"));
		hsql.closeEngine();

		Engine mysql = EngineFactory.getEngine("mysql");
		try {
			// Asking for a sequence on the mysql factory must end in SpeedException.
			mysql.getSequences("speed_seq");
			fail("mysql has no sequences here");
		} catch (SpeedException expected) {
		}
		mysql.closeEngine();
	}
}
