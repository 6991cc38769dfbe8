/*
 * Pairs an int id with a string value; the empty constructor leaves id 0 and value null.
 */
package com.learn.banglahomeopathictreatment;

public class IdValueData {

	private int id;
	private String value;
	
	public IdValueData() {
	}
	
	public IdValueData(int id, String value) {
		this.id = id;
		this.value = value;
	}
	
	public int getId() {
		return id;
	}
	
	public String getValue() {
		return value;
	}
}
