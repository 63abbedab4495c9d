/*
 * Tests the engine end to end on real databases: choosing a connection factory, saving, loading,
 * updating and deleting objects, and transaction control. Most tests start from
 * TestTables.members, which leaves five rows with ids 1 to 5. The transaction test checks its
 * outcome through a second engine, since closing the first one closes its connection.
 */
package org.zenleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;

import org.junit.Test;
import org.zenleren.engine.Engine;
import org.zenleren.engine.EngineFactory;
import org.zenleren.exception.SpeedException;

/** On MariaDB: connect, save, load, update, delete, transactions. */
public class EngineTest {

	@Test
	public void connectsByFirstFactoryOrById() throws Exception {
		// getEngine with no id connects through the first connection-factory of the config, which
		// the assertion requires to be MySQL.
		Engine first = EngineFactory.getEngine();
		assertEquals("MySQL", first.getConnection(false).getMetaData().getDatabaseProductName());
		first.closeEngine();
		Engine pg = EngineFactory.getEngine("postgresql");
		assertEquals("PostgreSQL", pg.getConnection(false).getMetaData().getDatabaseProductName());
		pg.closeEngine();
		// An empty id, a null id and an id no factory has must each end in SpeedException, not in
		// a connection.
		String[] refused = { "", null, "no-such-factory" };
		for (int i = 0; i < refused.length; i++) {
			try {
				EngineFactory.getEngine(refused[i]);
				fail("id " + refused[i] + " was not refused");
			} catch (SpeedException expected) {
			}
		}
	}

	@Test
	public void saveReturnsCopyWithAutoIncrementId() throws Exception {
		Engine engine = TestTables.members("mysql");
		Member source = new Member("fay", 60);
		Member saved = (Member) engine.save(source);
		// Five seeded rows took ids 1 to 5, so auto-increment hands out 6.
		assertEquals(Integer.valueOf(6), saved.getId());
		assertEquals("fay", saved.getName());
		// The source keeps a null id, so save returns another object carrying the key rather than
		// filling in the one passed.
		assertNull(source.getId());
		engine.closeEngine();
	}

	@Test
	public void loadUpdateDelete() throws Exception {
		Engine engine = TestTables.members("mysql");
		Member bob = (Member) engine.load(Member.class, 2);
		assertEquals("bob", bob.getName());
		assertEquals(Integer.valueOf(20), bob.getAge());
		// A key with no row gives null, not an exception.
		assertNull(engine.load(Member.class, 99));
		// The key may also come as an Integer array or, below, as the string "2"; all three find
		// bob.
		assertEquals("bob", ((Member) engine.load(Member.class, new Integer[] { 2 })).getName());

		bob.setAge(21);
		engine.update(bob);
		assertEquals(Integer.valueOf(21), ((Member) engine.load(Member.class, "2")).getAge());

		engine.delete(bob);
		assertNull(engine.load(Member.class, 2));
		assertNotNull(engine.load(Member.class, 3));
		engine.closeEngine();
	}

	@Test
	public void keylessObjectUpdatesAndDeletes() throws Exception {
		Engine engine = EngineFactory.getEngine("mysql");
		// tag has no primary key, so update and delete must work from the object's column values
		// alone.
		TestTables.run(engine, new String[] { "drop table if exists tag", "create table tag (brand varchar(20), weight int)" });
		Tag tag = new Tag();
		tag.setBrand("acme");
		tag.setWeight(1);
		engine.save(tag);
		engine.update(tag);
		engine.delete(tag);
		// After save, update and delete, no row may be left.
		assertEquals(0, engine.getQuery().getResults("select * from tag", new Object[0], Tag.class).size());
		engine.closeEngine();
	}

	@Test
	public void rollbackDropsAndCommitKeeps() throws Exception {
		Engine engine = TestTables.members("mysql");
		Connection con = engine.getConnection(false);
		// getConnection(false) hands back a connection with autocommit off, so the saves below
		// wait for commit or rollback.
		assertFalse(con.getAutoCommit());
		Member gone = (Member) engine.save(new Member("gus", 70));
		engine.rollback();
		// The rollback removed gus, so loading by his returned id finds nothing.
		assertNull(engine.load(Member.class, gone.getId()));

		Member kept = (Member) engine.save(new Member("hal", 80));
		engine.commit();
		engine.closeEngine();
		// closeEngine closes the engine's connection.
		assertTrue(con.isClosed());
		Engine other = EngineFactory.getEngine();
		// A separate engine on its own connection sees hal, which shows the commit reached the
		// database.
		assertEquals("hal", ((Member) other.load(Member.class, kept.getId())).getName());
		other.closeEngine();
	}
}
