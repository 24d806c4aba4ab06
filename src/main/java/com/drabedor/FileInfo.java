/*
 * Plain mutable record of file attributes with public fields and no behavior.
 */
package com.drabedor;

public class FileInfo {

	public String owner;
	public boolean enabled;
	public long startTime;
	public long endTime;
	public int size;
	public String path;


}
