/*
 * Maps the attachment table for LobTest: id takes the generated key, data holds a Blob and note a
 * Clob, each read and set through plain accessors.
 */
package org.zenleren;

import java.sql.Blob;
import java.sql.Clob;

/** Test POJO of the table attachment. */
public class Attachment {
	private Integer id;
	private Blob data;
	private Clob note;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Blob getData() {
		return data;
	}
	public void setData(Blob data) {
		this.data = data;
	}
	public Clob getNote() {
		return note;
	}
	public void setNote(Clob note) {
		this.note = note;
	}
}
