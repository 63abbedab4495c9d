/*
 * Keeps a CLOB's whole text in one String, either given directly or read in full from a Reader,
 * and answers the read side of java.sql.Clob with 1-based positions. Every write or search method
 * throws SQLFeatureNotSupportedException, so the text never changes after construction, and free
 * releases nothing.
 */
package org.zenleren.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import org.zenleren.exception.SpeedException;

/** A Clob held in memory, made from a string or from length characters of a reader. */
public class ClobImpl implements Clob, Serializable{
	private static final long serialVersionUID = -5298216397213350912L;
	private String text ;
	public ClobImpl(String text){
		this.text = text;
	}
	public ClobImpl(Reader reader, int length){
		char[] chars = new char[length];
		try {
			int read = 0;
			// A reader may deliver fewer characters than asked, so reading continues from the
			// filled offset until length is reached; an early end of input is raised as an
			// unchecked SpeedException.
			while (read < length) {
				int n = reader.read(chars, read, length - read);
				if (n < 0)
					throw new IOException("the reader ends after " + read + " of " + length + " characters");
				read += n;
			}
		} catch (IOException ex) {
			throw new SpeedException(ex);
		}
		text = new String(chars);
	}
	public long length() {
		return text.length();
	}
	public String getSubString(long pos, int length) {
		// Turns the 1-based pos into a 0-based index and clips the end to the text: for "abcdef",
		// pos 2 and length 10 give substring(1, 6), which is "bcdef".
		return text.substring((int) pos - 1, Math.min(text.length(), (int) pos - 1 + length));
	}
	public Reader getCharacterStream() {
		return new StringReader(text);
	}
	public Reader getCharacterStream(long pos, long length) {
		// The range is cut by getSubString, so a length that runs past the end of the text is
		// clipped.
		return new StringReader(getSubString(pos, (int) length));
	}
	public InputStream getAsciiStream() {
		return new ByteArrayInputStream(text.getBytes());
	}
	public long position(String searchstr, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
	public long position(Clob searchstr, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
	public int setString(long pos, String str) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
	public int setString(long pos, String str, int offset, int len) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
	public OutputStream setAsciiStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
	public Writer setCharacterStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
	public void truncate(long len) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
	public void free() {
	}
}
