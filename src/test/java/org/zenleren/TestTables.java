package org.zenleren;

import java.sql.Statement;

import org.zenleren.engine.Engine;
import org.zenleren.engine.EngineFactory;

/** Test helper: plain JDBC behind the engine, and a new table member of five rows (ann 10 ... eve 50). */
public class TestTables {
	public static void run(Engine engine, String[] sqls) throws Exception {
		// Plain JDBC past the engine, so changes made here drop no cached result.
		Statement st = engine.getConnection(true).createStatement();
		for (int i = 0; i < sqls.length; i++) {
			st.execute(sqls[i]);
		}
		st.close();
	}

	/** An engine of the connection-factory id (autocommit on) over a new member table; the rows go in through the engine, which drops the cached results of member. */
	public static Engine members(String id) throws Exception {
		Engine engine = EngineFactory.getEngine(id);
		// HSQL needs its own drop syntax and an identity column.
		if (id.equals("hsql")) {
			run(engine, new String[] { "drop table member if exists", "create table member (id integer identity, name varchar(50), age int)" });
		} else {
			// On PostgreSQL the key spans id and name, so the engine must handle a two-column key.
			String key = id.equals("postgresql") ? "id serial, name varchar(50), age int, primary key (id, name)"
					: "id int auto_increment primary key comment 'auto_increment', name varchar(50), age int";
			run(engine, new String[] { "drop table if exists member", "create table member (" + key + ")" });
		}
		// Rows go in one by one in this order, so ann has id 1 and eve has id 5, which the tests
		// rely on.
		engine.executeBatch("insert into member(name,age) values(?,?)", new Object[][] { { "ann", 10 }, { "bob", 20 },
				{ "cid", 30 }, { "dan", 40 }, { "eve", 50 } });
		return engine;
	}
}
