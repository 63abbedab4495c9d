/*
 * Keeps a BLOB's whole content in one byte array, either the array passed in or one filled by
 * draining a stream, and serves it through the read side of java.sql.Blob with JDBC's 1-based
 * positions. Every write or search method throws SQLFeatureNotSupportedException, so the content
 * never changes after construction, and free releases nothing.
 */
package org.zenleren.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import org.zenleren.exception.SpeedException;

/** A Blob held in memory, made from bytes or from length bytes of a stream. */
public class BlobImpl implements Blob, Serializable{
	private static final long serialVersionUID = 3146072409218394561L;
	private byte[] bytes ;
	public BlobImpl(byte[] bytes){
		this.bytes = bytes;
	}
	public BlobImpl(InputStream is, int length){
		bytes = new byte[length];
		try {
			int read = 0;
			// A single read may return fewer bytes than asked, so the loop keeps filling from the
			// current offset; with length 100, reads of 60 and then 40 fill the array. A negative
			// count means the stream ended early, and it is raised as a SpeedException.
			while (read < length) {
				int n = is.read(bytes, read, length - read);
				if (n < 0)
					throw new IOException("the stream ends after " + read + " of " + length + " bytes");
				read += n;
			}
		} catch (IOException ex) {
			throw new SpeedException(ex);
		}
	}
	public long length() {
		return bytes.length;
	}
	public byte[] getBytes(long pos, int length) {
		// pos is 1-based, so the copy starts at pos - 1 and stops at the end of the array: 10
		// bytes, pos 3 and length 20 give 8 bytes, indices 2 to 9.
		byte[] part = new byte[Math.min(length, bytes.length - (int) pos + 1)];
		System.arraycopy(bytes, (int) pos - 1, part, 0, part.length);
		return part;
	}
	public InputStream getBinaryStream() {
		return new ByteArrayInputStream(bytes);
	}
	public InputStream getBinaryStream(long pos, long length) {
		return new ByteArrayInputStream(bytes, (int) pos - 1, (int) length);
	}
	public long position(byte[] pattern, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
	public long position(Blob pattern, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
	public int setBytes(long pos, byte[] bytes) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
	public void truncate(long len) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
	public void free() {
	}
}
