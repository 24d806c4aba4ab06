/*
 * Integer mode constants; NONE and DEFAULT share 0 and cannot be told apart.
 */
package com.drabedor;

public class Mode {

	public static final int NONE = 0;

	public static final int DEFAULT = 0;
	public static final int FIRST = 1;
	public static final int SECOND = 2;
	public static final int THIRD = 3;

}
