/*
 * Immutable record of an entry's id, title and boolean type flag, all set once by the constructor
 * and only read afterwards.
 */
package com.learn.banglahomeopathictreatment;

public class NotesMcq {

	private int id;
	private String title;
	private boolean type;
	
	public NotesMcq(int id, String title, boolean type) {
		this.id = id;
		this.title = title;
		this.type = type;
	}
	
	public int getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public boolean isType() {
		return type;
	}
}
