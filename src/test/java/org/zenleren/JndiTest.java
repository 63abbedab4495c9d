/*
 * Checks connection factories that take a DataSource from JNDI through a file-backed context.
 * members("mysql") first builds and fills member, then closes; each working id must load cid as
 * row 3 from those same rows, while the unbound name and the wrong password must fail in getEngine
 * with SpeedException.
 */
package org.zenleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.zenleren.engine.Engine;
import org.zenleren.engine.EngineFactory;
import org.zenleren.exception.SpeedException;

/** A DataSource from JNDI (simple-jndi, file-backed, stands in for the application server). */
public class JndiTest {

	@Test
	public void datasourceFactoriesLoadWhatWasStored() throws Exception {
		TestTables.members("mysql").closeEngine();
		String[] ids = { "jndi-provider", "jndi-env", "jndi-env-user" };
		for (int i = 0; i < ids.length; i++) {
			Engine engine = EngineFactory.getEngine(ids[i]);
			assertEquals(ids[i], "cid", ((Member) engine.load(Member.class, 3)).getName());
			engine.closeEngine();
		}
		String[] refused = { "jndi-unbound", "jndi-env-wrong-password" };
		for (int i = 0; i < refused.length; i++) {
			try {
				EngineFactory.getEngine(refused[i]);
				fail(refused[i] + " gave a connection");
			} catch (SpeedException expected) {
			}
		}
	}
}
