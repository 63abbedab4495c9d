/*
 * Tests Blob and Clob values on MariaDB, both as object properties passed through save and load
 * and as values of hand-written SQL. The Speed.initializeBlob and initializeClob helpers build the
 * values from a byte array, a string, an InputStream or a Reader with a length. A plain JDBC read
 * confirms what the second insert stored.
 */
package org.zenleren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;
import org.zenleren.engine.Engine;
import org.zenleren.engine.EngineFactory;

/** Blob and Clob values as properties and as parameters, on MariaDB. */
public class LobTest {

	@Test
	public void blobAndClobAreStoredAndReadBack() throws Exception {
		Engine engine = EngineFactory.getEngine("mysql");
		TestTables.run(engine, new String[] { "drop table if exists attachment",
				"create table attachment (id int auto_increment primary key comment 'auto_increment', data blob, note text)" });
		// Includes 0 and (byte) 255, so the bytes must come back exactly, not as text.
		byte[] bytes = { 0, 1, 2, (byte) 255, 10 };
		Attachment attachment = new Attachment();
		attachment.setData(Speed.initializeBlob(bytes));
		// A non-ASCII character checks that the text column keeps its characters intact.
		attachment.setNote(Speed.initializeClob("note \u00e9"));
		Integer id = ((Attachment) engine.save(attachment)).getId();

		Attachment loaded = (Attachment) engine.load(Attachment.class, id);
		// JDBC counts Blob and Clob positions from 1, so reading from 1 for the full length gives
		// the whole value.
		assertArrayEquals(bytes, loaded.getData().getBytes(1, (int) loaded.getData().length()));
		assertEquals("note \u00e9", loaded.getNote().getSubString(1, (int) loaded.getNote().length()));

		engine.executeSpecialSQL("insert into attachment(data,note) values(?,?)", new Object[] {
				Speed.initializeBlob(new ByteArrayInputStream(bytes)), Speed.initializeClob(new StringReader("from a reader"), 6) });
		Statement st = engine.getConnection(true).createStatement();
		// The hand-written insert takes the next auto-increment id, one past the saved row.
		ResultSet rs = st.executeQuery("select data, note from attachment where id = " + (id.intValue() + 1));
		rs.next();
		assertArrayEquals(bytes, rs.getBytes(1));
		assertEquals("from a", rs.getString(2));
		st.close();
		// Two streams of five bytes each are joined, so a length of 10 shows the whole stream is
		// read to its end.
		assertEquals(10, Speed.initializeBlob(new SequenceInputStream(new ByteArrayInputStream(bytes), new ByteArrayInputStream(bytes))).length());
		engine.closeEngine();
	}
}
