/*
 * Holds one board cell's value and status, stored as "valuexxxstatus".
 */
package com.bribenix.database;

public class GemData {
	public int value;
	public int status;
	
	public static final String SPLIT = "xxx";
	
	@Override
	public String toString() {
		return value + SPLIT + status;
	}
}
